/*
 * Sends a ParseLogicalView request for one logical-view ID through the WA communicator, then turns
 * the returned directory tree into editor objects. requestParseScript must run first, because it
 * stores the reply in m_inputDir and getCommandList and getXptDefinitions read only that tree;
 * while it is null they return false or null. getCommandList builds commands with their data items
 * from lvcommands and attaches number-format preferences, with some overridden by the script's
 * version. getXptDefinitions builds column, row and block definitions. Text and display names are
 * converted with the communicator's charSet when Unicode mode is off.
 */
package com.zaldetra.studio.lv.lvsi.request;

import com.zaldetra.studio.lv.lvsi.commands.LVSCmdData;
import com.zaldetra.studio.lv.lvsi.commands.LVSCommand;
import com.zaldetra.studio.lv.lvsi.commands.LVSCommandFactory;
import com.zaldetra.studio.lv.lvsi.commands.LVSCommandListUndoable;
import com.zaldetra.studio.lv.lvsi.commands.LVSDParamIdentifier;
import com.zaldetra.studio.lv.lvsi.commands.LVSPreferences;
import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicator;
import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicatorFactory;
import com.zaldetra.studio.lv.lvsi.directory.LVSDirectory;
import com.zaldetra.studio.lv.lvsi.directory.LVSElement;
import com.zaldetra.studio.lv.lvsi.exception.LVSError;
import com.zaldetra.studio.lv.lvsi.exception.LVSException;
import com.zaldetra.studio.lv.lvsi.exception.LVSSeverity;
import com.zaldetra.studio.lv.lvsi.log.LVSLog;
import com.zaldetra.studio.lv.lvsi.matrix.LVSCell;
import com.zaldetra.studio.lv.lvsi.matrix.LVSColor;
import com.zaldetra.studio.lv.lvsi.matrix.LVSFontInfo;
import com.zaldetra.studio.lv.lvsi.matrix.LVSPoint;
import com.zaldetra.studio.lv.lvsi.matrix.LVSRectangle;
import com.zaldetra.studio.lv.lvsi.xptdef.LVSXptDefData;
import com.zaldetra.studio.lv.lvsi.xptdef.LVSXptDefProperties;
import com.zaldetra.studio.lv.lvsi.xptdef.LVSXptDefRowColumnProperties;
import com.zaldetra.studio.lv.lvsi.xptdef.LVSXptDefinitionsUndo;
import com.zaldetra.utils.languages.ascii.converter.Converter;
import com.zaldetra.utils.languages.unicode.UnicodeConfiguration;

import java.util.Vector;

public class LVSParseLVScriptRequest
{
	/**
	 * Reply tree from the last request, or null until a reply arrives. Every reader method bails
	 * out while it is null.
	 */
	private LVSDirectory m_inputDir = null;	
	private LVSCommunicatorFactory m_communicatorFactory = null;
	private UnicodeConfiguration m_unicodeConfiguration = null;
	/**
	 * Character set taken from the communicator in requestParseScript. When it is non-empty and
	 * Unicode mode is off, text and display names are converted with it.
	 */
	private String charSet = null;
	
	//LV version
	private int m_lvVersionMajor = -1;
	/**
	 * Both stay -1 until getCommandList reads the version.
	 */
	private int m_lvVersionMinor = -1;

	/**
	 * Copied into each LVSDParamIdentifier built by getDParamFromRequest, so it must be set before
	 * getCommandList to take effect.
	 */
	private boolean m_bUseDParamDisplayName = false;
	
	/**
	 * Neither argument is checked here. A null factory makes requestParseScript return false.
	 * m_unicodeConfiguration is dereferenced whenever a text element is parsed.
	 */
	public LVSParseLVScriptRequest( LVSCommunicatorFactory communicatorFactory, UnicodeConfiguration unicodeConfiguration)
	{
		m_communicatorFactory = communicatorFactory;
		m_unicodeConfiguration = unicodeConfiguration;
	}

	public void setUseDParamDisplayName( boolean bUseDParamDisplayName )
	{
		m_bUseDParamDisplayName = bUseDParamDisplayName;
	}
	
