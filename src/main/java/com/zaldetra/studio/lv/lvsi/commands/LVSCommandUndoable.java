package com.zaldetra.studio.lv.lvsi.commands;

import com.zaldetra.studio.lv.lvsi.matrix.LVSPoint;
import com.zaldetra.studio.lv.lvsi.undo.LVSState;

import java.util.Vector;

public class LVSCommandUndoable extends LVSCommand
{
	/**
	 * Keys used to access a set of values to store the current state
	 * of the command, children, etc.
	 */
	protected static final String nameCmdData		= "CmdData";
	protected static final String nameType			= "CmdType";
	protected static final String nameTargetPoint	= "TargetPoint";
	protected static final String nameBackOverlays	= "BackOverlays";
	protected static final String nameFrontOverlays = "FrontOverlays";
	
	void setCommandList( LVSCommandListUndoable commandList )
	{
		super.setCommandList( commandList );
	}
	
	/**
	 * Stores current Command state, also CmdData ( all childs )
	 * @see LVSState#get
	 * @return LVSState
	 */
	LVSState getState()
	{
		LVSState state = new LVSState();
		
		// Type
		state.set( nameType, m_type );
		
		// CmdData vector
		state.set( nameCmdData, getCmdDataList() ); 
		
		// TargetPoint
		state.set( nameTargetPoint, m_ptTarget );
		
		return state;
	}
	
	/**
	 * Sets type, CmdData and target point from the given state and
	 * re-encodes the script.
	 * @see LVSState#get
	 * @param state State previously stored with a call to getState()
	 */
	@SuppressWarnings("unchecked")
	void setState( LVSState state )
	{
		if ( state == null ) return;
		
		// Type
		Object obj = state.get( nameType );
		if ( obj != null )
		{
			m_type = ( String )obj;
		}
		
		// CmdData
		obj = state.get( nameCmdData );
		if ( obj != null )
		{
			m_cmdData = ( Vector )obj;
		}
		
		// TargetPoint
		obj = state.get( nameTargetPoint );
		if ( obj != null )
		{
			m_ptTarget = ( LVSPoint )obj;
		}
		
		m_script = encode();
	}
	
	/**
	 * Set command type and records the change in the undo list.
	 * @param type
	 */
	public void setType( String type )
	{
		if ( m_type != null )
		{
			if ( m_type.equals( type ) == false )
			{
				if ( m_commandList != null )
				{
					((LVSCommandListUndoable)m_commandList).addBeginStateToUndoList();
				}
				
				super.setType( type );
	
				if ( m_commandList != null )
				{
					((LVSCommandListUndoable)m_commandList).addToUndoList();
				}
			}
		}
		else
		{
			super.setType( type );
		}
		m_isChanged = true;
	}
	
	/**
	 * Removes current list of CmdData and replaces that for the one given.
	 * Changes are recorded in the undo list.
	 * @param cmdDataList
	 */
	public void replaceCmdData( Vector cmdDataList )
	{
		if ( m_commandList != null )
		{
			((LVSCommandListUndoable)m_commandList).addBeginStateToUndoList();
		}
		
		m_cmdData = cmdDataList;
		
		if ( m_commandList != null )
		{
			((LVSCommandListUndoable)m_commandList).addToUndoList();
		}
		
		m_script = encode();
		m_isChanged = true;
	}
	
	/**
	 * Set commands's target point.
	 * @param pt
	 */
	public void setTargetPoint( LVSPoint pt )
	{
		if ( m_ptTarget != null )
		{
			if ( m_commandList != null )
			{
				((LVSCommandListUndoable)m_commandList).addBeginStateToUndoList();
			}
			
			super.setTargetPoint( pt );
			
			if ( m_commandList != null )
			{
				((LVSCommandListUndoable)m_commandList).addToUndoList();
			}
		}
		else
		{
			super.setTargetPoint( pt );
		}
		m_isChanged = true;
	}
}
