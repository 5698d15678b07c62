package com.zaldetra.studio.lv.lvsi.matrix;

/**
 * Class that represents font information
 */
public class LVSFontInfo implements Cloneable{
	
	/**************************
	* Public Constants
	***************************/
	public static final String USE_DEFAULT_FONT = "USEDEFAULTFONT";
	
	/**************************
	* Public Members
	***************************/
	public String fontName;
	public int size;
	public boolean bold;
	public boolean italic;
	public boolean underline;
	public boolean strikethrough;

	/**************************
	* Constructors
	***************************/

	/**
	 * Constructor that populates the font attributes
	 *
	 */
	 public LVSFontInfo(String fontName, int size, boolean bold, boolean italic,
	 			boolean underline, boolean strikethrough)
	 {
	 	this.fontName = fontName;
	 	this.size = size;
	 	this.bold = bold;
	 	this.italic = italic;
	 	this.underline = underline;
	 	this.strikethrough = strikethrough;
	 }

	
	/**************************
	* Public Functions
	***************************/

	/**
	 * Clones the given font information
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
	 * Checks whether the given font information equal to this ot not
	 *
	 */
	public boolean equals(LVSFontInfo obj)
	{
		if (obj == null)
			return false;
	
		if (this == obj)
			return true;
	
		if ((this.fontName.equals(obj.fontName)) && 
				(this.size == obj.size) && 
				(this.bold == obj.bold) &&
				(this.italic == obj.italic) && 
				(this.underline == obj.underline) &&
				(this.strikethrough == obj.strikethrough))
			return true;

		return false;
	}
}