	/**
	 * Builds a request tree whose lv_root holds RequestType=ParseLogicalView and the given
	 * LogicalViewID, sends it, and keeps the reply. Returns false when there is no factory,
	 * communicator, root element or reply. Returns true only when the reply has no
	 * wa_root\\params\\errorno element.
	 */
	public boolean requestParseScript(String logicalViewID) throws LVSException
	{
		if ( m_communicatorFactory == null )
			return false;
		
		try
		{
			LVSCommunicator communicator = null;
			LVSDirectory outputDir = null;		
			communicator = m_communicatorFactory.getCommunicator(LVSCommunicatorFactory.WA_COMMUNICATOR);		
			if ( communicator == null )
				return false;		
			
			// Captured here so the parsing methods can later convert non-Unicode text with the
			// communicator's character set.
			charSet = communicator.getCharSet();
			outputDir = communicator.getOutputDirectory();
			LVSElement root = outputDir.createChild(null,"lv_root");
			if (root == null) 
			{
				return false;
			}
			LVSElement child = outputDir.createChild(root,"RequestType");
			child.setData("ParseLogicalView") ;  
			
			child = outputDir.createChild(root,"LogicalViewID");
			child.setData(logicalViewID);
			
			// Overwrites any earlier reply. If doRequest throws, the assignment never happens and
			// the previous m_inputDir stays in place.
			m_inputDir = communicator.doRequest(outputDir);
		}
		catch( com.zaldetra.studio.lv.lvsi.exception.LVSException exception )
		{
			// The exception is logged, then a new LVSException is thrown with the same error,
			// severity and message.
			LVSLog.getInstance().write( LVSLog.ERROR, "LVSParseLVScriptRequest", "requestParseScript", exception.severity(), exception.error(), null, exception.getMessage() );
			throw new com.zaldetra.studio.lv.lvsi.exception.LVSException( exception.error(), exception.severity(), exception.getMessage() );
		} 
		
		if ( m_inputDir == null )
			return false;
				
		// A server-side failure is signalled by the presence of errorno. Its text is read from
		// errorstring, logged, and thrown with WA_ERROR at HIGH severity.
		LVSElement elementWaError = m_inputDir.getElement("wa_root\\params\\errorno");
		if ( elementWaError != null )
		{
			String waError = "WA ERROR: " + elementWaError.getData();
			elementWaError = m_inputDir.getElement("wa_root\\params\\errorstring");
			String waErrorStr = elementWaError.getData();
			LVSLog.getInstance().write( LVSLog.ERROR, "LVSParseLVScriptRequest", "requestParseScript", LVSSeverity.HIGH, LVSError.WA_ERROR, waError, waErrorStr );
			throw new com.zaldetra.studio.lv.lvsi.exception.LVSException( LVSError.WA_ERROR, LVSSeverity.HIGH, waErrorStr );
		}
		
		return true;
	}
	
	
	/**
	 * Fills commandList from the reply, then attaches preferences and clears the list's changed
	 * flag. Returns false for no reply, a null list or a missing lvcommands element. An lvcommands
	 * element with no children still gets preferences and returns true.
	 */
	public boolean getCommandList(LVSCommandListUndoable commandList)
	{
		if ( m_inputDir == null )
			return false;
				
		if ( commandList == null )
			return false;
		
		
		//logical view version
		if ( getLVVersionRequest() == false )
		{
			//default to version 1.0
			m_lvVersionMajor = 1;
			// Both parts are reset together. A reply that gave a major but no minor therefore ends
			// up as 1.0, not a mix of parsed and default values.
			m_lvVersionMinor = 0;
		}
			
		LVSElement element = m_inputDir.getElement("wa_root\\logicalviewscript\\lvcommands");
		if ( element == null )
			return false;
		
		if ( m_inputDir.hasChildren(element) )
		{
			// Children are walked with getFirstChild/getNextSibling, so commands enter the list in
			// the order the reply gives them.
			for( LVSElement elementCommand = m_inputDir.getFirstChild(element); elementCommand != null; elementCommand = m_inputDir.getNextSibling(elementCommand) )
			{
				LVSElement elementCommandType = m_inputDir.getElement( elementCommand, "type\\data" );
				
				String type = elementCommandType.getData();
				// The concrete command is chosen by the factory from the type string.
				LVSCommand command = LVSCommandFactory.CreateCommand(type);
				
				LVSElement elementCommandTarget = m_inputDir.getElement( elementCommand, "target" );
				// The target is optional. When present, x and y must both be integer text or
				// parseInt throws.
				if ( elementCommandTarget != null )
				{
					LVSElement dataElement = m_inputDir.getElement( elementCommandTarget, "x\\data" );
					String strData = dataElement.getData();
					int nX = Integer.parseInt(strData);
					
					dataElement = m_inputDir.getElement( elementCommandTarget, "y\\data" );
					strData = dataElement.getData();
					int nY = Integer.parseInt(strData);
					
					command.setTargetPoint( new LVSPoint(nX,nY) );
				}
				
				LVSElement elementCmdDataList = m_inputDir.getElement( elementCommand, "commandsdata" );			
				// Each commandsdata child becomes one data item. Only the exact, case-sensitive
				// type "Data" builds a data item; any other type builds an operator item.
				for( LVSElement dataElement = m_inputDir.getFirstChild(elementCmdDataList); dataElement != null; dataElement = m_inputDir.getNextSibling(dataElement) )
				{
					elementCommandType = m_inputDir.getElement( dataElement, "type\\data" );
								
					type = elementCommandType.getData();
					LVSCmdData cmdData = null;
					if (type.equals("Data"))
					{
						cmdData = new LVSCmdData(LVSCmdData.CMD_DATA);
						
						// A missing rect or font makes its helper return null, and that null is
						// stored as is.
						cmdData.setRectangle( getAttrRectFromRequest(dataElement) );
						
						// getColorDataFromRequest always returns a cell, so both colors can be
						// copied even when absent; they are then null.
						LVSCell cell = getColorDataFromRequest(dataElement);
						cmdData.setTxtColor( cell.getTextColor() );
						cmdData.setBkColor( cell.getBkColor() );
						
						cmdData.setFontInfo( getFontDataFromRequest(dataElement) );
						
						LVSElement elementText = m_inputDir.getElement( dataElement, "text\\data" );
						if ( elementText != null )
						{
							String szText = null;
							// Text takes one of three paths. Unicode mode uses the raw data. A
							// non-empty charSet converts it through Converter. Otherwise the raw
							// data is used unchanged.
							if ( m_unicodeConfiguration.isUnicodeMode() )
							{
								szText = elementText.getData();
							}
							else if (charSet != null && charSet.length() > 0)
							{
								try
								{
									// Round-tripping through ISO-8859-1 keeps characters up to
									// U+00FF and turns any others into '?'. For example 'é'
									// survives but 'ž' becomes '?'. Any exception leaves szText
									// null.
									szText = new String (elementText.getData().getBytes( "8859_1" ), "8859_1");
								}
								catch(Exception ex)
								{
									szText = null;
								}
								
								szText = Converter.convertString(szText, charSet);
							}
							else
							{
								szText = elementText.getData();
							}
											
							// A present text element always yields non-null text. A missing text
							// element leaves the item's text unset.
							if ( szText == null )
							{
								szText = "";
							}
							cmdData.setText(szText);
						}
						
						// The freeze direction is passed on as the raw string.
						LVSElement elementFreeze = m_inputDir.getElement( dataElement, "freeze\\data" );
						if ( elementFreeze != null )
						{
							String strData = elementFreeze.getData();
							cmdData.setFreezeDirection(strData);
						}
						
						cmdData.setDParam( getDParamFromRequest(dataElement) );
						
						// An overlay needs overlayurl and an integer zorder. Stationery is
						// optional and is true only for "True" in any letter case.
						LVSElement elementOverlay = m_inputDir.getElement( dataElement, "overlay" );
						if ( elementOverlay != null )
						{
							LVSElement dataOverlay = m_inputDir.getElement( dataElement, "overlay\\overlayurl\\data" );
							String strUrl = dataOverlay.getData();
							
							LVSElement dataZOrder = m_inputDir.getElement( dataElement, "overlay\\zorder\\data" );
							String strZOrder = dataZOrder.getData();
							
							LVSElement dataStationery = m_inputDir.getElement( dataElement, "overlay\\stationery\\data" );
							boolean bStationery = dataStationery != null && "True".equalsIgnoreCase(dataStationery.getData());
							
							// Every overlay parsed into this list is given the list's own z-order
							// manager, and it is set before insertOverlay is called.
							cmdData.setZOrderManager( commandList.getZOrderManager() );
							cmdData.insertOverlay( strUrl, Integer.parseInt(strZOrder), bStationery );
						}
					}
					else
					{
						// Operator items read only operator\\data and carry no rectangle, color,
						// font or text.
						cmdData = new LVSCmdData(LVSCmdData.CMD_OPERATOR);
						
						LVSElement elementOperator = m_inputDir.getElement( dataElement, "operator\\data" );
						
						cmdData.setOperator(elementOperator.getData());
					}
					command.addCmdData(cmdData);	
				}
				// The command is added only after all its data items are attached.
				commandList.add(command);
			}
		}
		
		//preferences
		LVSPreferences preferences = getPreferencesFromRequest();
		// A missing or incomplete num_format block falls back to a default LVSPreferences.
		if ( preferences == null )
		{
			//default parameters
			preferences = new LVSPreferences();
		}
		
		//version-specific defaults
		if ( m_lvVersionMajor == 1 || m_lvVersionMajor == 2)
		{
			// Versions 1.x and 2.x force ASA and machine codes off and both columns deleted,
			// overriding the reply. For example, apply_asa=yes in a 2.0 script ends as CC_NO.
			preferences.setApplyASA( LVSPreferences.CC_NO );
			preferences.setDeleteASAColumn( LVSPreferences.CC_YES );
			preferences.setApplyMachineCodes( LVSPreferences.CC_NO );
			preferences.setDeleteMachineCodeColumn( LVSPreferences.CC_YES );
		}
		else if ( m_lvVersionMajor == 3 && m_lvVersionMinor == 201)
		{
			// Only exactly 3.201 gets ASA applied. Any other version, such as 3.0 or 4.x, keeps
			// the parsed or default values.
			preferences.setApplyASA( LVSPreferences.CC_YES );
			preferences.setDeleteASAColumn( LVSPreferences.CC_YES );
			preferences.setApplyMachineCodes( LVSPreferences.CC_NO );
			preferences.setDeleteMachineCodeColumn( LVSPreferences.CC_YES );
		}
		commandList.setPreferences(preferences);	
		
		// Reset after all adds and setPreferences, so the freshly loaded list does not start out
		// flagged as changed.
		commandList.resetIsChangedFlag();
		return true;
	}
	
