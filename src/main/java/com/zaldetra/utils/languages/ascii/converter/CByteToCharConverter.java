/*
 * Base for decoders that turn bytes into chars in caller-supplied buffers. convertAll runs a whole
 * byte array through reset, convert and flush, then trims the result to the chars actually
 * produced.
 */
package com.zaldetra.utils.languages.ascii.converter;

public abstract class CByteToCharConverter
{
    public abstract int convert(byte input[], int inStart, int inEnd, char output[], int outStart,
            int outEnd)
		throws MalformedInputException,UnknownCharacterException,ConversionBufferFullException;

    public abstract int flush(char output[], int outStart, int outEnd)
		throws MalformedInputException,ConversionBufferFullException;

    public abstract void reset();

    public abstract String getCharacterEncoding();

    public char[] convertAll(byte input[])
		throws MalformedInputException,UnknownCharacterException,ConversionBufferFullException
    {
        reset();
        // The buffer holds one char per input byte, and convert and flush share that room.
        char output[] = new char[input.length];
        int count = convert(input, 0, input.length, output, 0, output.length);
        // flush writes after the chars convert produced, so its count is added before the result
        // copy keeps only those chars.
        count += flush(output, count, output.length);
        char result[] = new char[count];
        System.arraycopy(output, 0, result, 0, count);
        return result;
    }

    protected int charOff;
    protected int byteOff;
    protected boolean subMode = true;
    protected char subChars[] = { '\uFFFD' };
    protected int badInputLength;
}
