package com.zaldetra.studio.lv.lvsi.matrix;

import static org.junit.Assert.assertTrue;

import com.zaldetra.utils.languages.unicode.UnicodeConfiguration;

import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class LVSPageTest {

    /** A line whose first cells take a background and a text colour: both flagged, not reset by the next same cell. */
    @Test
    public void lineKeepsItsChangedFlags() {
        LVSPage page = new LVSPage(new Vector<String>(List.of("ABCDEF")), new UnicodeConfiguration());
        LVSCell cell = new LVSCell();
        cell.setBkColor(new LVSColor(255, 0, 0));
        cell.setTextColor(new LVSColor(0, 0, 255));
        // One cell holding both colours is applied with PROPERTY_COLOR. The later equal cells in
        // the line must not clear the flags that the first cell set.
        page.setHomogenousRect(new LVSRectangle(0, 0, 2, 0), cell, LVSMatrix.PROPERTY_COLOR);
        LVSLine line = page.getLine(0);
        assertTrue(line.isBkColorChanged());
        assertTrue(line.isTextColorChanged());
    }
}
