package com.zaldetra.studio.lv.lvsi.exception;

/**
 * Class represents different Severity levels
 */
public class LVSSeverity{

	/**************************
	* Public Constants
	***************************/
	public final static int HIGH = 0x1;
	public final static int MEDIUM = 0x2;
	public final static int LOW = 0x3;

}
