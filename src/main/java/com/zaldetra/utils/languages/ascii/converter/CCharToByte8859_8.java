/*
 * Encodes chars to ISO-8859-8 bytes by inverting the decoding table of CByteToChar8859_8. Each
 * char is looked up in a shared map and written as one byte. No state is kept between calls, so
 * reset and flush do nothing.
 */
package com.zaldetra.utils.languages.ascii.converter;

import java.util.HashMap;

public class CCharToByte8859_8 extends CCharToByteConverter
{
    private static final HashMap charToByte = new HashMap();

    static
    {
        for(int i = 0; i < 256; i++)
            if(CByteToChar8859_8.TABLE[i] != '\uFFFD')
                charToByte.put(new Character(CByteToChar8859_8.TABLE[i]), new Byte((byte)(i - 128)));
        // special fix for iso8859_8: map the euro sign to 0x80
        charToByte.put(new Character('\u0080'), new Byte((byte)0x80));
    }

    public int convert(char input[], int inStart, int inEnd, byte output[], int outStart,
            int outEnd)
		throws UnknownCharacterException,ConversionBufferFullException
    {
        int outIndex = outStart;
        for(int inIndex = inStart; inIndex < inEnd; inIndex++)
        {
            Byte b = (Byte)charToByte.get(new Character(input[inIndex]));
            // An unknown char is reported before the buffer check, and any bytes already written
            // stay in output.
            if(b == null)
                throw new UnknownCharacterException();
            if(outIndex >= outEnd)
                throw new ConversionBufferFullException();
            output[outIndex] = b.byteValue();
            outIndex++;
        }
        return outIndex - outStart;
    }

    public void reset()
    {
    }

    public int flush(byte output[], int outStart, int outEnd)
    {
        return 0;
    }

    public CCharToByte8859_8()
    {
    }

    public String getCharacterEncoding()
    {
        return "8859_8";
    }
}
