package com.zaldetra.studio.lv.dialogs.conditionspanel;

import com.zaldetra.studio.lv.lvsi.matrix.LVSRectangle;
import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 
 * class LVSConditionsPanel
 * This panel is where the user get to choose conditions for
 * the marks selected on screen.
 * 
 */

public class LVSConditionsPanel extends JPanel
{
	
	private JComboBox[] 	m_comboLogicalOperator;
	private JLabel[] 		m_labelRowSelection;
	private JLabel[] 		m_labelColumnSelection;
	private JTextField[] 	m_textConditionString;
	private JComboBox[] 	m_comboCondOperator;
	private JCheckBox[] 	m_checkAsNumber;
	
	private LVSRectangle[] m_rectangles = null;
	private int m_numRectangles = 0;
	private JFrame frame = null;
	
	LVSConditionStringNotify conditionStringNotify = null;
	
	/**
	 * Constructor
	 */
	public LVSConditionsPanel(JFrame frame)
	{
		this.frame = frame;
		setLayout(new FlowLayout(FlowLayout.CENTER));
		
	}
	
	/**
	 * Create UI for the panel
	 */
	private void setEditPanel()
	{
		// number of vertical button stripes
		int nVGridSize = m_numRectangles+1;
		
		/****************************************************************
		 * label OPERATOR
		 ****************************************************************/
		
		String szOperatorLabel = LVSResourceManager.instance(Integer.toString(frame.hashCode())).getString("MaskDialog.OperatorLabel");
		
		JLabel firstOpLbl = new JLabel();
		firstOpLbl.setText(szOperatorLabel);
		Dimension size = firstOpLbl.getPreferredSize();
		// All cells are given the same 20-pixel height so that rows stay aligned across the
		// separate grids.
		firstOpLbl.setPreferredSize(new Dimension (size.width, 20));

		
		/****************************************************************
		 * Combo Logical Operators
		 ****************************************************************/
				
		JPanel panelComboOperators = new JPanel();
		panelComboOperators.setLayout(new GridLayout(nVGridSize, 1));
		
		panelComboOperators.add(firstOpLbl);
		m_comboLogicalOperator = new JComboBox[m_numRectangles];
		for (int i=0; i<m_numRectangles; i++)
		{
			// Row 0 has no preceding condition to join, so it gets a blank placeholder and a null
			// combo. Code that reads this array must skip index 0.
			if (i==0)
			{
				m_comboLogicalOperator[0] = null;
				JLabel labelEmpty = new JLabel();
				labelEmpty.setText("");
				panelComboOperators.add(labelEmpty);
				
			}
			else
			{
				m_comboLogicalOperator[i] = new JComboBox();
				m_comboLogicalOperator[i].insertItemAt("AND", 0);
				m_comboLogicalOperator[i].insertItemAt("OR", 1);

				
				// Controls start disabled or read-only and are enabled per mark in
				// showSelectedRects.
				m_comboLogicalOperator[i].setEnabled(false);
			
				m_comboLogicalOperator[i].setBackground(Color.white);
				
				m_comboLogicalOperator[i].setSelectedIndex(0);
				
				size = m_comboLogicalOperator[i].getPreferredSize();
				m_comboLogicalOperator[i].setPreferredSize(new Dimension (size.width, 20));
				
				panelComboOperators.add(m_comboLogicalOperator[i]);
			}
		}
		
		
		
		/****************************************************************
		 * Lines panel title
		 ****************************************************************/
				
		String szLinesLabel = LVSResourceManager.instance(Integer.toString(frame.hashCode())).getString("MaskDialog.LinesLabel");		
		JLabel linesLbl = new JLabel();
		linesLbl.setText(szLinesLabel);
		ImageIcon icon = LVSResourceManager.instance(Integer.toString(frame.hashCode())).createImageIcon("lines_icon.gif","lines icon"); 
		JLabel lineLbl = new JLabel(icon);
		JPanel panelLineTitle = new JPanel();
		panelLineTitle.setLayout(new FlowLayout(FlowLayout.CENTER));
		panelLineTitle.add(lineLbl);
		panelLineTitle.add(linesLbl);
		
		size = panelLineTitle.getPreferredSize();
		panelLineTitle.setPreferredSize(new Dimension (size.width, 20));
		
		/****************************************************************
		 * Row selection
		 ****************************************************************/
				
		JPanel panelLines = new JPanel();
		panelLines.setLayout(new GridLayout(nVGridSize, 1));
		panelLines.add(panelLineTitle);
		
		m_labelRowSelection = new JLabel[m_numRectangles];
		for (int i=0; i<m_numRectangles; i++)
		{
			m_labelRowSelection[i] = new JLabel();
			m_labelRowSelection[i].setText("XXX XXX XXX");
			
			size = m_labelRowSelection[i].getPreferredSize();
			m_labelRowSelection[i].setPreferredSize(new Dimension (size.width, 20));
			
			panelLines.add(m_labelRowSelection[i]);
		}

		/****************************************************************
		 * Columns panel title
		 ****************************************************************/
				
		String szColLabel = LVSResourceManager.instance(Integer.toString(frame.hashCode())).getString("MaskDialog.ColumnLabel");		
		JLabel columnsLbl = new JLabel();
		columnsLbl.setText(szColLabel);
		ImageIcon colIcon = LVSResourceManager.instance(Integer.toString(frame.hashCode())).createImageIcon("columns_icon.gif","columns icon"); 
		JLabel colLbl = new JLabel(colIcon);
		JPanel panelColumnsTitle = new JPanel();
		panelColumnsTitle.setLayout(new FlowLayout(FlowLayout.CENTER));
		panelColumnsTitle.add(colLbl);
		panelColumnsTitle.add(columnsLbl);
		
		size = panelColumnsTitle.getPreferredSize();
		panelColumnsTitle.setPreferredSize(new Dimension (size.width, 20));
		
		/****************************************************************
		 * Columns selection
		 ****************************************************************/
				
		JPanel panelColumns = new JPanel();
		panelColumns.setLayout(new GridLayout(nVGridSize, 1));
		panelColumns.add(panelColumnsTitle);
		
		m_labelColumnSelection = new JLabel[m_numRectangles];
		for (int i=0; i<m_numRectangles; i++)
		{
			m_labelColumnSelection[i] = new JLabel();
			m_labelColumnSelection[i].setText("XXX XXX XXX");
			
			size = m_labelColumnSelection[i].getPreferredSize();
			m_labelColumnSelection[i].setPreferredSize(new Dimension (size.width, 20));
			
			panelColumns.add(m_labelColumnSelection[i]);
		}
		
		
		/****************************************************************
		 * Conditions string selectoin
		 ****************************************************************/
		
				
		JLabel labelEmptyCond = new JLabel();
		labelEmptyCond.setText("");
		
		JPanel panelCondOperatorCombo = new JPanel();
		panelCondOperatorCombo.setLayout(new GridLayout(nVGridSize, 1));
		panelCondOperatorCombo.add(labelEmptyCond);
		
		
		m_comboCondOperator = new JComboBox[m_numRectangles];
		for (int i=0; i<m_numRectangles; i++)
		{
			m_comboCondOperator[i] = new JComboBox();
			
			fillCondOperatorCombo(m_comboCondOperator[i]);
			m_comboCondOperator[i].setBackground(Color.white);
			size = m_comboCondOperator[i].getPreferredSize();
			m_comboCondOperator[i].setPreferredSize(new Dimension (size.width, 20));
			
			
			panelCondOperatorCombo.add(m_comboCondOperator[i]);
		}
		
		
		JLabel labelEmptySel = new JLabel();
		labelEmptySel.setText("");
		
		JPanel panelSelString = new JPanel();
		panelSelString.setLayout(new GridLayout(nVGridSize, 1));
		panelSelString.add(labelEmptySel);
		
		m_textConditionString = new JTextField[m_numRectangles];
		for (int i=0; i<m_numRectangles; i++)
		{
			m_textConditionString[i] = new JTextField();
			
			m_textConditionString[i].setPreferredSize(new Dimension (185, 20));
			
			if (i>0)
			{
				m_textConditionString[i].setEditable(false);
			}
			
			panelSelString.add(m_textConditionString[i]);
			
			// register listener for the text
			m_textConditionString[i].addKeyListener(new KeyAdapter()
			{

				/**
				 * Invoked when a key has been released. See the class description for {@link KeyEvent} for a definition of 
				 * a key released event
				 * 
				 * @param e the <code>KeyEvent</code>
				 */
				public void keyReleased(KeyEvent e)
				{
					// The listener must be set through setConditionStringNotifyListener before the
					// user types in a condition field.
					conditionStringNotify.conditionStringChanged();
					
				}
				
			});
		}
				
		
		/****************************************************************
		 * As Number Field
		 ****************************************************************/
		
		String szAsNumberLabel = LVSResourceManager.instance(Integer.toString(frame.hashCode())).getString("MaskDialog.AsNumber"); 
		JLabel asNumberLbl = new JLabel();
		asNumberLbl.setText(szAsNumberLabel);
		
		size = asNumberLbl.getPreferredSize();
		asNumberLbl.setPreferredSize(new Dimension (size.width, 20));
		
		JPanel panelAsNumber= new JPanel();
		panelAsNumber.setLayout(new GridLayout(nVGridSize, 1));
		panelAsNumber.add(asNumberLbl);
		
		m_checkAsNumber = new JCheckBox[m_numRectangles];
		for (int i=0; i<m_numRectangles; i++)
		{
			m_checkAsNumber[i] = new JCheckBox();
			
			size = m_checkAsNumber[i].getPreferredSize();
			m_checkAsNumber[i].setPreferredSize(new Dimension (size.width, 20));
			
			m_checkAsNumber[i].setEnabled(false);
			
			
			panelAsNumber.add(m_checkAsNumber[i]);
		}
						
		
		
		// The order in which panels are added sets their left-to-right order in the FlowLayout.
		add(panelComboOperators);
		add(panelLines);
		add(panelColumns);
		add(panelCondOperatorCombo);
		add(panelSelString);
		add(panelAsNumber);
		
	}
	