	/**
	 * Reads lvversion major and minor as integers into the version fields. Returns false when any
	 * element is missing, possibly after major was already written. Non-numeric text throws
	 * NumberFormatException.
	 */
	private boolean getLVVersionRequest()
	{
		if ( m_inputDir == null )
			return false;
		
		LVSElement parentElement = m_inputDir.getElement("wa_root\\logicalviewscript\\lvversion");
		if ( parentElement == null )
			return false;
		
		LVSElement dataElement = m_inputDir.getElement( parentElement, "major\\data" );
		if ( dataElement == null )
			return false;
		
		String strData = dataElement.getData();
		m_lvVersionMajor = Integer.parseInt(strData);		
		
		dataElement = m_inputDir.getElement( parentElement, "minor\\data" );
		if ( dataElement == null )
			return false;
		
		strData = dataElement.getData();
		m_lvVersionMinor = Integer.parseInt(strData);
		
		return true;
	}
	
	/**
	 * Reads left, top, right and bottom as floats in that order, returning null as soon as one is
	 * missing. For example, left=1, top=2, right=10, bottom=5 gives LVSRectangle(1, 2, 10, 5).
	 */
	private LVSRectangle getAttrRectFromRequest( LVSElement parentElement )
	{		
		LVSElement dataElement = m_inputDir.getElement( parentElement, "rect\\left\\data" );
		if ( dataElement == null )
			return null;
		
		String strData = dataElement.getData();
		float nLeft = Float.parseFloat(strData);
		
		//////////////////////////
		dataElement = m_inputDir.getElement( parentElement, "rect\\top\\data" );
		if ( dataElement == null )
			return null;
		
		strData = dataElement.getData();
		float nTop = Float.parseFloat(strData);
		
		//////////////////////////
		dataElement = m_inputDir.getElement( parentElement, "rect\\right\\data" );
		if ( dataElement == null )
			return null;
		
		strData = dataElement.getData();
		float nRight = Float.parseFloat(strData);
		
		//////////////////////////
		dataElement = m_inputDir.getElement( parentElement, "rect\\bottom\\data" );
		if ( dataElement == null )
			return null;
		
		strData = dataElement.getData();
		float nBottom = Float.parseFloat(strData);
		
		return new LVSRectangle(nLeft, nTop, nRight, nBottom);
	}
	
