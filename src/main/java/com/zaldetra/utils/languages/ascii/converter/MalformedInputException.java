/*
 * Checked IOException subtype, through CharConversionException, that carries only an optional
 * detail message.
 */
package com.zaldetra.utils.languages.ascii.converter;

import java.io.CharConversionException;

public class MalformedInputException extends CharConversionException {
	/**
	 * Without an argument, the detail message stays null.
	 */
	public MalformedInputException() {
	}

	public MalformedInputException(String s) {
		super(s);
	}
}
