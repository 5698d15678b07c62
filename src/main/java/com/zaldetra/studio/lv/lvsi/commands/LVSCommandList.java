package com.zaldetra.studio.lv.lvsi.commands;

import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicatorFactory;
import com.zaldetra.studio.lv.lvsi.exception.LVSException;
import com.zaldetra.studio.lv.lvsi.log.LVSLog;
import com.zaldetra.studio.lv.lvsi.matrix.LVSFontInfo;
import com.zaldetra.studio.lv.lvsi.matrix.LVSPage;
import com.zaldetra.studio.lv.lvsi.matrix.LVSPoint;
import com.zaldetra.utils.languages.unicode.UnicodeConfiguration;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Ordered list of script commands with a current-command cursor. The cursor is -1 only when no
 * command is selected or the list is empty. Scripts built from it start with the version line,
 * followed by encoded preferences when present.
 */
public class LVSCommandList
{
	protected int				m_nCurrentCommandIndex = -1;

	protected LinkedList m_listCommands = new LinkedList();
	protected boolean			m_isChanged = false;
	protected LVSFontInfo		m_defaultFont = null;
	//
	// Preferences of the list
	//
	protected LVSPreferences	m_preferences = null;
	//
	// Z order manager
	//
	protected LVSZOrderManager m_zOrderManager = new LVSZOrderManager();

	protected LVSCommunicatorFactory m_communicatorFactory = null;
	protected UnicodeConfiguration   m_unicodeConfiguration = null;

	//
	// Labels used for DPARAMs
	//
	private static final String m_szDParamLabel = "Label_";
	private static int m_nDParamLabelNumber = 0;

	//
	// Script version line
	//
	private static final String m_szVersion = "VERSION 3.600";

	/*
 	* Constructor
 	*/
	public LVSCommandList( LVSCommunicatorFactory communicatorFactory, UnicodeConfiguration unicodeConfiguration )
	{
		m_communicatorFactory = communicatorFactory;
		m_unicodeConfiguration = unicodeConfiguration;

		//
		// Get factory preferences from lv server
		//
		LVSGetDefaultPreferencesRequest getDefaultPreferencesRequest = new LVSGetDefaultPreferencesRequest( m_communicatorFactory );
		
		try
		{
			// On failure the error is only logged and m_preferences stays null. Scripts then omit
			// the preferences line, and getPreferences hands out a new default object.
			getDefaultPreferencesRequest.requestApply();
			m_preferences = getDefaultPreferencesRequest.getDefaultPreferences();
		}
		catch( LVSException e )
		{
			LVSLog.getInstance().write( LVSLog.ERROR, "LVSCommandList", "LVSCommandList",
										e.severity(), e.error(),
										null, e.getMessage() );
		}
	}
	
	/**
	 * Returns the reference to the communicator factory.
	 * 
	 * @return <code>CommunicatorFactory</code>
	 */
	public LVSCommunicatorFactory getCommunicatorFactory()
	{
		return m_communicatorFactory;
	}
	
	/**
	 * Returns the reference to the unicode configuration.
	 * 
	 * @return <code>UnicodeConfiguration</code>
	 */
	public UnicodeConfiguration getUnicodeConfiguration()
	{
		return m_unicodeConfiguration;
	}
	/*
 	* Returns the dparam user defined identifier for the DParam associated with a label, i.e. Label
 	*/
	public static String getDParamIdentifier()
	{
		// The counter is static, so numbering is shared by all lists and never restarts. It is
		// incremented before use, so the first identifier is "Label_1".
		++m_nDParamLabelNumber;
		return new String( m_szDParamLabel + m_nDParamLabelNumber );
	}

    /*
    * Returns a vector of strings with all the DParam labels in the list
    */
    public Vector getDParamDisplayNames()
    {
        Vector vecDParamDisplayNames = new Vector();

        ListIterator iter = m_listCommands.listIterator( 0 );
        while ( iter.hasNext() )
        {
            LVSCommand command = ( LVSCommand )iter.next();
            String szDParamDisplayName = command.getDParamDisplayName();
            if ( szDParamDisplayName != null )
            {
                vecDParamDisplayNames.addElement( szDParamDisplayName );
            }
        }

        return vecDParamDisplayNames;
    }
    
    /**
     * Returns z order manager.
     * @return z order manager
     */
    public LVSZOrderManager getZOrderManager()
    {
        return m_zOrderManager;
    }
    