	/**
	 * An absent element or an empty string leaves that color null instead of creating an LVSColor.
	 */
	private LVSCell getColorDataFromRequest( LVSElement parentElement )
	{	
		LVSCell cell = new LVSCell();
		
		LVSColor bkColor = null;
		LVSColor fgColor = null;
		
		LVSElement dataElement = m_inputDir.getElement( parentElement, "txtcolor\\data" );
		if ( dataElement != null )
		{
			String strData = dataElement.getData();
			if ( strData != null && strData.length() != 0 )
				fgColor = new LVSColor(strData);
		}
		
		dataElement = m_inputDir.getElement( parentElement, "bkcolor\\data" );
		if ( dataElement != null )
		{
			String strData = dataElement.getData();
			if ( strData != null && strData.length() != 0 )
				bkColor = new LVSColor(strData);
		}
		
		cell.setBkColor( bkColor );
		cell.setTextColor( fgColor );
		
		return cell;
	}
	
	/**
	 * Typeface and size are required, so either one missing returns null. The four style flags
	 * default to false and become true only for the exact, case-sensitive string "True".
	 */
	private LVSFontInfo getFontDataFromRequest( LVSElement parentElement )
	{
		String face = "";
		int size = 0;
		boolean bold = false;
		boolean italic = false;
		boolean underline = false;
		boolean strikethrough = false;
		
		LVSElement dataElement = m_inputDir.getElement( parentElement, "font\\typeface\\data" );
		if ( dataElement == null )
			return null;
		
		String strData = dataElement.getData();
		face = new String(strData);
		
		dataElement = m_inputDir.getElement( parentElement, "font\\size\\data" );
		if ( dataElement == null )
			return null;
		
		String strData1 = dataElement.getData();
		size = Integer.parseInt(strData1);
		
		dataElement = m_inputDir.getElement( parentElement, "font\\bold\\data" );
		if ( dataElement != null )
		{
			strData1 = dataElement.getData();
			if ( strData1.equals("True") )
				bold = true;
		}
		
		dataElement = m_inputDir.getElement( parentElement, "font\\italic\\data" );
		if ( dataElement != null )
		{
			strData1 = dataElement.getData();
			if ( strData1.equals("True") )
				italic = true;
		}
		
		dataElement = m_inputDir.getElement( parentElement, "font\\underline\\data" );
		if ( dataElement != null )
		{
			strData1 = dataElement.getData();
			if ( strData1.equals("True") )
				underline = true;
		}
		
		dataElement = m_inputDir.getElement( parentElement, "font\\strikethrough\\data" );
		if ( dataElement != null )
		{
			strData1 = dataElement.getData();
			if ( strData1.equals("True") )
				strikethrough = true;
		}
		
		return new LVSFontInfo( face, size, bold, italic, underline, strikethrough );
	}
	
