package com.zaldetra.utils.languages.ascii.converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CConverter8859_8Test {

    private static final byte[] BYTES = {'A', (byte) 0xE0, (byte) 0xFA, (byte) 0x80, ' '};
    private static final char[] CHARS = {'A', '\u05D0', '\u05EA', '\u20AC', ' '};

    @Test
    public void convertsHebrewBothWays() throws Exception {
        assertArrayEquals(CHARS, Converter.Byte2CharHebrew(BYTES));
        assertArrayEquals(BYTES, Converter.Char2ByteHebrew(CHARS));
        assertArrayEquals(new byte[] {(byte) 0x80}, Converter.Char2ByteHebrew(new char[] {'\u0080'}));
    }

    @Test
    public void unmappedByteIsSubstitutedOrRefused() throws Exception {
        byte[] unmapped = {'x', (byte) 0xA1};
        CByteToChar8859_8 converter = new CByteToChar8859_8();
        assertArrayEquals(new char[] {'x', '\uFFFD'}, converter.convertAll(unmapped));
        converter.subMode = false;
        try {
            converter.convertAll(unmapped);
            fail("an unmapped byte must be refused");
        } catch (UnknownCharacterException expected) {
            assertArrayEquals(new int[] {1, 1}, new int[] {converter.badInputLength, converter.byteOff});
        }
        assertNull(Converter.Char2ByteHebrew(new char[] {'\u4E00'}));
    }

    @Test
    public void convertsBytesHeldAsLatin1Characters() {
        assertEquals("A\u05D0\u05EA", Converter.convertString("A\u00E0\u00FA", Converter.ISO_8859_8));
    }
}
