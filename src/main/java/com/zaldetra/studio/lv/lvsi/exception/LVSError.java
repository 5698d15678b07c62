/*
 * Numeric error codes, all negative, running from -1 for a general error down by one per kind to
 * -8; the class holds only these constants.
 */
package com.zaldetra.studio.lv.lvsi.exception;

/**
 * Class represents different Error codes
 */
public class LVSError{

	/**************************
	* Public Constants
	***************************/
	public final static int GENERAL = -1;
	public final static int OUT_OF_BOUNDS = -2;
	public final static int XML_PARSING_ERROR = -3;
	public final static int XML_DOM_ERROR = -4;
	public final static int IO_ERROR = -5;
	public final static int URL_ERROR = -6;
	public final static int CONNECTION_ERROR = -7;
	public final static int WA_ERROR = -8;
	
}
