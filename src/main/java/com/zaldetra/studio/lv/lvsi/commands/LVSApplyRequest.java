package com.zaldetra.studio.lv.lvsi.commands;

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
import com.zaldetra.studio.lv.lvsi.matrix.LVSFreezeInfo;
import com.zaldetra.studio.lv.lvsi.matrix.LVSMatrix;
import com.zaldetra.studio.lv.lvsi.matrix.LVSPage;
import com.zaldetra.studio.lv.lvsi.matrix.LVSRectangle;
import com.zaldetra.utils.languages.ascii.converter.Converter;
import com.zaldetra.utils.languages.unicode.UnicodeConfiguration;
import com.zaldetra.utils.languages.urlconverter.URLConverter;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Sends "apply with page" requests and parses the server's reply into a page
 *
 */
public class LVSApplyRequest {

	private LVSCommunicatorFactory m_communicatorFactory = null;
	private UnicodeConfiguration m_unicodeConfiguration = null;

	/**
	 * C'tor- takes the communictor factory and the unicode configuration as
	 * params
	 * 
	 * @param communicatorFactory
	 * @param unicodeConfiguration
	 */
	public LVSApplyRequest(LVSCommunicatorFactory communicatorFactory,
			UnicodeConfiguration unicodeConfiguration) {
		super();
		m_communicatorFactory = communicatorFactory;
		m_unicodeConfiguration = unicodeConfiguration;
	}

	/**
	 * Creates an "apply with page" request and sends it to the communicator.
	 * Returns true upon success, false otherwise
	 * 
	 * @param inputText
	 * @param resultPage
	 * @return
	 * @throws LVSException
	 */
	public boolean requestApply(Vector inputText, LVSPage resultPage)
			throws LVSException {
		// A missing factory or configuration gives false instead of an exception.
		if (m_communicatorFactory == null || m_unicodeConfiguration == null) {
			return false;
		}
		boolean ret = false;

		try {
			// get communicator from factory
			LVSCommunicator communicator = null;
			// get output dir from communicator
			LVSDirectory outputDir = null;

			communicator = m_communicatorFactory.getCommunicator(LVSCommunicatorFactory.WA_COMMUNICATOR);

			if (communicator == null) {
				return false;
			}

			// get output dir from communicator
			outputDir = communicator.getOutputDirectory();

			// create request data
			// create lv_root
			LVSElement root = outputDir.createChild(null, "lv_root");
			if (root == null) {
				return false;
			}

			// create request type
			LVSElement child = outputDir.createChild(root, "RequestType");
			child.setData("ApplyWithPage");

			// create report text
			String pageText = "";
			Vector vecPage = resultPage.getOriginalText();
			Enumeration enm = vecPage.elements();
			while (enm.hasMoreElements()) {
				String line = (String) enm.nextElement();

				// Each line is escaped before joining, so the separator added below stays
				// unescaped and can mark line breaks.
				line = URLConverter.escapeLowASCIISymbols(line);

				pageText += line;
				if (enm.hasMoreElements()) {
					// The separator goes only between lines, never after the last one.
					pageText += "%3F%23";
				}
			}
			child = outputDir.createChild(root, "ReportText");
			child.setData(pageText);

			// create logical view text
			String lvText = null;
			// A null or empty inputText still produces a LogicalViewText element, with empty data.
			if (inputText != null) {
				enm = inputText.elements();
				while (enm.hasMoreElements()) {
					String line = (String) enm.nextElement();

					line = URLConverter.escapeLowASCIISymbols(line);

					if (lvText == null) {
						lvText = line;
					} else {
						lvText += "%3F%23";
						lvText += line;
					}
				}
			}
			child = outputDir.createChild(root, "LogicalViewText");
			if (lvText != null) {
				child.setData(lvText);
			} else {
				child.setData("");
			}

			// create columns
			child = outputDir.createChild(root, "CCColumns");
			child.setData(Integer.toString(resultPage.getCCColumns()));

			// create cc-type
			child = outputDir.createChild(root, "CCType");
			child.setData(resultPage.getCCType());

			ret = applyOnServer(communicator, outputDir, resultPage);

		} catch (LVSException e) {
			// write to the log file
			LVSLog.getInstance().write(
					LVSLog.ERROR,
					"LVSApplyRequest",
					"requestApply",
					e.severity(),
					e.error(),
					null, // there is no subject
					e.getMessage());

			// The rethrown exception carries only the error, severity and message of the logged
			// one.
			throw new LVSException(e.error(), e.severity(), e.getMessage());
		}
		return ret;
	}

