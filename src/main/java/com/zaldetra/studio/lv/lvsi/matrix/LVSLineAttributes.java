/*
 * Holds one styled run on a line: begin and end positions plus a font, background colour and text
 * colour, each of which may be null.
 */
package com.zaldetra.studio.lv.lvsi.matrix;

/**
 * Class that represents the line attributes : font/bkcolor/textcolor & begin/end of
 * the attribute.
 */
public class LVSLineAttributes implements Cloneable{
	
	/**************************
	* Public Members
	***************************/
	public int begin;
	public int end;
	public LVSFontInfo font;
	public LVSColor bkColor;
	public LVSColor txtColor;

	/**************************
	* Constructors
	***************************/
	public LVSLineAttributes(int begin, int end, LVSColor bkColor,
																									LVSColor txtColor, LVSFontInfo font)
	{
		// Style members start null, so a null argument leaves that member null rather than failing
		// on clone().
		this.font = null;
		this.bkColor = null;
		this.txtColor = null;
		this.begin = begin;
		this.end = end;
		
		// Non-null arguments are stored as the result of their clone(), not as the caller's
		// object.
		if (font != null)
			this.font = (LVSFontInfo)font.clone();

		if (bkColor != null)
			this.bkColor = (LVSColor)bkColor.clone();

		if (txtColor != null)
			this.txtColor = (LVSColor)txtColor.clone();
	}

}