	/**
	 * method: setRectangles
	 * The rectangles of the marks the user had create
	 * 
	 * @param rectangles - array of the marks
	 */
	public void setRectangles(LVSRectangle[] rectangles)
	{
		// Marks that are null or empty are dropped and the rest are packed to the front, so
		// m_numRectangles counts only kept marks. For example [r0, null, r2] keeps two marks at
		// indices 0 and 1. The counter is not reset here.
		m_rectangles = new LVSRectangle[rectangles.length];
		
		for (int i=0; i<m_rectangles.length; i++)
		{
			if (rectangles[i] != null && !rectangles[i].isEmpty())
			{
				m_rectangles[m_numRectangles++] = rectangles[i];
			}
		}
		
		// The UI must be built before showSelectedRects, which writes into the labels and enables
		// the controls that setEditPanel creates.
		setEditPanel();
			
		showSelectedRects();
		
	}
	
	/**
	 * method: setStrings
	 * the strings the user want to create or to edit
	 * 
	 * @param vStrings - vector with strings return from LVS
	 */
	public void setStrings(Vector vStrings)
	{
		if (vStrings == null || vStrings.size() == 0)
		{
			return;
		}
		UpdateUIWithStrings(vStrings);
		
	}
	
	/**
	 * method: UpdateUIWithStrings
	 * if the user want to edit existing strings update the ui 
	 * 
	 * @param vStrings - vector with strings return from LVS
	 */
	private void UpdateUIWithStrings(Vector vStrings)
	{
		boolean bLineString = true;
		int nIndex = 0;
		String szElement = null;
		
		Enumeration enm = vStrings.elements();
		
		// This reads the same alternating layout that getUserData writes: conditions at even
		// positions and operators at odd ones. A null entry is skipped without toggling the flag.
		// There must be no more than 2n-1 non-null entries, because each one indexes the arrays
		// built for n marks.
		while(enm.hasMoreElements())
		{
			szElement = (String) enm.nextElement();
			
			if (szElement == null)
			{
				continue;
			}
			
			if (bLineString == true)
			{
				// this is a line string; the index advances after it
			
				setStringValueToUI(szElement, m_comboCondOperator[nIndex]
				                              ,m_textConditionString[nIndex]
				                              , m_checkAsNumber[nIndex]);
				
				nIndex++;
			}
			else
			{
				if (m_comboLogicalOperator[nIndex] != null)
				{	
					// The match is case-insensitive, and any text other than "OR" selects AND at
					// index 0.
					if (szElement.compareToIgnoreCase("OR") == 0)
					{
						m_comboLogicalOperator[nIndex].setSelectedIndex(1);
					}
					else
					{
						m_comboLogicalOperator[nIndex].setSelectedIndex(0);
	
					}
				}
			}	
			
			// Change flag for next loop
			bLineString = !bLineString;
			
		}
		
		
	}
	