	/**
	 * Sends the request and verifies that the result is OK
	 * 
	 * @param communicator
	 * @param outputDir
	 * @param resultPage
	 * @return
	 * @throws LVSException
	 */
	private boolean applyOnServer(LVSCommunicator communicator,
			LVSDirectory outputDir, LVSPage resultPage) throws LVSException {
		String charSet = communicator.getCharSet();
		LVSDirectory inputDir = null;
		try {
			// do request
			inputDir = communicator.doRequest(outputDir);
		} catch (LVSException e) {
			// write to the log file
			LVSLog.getInstance().write(
					LVSLog.ERROR,
					"LVSApplyRequest",
					"applyOnServer",
					e.severity(),
					e.error(),
					null, // there is no subject
					e.getMessage());

			throw new LVSException(e.error(), e.severity(), e.getMessage());
		}

		if (inputDir == null) {
			return false;
		}

		// error checking
		LVSElement elementWaError = null;
		// Any errorno element in the reply counts as a server error, whatever its value. Parsing
		// stops before the page is cleared.
		elementWaError = inputDir.getElement("wa_root\\params\\errorno");
		if (elementWaError != null) {
			String waError = "WA ERROR: " + elementWaError.getData();

			elementWaError = inputDir.getElement("wa_root\\params\\errorstring");
			String waErrorStr = elementWaError.getData();
			LVSLog.getInstance().write(
					LVSLog.ERROR,
					"LVSApplyRequest",
					"applyOnServer",
					LVSSeverity.HIGH,
					LVSError.WA_ERROR,
					waError,
					waErrorStr);

			throw new LVSException(LVSError.WA_ERROR, LVSSeverity.HIGH, waErrorStr);
		}

		// --------Parse page text---------
		// clear old text
		resultPage.clear();
		LVSElement element = null;
		// Page lines start at line0 and continue through its siblings in order. A line element
		// with no child is skipped, so the page gets no line for it.
		element = inputDir.getElement("wa_root\\applycommand\\reporttext\\line0");
		while (element != null) {
			LVSElement dataElement = inputDir.getFirstChild(element);
			if (dataElement != null) {
				String line = null;

				// ---------start unicode conversion---------

				if (m_unicodeConfiguration.isUnicodeMode()) {
					//text is already in Unicode
					line = dataElement.getData();
				} else {
					// if ansi mode and using code-converter to unicode,
					// perform conversion here as needed

					// if there is valid char-set, perform conversion

					if ((charSet != null) && (charSet.length() > 0)) {
						try {
							// The round trip through ISO-8859-1 runs before the char-set
							// conversion. If it fails, line is null when passed to the converter.
							line = new String(dataElement.getData().getBytes(
									"8859_1"), "8859_1");
						} catch (Exception e) {
							line = null;
						}
						// convert from current char-set to unicode (using code-converter)
						line = Converter.convertString(line, charSet);
					} else {
						// no char-set: the text is used as it is
						line = dataElement.getData();
					}
				}
				// no text: add an empty line
				if (line == null) {
					// A line with no text still adds a page line, so the page keeps one line for
					// each line element that has a child.
					line = "";
				}
				resultPage.addLine(line);
			}
			element = inputDir.getNextSibling(element);
		}

		// ------------Parse Logical view data-----------
		// parse Freeze
		element = inputDir
				.getElement("wa_root\\applycommand\\logicalviewreportui");
		if (inputDir.hasChildren(element)) {
			// this is the first element
			LVSElement elementCommand = inputDir.getFirstChild(element);

			while (elementCommand != null) {
				LVSElement elementCommandType = inputDir.getElement(
						elementCommand, "type\\data");
				String type = elementCommandType.getData();
				// Only FREEZE commands are read in this section; other types are passed over.
				if (type.equals("FREEZE")) {
					LVSFreezeInfo freezeInfo = getFreezeDataFromRequest(
							inputDir, elementCommand);
					resultPage.addFreeze(freezeInfo);
				}
				// go to the next command
				elementCommand = inputDir.getNextSibling(elementCommand);
			}
		}
		// parse attributes
		element = inputDir.getElement("wa_root\\applycommand\\logicalviewonpage");
		if (inputDir.hasChildren(element)) {
			// this is the first element
			LVSElement elementCommand = inputDir.getFirstChild(element);

			while (elementCommand != null) {
				// The rectangle is parsed before the type is checked, so every command here needs
				// rect left, top, right and bottom, even one whose type is not handled.
				LVSRectangle rect = getAttrRectFromRequest(inputDir,
						elementCommand);

				LVSElement elementCommandType = inputDir.getElement(
						elementCommand, "type\\data");
				String type = elementCommandType.getData();

				// get color information
				if (type.equals("COLOR")) {
					LVSCell colorCell = getColorDataFromRequest(inputDir,
							elementCommand);

					resultPage.setHomogenousRect(rect, colorCell, LVSMatrix.PROPERTY_COLOR);
				}
				// get font information
				if (type.equals("FONT")) {
					LVSCell fontCell = getFontDataFromRequest(inputDir,
							elementCommand);

					resultPage.setHomogenousRect(rect, fontCell, LVSMatrix.PROPERTY_FONT);
				}
				// get overlay information
				if (type.equals("OVERLAY")) {
					LVSElement overlayElement = inputDir.getElement(
							elementCommand, "attributes\\url\\data");
					String urlData = overlayElement.getData();

					overlayElement = inputDir.getElement(elementCommand,
							"attributes\\z-order\\data");
					String strData = overlayElement.getData();
					// A non-numeric z-order raises NumberFormatException, which is not an
					// LVSException.
					int zOrder = Integer.parseInt(strData);

					resultPage.insertBitmap(urlData, rect, zOrder);
				}

				// go to the next command
				elementCommand = inputDir.getNextSibling(elementCommand);
			}
		}

		return true;
	}