	/**
	 * Returns null unless both dparam type and displayname exist. The display name is converted
	 * only when charSet is non-empty and Unicode mode is off, and a null result becomes the empty
	 * string.
	 */
	private LVSDParamIdentifier getDParamFromRequest( LVSElement parentElement )
	{
		LVSElement dataElement = m_inputDir.getElement( parentElement, "dparam\\type\\data" );
		if ( dataElement == null )
			return null;
		
		String type = dataElement.getData();
		
		dataElement = m_inputDir.getElement( parentElement, "dparam\\displayname\\data" );
		if ( dataElement == null )
			return null;
		
		String displayName = dataElement.getData();
		
		if (displayName == null)
		{
			displayName = "";
		}
		
		if (	charSet != null && 
			charSet.length()>0
			&& m_unicodeConfiguration.isUnicodeMode() == false )
		{		
			displayName = Converter.convertString( displayName, charSet );
		}
		
		if ( displayName == null )
			displayName = "";
		
		LVSDParamIdentifier dParam = new LVSDParamIdentifier( type, null, displayName );
		dParam.setUseDisplayName(m_bUseDParamDisplayName);
		
		return dParam;
	}
	
	/**
	 * Parses num_format into a new LVSPreferences. The nine entries from spaces through precision
	 * are required, and any one missing discards the whole result by returning null. matchcase and
	 * the four CC settings are optional.
	 */
	private LVSPreferences getPreferencesFromRequest()
	{
		if ( m_inputDir == null )
			return null;
		
		LVSPreferences preferences = null;
			
		LVSElement parentElement = m_inputDir.getElement("wa_root\\logicalviewscript\\num_format");
		if ( parentElement == null )
			return null;
			
		preferences = new LVSPreferences();
		
		LVSElement dataElement = m_inputDir.getElement( parentElement, "spaces\\data" );
		if ( dataElement == null )
			return null;
			
		// Yes/no flags are lower-cased and compared with "yes". Any other value, including "true",
		// means false.
		String spaces = dataElement.getData().toLowerCase();
		preferences.setSpaces( spaces.equals("yes") );
			
		dataElement = m_inputDir.getElement( parentElement, "parenthesis\\data" );
		if ( dataElement == null )
			return null;
			
		String parenthesis = dataElement.getData().toLowerCase();
		preferences.setParenthesis( parenthesis.equals("yes") );
			
		dataElement = m_inputDir.getElement( parentElement, "negative_right\\data" );
		if ( dataElement == null )
			return null;
			
		String negative_right = dataElement.getData().toLowerCase();
		preferences.setNegativeRight( negative_right.equals("yes") );
			
		dataElement = m_inputDir.getElement( parentElement, "negative_left\\data" );
		if ( dataElement == null )
			return null;
			
		String negative_left = dataElement.getData().toLowerCase();
		preferences.setNegativeLeft( negative_left.equals("yes") );
			
		dataElement = m_inputDir.getElement( parentElement, "negative_right_symbol\\data" );
		if ( dataElement == null )
			return null;
			
		// Symbols and separators are stored exactly as given, without lower-casing.
		String negative_right_symbol = dataElement.getData();
		preferences.setNegativeRightSymbol( negative_right_symbol );
			
		dataElement = m_inputDir.getElement( parentElement, "negative_left_symbol\\data" );
		if ( dataElement == null )
			return null;
			
		String negative_left_symbol = dataElement.getData();
		preferences.setNegativeLeftSymbol( negative_left_symbol );
			
		dataElement = m_inputDir.getElement( parentElement, "decimal\\data" );
		if ( dataElement == null )
			return null;
			
		String decimal = dataElement.getData();
		preferences.setDecimal( decimal );
			
		dataElement = m_inputDir.getElement( parentElement, "thousand\\data" );
		if ( dataElement == null )
			return null;
			
		String thousand = dataElement.getData();
		preferences.setThousand( thousand );
			
		dataElement = m_inputDir.getElement( parentElement, "precision\\data" );
		if ( dataElement == null )
			return null;
			
		String precision = dataElement.getData();
		// precision must be integer text, otherwise parseInt throws out of this method.
		preferences.setPrecision( Integer.parseInt(precision) );
			
		dataElement = m_inputDir.getElement( parentElement, "matchcase\\data" );
		if ( dataElement != null )
		{
			String matchcase = dataElement.getData().toLowerCase();
			preferences.setMatchcase( matchcase.equals("yes") );
		}
			
		//optional: yes -> 1, no -> 0, anything else -> 2
		dataElement = m_inputDir.getElement( parentElement, "apply_asa\\data" );
		// These four CC values can still be overwritten by the version-specific block in
		// getCommandList.
		if ( dataElement != null )
		{
			String szCCParam = dataElement.getData().toLowerCase();
			if ( szCCParam.equals("yes") == true)
				preferences.setApplyASA( LVSPreferences.CC_YES );
			else if ( szCCParam.equals("no") == true)
				preferences.setApplyASA( LVSPreferences.CC_NO );
			else
				preferences.setApplyASA( LVSPreferences.CC_DEFAULT );
		}
		
		dataElement = m_inputDir.getElement( parentElement, "delete_asa_columns\\data" );
		if ( dataElement != null )
		{
			String szCCParam = dataElement.getData().toLowerCase();
			if ( szCCParam.equals("yes") == true )
				preferences.setDeleteASAColumn( LVSPreferences.CC_YES );
			else if ( szCCParam.equals("no") == true)
				preferences.setDeleteASAColumn( LVSPreferences.CC_NO );
			else
				preferences.setDeleteASAColumn( LVSPreferences.CC_DEFAULT );
		}
		
		dataElement = m_inputDir.getElement( parentElement, "apply_machine_codes\\data" );
		if ( dataElement != null )
		{
			String szCCParam = dataElement.getData().toLowerCase();
			if ( szCCParam.equals("yes") == true)
				preferences.setApplyMachineCodes( LVSPreferences.CC_YES );
			else if ( szCCParam.equals("no") == true)
				preferences.setApplyMachineCodes( LVSPreferences.CC_NO );
			else
				preferences.setApplyMachineCodes( LVSPreferences.CC_DEFAULT );
		}
		
		dataElement = m_inputDir.getElement( parentElement, "delete_machine_code_columns\\data" );
		if ( dataElement != null )
		{
			String szCCParam = dataElement.getData().toLowerCase();
			if ( szCCParam.equals("yes") == true )
				preferences.setDeleteMachineCodeColumn( LVSPreferences.CC_YES );
			else if ( szCCParam.equals("no") == true )
				preferences.setDeleteMachineCodeColumn( LVSPreferences.CC_NO );
			else
				preferences.setDeleteMachineCodeColumn( LVSPreferences.CC_DEFAULT );
		}
			
		return preferences; 
	}
	