	//
	// Returns true if list has changes since last call to isChanged or resetIsChangedFlag
	// was called (edit mode only).
	//
	public boolean isChanged()
	{
		// Once any command reports a change, the flag stays true here until resetIsChangedFlag
		// clears it. The scan stops at the first changed command.
		if ( m_isChanged ) return m_isChanged;

		ListIterator iter = m_listCommands.listIterator( 0 );
		while ( !m_isChanged && iter.hasNext() )
		{
			LVSCommand command = ( LVSCommand )iter.next();
			m_isChanged = command.isChanged();
		}

		return m_isChanged;
	}

	//
	// Resets isChanged flag (edit mode only)
	//
	public void resetIsChangedFlag()
	{
		ListIterator iter = m_listCommands.listIterator( 0 );
		while ( iter.hasNext() )
		{
			LVSCommand command = ( LVSCommand )iter.next();
			command.resetIsChangedFlag();
		}

		m_isChanged = false;
	}

	/*
	* Appends command to the list.
	*/
	public void add( LVSCommand command )
	{
		if ( command == null ) return;

		m_listCommands.add( command );
		// The appended command becomes the current one.
		m_nCurrentCommandIndex = m_listCommands.size() - 1;

		// Gives the command a back-reference to this list.
		command.setCommandList( this );
		m_isChanged = true;
	}

	/*
	* Inserts command after item in position nIndex.
	*/
	public void insertAfter( LVSCommand command, int nIndex )
	{
		if ( command == null ) return;

		// An index of -1, as with no current command, inserts at position 0. Any index at or past
		// the last item appends.
		nIndex++;
		if ( nIndex < m_listCommands.size() )
		{
			m_listCommands.add( nIndex, command );
			m_nCurrentCommandIndex = nIndex;
		}
		else
		{
			m_listCommands.add( command );
			m_nCurrentCommandIndex = m_listCommands.size()-1;
		}

		command.setCommandList( this );
		m_isChanged = true;
	}

	/*
	* Inserts command after current command.
	*/
	public void insertAfterCurrent( LVSCommand command )
	{
		insertAfter( command, m_nCurrentCommandIndex );
	}

	/*
	* Delete command from position nIndex. Current command becomes the previous one of the
	* deleted command. If the deleted command was the first one in the list then the
	* current will become the new fist command.
	*/
	public void delete( int nIndex )
	{
		try
		{
			LVSCommand command = ( LVSCommand )m_listCommands.get( nIndex );
			if ( command == null ) return;

			// Runs while the command is still in the list.
			command.prepareForDelete();

			m_listCommands.remove( nIndex );
		}
		catch ( IndexOutOfBoundsException e )
		{
			return;
		}

		//
		// Set current command
		//
		if ( nIndex > 0 ) m_nCurrentCommandIndex = nIndex - 1;
		else m_nCurrentCommandIndex = 0;

		//
		// Deleted last command
		//
		if ( m_listCommands.size() == 0 )
		{
			m_nCurrentCommandIndex = -1;
		}

		m_isChanged = true;
	}

	/*
	* Delete current command from the list.
	*/
	public void deleteCurrent()
	{
		delete( m_nCurrentCommandIndex );
	}

	/*
	* Delete list of commands.
	*/
	public void deleteAll()
	{
		try
		{
			while( true )
			{
				// Empties the list until removeLast throws. The catch block does the bookkeeping.
				// Unlike delete, prepareForDelete is not called here, and the z order manager is
				// also cleared.
				m_listCommands.removeLast();
			}
		}
		catch ( NoSuchElementException e )
		{
			m_nCurrentCommandIndex = -1;
			
			m_zOrderManager.deleteAll();
			
			m_isChanged = true;
			
			// implicit end: ignore exception
		}
	}

	/*
	* Returns command in position nIndex
	*/
	public LVSCommand getCommand( int nIndex )
	{
		try
		{
			return ( LVSCommand )m_listCommands.get( nIndex );
		}
		catch ( IndexOutOfBoundsException e )
		{
			return null;
		}
	}

