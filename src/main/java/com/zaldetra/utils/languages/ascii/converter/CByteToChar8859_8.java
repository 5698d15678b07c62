package com.zaldetra.utils.languages.ascii.converter;

import java.nio.charset.Charset;

public class CByteToChar8859_8 extends CByteToCharSingleByte
{
    // indexed by signed byte + 128; unmapped bytes are '\uFFFD'
    static final char TABLE[] = new char[256];

    static
    {
        byte all[] = new byte[256];
        for(int i = 0; i < 256; i++)
            all[i] = (byte)(i - 128);
        new String(all, Charset.forName("ISO-8859-8")).getChars(0, 256, TABLE, 0);
        // special fix for iso8859_8: 0x80 is the euro sign
        TABLE[0] = '\u20AC';
    }

    public CByteToChar8859_8()
    {
        byteToCharTable = TABLE;
    }

    public String getCharacterEncoding()
    {
        return "8859_8";
    }
}
