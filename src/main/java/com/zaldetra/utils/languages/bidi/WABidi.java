/*
 * Works out the display order of mixed-direction text with java.text.Bidi and keeps two inverse
 * index maps, from display position to text index and back. applyBidiRules uses the first map to
 * build the displayed string.
 */
package com.zaldetra.utils.languages.bidi;

import java.text.Bidi;

public class WABidi {

	char text[];
	int visualToLogical[];
	int logicalToVisual[];

	public WABidi(char text[]) {
		// The base direction comes from the first strong character, or is left-to-right if there
		// is none.
		this(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
	}

	public WABidi(char text[], boolean isPureLTR) {
		this(text, isPureLTR ? Bidi.DIRECTION_LEFT_TO_RIGHT
				: Bidi.DIRECTION_RIGHT_TO_LEFT);
	}

	private WABidi(char text[], int direction) {
		this.text = text;
		int n = text.length;
		Bidi bidi = new Bidi(text, 0, null, 0, n, direction);
		byte levels[] = new byte[n];
		Integer indices[] = new Integer[n];
		for (int i = 0; i < n; i++) {
			levels[i] = (byte) bidi.getLevelAt(i);
			indices[i] = new Integer(i);
		}
		// Puts the indices into display order by level; two Latin then two Hebrew letters at
		// levels 0,0,1,1 give 0,1,3,2.
		Bidi.reorderVisually(levels, 0, indices, 0, n);
		visualToLogical = new int[n];
		logicalToVisual = new int[n];
		for (int i = 0; i < n; i++) {
			visualToLogical[i] = indices[i].intValue();
			logicalToVisual[visualToLogical[i]] = i;
		}
	}

	public String applyBidiRules() {
		char reordered[] = new char[text.length];
		for (int i = 0; i < text.length; i++) {
			reordered[i] = text[visualToLogical[i]];
		}
		return new String(reordered);
	}

	public int[] getVisualToLogicalMap() {
		return visualToLogical;
	}

	public int[] getLogicalToVisualMap() {
		return logicalToVisual;
	}
}
