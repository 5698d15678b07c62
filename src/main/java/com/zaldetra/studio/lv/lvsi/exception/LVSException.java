package com.zaldetra.studio.lv.lvsi.exception;

/**
 * Base class on all LiveViewSharing server exceptions
 */
public class LVSException extends Exception{

	/**************************
	* Protected Members
	***************************/
	protected int m_error;
	protected int m_severity;


	/**************************
	* Constructors
	***************************/

	/**
	 * Constructs an LVSException object with a null message
	 *
	 */	
	public LVSException() { super(); m_error = 0; m_severity = 0; }


	/**
	 * Constructs an LVSException with the specified detailed message.
	 * A detailed message is a String that describes this particular exception. 
	 *
	 */	
	public LVSException(String s)
	{
		super(s);
	}
	
	
	/**
	 * Constructs an LVSException with the specified detailed message, error
	 * and severity.
	 * A detailed message is a String that describes this particular exception. 
	 *
	 */	
	public LVSException(int error, int severity, String s)
	{
		super(s);
		this.m_error = error;
		this.m_severity = severity;
	}

	/**************************
	* Public Functions
	***************************/

	/**
	 * This function returns the error code of this particular exception
	 *
	 */	
	public int error() { return m_error; }


	/**
	 * This function returns the severity of this particular exception
	 *
	 */	
	public int severity() { return m_severity; }


}
