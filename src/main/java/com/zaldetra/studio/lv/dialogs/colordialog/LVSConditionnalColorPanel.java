/*
 * Builds a titled panel for editing a colour condition. It holds an operator combo, a value field,
 * an "as number" check box, and a combo choosing whether the condition applies to a string or a
 * line. setConditionValue splits stored text such as <=5 or "abc" into operator, value and quote
 * state, and getConditionValue joins the controls back into that form. The item order in both
 * combos must match the fixed indexes used by selectOperator and setColorConditionType.
 */
package com.zaldetra.studio.lv.dialogs.colordialog;

import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class LVSConditionnalColorPanel extends JPanel 
{
	/**
	 * Condition value string
	 */
	private JTextField m_conditionTxtField = new JTextField();
	/**
	 * Color condition type combobox
	 */
	private JComboBox  m_typeCombo		   = new JComboBox();
	/**
	 * Color condition operator combobox
	 */
	private JComboBox  m_operatorCombo	   = new JComboBox();
	/**
	 * Condition is a number button
	 */
	private JCheckBox  m_asNumber	       = new JCheckBox();
    /**
	 * LVSConditionnalColorPanel.
	 * Constructor.
	 * @param frame Parent frame
	 */
	public LVSConditionnalColorPanel(JFrame frame) 
	{	
		// The frame must not be null, because every label text is looked up through the resource
		// manager instance keyed by the frame's hash code as a string.
		super();
		
		// create border
		setBorder(new TitledBorder(new EtchedBorder(), 
							       LVSResourceManager.instance (Integer.toString(frame.hashCode())).getString("ColorDialog.ConditionLabel")));
		setLayout(new BorderLayout());
		setVisible(true);
		setOpaque(false);
		
		// create label
		JLabel conditionLbl = new JLabel();
		conditionLbl.setText(LVSResourceManager.instance (Integer.toString(frame.hashCode())).getString("ColorDialog.ConditionLabel"));

		//
		// create condition combobox
		//
		
		// add items
		m_operatorCombo.addItem("=");
		// Item order fixes the indexes 0 to 5 that selectOperator selects, so reordering these
		// lines needs the same change there.
		m_operatorCombo.addItem("<>");
		m_operatorCombo.addItem("<");
		m_operatorCombo.addItem(">");
		m_operatorCombo.addItem("<=");
		m_operatorCombo.addItem(">=");
		m_operatorCombo.setBackground(Color.white);				
		
		// set height
		m_operatorCombo.setPreferredSize(new Dimension(m_operatorCombo.getPreferredSize().width,20));
		
		// set text field size
		m_conditionTxtField.setPreferredSize(new Dimension(120,20));
		
		// create layout manager for condition value controls
		BorderLayout layoutBorderCond = new BorderLayout();
		layoutBorderCond.setHgap(10);
		
		// create panel
		JPanel panelConditionals =  new JPanel();
		panelConditionals.setLayout(layoutBorderCond);
		panelConditionals.add(conditionLbl, BorderLayout.WEST);
		panelConditionals.add(m_operatorCombo, BorderLayout.CENTER);
		panelConditionals.add(m_conditionTxtField, BorderLayout.EAST);
		
		//
		// create type of condition combobox
		//
		
		// set checkbox text
		m_asNumber.setText(LVSResourceManager.instance (Integer.toString(frame.hashCode())).getString("ColorDialog.AsNumber"));

		// create label
		JLabel typeLbl = new JLabel();
		typeLbl.setText(LVSResourceManager.instance (Integer.toString(frame.hashCode())).getString("ColorDialog.ApplyLabel"));

		// add items
		m_typeCombo.addItem(LVSResourceManager.instance (Integer.toString(frame.hashCode())).getString("ColorDialog.ConditionnalStringItem"));
		m_typeCombo.addItem(LVSResourceManager.instance (Integer.toString(frame.hashCode())).getString("ColorDialog.ConditionnalLineItem"));
		m_typeCombo.setBackground(Color.white);
		
		// set height
		m_typeCombo.setPreferredSize(new Dimension(m_typeCombo.getPreferredSize().width,20));
		
		// create layout manager for type value controls
		BorderLayout layoutBorderType = new BorderLayout();
		layoutBorderType.setHgap(10);
		
		// create panel
		JPanel panelTypes =  new JPanel();
		panelTypes.setLayout(layoutBorderType);
		panelTypes.add(typeLbl, BorderLayout.WEST);
		panelTypes.add(m_typeCombo, BorderLayout.CENTER);
		
		// add to panel
		add(panelConditionals, BorderLayout.NORTH);
		// The outer layout puts the operator row on top, the number check box in the middle and
		// the apply-to row at the bottom.
		add(m_asNumber, BorderLayout.CENTER);
		add(panelTypes, BorderLayout.SOUTH);
	}
	
	//--------------------------------------------------------------------------
	public void setColorConditionType(String szConditionType)
	{
		// no bad param
		if(szConditionType == null)
		{
			// A null type leaves the current selection unchanged.
			return;
		}
		
		// set type condition combobox
		if(szConditionType.compareToIgnoreCase("LINE") == 0)
		{
			// Only LINE, in any letter case, picks the line item; any other text falls back to the
			// string item.
			m_typeCombo.setSelectedIndex(1);
		}
		else
		{
			m_typeCombo.setSelectedIndex(0);
		}
	}
	//--------------------------------------------------------------------------
	
	//--------------------------------------------------------------------------
	public String getColorConditionType()
	{
		// Returns the displayed text of the selected item, which comes from the resource strings
		// rather than the LINE keyword read by setColorConditionType.
		return (String)m_typeCombo.getSelectedItem();
	}
	//--------------------------------------------------------------------------	
	
	//--------------------------------------------------------------------------
	public void setConditionValue(String szConditionValue)
	{
		String szOperator;
		// The argument must not be null, and surrounding spaces are dropped before the operator is
		// read.
		String szValue = szConditionValue.trim();
		
		// extract condition operator
		int nValLength = szValue.length();
		if(nValLength > 1)
		{
			// Only the first two characters are examined, and two-character operators are tried
			// before single < and >, since <= also starts with <. For <=5 this yields operator <=
			// and value 5.
			String szOpString = szValue.substring(0, 2);
			if(szOpString.indexOf("<>") != -1)
			{
				szOperator = szValue.substring(0, 2);
				szValue = szValue.substring(2);
			}
			else if(szOpString.indexOf("<=") != -1)
			{
				szOperator = szValue.substring(0, 2);
				szValue = szValue.substring(2);
			}
			else if(szOpString.indexOf(">=") != -1)
			{
				szOperator = szValue.substring(0, 2);
				szValue = szValue.substring(2);
			}
			else if(szOpString.startsWith("<"))
			{
				szOperator = szValue.substring(0, 1);
				szValue = szValue.substring(1);
			}
			else if(szOpString.startsWith(">"))
			{
				szOperator = szValue.substring(0, 1);
				szValue = szValue.substring(1);
			}
			else if(szOpString.startsWith("="))
			{
				szOperator = szValue.substring(0, 1);
				szValue = szValue.substring(1);
			}
			else
			{
				// Text with no operator prefix, such as "abc", means equality, and the whole text
				// stays as the value.
				szOperator = "=";
			}
		}
		else
		{
			// Text shorter than two characters, including empty text, is taken whole as the value
			// with operator =, so a lone < becomes the value.
			szOperator = "=";
		}

		// select operator
		selectOperator(szOperator);
		
		// remove trailing/leading spaces
		szValue = szValue.trim();
		
		// extract condition value (a lone quote is not a quoted string)
		if( (szValue.length() > 1) && szValue.substring(0, 1).equals("\"") && 
			szValue.substring(szValue.length()-1, szValue.length()).equals("\"") )
		{
			// Quotes mark a text comparison: "abc" is stored as abc with the number box cleared,
			// while unquoted text such as 5 sets the box.
			szValue = szValue.substring(1, szValue.length()-1);
			m_asNumber.setSelected(false);
		}
		else
		{
			m_asNumber.setSelected(true);
		}
		
		// set value
		m_conditionTxtField.setText(szValue);
	}
	//--------------------------------------------------------------------------
	
//--------------------------------------------------------------------------
	public void selectOperator(String szOperator)
	{
		// Each operator maps to its fixed combo index, and text matching none of the six leaves
		// the selection as it was.
		if(szOperator.equals("="))
		{
			m_operatorCombo.setSelectedIndex(0);
		}
		if(szOperator.equals("<>"))
		{
			m_operatorCombo.setSelectedIndex(1);
		}
		if(szOperator.equals("<"))
		{
			m_operatorCombo.setSelectedIndex(2);
		}
		if(szOperator.equals(">"))
		{
			m_operatorCombo.setSelectedIndex(3);
		}
		if(szOperator.equals("<="))
		{
			m_operatorCombo.setSelectedIndex(4);
		}
		if(szOperator.equals(">="))
		{
			m_operatorCombo.setSelectedIndex(5);
		}
	}
	//--------------------------------------------------------------------------
	
	//--------------------------------------------------------------------------
	public String getConditionValue()
	{
		String szValue = m_conditionTxtField.getText();
		
		// no condition
		if(szValue.length() == 0)
		{
			// An empty value field yields an empty condition whatever operator is chosen.
			return "";
		}
		
		if(!m_asNumber.isSelected())
		{
			// Unless the value is treated as a number it is wrapped in quotes, so operator >= with
			// abc gives >="abc", the form setConditionValue parses back.
			szValue = "\"" + szValue + "\"";
		}

		return (String)m_operatorCombo.getSelectedItem() + szValue;
	}
	//--------------------------------------------------------------------------
}