	/**
	 * Parses the rectangle and direction of a freeze command and returns a
	 * freeze info object
	 * 
	 * @param inputDir
	 * @param parentElement
	 * @return
	 */
	private LVSFreezeInfo getFreezeDataFromRequest(LVSDirectory inputDir,
			LVSElement parentElement) {
		// get rect information
		LVSRectangle rect = getAttrRectFromRequest(inputDir, parentElement);

		// get direction information
		LVSElement dataElement = inputDir.getElement(parentElement,
				"attributes\\direction\\data");
		String strData = dataElement.getData();
		// A direction other than LEFT, TOP, RIGHT or BOTTOM leaves the direction at 0.
		int nDirection = 0;
		if (strData.equals("LEFT")) {
			nDirection = LVSFreezeInfo.DIRECTION_LEFT;
		} else if (strData.equals("TOP")) {
			nDirection = LVSFreezeInfo.DIRECTION_TOP;
		} else if (strData.equals("RIGHT")) {
			nDirection = LVSFreezeInfo.DIRECTION_RIGHT;
		} else if (strData.equals("BOTTOM")) {
			nDirection = LVSFreezeInfo.DIRECTION_BOTTOM;
		}

		return new LVSFreezeInfo(nDirection, rect);
	}

	/**
	 * Parses the <rect> part in the logical view and returns a
	 * rectangle object
	 * 
	 * @param inputDir
	 * @param parentElement
	 * @return
	 */
	private LVSRectangle getAttrRectFromRequest(LVSDirectory inputDir,
			LVSElement parentElement) {
		// get rect information
		LVSElement dataElement = inputDir.getElement(parentElement,
				"rect\\left\\data");
		String strData = dataElement.getData();
		// Each edge is read as a float. A non-numeric value raises NumberFormatException.
		float nLeft = Float.parseFloat(strData);

		dataElement = inputDir.getElement(parentElement, "rect\\top\\data");
		strData = dataElement.getData();
		float nTop = Float.parseFloat(strData);

		dataElement = inputDir.getElement(parentElement, "rect\\right\\data");
		strData = dataElement.getData();
		float nRight = Float.parseFloat(strData);

		dataElement = inputDir.getElement(parentElement, "rect\\bottom\\data");
		strData = dataElement.getData();
		float nBottom = Float.parseFloat(strData);

		return new LVSRectangle(nLeft, nTop, nRight, nBottom);
	}

