package com.zaldetra.studio.lv.lvsi.matrix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LVSCellTest {

    /** Two cells that hold the same colours and font are equal; a font on one of them only makes them unequal. */
    @Test
    public void cellsWithSameAttributesAreEqual() {
        LVSCell a = new LVSCell();
        LVSCell b = new LVSCell();
        // Each cell gets its own LVSColor objects, so equals must compare colour values, not
        // references.
        for (LVSCell cell : new LVSCell[] {a, b}) {
            cell.setBkColor(new LVSColor(255, 0, 0));
            cell.setTextColor(new LVSColor(0, 0, 255));
        }
        assertTrue(a.equals(b));
        a.setFont(new LVSFontInfo("Monospaced", 10, true, false, false, false));
        assertFalse(a.equals(b));
        // A separately built font with the same values makes the cells equal again.
        b.setFont(new LVSFontInfo("Monospaced", 10, true, false, false, false));
        assertTrue(a.equals(b));
    }
}
