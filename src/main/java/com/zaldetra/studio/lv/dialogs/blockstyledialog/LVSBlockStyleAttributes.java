/*
 * Shared constants for block styles: four integer type codes, plus string keys and values for
 * time, date, label and number formats.
 */
package com.zaldetra.studio.lv.dialogs.blockstyledialog;

/**
 *  The class contains all the static variables that relate the block style 
 *  attributes.
 */

public class LVSBlockStyleAttributes 
{
	/**
	 * The type codes run from 0 to 3, one each for label, number, date and time.
	 */
	public static final int LABEL_TYPE = 0;
	public static final int NUMBER_TYPE = 1;
	public static final int DATE_TYPE = 2;
	public static final int TIME_TYPE = 3;

	// Time related attributes
	
	public static final String FORMAT_TIME = new String("TimeFormat");
	public static final String DECODING_MASK = new String("DecodingMask");
	public static final String SECONDS = "seconds";
	public static final String NO_SECONDS = "NoSeconds";
	
	// Date related attributes
	
	public static final String FORMAT_DATE = new String("DateFormat");
	public static final String DD_MM_YY = "dd_mm_yy";
	public static final String DD_MM = "dd_mm";
	public static final String MM_YY = "mm_yy";
	public static final String SHORT_INTERNATIONAL = "Short";
	public static final String LONG_INTERNATIONAL = "Long";

	// Label related attributes
	
	public static final String FORMAT_LABEL = "LabelFormat";
	public static final String SINGLE_CELL = "SingleCell";
	public static final String LEFT = "Left";
	public static final String RIGHT = "Right";
	public static final String CENTERED = "Centered";
	public static final String REPEATED = "Repeated";

	// Number related attributes
	
	public static final String FORMAT_NUMBER = "NumberFormat"; 
	public static final String DECIMAL_PLACES = "DeciamlPlaces"; 
	public static final String FIXED = "Fixed"; 
	public static final String SCIENTIFIC = "Scientific"; 
	public static final String CURRENCY = "Currency"; 
	public static final String COMMA = "Comma"; 
	public static final String PERCENT = "Percent"; 
	public static final String GENERAL = "General"; 
	public static final String SIGNED = "Signed"; 
}
