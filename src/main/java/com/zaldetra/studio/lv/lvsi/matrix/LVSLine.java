package com.zaldetra.studio.lv.lvsi.matrix;

import com.zaldetra.utils.languages.unicode.UnicodeConfiguration;
import com.zaldetra.utils.languages.unicode.VisualString;

import java.util.Vector;

/**
 * Class that represents the line details
 */
public class LVSLine implements Cloneable{

	/***************************
	* Public Members
	****************************/
	public Vector lineAttributes;

	/***************************
	* Protected Members
	****************************/
	protected String lineText;
	protected VisualString visualLine = null;
	protected boolean m_isFontChanged;
	protected boolean m_isBkColorChanged;
	protected boolean m_isTextColorChanged;

	/**************************
	* Constructors
	***************************/
	public LVSLine(String lineText, UnicodeConfiguration unicodeConfiguration)
	{
		m_isFontChanged = false;
		m_isBkColorChanged = false;
		m_isTextColorChanged = false;
		this.lineText = lineText;
		this.visualLine = new VisualString(lineText, unicodeConfiguration);
		lineAttributes = new Vector();
	}

	/**************************
	* Public Functions
	***************************/

	/**
	 * Returns the text of the line
	 *
	 */
	 public String getLineText(){ return lineText; }

	/**
	 * Returns the visual string representation of this line
	 *
	 */
	 public VisualString getVisualLine(){ return visualLine; }

	/**
	 * Checks whether the background color of this lines has changed or not
	 *
	 */
	 public boolean isBkColorChanged(){ return m_isBkColorChanged; }

	 /**
	 * Checks whether the font of this lines has changed or not
	 *
	 */
	 public boolean isFontChanged(){ return m_isFontChanged; }

	/**
	 * Checks whether the text color of this lines has changed or not
	 *
	 */
	 public boolean isTextColorChanged() { return m_isTextColorChanged; }


	/**************************
	* Protected Functions
	***************************/

	/**
	 * Sets the background color changed flag 
	 *
	 */
	 protected void setBkColorChanged(boolean isBkColorChanged){ m_isBkColorChanged = isBkColorChanged; }

	 /**
	 * Sets the font changed flag 
	 *
	 */
	 protected void setFontChanged(boolean isFontChanged){ m_isFontChanged = isFontChanged; }

	/**
	 * Sets the text color changed flag 
	 *
	 */
	 protected void setTextColorChanged(boolean isTextColorChanged) { m_isTextColorChanged = isTextColorChanged; }


}
