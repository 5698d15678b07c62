package com.zaldetra.studio.lv.lvsi.commands;

import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicatorFactory;
import com.zaldetra.studio.lv.lvsi.undo.LVSState;
import com.zaldetra.studio.lv.lvsi.undo.LVSUndoList;
import com.zaldetra.utils.languages.unicode.UnicodeConfiguration;

import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class LVSCommandListUndoable extends LVSCommandList implements UndoableEdit
{
	/**
	 * Keys used to access a set of values to store the current state
	 * of the command list, objects, etc.
	 */
	protected static final String nameCmdList			= "CmdList";
	protected static final String nameCmdCurrent		= "CmdCurrent";
	protected static final String nameCommand			= "Command";
	protected static final String nameCommandState		= "CommandState"; 
	protected static final String nameZOrder            = "ZOrder";
	protected static final String nameOverlayMode		= "OverlayMode";
	
	protected boolean m_bOverlayMode = false;
	
	protected LVSUndoList undoList = new LVSUndoList();

	/**
	 * Constructor.
	 */
	public LVSCommandListUndoable( LVSCommunicatorFactory communicatorFactory, UnicodeConfiguration unicodeConfiguration )
	{
		super( communicatorFactory, unicodeConfiguration );
	}
	
	/**
	 * Appends undoable command to the list.
	 */
	public void add( LVSCommandUndoable command )
	{
		if( command == null ) return;
		addBeginStateToUndoList();
		super.add( command );
		addToUndoList();
	}
	
	/**
	 * Inserts command after item in position nIndex.
	 */
	public void insertAfter( LVSCommandUndoable command, int nIndex )
	{
		if ( command == null ) return;
		addBeginStateToUndoList();
		super.insertAfter( command, nIndex );
		addToUndoList();
	}

	/**
	 * Inserts command after current command.
	 */
	public void insertAfterCurrent( LVSCommandUndoable command )
	{
		insertAfter( command, m_nCurrentCommandIndex );
	}
	
	/**
	 * Deletes command at nIndex position.
	 */
	public void delete( int nIndex )
	{
		if ( nIndex < 0 || nIndex >= m_listCommands.size() ) return;
		addBeginStateToUndoList();
		super.delete( nIndex );
		addToUndoList();
	}

	/**
	 * Deletes current command.
	 */
	public void deleteCurrent()
	{
		delete( m_nCurrentCommandIndex );
	}

	/**
	 * Deletes all commands.
	 */
	public void deleteAll()
	{
		addBeginStateToUndoList();
		super.deleteAll();
		addToUndoList();
	}
	
	/**
	 * Stores current CommandList state, also states of children are stored
	 * @see LVSState#get
	 * @return LVSState
	 */
	LVSState getState()
	{
		LVSState state = new LVSState();
		
		// CommandList
		state.set( nameCmdList, m_listCommands.clone() );
		
		// CurrentCommand
		Integer cmdCurrent = new Integer( m_nCurrentCommandIndex );
		state.set( nameCmdCurrent, cmdCurrent );
		
		// For each Command call getState
		LVSCommandUndoable command;
		int size = getLength();
		for ( int i=0; i<size; i++ )
		{
			command = ( LVSCommandUndoable )getCommand( i );

			if ( command != null )
			{
				// also store this command, in case of complete replacement
				state.set( nameCommand + i, command );
				state.set( nameCommandState + i, command.getState() );
			}
		}

		// ZOrder
		// --------------------------------
		LVSState stateZOrder = m_zOrderManager.getState();
		state.set( nameZOrder, stateZOrder );
		// --------------------------------
		
		// OverlayMode
		Boolean bOverlayMode = new Boolean( m_bOverlayMode );
		state.set( nameOverlayMode, bOverlayMode );
		
		return state;
	}
	
	/**
	 * Sets CommandList to given state, also states of children are set
	 * @see LVSState#set
	 * @param state State previously stored with a call to getState()
	 */
	@SuppressWarnings("unchecked")
	void setState( LVSState state )
	{
		if ( state == null ) return;
		
		// CommandList
		Object obj = state.get( nameCmdList );
		if ( obj != null )
		{
			LinkedList listCommands = ( LinkedList )obj;
			m_listCommands = ( LinkedList )listCommands.clone();
		}
		
		// CurrentCommand
		obj = state.get( nameCmdCurrent );
		if ( obj != null )
		{
			Integer nCmdCurrend = ( Integer )obj;			
			m_nCurrentCommandIndex = nCmdCurrend.intValue();			
		}
		
		// For each Command call setState	
		LVSState commandState;
		LVSCommandUndoable command = null;
		int size = getLength();
		for ( int i=0; i<size; i++ )
		{
			// First access the Command, because possibly it was replaced
			// by a new one, therefore is not necessary its state.
			obj = state.get( nameCommand + i );
			if ( obj != null )
			{
				command = ( LVSCommandUndoable )obj;
			}
			
			// Now the command state
			if ( command != null )
			{
				obj = state.get( nameCommandState + i );
				if ( obj != null )
				{
					commandState = ( LVSState )obj;
					command.setState( commandState );
				}
			}
		}
		// ZOrder
		// --------------------------------
		obj = state.get( nameZOrder );
		if ( obj != null )
		{
			LVSState stateZorder = ( LVSState )obj;
			m_zOrderManager.setState( stateZorder );
		}
		// --------------------------------
		
		// OverlayMode
		obj = state.get( nameOverlayMode );
		if ( obj != null )
		{
			Boolean ovm = ( Boolean )obj;
			m_bOverlayMode = ovm.booleanValue();
		}
	}
	
	/**
	 * Stores the command list state before a modification as the begin
	 * state of the undo list, if no begin state has been stored yet,
	 * so the modification can be undone. This method is called by methods
	 * that modify the list, for example, add, delete, etc.
	 */
	void addBeginStateToUndoList()
	{
		if ( undoList.hasBeginState() == false )
		{
			LVSState state = getState();
			undoList.setBeginState( state );
		}
	}

	/**
	 * Adds current state to the undo list to be later available
	 * to perform undo or redo.
	 * @see #addBeginStateToUndoList()
	 */
	void addToUndoList()
	{
		LVSState state = getState();
		undoList.add( state );
	}
	
	/**
	 * Removes all undo information
	 */
	public void resetUndo()
	{
		undoList.cleareAll();
	}
	
	/**
	 * Set overlay mode.
	 * @param bOverlayMode		ovarlay mode 
	 */
	public void setOverlayMode( boolean bOverlayMode )
	{
		m_bOverlayMode = bOverlayMode;
	}
	
	/**
	 * Returns overlay mode.
	 * @return m_bOverlayMode
	 */
	public boolean getOverlayMode()
	{
		return m_bOverlayMode;
	}
	
	// ------------- UndoableEdit interface implementation ---------------
	
	public void undo() throws CannotUndoException
	{
		LVSState state = undoList.undo();
		if ( state != null )
		{
			setState( state );
		}
		else
		{
			throw new CannotUndoException();
		}
	}

	public boolean canUndo()
	{
		return undoList.canUndo();
	}

	public void redo() throws CannotRedoException
	{
		LVSState state = undoList.redo();
		if ( state != null )
		{
			setState( state );
		}
		else
		{
			throw new CannotRedoException();
		}
	}

	public boolean canRedo()
	{
		return undoList.canRedo();
	}
	
	public void die() {}

	public boolean addEdit( UndoableEdit anEdit )
	{
		return false;
	}

	public boolean replaceEdit( UndoableEdit anEdit )
	{
		return false;
	}

	public boolean isSignificant()
	{
		return true;
	}

	public String getPresentationName()
	{
		return "Command List";
	}

	public String getUndoPresentationName()
	{
		return "Command List Undo";
	}

	public String getRedoPresentationName()
	{
		return "Command List Redo";
	}
}
