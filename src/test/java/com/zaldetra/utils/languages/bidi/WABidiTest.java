/*
 * Checks WABidi's reordering and both index maps for lines that mix a Hebrew run with Latin text.
 */
package com.zaldetra.utils.languages.bidi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WABidiTest {

    @Test
    public void reordersHebrewInsideLatinText() {
        WABidi bidi = new WABidi("abc \u05D0\u05D1\u05D2 def".toCharArray(), true);
        assertEquals("abc \u05D2\u05D1\u05D0 def", bidi.applyBidiRules());
        // Only the Hebrew run at 4 to 6 reverses. A reversal is its own inverse, so both maps are
        // equal.
        assertArrayEquals(new int[] {0, 1, 2, 3, 6, 5, 4, 7, 8, 9, 10}, bidi.getVisualToLogicalMap());
        assertArrayEquals(new int[] {0, 1, 2, 3, 6, 5, 4, 7, 8, 9, 10}, bidi.getLogicalToVisualMap());

        WABidi rtl = new WABidi("\u05D0\u05D1 ab".toCharArray(), false);
        assertEquals("ab \u05D1\u05D0", rtl.applyBidiRules());
        // With false the line is laid out right to left, so visual 0 is logical 3, the 'a'.
        assertArrayEquals(new int[] {3, 4, 2, 1, 0}, rtl.getVisualToLogicalMap());
        assertArrayEquals(new int[] {4, 3, 2, 0, 1}, rtl.getLogicalToVisualMap());
    }
}
