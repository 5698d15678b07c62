package com.zaldetra.utils.languages.urlconverter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class URLConverterTest {

    @Test
    public void escapesCharactersAboveOneByteAsUtf8() {
        // Ж (U+0416) is expected as UTF-8 bytes d0 96, and 中 (U+4E2D) as e4 b8 ad, in lower-case
        // hex.
        assertEquals("a%e9%d0%96%e4%b8%ad", URLConverter.escapeHighASCIIString("a\u00E9\u0416\u4E2D"));
    }
}
