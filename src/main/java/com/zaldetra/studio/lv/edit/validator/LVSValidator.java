/*
 * Holds one shared list of reserved words, covering commands, clauses, colors and font styles; the
 * class has no methods of its own.
 */
package com.zaldetra.studio.lv.edit.validator;

public class LVSValidator {
	/**
	 * Final fixes only the reference, so any caller can still reassign elements of this public
	 * array; every entry is upper case.
	 */
	public final static String[] KEYWORDS = new String[] { "INCLUDE",
			"EXCLUDE", "COPY", "MOVE", "TEXT", "FILL", "FILL-DOWN", "UNIQUE",
			"HIDE", "FROM", "TO", "LINE", "COL", "WITH", "BGND", "AND", "OR",
			"TARGET_LINE", "TARGET_COL", "ON", "COLORTEXT", "STRING", "DPARAM",
			"AS", "NUMBER", "FREEZE", "FONT", "AT", "TOP", "BOTTOM", "LEFT",
			"RIGHT", "BOLD", "UNDERLINE", "ITALIC", "STRIKETHROUGH", "SIZE",
			"STYLE", "LIGHTCYAN", "LIGHTRED", "LIGHTMAGENTA", "YELLOW",
			"WHITE", "BLACK", "BLUE", "GREEN", "CYAN", "RED", "MAGENTA",
			"BROWN", "LIGHTGRAY", "LIGHTBLUE", "LIGHTGREEN", "DARKGRAY",
			"OVERLAY", "Z_ORDER", "DEFAULTFONT", "FORCE", "FOR", "DO", "BETWEEN" };
}