	/*
	* Returns overlay command with highest zorder whose button contains
	* the point (x,y). Returns null if none found.
	*/
	public LVSCommand getOverlayCommandByPosition( LVSPoint pt )
	{
		LVSCommand overlayCom = null;
		// The strict comparison below keeps the earliest command among equal z orders. Overlays
		// with a z order at or below this start value are never returned.
		int nZOrder = -99999;

		ListIterator iter = m_listCommands.listIterator( 0 );
		while ( iter.hasNext() )
		{
			LVSCommand command = ( LVSCommand )iter.next();
			Vector cmdDataList = command.getCmdDataList();
			// Every command must carry at least one cmd data, otherwise elementAt(0) throws.
			LVSCmdData cmdData = ( LVSCmdData )cmdDataList.elementAt( 0 );
			if ( cmdData.getOverlayURL() != null )
			{
				if ( cmdData.rect.isPointInRect( pt ) )
				{
					if ( nZOrder < cmdData.getOverlayZOrder() )
					{
						overlayCom = command;
						nZOrder = cmdData.getOverlayZOrder();
					}
				}
			}
		}

		return overlayCom;
	}

	/*
	* Returns command list size.
	*/
	public int getLength()
	{
		return m_listCommands.size();
	}

	/*
	* Returns command index in the list
	*/
	public int getCommandIndex( LVSCommand command )
	{
		if ( command == null ) return -1;
		return m_listCommands.indexOf( command );
	}

	/*
	* Sets current command index.
	*/
	public void setCurrent( int nCurrent )
	{
		// Out-of-range values are clamped: negative gives -1, too large gives the last index. On
		// an empty list the last index is also -1.
		if ( ( nCurrent >= 0 ) && ( nCurrent < m_listCommands.size() ) )
		{
			m_nCurrentCommandIndex = nCurrent;
		}
		else if ( nCurrent < 0 )
		{
			m_nCurrentCommandIndex = -1;
		}
		else if( nCurrent >= m_listCommands.size() )
		{
			m_nCurrentCommandIndex = m_listCommands.size()-1;
		}
	}

	/*
	* Returns current command.
	*/
	public LVSCommand getCurrent()
	{
		return getCommand( m_nCurrentCommandIndex );
	}

	/*
	* Returns current command index.
	*/
	public int getCurrentIndex()
	{
		return m_nCurrentCommandIndex;
	}

	/*
	* Returns next command.
	*/
	public LVSCommand getNext()
	{
		// The index moves only if a command exists there, so at either end it stays put.
		LVSCommand command = getCommand( m_nCurrentCommandIndex+1 );
		if ( command != null ) m_nCurrentCommandIndex++;
		return command;
	}

	/*
	* Returns previous command.
	*/
	public LVSCommand getPrev()
	{
		LVSCommand command = getCommand( m_nCurrentCommandIndex-1 );
		if ( command != null ) m_nCurrentCommandIndex--;
		return command;
	}

	/*
	* Returns first command in the list.
	*/
	public LVSCommand getHead()
	{
		if ( m_listCommands.size() > 0 )
		{
			m_nCurrentCommandIndex = 0;
		}
		else
		{
			m_nCurrentCommandIndex = -1;
		}

		return getCommand( m_nCurrentCommandIndex );
	}

	/*
	* Returns last command in the list.
	*/
	public LVSCommand getTail()
	{
		if ( m_listCommands.size() > 0 )
		{
			m_nCurrentCommandIndex = m_listCommands.size()-1;
		}
		else
		{
			m_nCurrentCommandIndex = -1;
		}

		return getCommand( m_nCurrentCommandIndex );
	}

	/*
	* Applies current command to the page. Throws an LVSException
	* if failed.
	*/
	public void apply( LVSPage page ) throws LVSException
	{
		LVSCommand command = getCommand( m_nCurrentCommandIndex );
		applyCommand( page, command );
	}

	/*
	* Applies previous command in list to the page. Throws an LVSException
	* if failed.
	*/
	public void applyPrevious( LVSPage page ) throws LVSException
	{
		LVSCommand command = getCommand( m_nCurrentCommandIndex-1 );
		applyCommand( page, command );
	}

	private void applyCommand( LVSPage page, LVSCommand command ) throws LVSException
	{
		if ( command != null )
		{
			try
			{
				command.apply( page );
			}
			catch ( LVSException e )
			{
				LVSLog.getInstance().write( LVSLog.ERROR, "LVSCommandList", "applyCommand",
											e.severity(), e.error(),
											null, e.getMessage() );
				
				// Rethrown with the same error, severity and message after logging.
				throw new LVSException( e.error(), e.severity(), e.getMessage() );
			}
		}
		else
		{
			// No command exists at the index, for example an index of -1 or applyPrevious at index
			// 0. A page with zero CC columns is rebuilt locally from its original text. Otherwise
			// a script with only the version and preferences is sent.
			if ( page.getCCColumns() == 0 )
			{
				restorePage( page );
			}
			else
			{
				LVSApplyRequest applyRequest = new LVSApplyRequest( m_communicatorFactory,
													 				m_unicodeConfiguration );
				try
				{
					Vector vecScript = new Vector();
					// insert version
					vecScript.addElement( m_szVersion );
					
					// insert preferences
					if ( m_preferences != null )
					{
						String szPreferences = m_preferences.encode();
						vecScript.addElement( szPreferences );
					}
					
					applyRequest.requestApply( vecScript, page );
				}
				catch ( LVSException e )
				{
					LVSLog.getInstance().write( LVSLog.ERROR, "LVSCommandList", "apply",
												e.severity(), e.error(),
												null, e.getMessage() );
					throw new LVSException( e.error(), e.severity(), e.getMessage() );
				}
			}
		}
	}

