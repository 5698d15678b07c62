/*
 * Holds the number-format and carriage-control options and turns them into one NUMFORMAT script
 * sentence through encode(). The constructor sets the defaults. The string setters never store
 * null, which encode() relies on when it calls length() on those fields. The four carriage-control
 * settings are int codes, expected to be CC_NO, CC_YES or CC_DEFAULT, and encode() maps each code
 * to a word. clone() gives a field-by-field copy that shares the String references.
 */
package com.zaldetra.studio.lv.lvsi.commands;

public class LVSPreferences implements Cloneable {

	protected boolean hasSpaces;
	protected boolean hasParenthesis;
	protected boolean hasNegativeRight;
	protected boolean hasNegativeLeft;
	protected String NegativeRightSymbol;
	protected String NegativeLeftSymbol;
	protected String decimal;
	protected String thousand;
	protected int precision;
	protected boolean isMatchcase;

	/**
	 * These are the three-state codes for the four carriage-control ints; encode() writes them as
	 * no, yes and default.
	 */
	public static final int CC_NO = 0;
	public static final int CC_YES = 1;
	public static final int CC_DEFAULT = 2;

	/**
	 * applyASA and applyMachineCodes are not set in the constructor, so they start at the int
	 * default 0, which is CC_NO.
	 */
	protected int applyASA;
	protected int deleteASAColumn;

	protected int applyMachineCodes;
	protected int deleteMachineCodeColumn;

	public LVSPreferences() {
		this.hasSpaces = false;
		this.hasParenthesis = false;
		this.hasNegativeRight = false;
		this.hasNegativeLeft = true;
		this.NegativeRightSymbol = "-";
		this.NegativeLeftSymbol = "-";
		this.decimal = ".";
		this.thousand = ",";
		this.precision = 3;
		this.isMatchcase = false;

		this.deleteASAColumn = CC_YES; // YES

		this.deleteMachineCodeColumn = CC_YES; // YES

	}

	/**
	 * The class implements Cloneable, so super.clone() does not throw here and the null branch is
	 * not reached. Primitives are copied, while the String fields of the clone refer to the same
	 * objects as the original.
	 */
	public Object clone() {
		//shallow copy
		Object theClone;
		try {
			theClone = super.clone();
		} catch (CloneNotSupportedException e) {
			theClone = null;
		}
		return theClone;
	}

	public boolean getSpaces() {
		return hasSpaces;
	}

	public void setSpaces(boolean hasSpaces) {
		this.hasSpaces = hasSpaces;
	}

	public boolean getParenthesis() {
		return hasParenthesis;
	}

	public void setParenthesis(boolean hasParenthesis) {
		this.hasParenthesis = hasParenthesis;
	}

	public boolean getNegativeRight() {
		return hasNegativeRight;
	}

	public void setNegativeRight(boolean hasNegativeRight) {
		this.hasNegativeRight = hasNegativeRight;
	}

	public boolean getNegativeLeft() {
		return hasNegativeLeft;
	}

	public void setNegativeLeft(boolean hasNegativeLeft) {
		this.hasNegativeLeft = hasNegativeLeft;
	}

	public String getNegativeRightSymbol() {
		return NegativeRightSymbol;
	}

	/**
	 * A null argument is ignored and the previous symbol is kept. A non-null one is stored as a
	 * new String instance.
	 */
	public void setNegativeRightSymbol(String NegativeRightSymbol) {
		if (NegativeRightSymbol != null) {
			this.NegativeRightSymbol = new String(NegativeRightSymbol);
		}
	}

	public String getNegativeLeftSymbol() {
		return NegativeLeftSymbol;
	}

	/**
	 * A null argument is ignored. Unlike the right symbol, the given reference is stored directly.
	 */
	public void setNegativeLeftSymbol(String NegativeLeftSymbol) {
		if (NegativeLeftSymbol != null) {
			this.NegativeLeftSymbol = NegativeLeftSymbol;
		}
	}

	public String getDecimal() {
		return decimal;
	}

	public void setDecimal(String decimal) {
		if (decimal != null) {
			this.decimal = decimal;
		}
	}

	public String getThousand() {
		return thousand;
	}

	public void setThousand(String thousand) {
		if (thousand != null) {
			this.thousand = thousand;
		}
	}

	public int getPrecision() {
		return precision;
	}

	/**
	 * A negative value is ignored and the old precision is kept; zero is accepted.
	 */
	public void setPrecision(int precision) {
		if (precision >= 0) {
			this.precision = precision;
		}
	}

	public boolean getMatchcase() {
		return isMatchcase;
	}

	public void setMatchcase(boolean isMatchcase) {
		this.isMatchcase = isMatchcase;
	}

	// APPLY_ASA
	public int getApplyASA() {
		return this.applyASA;
	}