	/**
	 * Returns null with no reply. A missing or childless xptdefcommands yields definitions built
	 * from the fixed values 100, 10, 100. Otherwise columns, rows and blocks are each passed as
	 * null when absent or when their helper gives up.
	 */
	public LVSXptDefinitionsUndo getXptDefinitions()
	{
		if ( m_inputDir == null )
			return null;
		
		LVSElement element = m_inputDir.getElement("wa_root\\logicalviewscript\\xptdefcommands");
		if ( element == null )
		{
			//no transposer info: default parameters
			return new LVSXptDefinitionsUndo( 100, 10, 100, m_communicatorFactory );
		}
		
		if ( m_inputDir.hasChildren(element) == false )
		{
			//no transposers defined: default parameters
			return new LVSXptDefinitionsUndo( 100, 10, 100, m_communicatorFactory );
		}
				
		Vector vecColumns = null;
		Vector vecRows = null;
		Vector vecBlocks = null;
		
		LVSElement elementColumns = m_inputDir.getElement( element, "columns" );
		if ( elementColumns != null )
			vecColumns = getColumnsFromRequest(elementColumns);

		LVSElement elementRows = m_inputDir.getElement( element, "rows" );
		if ( elementRows != null )
			vecRows = getRowsFromRequest(elementRows);
		
		LVSElement elementBlocks = m_inputDir.getElement( element, "blocks" );
		if ( elementBlocks != null )
			vecBlocks = getBlocksFromRequest(elementBlocks);
		
		return new LVSXptDefinitionsUndo( vecColumns, vecRows, vecBlocks, m_communicatorFactory );
	}
	
