/*
 * Wraps a WABidi built from the text's characters, exposing its reordered string and its two index
 * maps, and turns a column span into runs of positions on the other side of either map.
 */
package com.zaldetra.studio.lv.lvsi.bidi;

import com.zaldetra.utils.languages.bidi.WABidi;

import java.util.Vector;

public class LVSBidi {

	WABidi wa_bidi = null;
	char originalText[] = null;

	public LVSBidi(String text) {
		originalText = text.toCharArray();
		wa_bidi = new WABidi(originalText);
	}

	public LVSBidi(String text, boolean isPureLTR) {
		originalText = text.toCharArray();
		wa_bidi = new WABidi(originalText, isPureLTR);
	}

	public String visualToLogical() {
		return wa_bidi.applyBidiRules();
	}

	public String logicalToVisual() {
		// Delegates to visualToLogical, so both directions return the same applyBidiRules result.
		return visualToLogical();
	}

	public int[] getVisualToLogicalMap() {
		return wa_bidi.getVisualToLogicalMap();
	}

	public int[] getLogicalToVisualMap() {
		return wa_bidi.getLogicalToVisualMap();
	}

	public int[] getVisualRanges(int fromCol, int toCol) {
		return getContinuesRanges(wa_bidi.getVisualToLogicalMap(), fromCol,
				toCol);
	}

	public int[] getLogicalRanges(int fromCol, int toCol) {
		return getContinuesRanges(wa_bidi.getLogicalToVisualMap(), fromCol,
				toCol);
	}

	/**
	 * Marks the mapped position of each column from fromCol to toCol inclusive, then returns each
	 * run of marked positions as a start, end pair; e.g. map {2,1,0,3} with columns 0..1 gives
	 * {1,2}. Indices outside the map throw ArrayIndexOutOfBoundsException.
	 */
	public int[] getContinuesRanges(int[] indeces, int fromCol, int toCol) {
		boolean[] ranges = new boolean[indeces.length];
		for (int i = fromCol; i <= toCol; i++) {
			ranges[indeces[i]] = true;
		}
		Vector<Integer> vRanges = new Vector<Integer>();

		for (int i = 0; i < ranges.length; i++) {
			if (ranges[i] == true) {
				int startIndex = i;
				int endIndex = i;
				i++;

				while (i < ranges.length && ranges[i] == true) {
					endIndex = i;
					i++;
				}
				vRanges.addElement(new Integer(startIndex));
				vRanges.addElement(new Integer(endIndex));
				i--;
			}
		}
		int[] logRanges = new int[vRanges.size()];
		for (int i = 0; i < vRanges.size(); i++) {
			logRanges[i] = vRanges.elementAt(i).intValue();
		}
		return logRanges;
	}

}