	/**
	 * This and the other carriage-control setters do no range check. A value outside 0..2 is
	 * stored, and encode() then writes the keyword with no word after it.
	 */
	public void setApplyASA(int applyASA) {
		this.applyASA = applyASA;
	}

	// DELETE_ASA_COLUMN
	public int getDeleteASAColumn() {
		return this.deleteASAColumn;
	}

	public void setDeleteASAColumn(int deleteASAColumn) {
		this.deleteASAColumn = deleteASAColumn;
	}

	// APPLY_MACHINE_CODES
	public int getApplyMachineCodes() {
		return this.applyMachineCodes;
	}

	public void setApplyMachineCodes(int applyMachineCodes) {
		this.applyMachineCodes = applyMachineCodes;
	}

	// DELETE_MACHINE_CODE_COLUMN
	public int getDeleteMachineCodeColumn() {
		return this.deleteMachineCodeColumn;
	}

	public void setDeleteMachineCodeColumn(int deleteMachineCodeColumn) {
		this.deleteMachineCodeColumn = deleteMachineCodeColumn;
	}

	/** ************************************************************* 
	Encode the numerical-format into a script sentence. 
	*************************************************************** */
	String encode() {
		// With the defaults this builds "NUMFORMAT SPACES no PARENTHESIS no NEGATIVE_RIGHT no
		// NEGATIVE_RIGHT_SYMBOL - NEGATIVE_LEFT yes NEGATIVE_LEFT_SYMBOL - DECIMAL . THOUSAND ,
		// PRECISION 3 MATCHCASE no APPLY_ASA no DELETE_ASA_COLUMNS yes APPLY_MACHINE_CODES no
		// DELETE_MACHINE_CODE_COLUMNS yes ". Every token is followed by one space.
		String szScript = new String("NUMFORMAT ");

		// "spaces"
		szScript += "SPACES ";
		if (hasSpaces) {
			szScript += "yes ";
		} else {
			szScript += "no ";
		}

		// "parenthesis"
		szScript += "PARENTHESIS ";
		if (hasParenthesis) {
			szScript += "yes ";
		} else {
			szScript += "no ";
		}
		// "negative_right"
		szScript += "NEGATIVE_RIGHT ";
		if (hasNegativeRight) {
			szScript += "yes ";
		} else {
			szScript += "no ";
		}
		// "negative_right_symbol"
		if (NegativeRightSymbol.length() > 0) {
			szScript += "NEGATIVE_RIGHT_SYMBOL " + NegativeRightSymbol + " ";
		}
		// "negative_left"
		szScript += "NEGATIVE_LEFT ";
		if (hasNegativeLeft) {
			szScript += "yes ";
		} else {
			szScript += "no ";
		}
		// "negative_left_symbol"
		if (NegativeLeftSymbol.length() > 0) {
			szScript += "NEGATIVE_LEFT_SYMBOL " + NegativeLeftSymbol + " ";
		}
		// "decimal"
		if (decimal.length() > 0) {
			szScript += "DECIMAL " + decimal + " ";
		}
		// "thousand"
		if (thousand.length() > 0) {
			szScript += "THOUSAND " + thousand + " ";
		}
		// "precision"
		szScript += "PRECISION " + precision + " ";

		// "matchcase"
		szScript += "MATCHCASE ";
		if (isMatchcase) {
			szScript += "yes ";
		} else {
			szScript += "no ";
		}

		// APPLY_ASA
		szScript += "APPLY_ASA ";
		// A code that matches none of the cases adds nothing here, so the APPLY_ASA keyword stands
		// with no value.
		switch (applyASA) {
		case CC_NO:
			szScript += "no ";
			break;
		case CC_YES:
			szScript += "yes ";
			break;
		case CC_DEFAULT:
			szScript += "default ";
			break;
		}
		// DELETE_ASA_COLUMNS
		szScript += "DELETE_ASA_COLUMNS ";
		switch (deleteASAColumn) {
		case CC_NO:
			szScript += "no ";
			break;
		case CC_YES:
			szScript += "yes ";
			break;
		case CC_DEFAULT:
			szScript += "default ";
			break;
		}
		// APPLY_MACHINE_CODES
		szScript += "APPLY_MACHINE_CODES ";
		switch (applyMachineCodes) {
		case CC_NO:
			szScript += "no ";
			break;
		case CC_YES:
			szScript += "yes ";
			break;
		case CC_DEFAULT:
			szScript += "default ";
			break;
		}

		// DELETE_MACHINE_CODE_COLUMNS
		szScript += "DELETE_MACHINE_CODE_COLUMNS ";
		switch (deleteMachineCodeColumn) {
		case CC_NO:
			szScript += "no ";
			break;
		case CC_YES:
			szScript += "yes ";
			break;
		case CC_DEFAULT:
			szScript += "default ";
			break;
		}

		// The returned sentence ends with a trailing space left by the last token.
		return szScript;
	}
}
