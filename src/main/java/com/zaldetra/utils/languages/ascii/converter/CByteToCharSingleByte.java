/*
 * Decodes single-byte input into chars through a lookup table that subclasses fill, writing one
 * char per byte; convert, reset and flush share the inherited charOff and byteOff positions.
 */
package com.zaldetra.utils.languages.ascii.converter;

public abstract class CByteToCharSingleByte extends CByteToCharConverter
{

    public int convert(byte input[], int inStart, int inEnd, char output[], int outStart, 
            int outEnd)
		throws UnknownCharacterException,MalformedInputException,ConversionBufferFullException
    {
        charOff = outStart;
        byteOff = inStart;
        while(byteOff < inEnd) 
        {
			// Signed bytes plus 128 give indices 0..255: byte 0 reads entry 128, and byte -128
			// reads entry 0.
			char c = byteToCharTable[input[byteOff]+128];
			// The replacement character marks an unmapped byte, which either takes the substitute
			// or stops conversion with byteOff left on that byte.
			if(c == '\uFFFD' )
			{
				if(subMode)
					c = subChars[0];
				else
				{
					badInputLength = 1;
					throw new UnknownCharacterException();
				}
			}
			// Checked before writing, so after this exception charOff and byteOff show how far
			// conversion got.
			if(charOff >= outEnd)
				throw new ConversionBufferFullException();
			output[charOff] = c;
			charOff++;
			byteOff++;
        }
        return charOff - outStart;
    }

    public void reset()
    {
        charOff = byteOff = 0;
    }

    public int flush(char output[], int outStart, int outEnd)
    {
        charOff = byteOff = 0;
        return 0;
    }

    public CByteToCharSingleByte()
    {
    }

    protected char byteToCharTable[];
}
