/*
 * Orders strings through the JDK's case-insensitive comparator, so "Apple" and "apple" compare
 * equal.
 */
package com.zaldetra.studio.lv.edit.ui.utils;

import java.util.Comparator;

/**
 * Orders strings alphabetically, ignoring case.
 */
public class LVSAlphabeticComparator implements Comparator<String> {

	public int compare(String a, String b) {
		return String.CASE_INSENSITIVE_ORDER.compare(a, b);
	}
}
