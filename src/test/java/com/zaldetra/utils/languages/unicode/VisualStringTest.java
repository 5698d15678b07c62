package com.zaldetra.utils.languages.unicode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VisualStringTest {

    /**
     * A single Unicode-mode configuration shared by every test; the static block switches the mode
     * on when the class loads, before any test uses it.
     */
    private static final UnicodeConfiguration UNICODE = new UnicodeConfiguration();
    static {
        UNICODE.setUnicodeMode(true);
    }

    private static VisualString resized(String text, int narrow_n, int mode) {
        VisualString vs = new VisualString(text, UNICODE);
        vs.resizeInNarrowChars(narrow_n, ' ', mode);
        return vs;
    }

    @Test
    public void resizesAndReplacesAcrossWideCharacters() {
        // "ab\u4E2D" is four columns wide; three columns split the wide character
        assertEquals("ab\u4E2D", resized("ab\u4E2D", 3, VisualString.FULLWIDTHCHAR_INCLUDE).toString());
        // Excluding drops the split wide character entirely, while changing it to a space keeps
        // the width at three columns.
        assertEquals("ab", resized("ab\u4E2D", 3, VisualString.FULLWIDTHCHAR_EXCLUDE).toString());
        assertEquals("ab ", resized("ab\u4E2D", 3, VisualString.FULLWIDTHCHAR_CHANGETOSPACE).toString());

        VisualString section = new VisualString("XYZ", UNICODE);
        VisualString line = new VisualString("ab\u4E2D", UNICODE);
        // Two columns from column 2 cover exactly the wide character, so "XY" takes its place; the
        // section passed in stays unchanged.
        line.replaceInNarrowChars(2, 2, section, VisualString.FULLWIDTHCHAR_INCLUDE);
        assertEquals("abXY", line.toString());
        assertEquals("XYZ", section.toString());
    }

    @Test
    public void readsAndSearchesInNarrowPositions() {
        VisualString vs = new VisualString("\u4E2Dab\u4E2Db", UNICODE);
        assertEquals('a', vs.codeAt(2));
        assertEquals('b', vs.codeAt(6));
        assertEquals(3, vs.findInNarrowChars(new VisualString("b", UNICODE), 0));
        assertEquals(6, vs.findInNarrowChars(new VisualString("b", UNICODE), 4));
        assertEquals(3, vs.rFindInNarrowChars(new VisualString("b", UNICODE), 5));
        assertEquals(4, vs.rFindInNarrowChars(new VisualString("\u4E2D", UNICODE), 5));
    }
}
