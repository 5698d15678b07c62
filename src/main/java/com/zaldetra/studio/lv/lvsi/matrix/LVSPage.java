package com.zaldetra.studio.lv.lvsi.matrix;

import com.zaldetra.studio.lv.lvsi.exception.LVSError;
import com.zaldetra.studio.lv.lvsi.exception.LVSRuntimeException;
import com.zaldetra.studio.lv.lvsi.exception.LVSSeverity;
import com.zaldetra.studio.lv.lvsi.log.LVSLog;
import com.zaldetra.studio.lv.lvsi.messages.LVSMessages;
import com.zaldetra.utils.languages.unicode.UnicodeConfiguration;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The LVSPage class represents a whole page in the viewer.
 * Each page has text info and attributes info.
 */
public class LVSPage extends LVSMatrix implements Cloneable {
	private int m_nCCColumns = 0;
	private String m_szCCType = "";

	/**
	 * Creates a <code>LVSPage</code>
	 * @param text					the text lines
	 * @param unicodeConfiguration	the unicode configuration
	 */
	public LVSPage(Vector text, UnicodeConfiguration unicodeConfiguration) {
		super(text, unicodeConfiguration);
	}

	/**
	 * Returns null instead of throwing if the superclass refuses to clone, so callers must check
	 * the result for null.
	 */
	public Object clone() {
		Object theClone = null;
		try {
		theClone = super.clone();
		} catch (CloneNotSupportedException e) {
			theClone = null;
		}

		return theClone;
	}

	/**
	 * Return the specific line requested
	 * @param	nLine	the requested line index
	 * @return the <code>LVSLine</code> object of the requested line
	 * @exception LVSRuntimeException		if invalid line number
	 */
	public LVSLine getLine(int nLine) {
		// Valid indexes are 0 to m_nNumberOfLines - 1. The message is logged before the exception
		// is thrown.
		if ((nLine < 0) || (nLine >= m_nNumberOfLines)) {
			String ErrorMsg = LVSMessages.getInstance().getMessage("BMCCTDLV0002");
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSPage", "getLine",
						   LVSSeverity.MEDIUM, LVSError.OUT_OF_BOUNDS,
						   null, ErrorMsg);
			throw new LVSRuntimeException(LVSError.OUT_OF_BOUNDS,
										  LVSSeverity.MEDIUM, ErrorMsg);
		}

		// The line and its attribute runs are rebuilt from the cells on every call.
		LVSLine line = new LVSLine(getLineText(nLine), m_unicodeConfiguration);
		Vector vecCells = getLineOfCells(nLine);

		Enumeration enm = vecCells.elements();
		LVSCell cell;

		LVSColor currentBkColor = null;
		LVSColor currentTxtColor = null;
		LVSFontInfo currentFont = null;
		// The cell position within the line, advanced before each cell is examined.
		int index=-1;			// line index
		// The start index of the run being built, or -1 while no run is open.
		int begin=-1;			// begin sequence index

		while (enm.hasMoreElements()) {
			cell = (LVSCell)enm.nextElement();
			index ++;

			// A cell counts as changed when any attribute differs from the open run, including a
			// set attribute going back to null.
			boolean isChanged = false;
			if (cell.getBkColor() == null && currentBkColor != null) {
				isChanged = true;
				line.setBkColorChanged(true);
			}
			if (cell.getBkColor() != null && !cell.getBkColor().equals(currentBkColor)) {
				isChanged = true;
				line.setBkColorChanged(true);
			}
			if (cell.getTextColor() == null && currentTxtColor != null) {
				isChanged = true;
				line.setTextColorChanged(true);
			}
			if (cell.getTextColor() != null && !cell.getTextColor().equals(currentTxtColor)) {
				isChanged = true;
				line.setTextColorChanged(true);
			}
			if (cell.getFont() == null && currentFont != null) {
				isChanged = true;
				line.setFontChanged(true);
			}
			if (cell.getFont() != null && !cell.getFont().equals(currentFont)) {
				isChanged = true;
				line.setFontChanged(true);
			}

			// check if there is a change in the cell attributes
			if (isChanged) {
				if (begin == -1) {
					if (cell.getBkColor() != null || cell.getTextColor() != null || cell.getFont() != null) {
						begin = index;
					}
				} else {
					// Closes the previous run at the cell before this one. Example: cells 0-2 red
					// and cell 3 blue give a red run (0, 2) here, and a new run then opens at 3.
					line.lineAttributes.addElement(
							new LVSLineAttributes(begin, index - 1,
												  currentBkColor, currentTxtColor, currentFont));
				}
				currentBkColor = cell.getBkColor();
				currentTxtColor = cell.getTextColor();
				currentFont = cell.getFont();
				// A cell with no attributes closes the run without opening another, so plain cells
				// produce no entry.
				if (currentBkColor == null && currentTxtColor == null && currentFont == null) {
					begin = -1;
				} else {
					begin = index;
				}
			}
		}

		// A run still open after the last cell ends at that cell's index.
		if (begin != -1) {
			line.lineAttributes.addElement(
					new LVSLineAttributes(begin, index, currentBkColor, currentTxtColor, currentFont));
		}


		return line;
	}

	/**
	 * Return the whole page.
	 * @return the vector of <code>LVSLine</code> objects
	 */
	public Vector getPage() {
		// Each line is rebuilt through getLine, so the cost grows with the number of lines times
		// the number of cells.
		Vector page = new Vector(m_nNumberOfLines);
		int i;

		for (i=0; i<m_nNumberOfLines; i++) {
			page.addElement(getLine(i));
		}

		return page;
	}

	/**
	 * Return the number of columns in Carriage Control
	 * @return the number of columns in Carriage Control
	 */
	public int getCCColumns() {
		return m_nCCColumns;
	}

	/**
	 * Return the type of the Carriage Control
	 * @return the type of the Carriage Control
	 */
	public String getCCType() {
		return m_szCCType;
	}

	/**
	 * Set the number of columns in Carriage Control
	 * @param	nCCColumns	the new number of columns in Carriage Control
	 */
	public void setCCColumns(int nCCColumns) {
		m_nCCColumns = nCCColumns;
	}

	/**
	 * Set the type of the Carriage Control
	 * @param	szCCType  the new type of the Carriage Control
	 */
	public void setCCType(String szCCType) {
		m_szCCType = szCCType;
	}

}
