package com.zaldetra.studio.lv.lvsi.log;

/**
 * Logging class
 */
public class LVSLog{

	/**************************
	* Public Constants
	***************************/
	public static final int INFO = 0;
	public static final int ERROR = 1;
	public static final int WARNING = 2;

	/**************************
	* Protected Members
	***************************/
	protected static LVSLog m_log = null;


	/**************************
	* Constructors
	***************************/
	protected LVSLog(){}


	/**************************
	* Public Functions
	***************************/

	/**
	 * This is a static method that returns the single instance that exists.
	 * This is done so as to ensure that there is only one instance of this
	 * object. The first call to this method will create the instance.
	 *
	 */
	public static synchronized LVSLog getInstance()
	{
		// Runs under the class lock, so concurrent first calls still create only one instance.
		if (m_log != null)
			return m_log;

		m_log = new LVSLog();
		return m_log;
	}


	/**
	 * Write the data to the log
	 *
	 */
	 public synchronized void write(int type, String className, String methodName, int severity,
					int nError, String error, String message)
	 {
		// Every line starts with this fixed prefix, whatever the type.
		String strLog = new String("BMC-CTD-LVEditor: ");
		
		// A type other than INFO, ERROR or WARNING adds no label.
		switch (type)
		{
			case INFO: strLog += "INFO ";
					   break;
			case ERROR: strLog += "ERROR ";
					    break;
			case WARNING: strLog += "WARNING ";
					      break;
		}
		
		if (className != null && className.length() > 0)
			strLog += className + ".";
		if (methodName != null && methodName.length() > 0)
			strLog += methodName + " ";
		// A severity of zero or less is left out of the line.
		if (severity > 0)
			strLog += "SEVERITY - " + severity + " ";
		// Only negative error codes are printed; zero and positive codes are left out.
		if (nError < 0)
			strLog +=  "ERROR - " + nError + " ";
		if (error != null && error.length() > 0)
			strLog += "ERROR - " + error + " ";
		if (message != null && message.length() > 0)
			strLog += "  " + message;
		
		// One line per call goes to standard error; calls through this instance run one at a time.
		System.err.println(strLog);
	}		
}