	/**
	 * Gets the foreground/background data from request returns an LVSCell
	 * object
	 * 
	 * @param inputDir
	 * @param parentElement
	 * @return
	 */
	private LVSCell getColorDataFromRequest(LVSDirectory inputDir,
			LVSElement parentElement) {
		LVSCell cell = new LVSCell();

		LVSColor bkColor = null;
		LVSColor fgColor = null;

		LVSElement dataElement = inputDir.getElement(parentElement,
				"attributes\\foreground\\data");
		// A missing or empty foreground or background leaves that color null on the cell.
		if (dataElement != null)
		{
			String strData = dataElement.getData();
			if ((strData != null) && (strData.length() > 0)) {
				fgColor = new LVSColor(strData);
			}
		}

		dataElement = inputDir.getElement(parentElement,
				"attributes\\background\\data");
		if (dataElement != null) {
			String strData = dataElement.getData();
			if ((strData != null) && (strData.length() > 0)) {
				bkColor = new LVSColor(strData);
			}
		}

		cell.setBkColor(bkColor);
		cell.setTextColor(fgColor);

		return cell;
	}

	/**
	 * Gets the font properties and returns LVSCell containing font info
	 * 
	 * @param inputDir
	 * @param parentElement
	 * @return
	 */
	private LVSCell getFontDataFromRequest(LVSDirectory inputDir,
			LVSElement parentElement) {
		LVSCell cell = new LVSCell();

		// These defaults stay for any attribute that is missing or empty.
		String face = LVSFontInfo.USE_DEFAULT_FONT;
		int size = 0;
		boolean bold = false;
		boolean italic = false;
		boolean underline = false;
		boolean strikethrough = false;

		LVSElement dataElement = inputDir.getElement(parentElement,
				"attributes\\face\\data");
		if (dataElement != null)
		{
			String strData = dataElement.getData();
			if ((strData != null) && (strData.length() > 0)) {
				face = new String(strData);
			}
		}

		dataElement = inputDir.getElement(parentElement,
				"attributes\\size\\data");
		if (dataElement != null) {
			String strData = dataElement.getData();
			if ((strData != null) && (strData.length() > 0)) {
				// An empty size keeps 0. A non-numeric size raises NumberFormatException.
				size = Integer.parseInt(strData);
			}
		}

		dataElement = inputDir.getElement(parentElement,
				"attributes\\bold\\data");
		if (dataElement != null) {
			String strData = dataElement.getData();
			// Only the exact string "YES" turns a flag on. Any other value, including a lower-case
			// "yes", leaves it false.
			if ((strData != null) && (strData.length() > 0)
					&& (strData.equals("YES"))) {
				bold = true;
			}
		}

		dataElement = inputDir.getElement(parentElement,
				"attributes\\italic\\data");
		if (dataElement != null) {
			String strData = dataElement.getData();
			if ((strData != null) && (strData.length() > 0)
					&& (strData.equals("YES"))) {
				italic = true;
			}
		}

		dataElement = inputDir.getElement(parentElement,
				"attributes\\underline\\data");
		if (dataElement != null) {
			String strData = dataElement.getData();
			if ((strData != null) && (strData.length() > 0)
					&& (strData.equals("YES"))) {
				underline = true;
			}
		}

		dataElement = inputDir.getElement(parentElement,
				"attributes\\strikethrough\\data");
		if (dataElement != null) {
			String strData = dataElement.getData();
			if ((strData != null) && (strData.length() > 0)
					&& (strData.equals("YES"))) {
				strikethrough = true;
			}
		}

		cell.setFont(new LVSFontInfo(face, size, bold, italic, underline,
				strikethrough));

		return cell;
	}

}
