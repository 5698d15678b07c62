/*
 * Builds a GetDefaultPreferences request, sends it through the WA communicator and turns the reply
 * into an LVSPreferences object. requestApply must run first: through applyOnServer it stores the
 * reply tree in m_inputDir, and getDefaultPreferences reads only that field, returning null until
 * a reply is stored. Communicator failures are logged and rethrown as a new LVSException with the
 * same error, severity and message. A reply that carries an errorno element is logged and raised
 * as WA_ERROR.
 */
package com.zaldetra.studio.lv.lvsi.commands;

import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicator;
import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicatorFactory;
import com.zaldetra.studio.lv.lvsi.directory.LVSDirectory;
import com.zaldetra.studio.lv.lvsi.directory.LVSElement;
import com.zaldetra.studio.lv.lvsi.exception.LVSError;
import com.zaldetra.studio.lv.lvsi.exception.LVSException;
import com.zaldetra.studio.lv.lvsi.exception.LVSSeverity;
import com.zaldetra.studio.lv.lvsi.log.LVSLog;

public class LVSGetDefaultPreferencesRequest {
	private LVSCommunicatorFactory m_communicatorFactory; // commands communicator factory
	/**
	 * Reply tree from the last doRequest; a null reply sets it back to null, while a thrown
	 * exception leaves the earlier value in place.
	 */
	private LVSDirectory m_inputDir; 

	/** ************************************************************* 
	LVSGetDefaultPreferencesRequest constructor
	*************************************************************** */
	public LVSGetDefaultPreferencesRequest(
			LVSCommunicatorFactory communicatorFactory) {
		m_communicatorFactory = null;
		m_inputDir = null;

		m_communicatorFactory = communicatorFactory;
	}

	/** ************************************************************* 
	Request Apply 
	Connect to WA. 
	*************************************************************** */
	public boolean requestApply() throws LVSException {
		// Without a factory the method returns false instead of throwing, so callers must check
		// the boolean as well as catch exceptions.
		if (m_communicatorFactory == null) {
			return false;
		}

		try {
			LVSCommunicator communicator = null;
			LVSDirectory outputDir = null;

			communicator = m_communicatorFactory.getCommunicator(LVSCommunicatorFactory.WA_COMMUNICATOR);

			if (communicator == null) {
				return false;
			}
			// The request is built inside the communicator's own output directory, which is the
			// tree later passed to doRequest.
			outputDir = communicator.getOutputDirectory();

			// create root
			LVSElement root = outputDir.createChild(null, "lv_root");
			if (root == null) {
				return false;
			}

			// RequestType
			LVSElement child = outputDir.createChild(root, "RequestType");
			// The request tree is just lv_root with one RequestType child whose text is
			// GetDefaultPreferences.
			child.setData("GetDefaultPreferences");

			return applyOnServer(communicator, outputDir);
		} catch (LVSException e) {
			LVSLog.getInstance().write(LVSLog.ERROR, // level
					"LVSGetDefaultPreferencesRequest", // class
					"requestApply", // method
					e.severity(), // severity
					e.error(), // ID
					null, // u_msg
					e.getMessage());
			// The exception is logged first and then rethrown with the same error, severity and
			// message, so the caller still sees the failure.
			throw new LVSException(e.error(), e.severity(), e.getMessage());
		}
	}

	/** ************************************************************* 
	Apply on server. 
	Connect to WA. 
	*************************************************************** */
	private boolean applyOnServer(LVSCommunicator communicator,
			LVSDirectory outputDir) throws LVSException {
		try {
			m_inputDir = communicator.doRequest(outputDir);
		} catch (LVSException e) {
			LVSLog.getInstance().write(LVSLog.ERROR, // level
					"LVSApplyRequest", // class
					"applyOnServer", // method
					e.severity(), // severity
					e.error(), // ID
					null, // u_msg
					e.getMessage());
			throw new LVSException(e.error(), e.severity(), e.getMessage());
		}
		// A null reply gives false, and because m_inputDir is now null, getDefaultPreferences will
		// also return null.
		if (m_inputDir == null) {
			return false;
		}

		// check for WA ERROR
		LVSElement elementWaError = m_inputDir
				.getElement("wa_root\\params\\errorno");
		// The presence of errorno alone marks a failure. Its text goes into the log message, and
		// errorstring is both logged and used as the exception text.
		if (elementWaError != null) {
			String waError = "WA ERROR: " + elementWaError.getData();
			elementWaError = m_inputDir.getElement("wa_root\\params\\errorstring");
			String waErrorStr = elementWaError.getData();
			LVSLog.getInstance().write(LVSLog.ERROR, // level
					"LVSGetDefaultPreferencesRequest", // class
					"applyOnServer", // method
					LVSSeverity.HIGH, // severity
					LVSError.WA_ERROR, // ID
					waError, // u_msg
					waErrorStr);
			throw new LVSException(LVSError.WA_ERROR, LVSSeverity.HIGH,
					waErrorStr);
		}

		return true;
	}

