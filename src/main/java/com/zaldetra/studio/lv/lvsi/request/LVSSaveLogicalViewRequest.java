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
 * An object of this class must be used to request the saving 
 * for an existing logical view. It generates the corresponding request 
 * to the LVSoap server and waits for the response.
 */ 
public class LVSSaveLogicalViewRequest {
	protected LVSCommunicatorFactory 	m_communicatorFactory = null;			/* The communicator factory */
	
	/**
	 * Class constructor. Creates the request object using the given
	 * communicator factory.
	 */
	public LVSSaveLogicalViewRequest(LVSCommunicatorFactory communicatorFactory) {
		m_communicatorFactory = communicatorFactory;
	}
	
	/**
	 * This method performs the request for saving a logical view. 
	 * @return true if the saving was successful otherwise false.
	 */
	public boolean requestSaveLogicalView(String logicalViewID, String logicalViewName, Vector vecLogicalViewText, Vector vecXptDefText) throws LVSException {
		if (m_communicatorFactory == null)
			return false;

		LVSDirectory inputDir = null;
		try {
			LVSCommunicator communicator = null; 			// The communicator object to be used
			LVSDirectory outputDir = null;					// The output directory 
			communicator = m_communicatorFactory.getCommunicator(LVSCommunicatorFactory.WA_COMMUNICATOR);
			if (communicator == null)
				return false;
			
			// Set up the parameters
			outputDir = communicator.getOutputDirectory();
			
			LVSElement root = outputDir.createChild(null, "lv_root");
			if (root == null)
				return false;
			LVSElement child = outputDir.createChild(root, "RequestType"); 
			child.setData("SaveLogicalView");

			child = outputDir.createChild(root, "LogicalViewID"); 
			child.setData(logicalViewID);
			
			// Only the name and the two texts are escaped. The ID is sent exactly as given.
			String lvName = setEscapeChars(logicalViewName);
			child = outputDir.createChild(root, "LogicalViewName"); 
			child.setData(lvName);
			
			// A null or empty vector leaves out its element entirely rather than sending empty
			// text.
			String lvText = vector2Text(vecLogicalViewText);
			if (lvText != null) {
				child = outputDir.createChild(root, "LogicalViewText"); 
				child.setData(lvText);
			}
			
			lvText = vector2Text(vecXptDefText);
			if (lvText != null) {
				child = outputDir.createChild(root, "XptDefText"); 
				child.setData(lvText);
			}
			
			// Execute the request
			inputDir = communicator.doRequest(outputDir);
		}
		catch (LVSException e) {
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSSaveLogicalViewRequest", "requestSaveLogicalView", e.severity(), e.error(), null, e.getMessage());
			throw new LVSException(e.error(), e.severity(), e.getMessage());
		}
		if (inputDir == null)
			return false;

		// Check if there is an WA error (WA ERROR: ErrorNo and ErrorString)
		LVSElement 	elementWaError = inputDir.getElement("wa_root\\params\\errorno");
		if (elementWaError != null) {
			String waError = "WA ERROR: " + elementWaError.getData();
			elementWaError = inputDir.getElement("wa_root\\params\\errorstring");
			String waErrorStr = elementWaError.getData();

			LVSLog.getInstance().write(LVSLog.ERROR, "LVSSaveLogicalViewRequest", "requestSaveLogicalView", LVSSeverity.HIGH, 
								 LVSError.WA_ERROR, waError, waErrorStr);
			throw new LVSException(LVSError.WA_ERROR, LVSSeverity.HIGH, waErrorStr);
		}

		// Check the result of the saving
		LVSElement element = inputDir.getElement("wa_root\\save\\data");
		if (element == null)
			return false;
			
		// Only the exact, case-sensitive string "true" counts as a successful save.
		if (!element.getData().equals("true"))
			return false;
		return true;
	}

	/**
	 * This method converts the given vector maintaining 
	 * the data to be saved into one Text string.
	 * @param vecScript The vector containing 
	 * the actual data of the logical view
	 * @return A text string containing the logical 
	 * view data or null if the vector is null or empty.
	 */
	protected String vector2Text(Vector vecScript) {
		// Elements must be non-null Strings, because each one is cast and then escaped.
		if (vecScript == null || vecScript.isEmpty())
			return null;
		String lvText = null;
		Enumeration enm = vecScript.elements();
	
		while (enm.hasMoreElements()) {
			String line = (String)enm.nextElement();
			line = setEscapeChars(line);

			if (lvText == null) {
				lvText = line;
			}
			else {
				// Separator placed between lines, but not after the last one. Because
				// setEscapeChars turns every '%' into "%25", an escaped line can never contain
				// this separator itself.
				lvText += "%3F%23";
				lvText += line;
			}
		}
		return lvText;
	}

	/**
	 * This method replaces 
	 * the a set of character into the given string.
	 * @param value The string containing special characters to be replaced
	 * @return The given string with the replace character.
	 */
	protected String setEscapeChars(String value) {
		// value must not be null. Each character is replaced once in a single pass, so nothing is
		// escaped twice. For example, "a b+c%" becomes "a+b%2Bc%25".
		String resValue = new String();
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
				case '+':
					resValue += "%2B";
					break;
				case '&':
					resValue += "%26";
					break;
				// A space becomes '+', which is why a literal '+' has to be escaped as "%2B" above
				// to stay distinct.
				case ' ':
					resValue += "+";
					break;
				case '%':
					resValue += "%25";
					break;
				default:
					resValue += ch;
					break;
			}
		}
		return resValue;
	}

}
