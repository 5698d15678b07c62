/*
 * Signals that a converter's output array filled before all input was converted.
 */
package com.zaldetra.utils.languages.ascii.converter;

import java.io.CharConversionException;

public class ConversionBufferFullException extends CharConversionException
{
	public ConversionBufferFullException()
    {
	}

	public ConversionBufferFullException(String message)
    {
		super(message);
    }
}
