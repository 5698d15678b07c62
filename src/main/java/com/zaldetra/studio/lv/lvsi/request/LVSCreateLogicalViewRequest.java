package com.zaldetra.studio.lv.lvsi.request;

import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicator;
import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicatorFactory;
import com.zaldetra.studio.lv.lvsi.directory.LVSDirectory;
import com.zaldetra.studio.lv.lvsi.directory.LVSElement;
import com.zaldetra.studio.lv.lvsi.exception.LVSError;
import com.zaldetra.studio.lv.lvsi.exception.LVSException;
import com.zaldetra.studio.lv.lvsi.exception.LVSSeverity;
import com.zaldetra.studio.lv.lvsi.log.LVSLog;

import java.util.Enumeration;
import java.util.Vector;

/**
 * LVSCreateLogicalViewRequest class allow the request of creating a logical view
 */
public class LVSCreateLogicalViewRequest {
	protected LVSCommunicatorFactory m_communicatorFactory = null;


	/**
	 * Constructs a <code>LVSCreateLogicalViewRequest</code> class
	 * @param communicatorFactory the factory of the <code>LVSCommunicator</code> which is needed to specify the destination and to send & receive data from it
	 */
	public LVSCreateLogicalViewRequest(LVSCommunicatorFactory communicatorFactory) {
		m_communicatorFactory = communicatorFactory;
	}

	/**
	 * Requests the creation of a logical view
	 * 
	 * @param logicalViewName		the name of the logical view
	 * @param reportMask			the ReportMask of the report
	 * @param isPrivate				whether the logical view is private or public
	 * @param vecLVText				the text of the logical view, as vector of lines
	 * @param vecXptDefText			the text of the transport definitions, as vector of lines
	 * @return 						the logical view ID, in case of the success
	 * 								null, in case of an error
	 * @exception LVSException, e.g. no connectivity to the server side
	 */
	public String requestCreateLogicalView(String logicalViewName, String reportMask, boolean isPrivate,
				Vector vecLVText, Vector vecXptDefText) throws LVSException {
		if (m_communicatorFactory == null) {
			return null;
		}

		LVSDirectory inputDir = null;
		LVSCommunicator communicator = null;
      	LVSDirectory outputDir = null;

		try {
			// Logical view creation goes through the WA communicator, not the LV communicator used
			// for bitmaps.
			communicator = m_communicatorFactory.getCommunicator(LVSCommunicatorFactory.WA_COMMUNICATOR);
	        if ( communicator==null )
				return null;

			outputDir = communicator.getOutputDirectory();
			if ( outputDir==null )
				return null;

			// create the request directory
			LVSElement root = outputDir.createChild(null, "lv_root");
			if ( root == null )
				return null;

			LVSElement child = outputDir.createChild(root, "RequestType");
			child.setData("CreateLogicalView");
			
			// convert the logical view name to the format used by the LVS (used when generating the HTTP request)
			String lvName = setEscapeChars(logicalViewName);
			child = outputDir.createChild(root, "LogicalViewName");
			child.setData(lvName);

			// convert the report mask to the format used by the LVS (used when generating the HTTP request)
			String reportMaskEsc = setEscapeChars(reportMask);
			child = outputDir.createChild(root, "ReportMask");			
			child.setData(reportMaskEsc);		

			String lvTypeStr = isPrivate ? "private" : "public";
			child = outputDir.createChild(root, "LogicalViewType");
			child.setData(lvTypeStr);
			
			String lvText;
			// The text elements are left out entirely when their vector is null or empty.
			lvText = vector2Text(vecLVText);
			if (lvText != null) {
				child = outputDir.createChild(root, "LogicalViewText");
				child.setData(lvText);						
			}

			lvText = vector2Text(vecXptDefText);
			if (lvText != null) {
				child = outputDir.createChild(root, "XptDefText");
				child.setData(lvText);						
			}


			// Any LVSException while building or sending is logged and rethrown with the same
			// error and severity.
			inputDir = communicator.doRequest(outputDir);
		} catch (LVSException e) {
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSCreateLogicalViewRequest", "requestCreateLogicalView",
						e.severity(), e.error(), null, e.getMessage());
			throw new LVSException(e.error(), e.severity(), e.getMessage());
		}
		if (inputDir == null)
			return null;

		LVSElement element;
		// examine the "error" flag in the server's response
		LVSElement elementWaError = inputDir.getElement("wa_root\\params\\errorno");
		if (elementWaError != null) {
			String waError = "WA ERROR: " + elementWaError.getData();
			elementWaError = inputDir.getElement("wa_root\\params\\errorstring");
			String waErrorStr = elementWaError.getData();
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSCreateLogicalViewRequest", "requestCreateLogicalView",
						LVSSeverity.HIGH, LVSError.WA_ERROR, waError, waErrorStr);
			throw new LVSException(LVSError.WA_ERROR, LVSSeverity.HIGH, waErrorStr);
		}

		// The path must match the response element names exactly, including their spelling.
		element = inputDir.getElement("wa_root\\creation\\succesful\\data");		
		if (element == null)
			return null;

		// check if the query ended successfully
		if (!element.getData().equals("true")) 
			return null;

		// get the LogicalView ID from the server's response
		element = inputDir.getElement("wa_root\\creation\\logicalviewid\\data");		
		if (element == null)
			return null;

		return element.getData();
	}
	
	/**
	 * Convert a vector of strings to a text usable in an HTTP request
	 * @param vecScript		the vector of lines of text
	 * @return the String containing the vector, in a format usable in an HTTP request
	 */
	protected String vector2Text(Vector vecScript)
	{
		if (vecScript == null || vecScript.isEmpty()) {
			return null;
		}

		String lvText = null;
		Enumeration enm = vecScript.elements();
		String line;
		while (enm.hasMoreElements()) {
			line = (String)enm.nextElement();
			// convert the line to the format used by the LVS (used when generating the HTTP request)
			line = setEscapeChars(line);
			if (lvText == null) {
				lvText = line;
			} else {
				lvText = lvText + "%3F%23" + line;
			}
		}
		
		return lvText;
	}

	/**
	 * Converts a string to a string with escape characters usable in HTTP request
	 * 
	 * @param value 		the string character
	 * @return String containing the given string with escape characters
	 */
	protected String setEscapeChars(String value) {
		String resValue = new String("");

		// replace space with '+' and percent-encode '&', '+' and '%'
		for ( int i = 0; i < value.length(); i++ ) {
			char ch = value.charAt(i);
			
			switch (ch) {
			case '&':
				resValue += String.valueOf("%26");
				break;
			case '+':
				resValue += String.valueOf("%2B");
				break;
			case '%':
				resValue += String.valueOf("%25");
				break;
			case ' ':
				resValue += String.valueOf("+");
				break;
			default:
				resValue += ch;
				break;
			}
		}
		return resValue;
	}		
	
}
