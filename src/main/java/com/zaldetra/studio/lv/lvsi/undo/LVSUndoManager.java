package com.zaldetra.studio.lv.lvsi.undo;

import javax.swing.undo.UndoableEdit;

//This class is a Undo's controler, the sequence can be revoke and undo one by one
public class LVSUndoManager
{
   protected UndoableEdit	m_unEdit = null;
         
	public void addUndoableEditor(UndoableEdit unEdit)
	{
      m_unEdit = unEdit;
	}

	public void removeUndoableEditor()
	{
      m_unEdit = null;
	}

   
   public boolean canUndo()
   {
   	if (m_unEdit != null)
   		return m_unEdit.canUndo();
   	return false;
   }
   
   public boolean canRedo()
   {
   	if (m_unEdit != null)
   		return m_unEdit.canRedo();
   	return false;      	
   }
   
   public void undo()
   {
   	if (m_unEdit != null)
   		m_unEdit.undo();       
   }
   
	public void redo()
	{
		if (m_unEdit != null)
			m_unEdit.redo();
	}
   
      
}
