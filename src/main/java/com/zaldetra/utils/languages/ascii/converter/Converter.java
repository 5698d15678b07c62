/*
 * Converts between Java strings and single-byte text in a named legacy charset, returning null
 * instead of throwing when input or conversion fails. Decoding falls back to the Hebrew helpers
 * only for ISO-8859-8 when the JVM rejects the charset name. Encoding falls back to them for any
 * charset it rejects.
 */
package com.zaldetra.utils.languages.ascii.converter;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class Converter {
	public static final String ISO_8859_1 = "8859_1";
	public static final String ISO_8859_8 = "8859_8";

	/**
	 * Any failure from the helper is swallowed and reported as null.
	 */
	public static char[] Byte2CharHebrew(byte[] bytes) {
		try {
			return new CByteToChar8859_8().convertAll(bytes);
		} catch (Exception e) {
		}
		return null;
	}

	public static byte[] Char2ByteHebrew(char[] chars) {
		try {
			return new CCharToByte8859_8().convertAll(chars);
		} catch (Exception e) {
		}
		return null;
	}

	public static String convertString(String str, String charSet) {

		// A null or empty charset or a null string yields null, while an empty string yields an
		// empty string.
		if ((charSet == null) || (charSet.length() == 0) || (str == null)) {
			return null;
		}

		if (str.length() == 0)
			return "";

		String convertedStr = null;

		if (charSet.equals(ISO_8859_1)) {
			return new String(str);
		}

		try {
			// Each char is narrowed to its low byte by ISO-8859-1, and the bytes are decoded in
			// charSet. So a string that holds raw bytes as chars, such as U+00E0, becomes whatever
			// byte 0xE0 stands for in that charset.
			convertedStr = new String(str.getBytes(ISO_8859_1), charSet);
		} catch (UnsupportedEncodingException ex) {
			if (charSet.equals(ISO_8859_8)) {
				try {
					// special fix for iso8859_8: map the euro sign to 0x80
					char[] chr = str.toCharArray();
					for (int j = 0; j < chr.length; j++) {
						if (chr[j] == '\u20AC')
							chr[j] = '\u0080';
					}
					String szData = new String(chr);
					byte bytes2Char[] = szData.getBytes();
					// If the helper returns null, new String throws and the catch leaves the
					// result null.
					char[] hebrewChars = Byte2CharHebrew(bytes2Char);

					convertedStr = new String(hebrewChars);
				} catch (Exception ignoredEx) {
				}
			}
		}

		return convertedStr;
	}

	public static String convertString(byte[] source, String charSet) {

		// Unlike the String overload, an empty array also yields null.
		if ((charSet == null) || (charSet.length() == 0) || (source == null)
				|| (source.length == 0)) {
			return null;
		}

		String convertedStr = null;

		if (charSet.equals(ISO_8859_1)) {
			return new String(source, StandardCharsets.ISO_8859_1);
		}

		try {
			convertedStr = new String(source, charSet);
		} catch (UnsupportedEncodingException ex) {
			if (charSet.equals(ISO_8859_8)) {
				try {
					// special fix for iso8859_8: map the euro sign to 0x80
					String str = new String(source);
					char[] chr = str.toCharArray();
					for (int j = 0; j < chr.length; j++) {
						if (chr[j] == '\u20AC')
							chr[j] = '\u0080';
					}
					String szData = new String(chr);
					byte bytes2Char[] = szData.getBytes();
					char[] hebrewChars = Byte2CharHebrew(bytes2Char);

					convertedStr = new String(hebrewChars);
				} catch (Exception ignoredEx) {
				}
			}
		}

		return convertedStr;
	}

	public static String convertFromUnicode(String szSource, String szCharSet) {

		if ((szSource == null) || (szSource.length() == 0)) {
			return szSource;
		}

		String szResult = null;

		// special fix for iso8859_8: map the euro sign to 0x80
		char[] chr = szSource.toCharArray();
		for (int j = 0; j < chr.length; j++) {
			if (chr[j] == '\u20AC' && ISO_8859_8.equals(szCharSet))
				chr[j] = '\u0080';
		}
		String szData = new String(chr);

		// No charset is applied on this branch, so the euro mapping above has no effect here,
		// since it only runs for ISO-8859-8.
		if ((szCharSet == null) || (szCharSet.compareTo("") == 0)
				|| (szCharSet.compareTo(ISO_8859_1) == 0)) {
			szResult = new String(szData);
		} else {
			byte[] byte_buf;
			try {
				byte_buf = szData.getBytes(szCharSet);
			} catch (Exception e) {
				byte_buf = Char2ByteHebrew(szData.toCharArray());
			}
			try {
				// Decoding as ISO-8859-1 maps each encoded byte to one char from U+0000 to U+00FF.
				// A null buffer from the helper makes this throw, and the original string is
				// returned.
				szResult = new String(byte_buf, ISO_8859_1);
			} catch (Exception e1) {
				szResult = szSource;
			}
		}
		return szResult;
	}
}
