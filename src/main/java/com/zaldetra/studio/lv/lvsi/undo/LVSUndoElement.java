package com.zaldetra.studio.lv.lvsi.undo;

//This class is a element, it describe the Undo's current state 
public class LVSUndoElement
{
   protected LVSUndoElement	m_elPrev = null;
   protected LVSUndoElement	m_elNext = null;
   //Encapsulate the detail information
   protected LVSState 			m_state=null;
   
   LVSUndoElement(LVSState state)
   {
   	m_state = state;
   }
   
   void setPrev(LVSUndoElement prev)
   {
   	m_elPrev = prev;
   }
   
   void setNext(LVSUndoElement next)
   {
   	m_elNext = next;
   }
   
   public LVSUndoElement getPrev()
   {
   	return m_elPrev;
   }
   
   public LVSUndoElement getNext()
   {
   	return m_elNext;
   }
   
   public LVSState getState()
   {
   	return m_state;
   }
	
}
