package com.zaldetra.studio.lv.lvsi.commands;

public class LVSEscapeChars {
	static String setEscapeChars(String value) {
		if (value == null) {
			return null;
		}
		String resValue = new String();
		char ch;

		for (int i = 0; i < value.length(); i++) {
			ch = value.charAt(i);
			switch (ch) {
			// Escape double quote
			case 0x22:
				resValue += "\\\"";
				break;
			// Escape backslash
			case '\\':
				resValue += "\\\\";
				break;
			default:
				resValue += ch;
			}

		}

		return resValue;
	}

	/** *****************************************************
	
	Remove Escape character. 
	
	Return value: Decoded string.
	
	****************************************************** */

	static String unEscapeChars(String value) {
		if (value == null) {
			return null;
		}

		String backSlash = "\\\\";
		String quote = "\\\"";
		String resValueSlash = new String();
		int indexBegin = 0; //find
		int indexEnd = value.indexOf(backSlash, 0); // find
		try {
			while (indexEnd >= 0) {
				// get string from current position to one before backslash
				resValueSlash += value.substring(indexBegin, indexEnd);
				resValueSlash += "\\"; // add one backslash
				indexBegin = indexEnd + 2; // from two chars after backslash
				indexEnd = value.indexOf(backSlash, indexBegin); //find the next one
			}
			// now add the rest of the string (after last backslash, if any)
			resValueSlash += value.substring(indexBegin, value.length());
		} catch (IndexOutOfBoundsException e) {
			// Do nothing here, keep what was collected so far
		}

		String resValue = new String();
		indexBegin = 0; //find
		indexEnd = resValueSlash.indexOf(quote, 0); // find
		try {
			while (indexEnd >= 0) {
				// get string from current position to one before escaped quote
				resValue += resValueSlash.substring(indexBegin, indexEnd);
				resValue += "\""; // add one double quote
				indexBegin = indexEnd + 2; // from two chars after escaped quote
				indexEnd = resValueSlash.indexOf(quote, indexBegin); //find the next one
			}
			// now add the rest of the string (after last escaped quote, if any)
			resValue += resValueSlash.substring(indexBegin, resValueSlash.length());
		} catch (IndexOutOfBoundsException e) {
			// Do nothing here, keep what was collected so far
		}

		return resValue;
	}
}
