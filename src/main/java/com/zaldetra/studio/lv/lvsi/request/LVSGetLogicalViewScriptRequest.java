package com.zaldetra.studio.lv.lvsi.request;

import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicator;
import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicatorFactory;
import com.zaldetra.studio.lv.lvsi.directory.LVSDirectory;
import com.zaldetra.studio.lv.lvsi.directory.LVSElement;
import com.zaldetra.studio.lv.lvsi.exception.LVSError;
import com.zaldetra.studio.lv.lvsi.exception.LVSException;
import com.zaldetra.studio.lv.lvsi.exception.LVSSeverity;
import com.zaldetra.studio.lv.lvsi.log.LVSLog;

import java.util.Vector;

/**
 * An object of this class must be used to request the existing script
 * for an existing logical view. It generates the corresponding request 
 * to the LVSoap server, waits for the response and creates the corresponding
 * vector containing the script.
 */ 
public class LVSGetLogicalViewScriptRequest {
	protected LVSCommunicatorFactory 	m_communicatorFactory = null;			/* The communicator factory */
	
	/**
	 * Class constructor. Creates the request object using the given
	 * communicator factory.
	 */
	public LVSGetLogicalViewScriptRequest(LVSCommunicatorFactory communicatorFactory) {
		m_communicatorFactory = communicatorFactory;
	}
	
	/**
	 * This method performs the request for a logical view script. 
	 * @param logicalViewID The id of the logical view for which the 
	 * current script has to be retrieved.
	 * @return A vector containing the existing script of the logical view.
	 */
	public Vector requestScript(String logicalViewID) throws LVSException {
		// Without a factory no request is sent and null is returned. Callers must also expect null
		// when no communicator, root element or response is available.
		if (m_communicatorFactory == null)
			return null;

		LVSDirectory inputDir = null;
		try {
			LVSCommunicator communicator = null; 			// The communicator object to be used
			LVSDirectory outputDir = null;					// The output directory 
			communicator = m_communicatorFactory.getCommunicator(LVSCommunicatorFactory.WA_COMMUNICATOR);
			if (communicator == null)
				return null;
			
			// Set up the parameters
			outputDir = communicator.getOutputDirectory();
			
			LVSElement root = outputDir.createChild(null, "lv_root");
			if (root == null)
				return null;
			LVSElement child = outputDir.createChild(root, "RequestType"); 
			child.setData("LogicalViewText");

			child = outputDir.createChild(root, "LogicalViewID"); 
			child.setData(logicalViewID);
			
			// Execute the request
			inputDir = communicator.doRequest(outputDir);
		}
		catch (LVSException e) {
			// The exception is logged here and then rethrown as a new LVSException with the same
			// error, severity and message.
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSGetLogicalViewScriptRequest", "requestScript", e.severity(), e.error(), null, e.getMessage());
			throw new LVSException(e.error(), e.severity(), e.getMessage());
		}
		if (inputDir == null)
			return null;

		// Check if there is an WA error (WA ERROR: ErrorNo and ErrorString)
		LVSElement 	elementWaError = inputDir.getElement("wa_root\\params\\errorno");
		// A present errorno element marks a failed request. Its value goes only to the log, and
		// the errorstring text becomes the exception message.
		if (elementWaError != null) {
			String waError = "WA ERROR: " + elementWaError.getData();
			elementWaError = inputDir.getElement("wa_root\\params\\errorstring");
			String waErrorStr = elementWaError.getData();

			LVSLog.getInstance().write(LVSLog.ERROR, "LVSGetLogicalViewScriptRequest", "requestScript", LVSSeverity.HIGH, 
								 LVSError.WA_ERROR, waError, waErrorStr);
			throw new LVSException(LVSError.WA_ERROR, LVSSeverity.HIGH, waErrorStr);
		}

		// Create the vector containing the script
		Vector vecScript = new Vector();
		// The script lines are this element and all its following siblings. Lines whose data is
		// null are skipped, so a response with no lines gives an empty vector, not null.
		LVSElement element = inputDir.getElement("wa_root\\pages\\page\\lines\\line");
		while (element != null) {
			String line = element.getData();
			
			if (line != null)
				vecScript.addElement(line);
			
			element = inputDir.getNextSibling(element);
		}
		return vecScript;
	}
}
