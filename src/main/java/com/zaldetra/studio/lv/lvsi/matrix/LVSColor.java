package com.zaldetra.studio.lv.lvsi.matrix;

/**
 * Class that represents the color attributes : red, blue, green
 */
public class LVSColor implements Cloneable{
	/**************************
	* Public Members
	***************************/
	public int red;
	public int blue;
	public int green;

	/**************************
	* Constructors
	***************************/
	/**
	 * Constructor that populates the color attributes
	 *
	 */
	 public LVSColor(int r, int g, int b)
	 {
	 	this.red = r;
	 	this.green = g;
	 	this.blue = b;
	 }
	
	/**
	 * Constructor that populates the color attributes; the given color string
	 * holds two leading characters followed by red, green and blue as
	 * hexadecimal pairs.
	 *
	 */
	 public LVSColor(String color)
	 {

	 	String strColor = color.substring(2,4);
	 	this.red = Integer.parseInt(strColor,16);
	 	strColor = color.substring(4,6);
	 	this.green = Integer.parseInt(strColor,16);
	 	strColor = color.substring(6,8);
	 	this.blue = Integer.parseInt(strColor,16);
	 }

	
	/**************************
	* Public Functions
	***************************/

	/**
	 * Clones the given color
	 *
	 */
	@Override
	public Object clone()
	{
		Object theClone = null;
	
		try
		{
			theClone = super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			theClone = null;
		}

		return theClone;
	}

	/**
	 * Checks whether the given color equal to this ot not
	 *
	 */
	public boolean equals(LVSColor obj)
	{
		if (obj == null)
			return false;
	
		if (this == obj)
			return true;
	
		if ((this.red == obj.red) && (this.green == obj.green) && (this.blue == obj.blue))
			return true;

		return false;
	}

}