	/**
	 * Expands each from-to range into single rows shifted down by one. For example, from=3, to=5
	 * adds 2, 3, 4, while from greater than to adds nothing. A row missing from or to discards all
	 * rows. Overlapping ranges add duplicates.
	 */
	private Vector getRowsFromRequest( LVSElement parentElement )
	{		
		if ( m_inputDir.hasChildren(parentElement) == false )
			return null;
		
		Vector vecRows = new Vector();
		
		for( LVSElement elementRow = m_inputDir.getFirstChild(parentElement); elementRow != null; elementRow = m_inputDir.getNextSibling(elementRow) )
		{			
			LVSElement dataElement = m_inputDir.getElement( elementRow, "from\\data" );
			if ( dataElement == null )
				return null;
						
			int from = Integer.parseInt( dataElement.getData() );
			
			dataElement = m_inputDir.getElement( elementRow, "to\\data" );
			if ( dataElement == null )
				return null;
						
			int to = Integer.parseInt( dataElement.getData() );			
			
			//rows are stored zero-based
			for( int i = from; i <= to; ++i )
				vecRows.addElement( new Integer(i-1) );
		}		
		
		return vecRows;
	}
	
	/**
	 * Each column needs indexcol, offset, width and excluded, and one missing discards the whole
	 * list. excluded is true only for the exact lower-case string "true".
	 */
	private Vector getColumnsFromRequest( LVSElement parentElement )
	{		
		if ( m_inputDir.hasChildren(parentElement) == false )
			return null;
		
		Vector vecColumns = new Vector();
		
		for( LVSElement elementColumn = m_inputDir.getFirstChild(parentElement); elementColumn != null; elementColumn = m_inputDir.getNextSibling(elementColumn) )
		{			
			LVSElement dataElement = m_inputDir.getElement( elementColumn, "indexcol\\data" );
			if ( dataElement == null )
				return null;
						
			String letter = dataElement.getData();
			
			dataElement = m_inputDir.getElement( elementColumn, "offset\\data" );
			if ( dataElement == null )
				return null;
						
			int offset = Integer.parseInt( dataElement.getData() );
			
			dataElement = m_inputDir.getElement( elementColumn, "width\\data" );
			if ( dataElement == null )
				return null;
						
			int width = Integer.parseInt( dataElement.getData() ); 
			
			dataElement = m_inputDir.getElement( elementColumn, "excluded\\data" );
			if ( dataElement == null )
				return null;
			
			String szExcluded = dataElement.getData();
			
			boolean excluded = false;
			if ( szExcluded.equals("true") )
				excluded = true;
			
			vecColumns.addElement( new LVSXptDefRowColumnProperties( offset, width, excluded, letter ) );
		}		
		
		return vecColumns;
	}
	