	/**
	 * Returns the values in relation to the column or row values.
	 * Usualy employed to convert the coordinates in negative values
	 * 
	 * @param num - the coordinate to return the index for
	 * @return an index in string format.
	 */
	private String getStringNum(float num)
	{
		String res = null;
		// left is on the left side on the screen from zero column
		if ( num > 0 )
		{
			res = new Integer(new Float(num).intValue()).toString();
		}
		else
		{
			res = new Integer(new Float(-num).intValue()).toString();
			res = 'L'+res;
		}
		
		return res;
	}
	
	/**
	 * Activates and fill components that deal with mark selection: row selection and
	 * column selection.
	 */
	private void showSelectedRects()
	{
		// The localized separator is padded with spaces, giving ranges like "2 to 7".
		String toLabel = " "+LVSResourceManager.instance(Integer.toString(frame.hashCode())).getString("MaskDialog.ToLabel")+" ";
		for (int i=0; i<m_numRectangles;i++)
		{

			// The left and right edges give the column range, and the top and bottom edges give
			// the row range.
			String szFromCol = getStringNum(m_rectangles[i].left);
			String szToCol = getStringNum(m_rectangles[i].right);
			String szFromLine = getStringNum(m_rectangles[i].top);
			String szToLine = getStringNum(m_rectangles[i].bottom);
			String szRowRange = szFromLine+toLabel+szToLine;
			String szColRange = szFromCol+toLabel+szToCol;
			m_labelRowSelection[i].setText(szRowRange);
			m_labelColumnSelection[i].setText(szColRange);
			
			// Activate the components
			if (m_comboLogicalOperator[i] != null)
			{
				m_comboLogicalOperator[i].setEnabled(true);
			}
			
			m_comboCondOperator[i].setEnabled(true);
			m_textConditionString[i].setEditable(true);
			m_checkAsNumber[i].setEnabled(true);
			
		}
	
	}
	
