/*
 * Encodes chars to bytes by keeping only the low seven bits of each char, one byte per char, and
 * reports its encoding as ASCII7.
 */
package com.zaldetra.utils.languages.ascii.converter;

class CCharToByteDefault extends CCharToByteConverter
{
    public int convert(char input[], int inStart, int inEnd, byte output[], int outStart, 
            int outEnd)
		throws ConversionBufferFullException
    {
		byte asciiMask = 127;
		int outIndex = outStart;
		for(int inIndex = inStart; inIndex < inEnd; inIndex++)
		{
			if(outIndex >= outEnd)
				throw new ConversionBufferFullException();
			// Higher bits are dropped without error: 'é' (233) becomes 233 & 127 = 105, the letter
			// 'i'.
			output[outIndex] = (byte)(input[inIndex] & asciiMask);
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

    public CCharToByteDefault()
    {
    	super();
    }

    public String getCharacterEncoding()
    {
		return "ASCII7";
    }

    public int getMaxBytesPerChar()
    {
       return 1;
    }
}
