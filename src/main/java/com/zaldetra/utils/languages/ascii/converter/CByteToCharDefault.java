/*
 * Decodes bytes to chars by keeping only the low seven bits of each byte, and reports its encoding
 * as ASCII7.
 */
package com.zaldetra.utils.languages.ascii.converter;

class CByteToCharDefault extends CByteToCharConverter
{
    public int convert(byte input[], int inStart, int inEnd, char output[], int outStart, 
            int outEnd)
		throws ConversionBufferFullException
    {
        byte asciiMask = 127;
        int outIndex = outStart;
        int inIndex;
        for(inIndex = inStart; inIndex < inEnd; inIndex++)
        {
            // When output fills, byteOff and charOff record the stopping point before throwing, so
            // the caller can resume from there.
            if(outIndex >= outEnd)
            {
                byteOff = inIndex;
                charOff = outIndex;
                throw new ConversionBufferFullException();
            }
            // Byte 0xC1 (-63) masked with 127 becomes 0x41, 'A'.
            storeChar(output, outIndex, (char)(input[inIndex] & asciiMask));
            outIndex++;
        }

        byteOff = inEnd;
        charOff = outIndex;
        return outIndex - outStart;
    }

    private static void storeChar(char[] output, int index, char value)
    {
        output[index] = value;
    }

    public void reset()
    {
    }

    /**
     * Nothing is buffered between calls, so flushing writes no chars.
     */
    public int flush(char output[], int outStart, int outEnd)
    {
        return 0;
    }

    public CByteToCharDefault()
    {
    }

    public String getCharacterEncoding()
    {
        return "ASCII7";
    }
    
}
