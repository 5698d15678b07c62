package com.zaldetra.studio.lv.lvsi.matrix;

import com.zaldetra.utils.languages.unicode.UnicodeConfiguration;
import com.zaldetra.utils.languages.unicode.VisualString;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Class that represents the ongoing data.
 * It holds the data as strings, cell attributes, bitmaps and freezes
 */
public class LVSMatrix implements Cloneable{

	/**************************
	* Public Constants
	***************************/
	public static final int PROPERTY_COLOR = 0;
	public static final int PROPERTY_FONT = 1;
	public static final int NOT_OVERLAY = -1;
	public static final int OVERLAY_BACK = 0;
	public static final int OVERLAY_FRONT = 1;

	/**************************
	* Private Members
	***************************/
	private Vector m_vecOriginalPage;
	
	/**************************
	* Protected Members
	***************************/
	protected Vector m_vecCells;				// Vector of vector of cells
	protected Vector m_vecStrings;
	protected Vector m_vecBitmapsBack;	// Vector of LVSBitmapInfo
	protected Vector m_vecBitmapsFront;	// Vector of LVSBitmapInfo
	protected Vector m_vecFreezes;		// Vector of LVSFreezeInfo
	protected int m_nNumberOfLines;
	protected int m_nMaxLineLength;
	protected UnicodeConfiguration m_unicodeConfiguration = null;

	/**************************
	* Constructors
	***************************/
	public LVSMatrix(UnicodeConfiguration unicodeConfiguration)
	{
		m_vecCells = new Vector();
		m_vecStrings = new Vector();
		m_vecBitmapsBack = new Vector();
		m_vecBitmapsFront = new Vector();
		m_vecFreezes = new Vector();
		m_vecOriginalPage = new Vector();
		m_nNumberOfLines = 0;
		m_nMaxLineLength = 0;
		m_unicodeConfiguration = unicodeConfiguration;
	}

	/**
	 * Constructor that creates a matrix of blank lines of the given size.
	 *
	 */
	public LVSMatrix(int nLines, int nColumns, UnicodeConfiguration unicodeConfiguration)
	{
		m_vecCells = new Vector();
		m_vecStrings = new Vector();
		m_vecBitmapsBack = new Vector();
		m_vecBitmapsFront = new Vector();
		m_vecFreezes = new Vector();
		m_vecOriginalPage = new Vector();
		
		
	 	for (int i=0; i<nLines; i++)
	 	{
	 		Vector vecCellLine = new Vector();
	 		String strLine = new String();

	 		for (int j=0; j<nColumns; j++)
	 		{
	 			vecCellLine.addElement(new LVSCell());
	 			strLine = strLine + " ";     // Empty space as default
	 		}

	 		m_vecCells.addElement(vecCellLine);
	 		m_vecStrings.addElement(strLine);
	 	}
	 	
	 	m_nNumberOfLines = nLines;
	 	m_nMaxLineLength = nColumns;

		m_unicodeConfiguration = unicodeConfiguration;
	}


	/**
	 * Constructor that creates a line of cells for each given string.
	 * The longest line length is the length of the longest line.
	 *
	 */
	 public LVSMatrix(Vector vecStrings, UnicodeConfiguration unicodeConfiguration)
	{
		m_vecCells = new Vector();
		m_vecBitmapsBack = new Vector();
		m_vecBitmapsFront = new Vector();
		m_vecFreezes = new Vector();
		m_vecOriginalPage = new Vector();
		
		m_unicodeConfiguration = unicodeConfiguration;

		if (vecStrings == null)
		{
			m_vecStrings = new Vector();
			m_nNumberOfLines = 0;
			m_nMaxLineLength = 0;
		}
		else
		{
			m_vecStrings = vecStrings;
			m_nNumberOfLines = m_vecStrings.size();
			m_nMaxLineLength = 0;
			
			for (int i=0; i<m_nNumberOfLines; i++)
			{
				Vector vecCellLine = new Vector();
				String strLine = (String)m_vecStrings.elementAt(i);
				m_vecOriginalPage.addElement(strLine);
				VisualString vLine = new VisualString(strLine, m_unicodeConfiguration);
				int nColumns = vLine.lengthInNarrowChars();

				for (int j=0; j<nColumns; j++)
					vecCellLine.addElement(new LVSCell());

				m_vecCells.addElement(vecCellLine);

				if (m_nMaxLineLength < nColumns)
					m_nMaxLineLength = nColumns;
			}
		}
	}


