package com.zaldetra.studio.lv.lvsi.matrix;

/**
 * Class that contains cell attributes : backround color, text color, font
 */
public class LVSCell implements Cloneable{

	/**************************
	* Private Constants
	***************************/
	private static final LVSColor m_bkColorDefault = new LVSColor(255, 255, 255);
	/**
	 * These defaults are single static objects shared by every cell and returned as-is by the
	 * default getters.
	 */
	private static final LVSColor m_txtColorDefault = new LVSColor(0, 0, 0);
	private static final LVSFontInfo m_fontDefault = new LVSFontInfo("Courier New", 10, false, false, false, false);

	/**************************
	* Private Members
	***************************/
	private LVSColor m_bkColor;
	private LVSColor m_txtColor;
	private LVSFontInfo m_font;
	
	
	/**************************
	* Constructors
	***************************/

	/**
	 * Default constructor that initializes all fields to null.
	 *
	 */
	 public LVSCell()
	{
		// A null field means the matching default applies.
		m_bkColor = null;
		m_txtColor = null;
		m_font = null;
	}


	/**************************
	* Public Functions
	***************************/

	/**
	 * Sets the background color of the cell
	 *
	 */
	public void setBkColor(LVSColor bkColor)
	{
		// Stores the result of clone() rather than the caller's object; the getter returns the
		// stored object itself.
		if (bkColor != null)
			m_bkColor = (LVSColor)bkColor.clone();
		else
			m_bkColor = null;
	}

	/**
	 * Returns the background color of the cell
	 *
	 */
	public LVSColor getBkColor(){ return m_bkColor; }

	/**
	 * Returns the default background color thar will be used if this cells' set to null
	 *
	 */
	public LVSColor getBkColorDefault(){ return m_bkColorDefault; }

	/**
	 * Sets the text color of the cell
	 *
	 */
	public void setTextColor(LVSColor txtColor)
	{
		if (txtColor != null)
			m_txtColor = (LVSColor)txtColor.clone();
		else
			m_txtColor = null;

	}

	/**
	 * Returns the text color of the cell
	 *
	 */
	public LVSColor getTextColor(){ return m_txtColor; }

	/**
	 * Returns the default text color thar will be used if this cells' set to null
	 *
	 */
	public LVSColor getTextColorDefault(){ return m_txtColorDefault; }

	/**
	 * Sets the font attributes
	 *
	 */
	public void setFont(LVSFontInfo newFont)
	{
		if (newFont != null)
			m_font = (LVSFontInfo)newFont.clone();
		else
			m_font = null;
	}

	/**
	 * Returns the font attributes
	 *
	 */
	public LVSFontInfo getFont(){ return m_font; }

	/**
	 * Returns the default font attributes thar will be used if this cells' set to null
	 *
	 */
	public LVSFontInfo getFontDefault() {return m_fontDefault; }

	/**
	 * Checks whether the given cell equal to this ot not
	 *
	 */
	public boolean equals (LVSCell obj)
	{
		if (obj == null)
			return false;
	
		if (this == obj)
			return true;
			
		// A null field equals only another null field, so a null field and one set to the default
		// value do not compare equal.
		if ((this.m_bkColor == null ? obj.m_bkColor == null : this.m_bkColor.equals(obj.m_bkColor)) &&
			(this.m_txtColor == null ? obj.m_txtColor == null : this.m_txtColor.equals(obj.m_txtColor)) &&
			(this.m_font == null ? obj.m_font == null : this.m_font.equals(obj.m_font)))
			return true;
		
		
		return false;
	}

}