	protected void restorePage( LVSPage page )
	{
		Vector vecText = page.getOriginalText();
		page.clear();

		Enumeration enm = vecText.elements();
		while ( enm.hasMoreElements() )
		{
			String line = ( String )enm.nextElement();
			// Null lines in the original text are skipped.
			if ( line == null ) continue;

			page.addLine( line );
		}
	}

	/*
	* Sets the default font, which will be used by default on Overlay buttons.
	*/
	public void setDefaultFont( LVSFontInfo font )
	{
		m_defaultFont = font;
	}

	/**
	 * Returns preferences associated with this command list. Preferences
	 * will be added to the start of the script when the list is saved.
	 * NOTE THAT THE STORED PREFERENCES CANNOT BE USED DIRECTLY. THEY MUST
	 * BE COPIED FIRST. DO NOT USE THE REFERENCE DIRECTLY, USE THIS FUNCTION
	 * TO GET A COPY.
	 * @return		preferences associated with the list
	 */
	public LVSPreferences getPreferences()
	{
		if ( m_preferences == null )
		{
			return new LVSPreferences();
		}
		
		// Returns a copy, so callers cannot change the stored preferences.
		return (LVSPreferences) m_preferences.clone();
	}
	
	/**
	 * Set command list preferences.
	 * @param preferences		list preferences
	 */
	public void setPreferences( LVSPreferences preferences )
	{
		if ( preferences == null )
		{
			m_preferences = null;
		}
		else
		{
			// Stores a copy, so later changes by the caller do not reach the list.
			m_preferences = (LVSPreferences) preferences.clone();
		}
		m_isChanged = true;
	}
	
	/*
	* Returns version string.
	*/
	public String getVersion()
	{
		return m_szVersion;
	}

	/**
	 * Returns full script, i.e. version, preferences and script commands.
	 * @param bWithDefaultFont	true only if it's a save operation.
	 * @return script vector
	 */
	public Vector getFullScript( boolean bWithDefaultFont )
	{
		boolean bHasOverlay = false;
		boolean bHasFont = false;
		Vector vecScript = new Vector();
		
		// insert version
		vecScript.addElement( m_szVersion );
		
		// insert preferences
		if ( m_preferences != null )
		{
			String szPreferences = m_preferences.encode();
			vecScript.addElement( szPreferences );
		}
		
		// Add commands, and look for overlays/font
		
		ListIterator iter = m_listCommands.listIterator( 0 );
		while ( iter.hasNext() )
		{
			LVSCommand command = ( LVSCommand )iter.next();
			String commandScript = command.getScriptText();

			vecScript.addElement( commandScript );

			// Overlay and font commands are only tracked for saves, so DEFAULTFONT is appended
			// only when bWithDefaultFont is true.
			if ( bWithDefaultFont )
			{
				String type = command.getType();
				if ( type.equals( "OVERLAY" ) ) bHasOverlay = true;
				if ( type.equals( "FONT" ) ) bHasFont = true;
			}
		}
		
		//
		// Add default overlay font when there are overlay commands.
		//
		if ( bHasOverlay )
		{
			LVSCommandUndoable commandDefaultFont = LVSCommandFactory.CreateCommand( "DEFAULTFONT" );
			LVSCmdData cmdData = new LVSCmdData( LVSCmdData.CMD_DATA );

			cmdData.setFontInfo( m_defaultFont );
			// An explicit FONT command in the list makes the default font forced.
			if ( bHasFont ) cmdData.setForceDefaultFont( true );
			commandDefaultFont.addCmdData( cmdData );
			// Appended after all list commands, so it is always the last script line.
			String commandDefaultFontScript = commandDefaultFont.getScriptText();
			// add as last command
			vecScript.addElement( commandDefaultFontScript );
		}

		return vecScript;
	}
}