	/**************************
	* Public Functions
	***************************/

	/**
	 * Clones the given matrix (shallow copy)
	 *
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		Object theClone = null;
			
		try
		{
			theClone = super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			throw new CloneNotSupportedException(e.toString());
		}

		return theClone;
	}


	public Vector getOriginalText()
	{
		return m_vecOriginalPage;
	}

	/**
	 * Returns the number of lines
	 *
	 */
	public int getNumberOfLines() { return m_nNumberOfLines; }


	/**
	 * Returns the max length of all lines
	 *
	 */
	public int getLongestLineLength() { return m_nMaxLineLength; }

	/**
	 * Returns the text of a line
	 *
	 */
	public String getLineText(int nLine)
	{
		if (nLine < 0 || nLine >= m_nNumberOfLines )
			return null;

		return (String)m_vecStrings.elementAt(nLine);
	}


	/**
	 * Returns the cell specified by the line and column index
	 *
	 */
	public LVSCell getCell(int nLine, int nColumn)
	{
		if (nLine < 0 || nLine >= m_nNumberOfLines )
			return null;


		Vector vecCellsLine = ((Vector)(m_vecCells.elementAt(nLine)));

		if (nColumn < 0 || nColumn >= vecCellsLine.size())
			return null;

		return (LVSCell)(vecCellsLine.elementAt(nColumn));
	}


	/**
	 * Sets the specified cell
	 *
	 */
	public void setCell(int nLine, int nColumn, LVSCell cell)
	{
		Vector vecCellsLine = (Vector)(m_vecCells.elementAt(nLine));
		vecCellsLine.removeElementAt(nColumn);
		vecCellsLine.insertElementAt(cell, nColumn);
	}


	/**
	 * Returns a complete line of cells
	 *
	 */
	public Vector getLineOfCells(int nLine)
	{
		if (nLine < 0 || nLine >= m_nNumberOfLines)
			return null;

		return (Vector)(m_vecCells.elementAt(nLine));
	}

	/**
	 * Sets the cells at the given line
	 *
	 */
	public void setLineOfCells(int nLine, Vector vecCells)
	{
		m_vecCells.removeElementAt(nLine);
		m_vecCells.insertElementAt(vecCells, nLine);
	}

	/**
	 * Returns a continous set of cells from a line.
	 * The length param identifies the number of cells to return
	 *
	 */
	public Vector getLineOfCells(int nLine, int nColumn, int nLength)
	{
		if (nLine < 0 || nLine >= m_nNumberOfLines)
			return null;

		Vector vecReturnCellsLine = new Vector();
		Vector vecCellsLine = ((Vector)(m_vecCells.elementAt(nLine)));

		int nTmpLength = nLength;

		if (nColumn+nLength < vecCellsLine.size())
			nTmpLength = nLength;
		else
			nTmpLength = vecCellsLine.size() - nColumn;

		for (int i=nColumn; i<nColumn+nTmpLength; i++)
			vecReturnCellsLine.addElement(vecCellsLine.elementAt(i));

		return vecReturnCellsLine;
	}


	/**
	 * Sets a set of cells at a given line starting at the given column.
	 *
	 */
	public void setLineOfCells(int nLine, int nColumn, Vector vecCells)
	{
		Vector vecCellsLine = ((Vector)(m_vecCells.elementAt(nLine)));

		int nLength = vecCells.size();
		int nTmpLength = nLength;

		if (nColumn+nLength < vecCellsLine.size())
			nTmpLength = nLength;
		else
			nTmpLength = vecCellsLine.size() - nColumn;

		for (int i=nColumn, j=0; i<nColumn+nTmpLength; i++, j++)
		{
			vecCellsLine.removeElementAt(i);	
			vecCellsLine.insertElementAt(vecCells.elementAt(j), i);
		}
	}



