/*
 * Asks the server for the fonts available for an encoding and a language, and returns them as two
 * lists: fixed-width and variable-width. requestFontList gets a communicator from the factory and
 * fills its output directory with an lv_root request. It sends the request with doRequest, then
 * reads the reply directory. An errorno element becomes a thrown LVSException; otherwise the
 * font_name elements under fixfontlist and varfontlist are gathered into an LVSFontListData.
 */
package com.zaldetra.studio.lv.lvsi.request;

import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicator;
import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicatorFactory;
import com.zaldetra.studio.lv.lvsi.directory.LVSDirectory;
import com.zaldetra.studio.lv.lvsi.directory.LVSElement;
import com.zaldetra.studio.lv.lvsi.exception.LVSError;
import com.zaldetra.studio.lv.lvsi.exception.LVSException;
import com.zaldetra.studio.lv.lvsi.exception.LVSSeverity;
import com.zaldetra.studio.lv.lvsi.log.LVSLog;

import java.util.LinkedList;
import java.util.List;

public class LVSFontListRequest {
	/**
	 * A non-static inner holder, so each instance is tied to an enclosing LVSFontListRequest. The
	 * constructor copies the given lists into its own, so later changes to the caller's lists do
	 * not show here.
	 */
	public class LVSFontListData{
		private List m_FixedFontList = new LinkedList();
		private List m_VarFontList = new LinkedList();
	
		/**
		 * A null argument leaves that list empty rather than null.
		 */
		public LVSFontListData(List FixedFontList, List VarFontList) {
			if (FixedFontList != null) {
				m_FixedFontList.addAll(FixedFontList);
			}
			if (VarFontList != null) {
				m_VarFontList.addAll(VarFontList);
			}
		}
	
		/**
		 * Returns the held list itself, so a caller that modifies it changes this object's
		 * contents.
		 */
		public List getFixedFontList() {
			return m_FixedFontList;
		}
	
		public List getVarFontList() {
			return m_VarFontList;
		}
	}

	protected LVSCommunicatorFactory m_communicatorFactory = null;

	/**
	 * Constructs a <code>LVSFontListRequest</code> object
	 * @param communicatorFactory	the factory of the <code>LVSCommunicator</code> which is needed to specify
	 *								the destination and to send & receive data from it
	 */
	public LVSFontListRequest(LVSCommunicatorFactory communicatorFactory) {
        m_communicatorFactory = communicatorFactory;
	}

	/**
	 * Request for font list.
	 * 
	 * @param encoding 		the encoding
	 * @param language 		the language (for language specific font list)
	 * 
	 * @return Font list
	 */
	public LVSFontListData requestFontList(String encoding, String language) throws LVSException {

		// Without a factory no request is attempted, and null here means no result rather than an
		// empty font list.
		if (m_communicatorFactory==null) {
			return null;
        }

		LVSDirectory inputDir = null;
		LVSCommunicator communicator = null;
        LVSDirectory outputDir = null;

        try{
			communicator = m_communicatorFactory.getCommunicator(LVSCommunicatorFactory.WA_COMMUNICATOR);
        	if ( communicator==null ) {
				return null;			
            }

			outputDir = communicator.getOutputDirectory();

			LVSElement root = outputDir.createChild(null, "lv_root");
			if (root == null)
			 return null;

			LVSElement child = outputDir.createChild(root, "RequestType");
			child.setData("FontList");

			child = outputDir.createChild(root, "encoding");
			child.setData(encoding);

			child = outputDir.createChild(root, "language");
			child.setData(language);

			// Sends the built request and returns the parsed reply; a null reply also ends in null
			// below.
			inputDir = communicator.doRequest(outputDir); 

		} catch (LVSException e) {
			// Communicator failures are logged, then rethrown as a new LVSException with the same
			// error, severity and message.
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSFontListRequest", "requestFontList",
						e.severity(), e.error(), null, e.getMessage());
			throw new LVSException(e.error(), e.severity(), e.getMessage());
		}
		if (inputDir == null) {
			return null;
		}

		LVSElement element;
		// examine the "error" flag in the server's response
		LVSElement elementWaError = inputDir.getElement("wa_root\\params\\errorno");
		// Any errorno element marks a server-side failure. Its code goes to the log, and the
		// errorstring text becomes the exception message, so no partial lists are returned.
		if (elementWaError != null) {
			String waError = "WA ERROR: " + elementWaError.getData();
			elementWaError = inputDir.getElement("wa_root\\params\\errorstring");
			String waErrorStr = elementWaError.getData();
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSFontListRequest", "requestFontList",
						LVSSeverity.HIGH, LVSError.WA_ERROR, waError, waErrorStr);
			throw new LVSException(LVSError.WA_ERROR, LVSSeverity.HIGH, waErrorStr);
		}

		// Each list starts at the first font_name element under its branch and steps with
		// getNextSibling until null, skipping entries with no data. For example, a reply with
		// fonts A and B under fixfontlist and nothing under varfontlist gives [A, B] and an empty
		// list.
		List 	FixedFontList = new LinkedList();
		List 	VarFontList = new LinkedList();

		// get the list of fixed fonts from the server's response
		for (element = inputDir.getElement("wa_root\\fixfontlist\\font_name");
													element != null;
														element = inputDir.getNextSibling(element)) {
			String fontName = element.getData();
			if (fontName != null){
				FixedFontList.add(fontName);
			}
		}
		// get the list of variable-width fonts from the server's response
		for (element = inputDir.getElement("wa_root\\varfontlist\\font_name");
													element != null;
														element = inputDir.getNextSibling(element)) {
			String fontName = element.getData();
			if (fontName != null){
				VarFontList.add(fontName);
			}
		}

		return new LVSFontListData(FixedFontList, VarFontList);
	}
}
