/*
 * Base for encoders that write chars into caller-supplied byte buffers. convertAll runs a whole
 * array through reset, convert and flush and trims the result to the bytes produced.
 */
package com.zaldetra.utils.languages.ascii.converter;

public abstract class CCharToByteConverter
{
    public abstract int convert(char input[], int inStart, int inEnd, byte output[], int outStart,
            int outEnd)
		throws MalformedInputException,UnknownCharacterException,ConversionBufferFullException;

    public abstract int flush(byte output[], int outStart, int outEnd)
		throws MalformedInputException,ConversionBufferFullException;

    public abstract void reset();

    public abstract String getCharacterEncoding();

    public int getMaxBytesPerChar()
    {
        return 1;
    }

    public byte[] convertAll(char input[])
		throws MalformedInputException,UnknownCharacterException,ConversionBufferFullException
    {
        reset();
        // The buffer size comes from getMaxBytesPerChar, so an encoder that emits more than one
        // byte per char must override it; 4 chars at 2 bytes each need 8.
        byte output[] = new byte[input.length * getMaxBytesPerChar()];
        int count = convert(input, 0, input.length, output, 0, output.length);
        count += flush(output, count, output.length);
        byte result[] = new byte[count];
        System.arraycopy(output, 0, result, 0, count);
        return result;
    }
}