	/**
	 * Create a Vector with all the string and logical operators.
	 * 
	 * @return a Vector with all the data from the panel
	 */
	public Vector getUserData()
	{
		boolean bLineString = true;
		int nIndex = 0;
		
		
		Vector vecUserData = new Vector();
		
		// The output alternates condition and logical operator, and ends on a condition. Because
		// nIndex has already advanced when an operator is read, the operator comes from the row it
		// joins, never from the null combo at row 0. With three marks this gives [cond0, op1,
		// cond1, op2, cond2], which is 2n-1 entries.
		while (nIndex < m_numRectangles)
		{
			if (bLineString)
			{
				vecUserData.add((String)m_comboCondOperator[nIndex].getSelectedItem() + 
						getConditionValue(m_textConditionString[nIndex], m_checkAsNumber[nIndex]));
				
				nIndex++;
			}
			else
			{	
				String szOperator = (String)m_comboLogicalOperator[nIndex].getSelectedItem();
				vecUserData.add(szOperator);
			}
				
			bLineString = !bLineString;
		}
		
		return vecUserData;
	}
	
	/**
	 * This method will check to see if all condition text fields are non-empty
	 * @return true if there are marks and every condition text field has text
	 */
	public boolean areSelectionsFilled()
	{
		// With no marks there is nothing to submit, so the panel reports unfilled.
		if (m_numRectangles <= 0)
			return false;
		
		boolean bRes = true;
		
		for (int index = 0; index < m_numRectangles; index++)
		{
			// Text made of only spaces counts as filled, because only an exactly empty string
			// fails this check.
			if (m_textConditionString[index].getText().equals(""))
			{
				bRes = false;
				break;
			}
		}
		
		return bRes;
	}
	
	/**
	 * Fill the Combo Box with the available condition operators
	 * @param combo A JComboBox to fill
	 */
	private void fillCondOperatorCombo(JComboBox combo)
	{
		combo.addItem("=");
		combo.addItem("<>");
		combo.addItem("<");
		combo.addItem(">");
		combo.addItem("<=");
		combo.addItem(">=");
	}
	