	/**
	 * Turns each block into an LVSXptDefData of its adjusted rectangle and formatting properties.
	 * A block missing style discards all blocks by returning null.
	 */
	private Vector getBlocksFromRequest( LVSElement parentElement )
	{		
		if ( m_inputDir.hasChildren(parentElement) == false )
			return null;
		
		Vector vecBlocks = new Vector();
		
		for( LVSElement elementBlock = m_inputDir.getFirstChild(parentElement); elementBlock != null; elementBlock = m_inputDir.getNextSibling(elementBlock) )
		{			
			LVSRectangle rect = getAttrRectFromRequest(elementBlock);
			
			/**
			 * Remove 1 from the top, and from the bottom unless the bottom is 0.
			 * **/
			rect.top -=1;
			// For example, top=3, bottom=7 becomes 2 and 6, while top=1, bottom=0 becomes 0 and 0.
			if ( rect.bottom > 0 )
				rect.bottom -=1;
			
			LVSXptDefProperties properties = new LVSXptDefProperties();
			
			//style
			LVSElement dataElement = m_inputDir.getElement( elementBlock, "style\\data" );
			if ( dataElement == null )
				return null;
			
			int nData = Integer.parseInt(dataElement.getData());
			// Style codes 0 to 3 select the four type constants. Any other code leaves style as
			// the constructor set it.
			switch( nData )
			{
				case 0:
					properties.style = LVSXptDefProperties.LABEL_TYPE;
					break;
				case 1:
					properties.style = LVSXptDefProperties.NUMBER_TYPE;
					break;
				case 2:
					properties.style = LVSXptDefProperties.DATE_TYPE;
					break;
				case 3:
					properties.style = LVSXptDefProperties.TIME_TYPE;
					break;
			}
			
			//justification
			dataElement = m_inputDir.getElement( elementBlock, "justification\\data" );
			if ( dataElement != null )
			{
				// The format code ranges do not overlap: justification 4-6, number 7-13, date
				// 14-18, time 19-22. Each field therefore ignores codes from the other ranges and
				// keeps its default.
				nData = Integer.parseInt(dataElement.getData());
				switch( nData )
				{
					case 4:
						properties.justification = LVSXptDefProperties.RIGHT_JUSTIFICATION;
						break;
					case 5:
						properties.justification = LVSXptDefProperties.CENTER_JUSTIFICATION;
						break;
					case 6:
						properties.justification = LVSXptDefProperties.REPEAT_JUSTIFICATION;
						break;
				}
			}
			
			//single cell
			dataElement = m_inputDir.getElement( elementBlock, "singlecell\\data" );
			if ( dataElement != null )
			{
				String szData = dataElement.getData();
				// singlecell and firstpage treat only the string "1" as true, unlike the "True"
				// and "true" strings used elsewhere.
				if ( szData.equals("1") )
					properties.singleCell = true;
			}
			
			//number format
			dataElement = m_inputDir.getElement( elementBlock, "numberformat\\data" );
			if ( dataElement != null )
			{
				nData = Integer.parseInt(dataElement.getData());
				switch( nData )
				{
					case 7: 
						properties.numberFormat = LVSXptDefProperties.FIXED_FORMAT;
						break;
					case 8: 
						properties.numberFormat = LVSXptDefProperties.SCIENTIFIC_FORMAT;
						break;
					case 9: 
						properties.numberFormat = LVSXptDefProperties.CURRENCY_FORMAT;
						break;
					case 10: 
						properties.numberFormat = LVSXptDefProperties.COMMA_FORMAT;
						break;
					case 11: 
						properties.numberFormat = LVSXptDefProperties.PERCENT_FORMAT;
						break;
					case 12: 
						properties.numberFormat = LVSXptDefProperties.GENERAL_FORMAT;
						break;
					case 13: 
						properties.numberFormat = LVSXptDefProperties.PLUSMINUS_FORMAT;
						break;
				}
			}
			
			//decimal places
			dataElement = m_inputDir.getElement( elementBlock, "decimalplaces\\data" );
			if ( dataElement != null )
				properties.decimalPlaces = Long.parseLong( dataElement.getData() );	
			
			//date format
			dataElement = m_inputDir.getElement( elementBlock, "dateformat\\data" );
			if ( dataElement != null )
			{
				nData = Integer.parseInt(dataElement.getData());
				switch( nData )
				{
					case 14: 
						properties.dateFormat = LVSXptDefProperties.DD_MMM_YY_FORMAT;
						break;
					case 15: 
						properties.dateFormat = LVSXptDefProperties.DD_MMM_FORMAT;
						break;
					case 16: 
						properties.dateFormat = LVSXptDefProperties.MMM_YY_FORMAT;
						break;
					case 17: 
						properties.dateFormat = LVSXptDefProperties.DATE_SHORT_FORMAT;
						break;
					case 18: 
						properties.dateFormat = LVSXptDefProperties.DATE_LONG_FORMAT;
						break;
				}
			}	
			
			//date mask
			dataElement = m_inputDir.getElement( elementBlock, "datemask\\data" );
			// Masks are copied verbatim, with no charset conversion.
			if ( dataElement != null )
				properties.dateMask = dataElement.getData();
			
			//time format
			dataElement = m_inputDir.getElement( elementBlock, "timeformat\\data" );
			if ( dataElement != null )
			{
				nData = Integer.parseInt(dataElement.getData());
				switch( nData )
				{
					case 19: 
						properties.timeFormat = LVSXptDefProperties.HH_MM_SS_FORMAT;
						break;
					case 20: 
						properties.timeFormat = LVSXptDefProperties.HH_MM_FORMAT;
						break;
					case 21: 
						properties.timeFormat = LVSXptDefProperties.TIME_SHORT_FORMAT;
						break;
					case 22: 
						properties.timeFormat = LVSXptDefProperties.TIME_LONG_FORMAT;
						break;
				}
			}	
			
			//time mask
			dataElement = m_inputDir.getElement( elementBlock, "timemask\\data" );
			if ( dataElement != null )
				properties.timeMask = dataElement.getData();
			
			//first page
			dataElement = m_inputDir.getElement( elementBlock, "firstpage\\data" );
			if ( dataElement != null )
			{
				String szData = dataElement.getData();
				if ( szData.equals("1") )
					properties.firstPage = true;
			}
			
			// Blocks are kept in reply order, each pairing its adjusted rectangle with its own new
			// properties object.
			vecBlocks.addElement( new LVSXptDefData( rect, properties ) );
		}		
		
		return vecBlocks;
	}
}
