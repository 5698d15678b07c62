/*
 * Checks UnicodeConverter on a byte above 127: the default configuration gives U+00E9 and 8859_8
 * gives U+05D9. The stream form ends its result with \r\n, while the array form does not.
 */
package com.zaldetra.utils.languages.unicode;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class UnicodeConverterTest {

    @Test
    public void convertsHighBytesWithTheCharSet() throws Exception {
        byte[] bytes = {'A', (byte) 0xE9};
        UnicodeConverter converter = new UnicodeConverter(new UnicodeConfiguration());
        assertEquals("A\u00E9\r\n", converter.convertToUnicode(new ByteArrayInputStream(bytes)));
        assertEquals("A\u00E9", converter.convertToUnicode(bytes));
        converter.setCharSet("8859_8");
        assertEquals("A\u05D9\r\n", converter.convertToUnicode(new ByteArrayInputStream(bytes)));
    }
}
