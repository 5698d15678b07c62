/*
 * Checked CharConversionException subtype that adds no fields, only the two standard message
 * constructors.
 */
package com.zaldetra.utils.languages.ascii.converter;

import java.io.CharConversionException;

public class UnknownCharacterException extends CharConversionException {
	public UnknownCharacterException() {
	}

	public UnknownCharacterException(String s) {
		super(s);
	}
}