	/** ************************************************************* 
	Get default Numerical-Format configuration parameters from WA. 
	*************************************************************** */
	public LVSPreferences getDefaultPreferences() {
		if (m_inputDir == null) {
			return null;
		}

		LVSPreferences preferences = null;
		LVSElement parentElement = m_inputDir
				.getElement("wa_root\\defaultpreferences\\preferences");
		// Without the preferences node no object is built, so the caller gets null rather than an
		// object holding only defaults.
		if (parentElement == null) {
			return null;
		}

		preferences = new LVSPreferences();

		LVSElement dataElement = m_inputDir.getElement(parentElement,
				"spaces\\data");
		// Each required field from spaces through precision works the same way: if it is missing,
		// the whole result is null and the partly filled object is dropped. Matchcase and the four
		// carriage-control fields below are optional, so when they are absent the object keeps
		// whatever LVSPreferences sets by default.
		if (dataElement == null) {
			return null;
		}
		// The flag fields are compared after lower-casing, so "YES" or "Yes" give true and any
		// other text gives false.
		String spaces = dataElement.getData().toLowerCase();
		preferences.setSpaces(spaces.equals("yes"));

		dataElement = m_inputDir.getElement(parentElement, "parenthesis\\data");
		if (dataElement == null) {
			return null;
		}
		String parenthesis = dataElement.getData().toLowerCase();
		preferences.setParenthesis(parenthesis.equals("yes"));

		dataElement = m_inputDir.getElement(parentElement,
				"negative_right\\data");
		if (dataElement == null) {
			return null;
		}
		String negative_right = dataElement.getData().toLowerCase();
		preferences.setNegativeRight(negative_right.equals("yes"));

		dataElement = m_inputDir.getElement(parentElement,
				"negative_left\\data");
		if (dataElement == null) {
			return null;
		}
		String negative_left = dataElement.getData().toLowerCase();
		preferences.setNegativeLeft(negative_left.equals("yes"));

		dataElement = m_inputDir.getElement(parentElement,
				"negative_right_symbol\\data");
		if (dataElement == null) {
			return null;
		}
		String negative_right_symbol = dataElement.getData();
		preferences.setNegativeRightSymbol(negative_right_symbol);

		dataElement = m_inputDir.getElement(parentElement,
				"negative_left_symbol\\data");
		if (dataElement == null) {
			return null;
		}
		String negative_left_symbol = dataElement.getData();
		preferences.setNegativeLeftSymbol(negative_left_symbol);

		dataElement = m_inputDir.getElement(parentElement, "decimal\\data");
		if (dataElement == null) {
			return null;
		}
		String decimal = dataElement.getData();
		preferences.setDecimal(decimal);

		dataElement = m_inputDir.getElement(parentElement, "thousand\\data");
		if (dataElement == null) {
			return null;
		}
		String thousand = dataElement.getData();
		preferences.setThousand(thousand);

		dataElement = m_inputDir.getElement(parentElement, "precision\\data");
		if (dataElement == null) {
			return null;
		}
		String precision = dataElement.getData();
		// The precision text must be a plain integer. Text such as "2.5" makes parseInt throw
		// NumberFormatException, which is not caught here.
		preferences.setPrecision(Integer.parseInt(precision));

		dataElement = m_inputDir.getElement(parentElement, "matchcase\\data");
		if (dataElement != null) {
			String matchcase = dataElement.getData().toLowerCase();
			preferences.setMatchcase(matchcase.equals("yes"));
		}

		// APPLY_ASA
		dataElement = m_inputDir.getElement(parentElement, "apply_asa\\data");
		if (dataElement != null) {
			String szCCParam = dataElement.getData().toLowerCase();
			// The flag is mapped three ways: "yes" gives CC_YES, "no" gives CC_NO, and any other
			// text gives CC_DEFAULT. The three carriage-control blocks below use the same mapping.
			if (szCCParam.equals("yes")) {
				preferences.setApplyASA(LVSPreferences.CC_YES);
			} else if (szCCParam.equals("no")) {
				preferences.setApplyASA(LVSPreferences.CC_NO);
			} else {
				preferences.setApplyASA(LVSPreferences.CC_DEFAULT);
			}
		}

		// DELETE_ASA_COLUMNS
		dataElement = m_inputDir.getElement(parentElement,
				"delete_asa_columns\\data");
		if (dataElement != null) {
			String szCCParam = dataElement.getData().toLowerCase();
			if (szCCParam.equals("yes")) {
				preferences.setDeleteASAColumn(LVSPreferences.CC_YES);
			} else if (szCCParam.equals("no")) {
				preferences.setDeleteASAColumn(LVSPreferences.CC_NO);
			} else {
				preferences.setDeleteASAColumn(LVSPreferences.CC_DEFAULT);
			}
		}

		// APPLY_MACHINE_CODES
		dataElement = m_inputDir.getElement(parentElement,
				"apply_machine_codes\\data");
		if (dataElement != null) {
			String szCCParam = dataElement.getData().toLowerCase();
			if (szCCParam.equals("yes")) {
				preferences.setApplyMachineCodes(LVSPreferences.CC_YES);
			} else if (szCCParam.equals("no")) {
				preferences.setApplyMachineCodes(LVSPreferences.CC_NO);
			} else {
				preferences.setApplyMachineCodes(LVSPreferences.CC_DEFAULT);
			}
		}

		// DELETE_MACHINE_CODE_COLUMNS
		dataElement = m_inputDir.getElement(parentElement,
				"delete_machine_code_columns\\data");
		if (dataElement != null) {
			String szCCParam = dataElement.getData().toLowerCase();
			if (szCCParam.equals("yes")) {
				preferences.setDeleteMachineCodeColumn(LVSPreferences.CC_YES);
			} else if (szCCParam.equals("no")) {
				preferences.setDeleteMachineCodeColumn(LVSPreferences.CC_NO);
			} else {
				preferences.setDeleteMachineCodeColumn(LVSPreferences.CC_DEFAULT);
			}
		}

		// Reaching this point means all nine required fields were present and precision parsed as
		// an integer.
		return preferences;
	}
}
