/*
 * Guesses a language for text from a per-character lookup table loaded once from a bundled binary
 * resource. A lazily created single instance reads 65536 little-endian masks, one per UTF-16 code
 * unit. getLanguageMask reads one mask and getStringLanguage ORs the masks of all chars.
 * getMaxLanguuageMask keeps the highest-priority bit, and maskToLanguge turns that bit into a
 * name.
 */
package com.zaldetra.utils.languages.unicode;

import java.io.DataInputStream;
import java.io.InputStream;

public final class Languages {
	public static final String ENGLISH = "English";
	public static final String GERMAN = "German";
	public static final String FRENCH = "French";
	public static final String SPANISH = "Spanish";
	public static final String ITALIAN = "Italian";
	public static final String PORTUGUESE = "Portuguese";
	public static final String NORWEGIAN = "Norwegian";
	public static final String SWEDISH = "Swedish";
	public static final String DANISH = "Danish";
	public static final String FINNISH = "Finnish";
	public static final String JAPANESE = "Japanese";
	public static final String CANADIAN_FRENCH = "CanadianFrench";
	public static final String TRADITIONAL_CHINESE = "TraditionalChinese";
	public static final String SIMPLIFIED_CHINESE = "SimplifiedChinese";

	public static final String ALBANIAN = "Albanian";
	public static final String ARABIC = "Arabic";
	public static final String BULGARIAN = "Bulgarian";
	public static final String BYELORUSSIAN = "Byelorussian";
	public static final String CATALAN = "Catalan";
	public static final String CROATIAN = "Croatian";
	public static final String CZECH = "Czech";
	public static final String DUTCH = "Dutch";
	public static final String ESTONIAN = "Estonian";
	public static final String FARSI = "Farsi";
	public static final String GREEK = "Greek";
	public static final String HEBREW = "Hebrew";
	public static final String HUNGARIAN = "Hungarian";
	public static final String KOREAN = "Korean";
	public static final String LATVIAN = "Latvian";
	public static final String LITHUANIAN = "Lithuanian";
	public static final String MACEDONIAN = "Macedonian";
	public static final String ROMANIAN = "Romanian";
	public static final String RUSSIAN = "Russian";
	public static final String SERBIAN = "Serbian";
	public static final String CYRILLIC_SERBIAN = "CyrillicSerbian";
	public static final String SLOVAK = "Slovak";
	public static final String SLOVENIAN = "Slovenian";
	public static final String THAI = "Thai";
	public static final String TURKISH = "Turkish";
	public static final String UKRAINIAN = "Ukrainian";
	public static final String VIETNAMESE = "Vietnamese";

	/**
	 * Bit flags as stored in the resource table and combined with OR in getStringLanguage.
	 */
	public static final int LANG_MASK_WESTERN_EUROPEAN = 0x00000001;
	public static final int LANG_MASK_CENTRAL_EUROPEAN = 0x00000002;
	public static final int LANG_MASK_CYRILLIC = 0x00000004;
	public static final int LANG_MASK_GREEK = 0x00000008;
	public static final int LANG_MASK_TURKISH = 0x00000010;
	public static final int LANG_MASK_HEBREW = 0x00000020;
	public static final int LANG_MASK_ARABIC = 0x00000040;
	public static final int LANG_MASK_BALTIC = 0x00000080;
	public static final int LANG_MASK_VIETNAMESE = 0x00000100;

	public static final int LANG_MASK_THAI = 0x00010000;
	public static final int LANG_MASK_JAPANESE = 0x00020000;
	public static final int LANG_MASK_CHINESE_SIMPLIFIED = 0x00040000;
	public static final int LANG_MASK_KOREAN = 0x00080000;
	public static final int LANG_MASK_CHINESE_TRADITIONAL = 0x00100000;

	/**
	 * Parallel to langugesMaskTable: entry i names the language of mask i, so both arrays must
	 * keep the same length and order. Western and Central European both map to English.
	 */
	private String languagesTable[] = { ENGLISH, ENGLISH, RUSSIAN, GREEK,
			TURKISH, HEBREW, ARABIC, LATVIAN, VIETNAMESE, THAI, JAPANESE,
			SIMPLIFIED_CHINESE, KOREAN, TRADITIONAL_CHINESE };