	/**
	 * Adds bitmap type with the given info into matrix.
	 *
	 */
	public void addBitmap(String strPath, LVSRectangle rcBmp, int groupType)
	{
		if (groupType == OVERLAY_BACK)
			m_vecBitmapsBack.addElement(new LVSBitmapInfo(strPath, rcBmp));
		
		if (groupType == OVERLAY_FRONT)
			m_vecBitmapsFront.addElement(new LVSBitmapInfo(strPath, rcBmp));
	}
	
	
	/**
	 * Insert the given bitmap type in the proper position according to this z order 
	 *
	 */
	public boolean insertBitmap(String strPath, LVSRectangle rcBmp, int zOrder)
	{
		Vector		vecBitmaps = null;

		if (zOrder < 0)
			vecBitmaps = m_vecBitmapsBack;
		if (zOrder > 0)
			vecBitmaps = m_vecBitmapsFront;
		
		if (vecBitmaps == null)
			return false;

		LVSBitmapInfo bmpInfo = new LVSBitmapInfo(strPath, rcBmp);
		bmpInfo.zOrder = zOrder;
		
		if (vecBitmaps.isEmpty())
		{
			vecBitmaps.addElement(bmpInfo);
			return true;
		}

		try
		{
		int			index = 0;
		LVSBitmapInfo bitmapInfo;
		Enumeration	enm;
		boolean		ret = false;

			enm = vecBitmaps.elements();
			while (!ret && enm.hasMoreElements())
			{
				bitmapInfo = (LVSBitmapInfo)enm.nextElement();
				if (zOrder < bitmapInfo.zOrder)
				{
					vecBitmaps.insertElementAt(bmpInfo, index);
					ret = true;
				}
				index++;
			}
			
			if (!ret)
				vecBitmaps.addElement(bmpInfo);
		}
		catch (Exception e)
		{
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Returns a vector of bitmaps 
	 *
	 */
	public Vector getBitmaps(int nOverlay)
	{
		if (nOverlay == OVERLAY_BACK)
			return m_vecBitmapsBack;

		if (nOverlay == OVERLAY_FRONT)
			return m_vecBitmapsFront;
		
		return null;
	}


	/**
	 * Returns a bitmap at a given index
	 *
	 */
	public LVSBitmapInfo getBitmapAt(int nIndex, int nOverlay)
	{
		if (nOverlay == OVERLAY_BACK)
			return (LVSBitmapInfo)m_vecBitmapsBack.elementAt(nIndex);

		if (nOverlay == OVERLAY_FRONT)
			return (LVSBitmapInfo)m_vecBitmapsFront.elementAt(nIndex);

		return null;
	}


	/**
	 * Finds the bitmap index associated with the given bitmap path.
	 * If the path is not found, -1 is returned
	 *
	 */
	public int findBitmap(String strPath, int nOverlay)
	{
	
	boolean		ret = false;
	int			index = 0;
	Vector		vecBitmaps = null;
	
		if (nOverlay == OVERLAY_BACK)
			vecBitmaps = m_vecBitmapsBack;
		if (nOverlay == OVERLAY_FRONT)
			vecBitmaps = m_vecBitmapsFront;
		
		if (vecBitmaps == null)
			return -1;
		
		try
		{
			Enumeration enm = vecBitmaps.elements();

			while (!ret && enm.hasMoreElements())
			{
			LVSBitmapInfo	bitmapInfo;

				bitmapInfo = (LVSBitmapInfo)enm.nextElement();
				if (bitmapInfo.bitmapPath.equals(strPath))
					ret = true;
				else  
					index++;
			}
		}
		catch (Exception e)
		{
			return -1;
		}
		
		if (!ret) 
			return -1;

		return index;
	}


	/**
	 * Deletes a bitmap at the given index
	 *
	 */
	public void deleteBitmap(int nIndex, int nOverlay)
	{
		if (nOverlay == OVERLAY_BACK)
			m_vecBitmapsBack.removeElementAt(nIndex);

		if (nOverlay == OVERLAY_FRONT)
			m_vecBitmapsFront.removeElementAt(nIndex);
	}
	
	
	/**
	 * Changes the Bitmap info at the given index
	 *
	 */
	public void changeBitmapInfoAt(int nIndex, LVSBitmapInfo bitmapInfo, int nOverlay)
	{
		if (nOverlay == OVERLAY_BACK)
		{
			m_vecBitmapsBack.removeElementAt(nIndex);
			m_vecBitmapsBack.insertElementAt(bitmapInfo, nIndex);
		}
		if (nOverlay == OVERLAY_FRONT)
		{
			m_vecBitmapsFront.removeElementAt(nIndex);
			m_vecBitmapsFront.insertElementAt(bitmapInfo, nIndex);
		}
	}

	/**
	 * Adds freeze type with the given info into matrix.
	 *
	 */
	public void addFreeze(LVSFreezeInfo freezeInfo)
	{
		m_vecFreezes.addElement(freezeInfo);
	}


	/**
	 * Returns a vector of each freeze type in the matrix
	 *
	 */
	public Vector getFreezes() { return m_vecFreezes; }


	/**
	 * Returns a freeze at a given index
	 *
	 */
	public LVSFreezeInfo getFreezeAt(int nIndex) { return (LVSFreezeInfo)m_vecFreezes.elementAt(nIndex); }


	/**
	 * Deletes a freezeAt at the given index
	 *
	 */
	public void deleteFreeze(int nIndex) { m_vecFreezes.removeElementAt(nIndex); }
	
	
	/**
	 * Changes the Freeze info at the given index
	 *
	 */
	public void changeFreezeInfoAt(int nIndex, LVSFreezeInfo freezeInfo)
	{
		m_vecFreezes.removeElementAt(nIndex);
		m_vecFreezes.insertElementAt(freezeInfo, nIndex);
	}


	/**
	 * Clears the matrix
	 *
	 */
	public void clear()
	{
		m_vecCells = new Vector();
		m_vecStrings = new Vector();
		m_vecBitmapsBack = new Vector();
		m_vecBitmapsFront = new Vector();
		m_vecFreezes = new Vector();
		m_nNumberOfLines = 0;
		m_nMaxLineLength = 0;
	}

	/**
	 * Adds a Line to the curent Vector Of Strings 
	 *  and corresponding Line of Cells for attributes
	 *
	 */
	public void addLine(String strLine)
	{
		m_vecStrings.addElement(strLine);
		m_nNumberOfLines += 1;

		Vector vecCellLine = new Vector();
		VisualString vLine = new VisualString(strLine, m_unicodeConfiguration);
	    int nColumns = vLine.lengthInNarrowChars();

	    for (int j=0; j<nColumns; j++)
	    	vecCellLine.addElement(new LVSCell());
		
		m_vecCells.addElement(vecCellLine);

		if (m_nMaxLineLength < nColumns)
			m_nMaxLineLength = nColumns;
	}
	
	
	/**
	 * sets the specified property at the given rect with the cell (color, font)
	 *
	 */
	 public void setHomogenousRect(LVSRectangle rect, LVSCell cell, int property)
	 {
		for (int i=(int)rect.top; i <= (int)rect.bottom; i++)
		{
			Vector cellsLine = getLineOfCells(i, (int)rect.left, (int)rect.length());
			
			if (cellsLine != null)
			{
			Enumeration enm = cellsLine.elements();
			
			while (enm.hasMoreElements())
			{
				LVSCell tmpCell = (LVSCell)enm.nextElement();

				if (property == PROPERTY_COLOR)
				{
					tmpCell.setBkColor(cell.getBkColor());
					tmpCell.setTextColor(cell.getTextColor());
				}
				else
					tmpCell.setFont(cell.getFont());
			}
			}
		}
	 }
}