	/**
	 * Method select the correct operator in the condition operator combo box.
	 * 
	 * @param szOperator
	 * @param combo
	 */
	private void selectOperator(String szOperator, JComboBox combo)
	{
		// These indices must follow the order in fillCondOperatorCombo. An unknown operator leaves
		// the current selection unchanged.
		if (szOperator.equals("="))
		{
			combo.setSelectedIndex(0);
		}
		
		if (szOperator.equals("<>"))
		{
			combo.setSelectedIndex(1);
		}
		
		if (szOperator.equals("<"))
		{
			combo.setSelectedIndex(2);
		}
		
		if (szOperator.equals(">"))
		{
			combo.setSelectedIndex(3);
		}
		
		if (szOperator.equals("<="))
		{
			combo.setSelectedIndex(4);
		}
		
		if (szOperator.equals(">="))
		{
			combo.setSelectedIndex(5);
		}
		
	}
	
	/**
	 * Set User data (string) to UI components.
	 */
	private void setStringValueToUI(
			String szConditionValue,
			JComboBox operatorCombo,
			JTextField textValue,
			JCheckBox checkAsNumber)
	{
		String szOperator = null;
		String szValue = szConditionValue.trim();
		
		// cover the case where unexpected modifications are done on the string
		int nValLength = szValue.length();
		if (nValLength > 1)
		{
			String szOpString = szValue.substring(0, 2);
			
			// Two-character operators are tested before single ones, so "<=5" is read as "<=" and
			// "5" rather than "<" and "=5".
			if (szOpString.indexOf("<>") != -1)
			{
				szOperator = szValue.substring(0, 2);
				szValue = szValue.substring(2);
			}
			else if (szOpString.indexOf("<=") != -1)
			{
				szOperator = szValue.substring(0, 2);
				szValue = szValue.substring(2);
			}
			else if (szOpString.indexOf(">=") != -1)
			{
				szOperator = szValue.substring(0, 2);
				szValue = szValue.substring(2);
			}
			else if (szOpString.startsWith("<"))
			{
				szOperator = szValue.substring(0, 1);
				szValue = szValue.substring(1);
			}
			else if (szOpString.startsWith(">"))
			{
				szOperator = szValue.substring(0, 1);
				szValue = szValue.substring(1);
			}
			else if (szOpString.startsWith("="))
			{
				szOperator = szValue.substring(0, 1);
				szValue = szValue.substring(1);
			}
			else
			{
				// When there is no leading operator, "=" is assumed and the whole trimmed text is
				// kept as the value.
				szOperator = "=";
			}
		}
		else
		{
			// Text of 0 or 1 characters is never parsed for an operator. A lone "<" becomes the
			// value with "=".
			szOperator = "=";
		}
		
		selectOperator(szOperator, operatorCombo);
		
		szValue = szValue.trim();
		
		// find if value is number
		if (szValue.length() > 1 && szValue.substring(0, 1).equals("\"") && 
			    szValue.substring(szValue.length()-1,szValue.length()).equals("\""))
		{
			//Remove quotatoin
			szValue = szValue.substring(1, szValue.length()-1);
			checkAsNumber.setSelected(false);
		}
		else
		{
			checkAsNumber.setSelected(true);
		}
		
		textValue.setText(szValue);
		
	}
	
	/**
	 * Method returns the final string value, quoted unless marked as a number.
	 * 	
	 * @param textValue
	 * @param checkAsNumber
	 * @return
	 */
	private String getConditionValue(
			JTextField textValue, 
			JCheckBox checkAsNumber)
	{
	    String szValue = textValue.getText();
	    if (szValue.length() == 0)
	    {
	        // An empty field returns no value, not a pair of empty quotes.
	        return "";
	    }
	    
	    if (checkAsNumber.isSelected() == false)
	    {
	        // Text values are quoted so that setStringValueToUI can tell them apart from numbers.
	        // For example abc becomes "abc", and 12 with As Number checked stays 12.
	        szValue = "\"" + szValue + "\"";
	    }
	    
	    return szValue;
	}
	
	public void setConditionStringNotifyListener(LVSConditionStringNotify conditionStringNotify)
	{
		this.conditionStringNotify = conditionStringNotify;
	}
}