	/**
	 * Order is priority: later entries win in getMaxLanguuageMask.
	 */
	private int langugesMaskTable[] = { LANG_MASK_WESTERN_EUROPEAN,
			LANG_MASK_CENTRAL_EUROPEAN, LANG_MASK_CYRILLIC, LANG_MASK_GREEK,
			LANG_MASK_TURKISH, LANG_MASK_HEBREW, LANG_MASK_ARABIC,
			LANG_MASK_BALTIC, LANG_MASK_VIETNAMESE, LANG_MASK_THAI,
			LANG_MASK_JAPANESE, LANG_MASK_CHINESE_SIMPLIFIED, LANG_MASK_KOREAN,
			LANG_MASK_CHINESE_TRADITIONAL };

	/**
	 * Indexed by char value. Entries left at zero read as Western European in getLanguageMask.
	 */
	private int uCharToLangTable[] = new int[65536];

	private static Languages m_instance = null;

	private Languages() {
		// Any failure, such as a missing resource or a file shorter than 65536 times four bytes,
		// is swallowed. The entries not yet filled stay zero, so with no resource every char
		// counts as Western European.
		try (InputStream is = getClass().getResourceAsStream("UChar2LangTable.bin")) {
			DataInputStream dis = new DataInputStream(is);
			byte[] buf = new byte[4];
			for (int i = 0; i < 65536; i++) {
				dis.readFully(buf);
				// little-endian 32-bit mask per UTF-16 code unit
				int langMask = (buf[3] & 0x000000FF) << 24
						| (buf[2] & 0x000000FF) << 16
						| (buf[1] & 0x000000FF) << 8
						| (buf[0] & 0x000000FF);
				uCharToLangTable[i] = langMask;
			}
		} catch (Exception e) {
		}
	}

	public static Languages getInstance() {
		// Created on first call; later calls return the same table.
		if (m_instance == null)
			m_instance = new Languages();
		return m_instance;
	}

	public int getLanguageMask(char ch) {
		Character chObj = new Character(ch);
		// Character.hashCode is the char's value, so the index runs from 0 to 65535 and always
		// fits the table.
		int mask = uCharToLangTable[chObj.hashCode()];

		if (mask == 0)
			mask = LANG_MASK_WESTERN_EUROPEAN;
		return mask;
	}

	public int getMaxLanguuageMask(int masks) {
		int i = langugesMaskTable.length - 1;

		// Scans from the last entry, so the highest-priority bit found wins. For masks 0x21 it
		// stops at index 5 and returns 0x20. Bits outside the table are ignored.
		for (; i >= 0; i--) {
			if ((masks & langugesMaskTable[i]) != 0)
				break;
		}
		// no known language bit set: fall back to Western European
		if (i < 0)
			return LANG_MASK_WESTERN_EUROPEAN;
		return langugesMaskTable[i];
	}

	public String maskToLanguge(int mask) {
		int i = 0;

		for (; i < languagesTable.length; i++) {
			// Needs an exact match, so a combined mask such as 0x21 or any unknown value falls
			// through to English.
			if (mask == langugesMaskTable[i])
				break;
		}
		if (i == languagesTable.length)
			return ENGLISH;
		else
			return languagesTable[i];
	}

	public String getStringLanguage(String str) {
		if (str == null)
			return ENGLISH;

		// Null gives English directly. An empty string leaves the mask 0, which
		// getMaxLanguuageMask turns into Western European and so English.
		int nLanguageMask = 0;

		for (int i = 0; i < str.length(); i++) {
			nLanguageMask |= getLanguageMask(str.charAt(i));
		}
		// For example, chars with masks 0x01 and 0x20 OR to 0x21, whose top bit 0x20 names Hebrew.
		return maskToLanguge(getMaxLanguuageMask(nLanguageMask));
	}
}
