/*
 * Keeps undo states in a doubly linked chain with a cursor at the current state. add appends after
 * the cursor, while undo and redo move the cursor one step and return the state reached. The two
 * flags gate movement, so undo returns null at the head and redo returns null at the tail.
 * setBeginState and cleareAll reset the chain.
 */
package com.zaldetra.studio.lv.lvsi.undo;

//This class is a Undo's list, the sequence can be redo and undo one by one
public class LVSUndoList
{
   protected LVSUndoElement	m_elHead = null;
   protected LVSUndoElement	m_elTail = null;
   protected LVSUndoElement	m_elCurrent = null;
   protected boolean m_bCanUndo = false;
   protected boolean m_bCanRedo = false;
   
   public boolean hasBeginState()
   {
   	if (m_elHead != null) return true;
   	return false;
   }
   
   public void cleareAll()
   {
   	m_elHead = null;
    	m_elTail = null;
    	m_elCurrent = null;
   	
      m_bCanUndo= false;
   	m_bCanRedo = false;
   }
   
   public void setBeginState(LVSState state)
   {
   	LVSUndoElement undoElement = new LVSUndoElement(state);
   	m_elHead = undoElement;
   	m_elTail = undoElement;
   	m_elCurrent = undoElement;
   	undoElement.setPrev(null);
   	undoElement.setNext(null);
   	
   	m_bCanUndo = false;
   	m_bCanRedo = false;   	
   }
   
	public void add(LVSState state)
	{
      LVSUndoElement undoElement = new LVSUndoElement(state);
      
      if (m_elCurrent == null)
      {
      	// Empty list: the new element becomes the begin state
      	m_elHead = undoElement;
      	m_elTail = undoElement;
      	m_elCurrent = undoElement;
         undoElement.setPrev(null);
         undoElement.setNext(null);
         
         m_bCanUndo = false;
         m_bCanRedo = false;
      }
      else
      {
	      // Linking after the cursor drops any elements past it, so states undone earlier can no
	      // longer be redone; the new element becomes the tail.
	      m_elTail = undoElement;
	      
         m_elCurrent.setNext(undoElement);
         undoElement.setPrev(m_elCurrent);
         undoElement.setNext(null);
         m_elCurrent = undoElement;
         m_bCanUndo = true;
         m_bCanRedo = false;
      }
	}
   
   public LVSUndoElement getHead()
   {
   	return m_elHead;
   }
   
   public LVSUndoElement getTail()
   {
   	return m_elTail;
   }
   
   public LVSState getCurrent()
   {
   	return m_elCurrent.getState();
   }
   
   public LVSState getPrev()
   {
   	return m_elCurrent.getPrev().getState();
   }
   
   public LVSState getNext()
   {
   	return m_elCurrent.getNext().getState();
   }
   
   public boolean canUndo()
   {
   	return m_bCanUndo;
   }
   
   public boolean canRedo()
   {
   	return m_bCanRedo;
   }
   
   public LVSState undo()
   {
   	if (!m_bCanUndo) return null;
   	
   	m_elCurrent = m_elCurrent.getPrev();
      if (m_elCurrent == null) return null;
      
      LVSState state = m_elCurrent.getState();
      // Reaching the head turns undo off; with states A, B and C and the cursor at C, two undos
      // return B and then A and leave canUndo false.
      if (m_elCurrent == m_elHead) 
      {
      	m_bCanUndo = false;
      }
      m_bCanRedo = true;
      return state;
   }
   
	public LVSState redo()
	{
		if (!m_bCanRedo) return null;
		   	
		m_elCurrent = m_elCurrent.getNext();
      if (m_elCurrent == null) return null;
      
      LVSState state = m_elCurrent.getState();
      // Reaching the tail turns redo off, so a redo right after a single undo returns the newest
      // state and stops there.
      if (m_elCurrent == m_elTail) 
      {
      	m_bCanRedo = false;
      }
      m_bCanUndo = true;

      return state;
    
	}
   
      
}
