/*
 * Swing panel for choosing one of six number formats and a decimal-places count, converting those
 * controls to and from an attribute Hashtable under "NumberFormat" and "DeciamlPlaces". The
 * decimal-places field uses the inner NumberStyledDocument, which admits only inserted text that
 * parses as a non-negative int. fillsAttributesFromUI writes the selected format and the field
 * text, substituting "0" for an empty field. fillsUIFromAttributes adopts the caller's map,
 * selects the matching button and fills the field, again using "0" when the count is absent or
 * empty.
 */
package com.zaldetra.studio.lv.dialogs.blockstyledialog;

import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class LVSNumberPanel extends JPanel implements AttributesPanel {
	JRadioButton m_fixedBtn = new JRadioButton();
	JRadioButton m_scientificBtn = new JRadioButton();
	JRadioButton m_currencyBtn = new JRadioButton();
	JRadioButton m_commaBtn = new JRadioButton();
	JRadioButton m_percentBtn = new JRadioButton();
	JRadioButton m_generalBtn = new JRadioButton();
	JLabel m_decimalPlacesLbl = new JLabel();
	JTextField m_decimalPlacesTxtField = new JTextField();

	/**
	 * Starts empty; replaced by the caller's map in fillsUIFromAttributes and then written into by
	 * fillsAttributesFromUI.
	 */
	Hashtable m_attributesMap = new Hashtable();

public LVSNumberPanel(JFrame frame) {
	super();

	// Label strings come from the LVSResourceManager instance keyed by the frame's hash code
	// string.
	String szNumberFormat = LVSResourceManager.instance(Integer.toString(
			frame.hashCode())).getString("BlockStyleDialog.NumberFormatLabel");
	this.setBorder(new TitledBorder(new EtchedBorder(), szNumberFormat));
	this.setLayout(new BorderLayout());
	this.setVisible(true);

	String szFixed = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.NumberPanelFixed");
	m_fixedBtn.setText(szFixed);
	// Default selection gives fillsAttributesFromUI a non-null format to store.
	m_fixedBtn.setSelected(true);

	String szScientific = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.NumberPanelScientific");
	m_scientificBtn.setText(szScientific);
    
	String szCurrency = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.NumberPanelCurrency");
	m_currencyBtn.setText(szCurrency);

	String szComma = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.NumberPanelComma");
	m_commaBtn.setText(szComma);
    
	String szPercent = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.NumberPanelPercent");
	m_percentBtn.setText(szPercent);

	String szGeneral = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.NumberPanelGeneral");
	m_generalBtn.setText(szGeneral);

	// Six rows, one per format button, in the same order as the checks in the fill methods.
	JPanel panelRButtons = new JPanel();
	panelRButtons.setLayout(new GridLayout(6, 1));
	panelRButtons.add(m_fixedBtn);
	panelRButtons.add(m_scientificBtn);
	panelRButtons.add(m_currencyBtn);
	panelRButtons.add(m_commaBtn);
	panelRButtons.add(m_percentBtn);
	panelRButtons.add(m_generalBtn);

	String szDecPlaces = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.NumberPanelDecimalPlaces");
	m_decimalPlacesLbl.setText(szDecPlaces);
	// The filtering document must be installed before setText, so that the default "2" goes
	// through insertString and is accepted as a non-negative integer.
	m_decimalPlacesTxtField.setDocument(new NumberStyledDocument());
	m_decimalPlacesTxtField.setText("2");
	// Measured after the one-character default is set, so the preferred width reflects that text.
	// It is then doubled, and the height is pinned at 20 pixels, so the field stays narrow inside
	// the FlowLayout row.
	java.awt.Dimension size =
		m_decimalPlacesTxtField.getPreferredSize();
	m_decimalPlacesTxtField.setPreferredSize(
		new java.awt.Dimension(2 * size.width, 20));

	JPanel panelDecimalPlaces = new JPanel();
	// A left-aligned FlowLayout keeps the label and field side by side at their preferred sizes
	// instead of stretching the field.
	panelDecimalPlaces.setLayout(new FlowLayout(FlowLayout.LEFT));
	panelDecimalPlaces.add(m_decimalPlacesLbl);
	panelDecimalPlaces.add(m_decimalPlacesTxtField);

	// Makes the six format buttons mutually exclusive; grouping is independent of the grid layout
	// above.
	ButtonGroup aGroup = new ButtonGroup();
	aGroup.add(m_fixedBtn);
	aGroup.add(m_scientificBtn);
	aGroup.add(m_currencyBtn);
	aGroup.add(m_commaBtn);
	aGroup.add(m_percentBtn);
	aGroup.add(m_generalBtn);

	this.add(panelRButtons, BorderLayout.NORTH);
	this.add(panelDecimalPlaces, BorderLayout.SOUTH);

}


public static void main( String[] args ) {
	JFrame aFrame = new JFrame();
	aFrame.getContentPane().setLayout(null);

	JPanel p = new LVSNumberPanel(aFrame);
	// Under the null layout the panel must be sized explicitly or it stays 0 by 0.
	p.setSize(p.getPreferredSize());
	aFrame.getContentPane().add(p);
	aFrame.setBounds(50, 50, 300, 400);
	aFrame.show();
}

@Override
public Hashtable fillsAttributesFromUI() {
	String formatName = "NumberFormat";
	String formatValue = null;
	String NUMBER_FIXED = "Fixed";
	String NUMBER_SCIENTIFIC = "Scientific";
	String NUMBER_CURRENCY = "Currency";
	String NUMBER_COMMA = "Comma";
	String NUMBER_PERCENT= "Percent";
	String NUMBER_GENERAL = "General";

	// Independent ifs: the last selected button would win, and the group keeps it to one; for
	// example, with Percent on, the value is "Percent".
	if (m_fixedBtn.isSelected())
		formatValue = NUMBER_FIXED;
	if (m_scientificBtn.isSelected())
		formatValue = NUMBER_SCIENTIFIC;
	if (m_currencyBtn.isSelected())
		formatValue = NUMBER_CURRENCY;
	if (m_commaBtn.isSelected())
		formatValue = NUMBER_COMMA;
	if (m_percentBtn.isSelected())
		formatValue = NUMBER_PERCENT;
	if (m_generalBtn.isSelected())
		formatValue = NUMBER_GENERAL;

	m_attributesMap.put(formatName, formatValue);
	// An empty field falls back to "0". Otherwise the text has passed the filter chunk by chunk:
	// typing 1 then 5 inserts "1" then "5", each of which parses, and "15" is stored.
	String szDecimalPlaces = "0";
	if (m_decimalPlacesTxtField.getText().length() > 0)
		szDecimalPlaces = m_decimalPlacesTxtField.getText() ;
	m_attributesMap.put("DeciamlPlaces", szDecimalPlaces);
	return m_attributesMap;
}

@Override
public void fillsUIFromAttributes(Hashtable map) {
	// Adopts the caller's map, so the next fillsAttributesFromUI mutates and returns it.
	m_attributesMap = map;
	String NUMBER_FIXED = "Fixed";
	String NUMBER_SCIENTIFIC = "Scientific";
	String NUMBER_CURRENCY = "Currency";
	String NUMBER_COMMA = "Comma";
	String NUMBER_PERCENT= "Percent";
	String NUMBER_GENERAL = "General";
	// Signed has no button of its own; a stored "Signed" value selects the General button, so
	// saving afterwards writes "General".
	String NUMBER_SIGNED = "Signed";
	String formatValue = (String) m_attributesMap.get("NumberFormat");

	// The map must contain "NumberFormat", since equals is called on the value directly; an
	// unrecognized value leaves the selection unchanged.
	if (formatValue.equals(NUMBER_FIXED))
		m_fixedBtn.setSelected(true);
	else
		if (formatValue.equals(NUMBER_SCIENTIFIC))
			m_scientificBtn.setSelected(true);
		else
			if (formatValue.equals(NUMBER_CURRENCY))
				m_currencyBtn.setSelected(true);
			else
				if (formatValue.equals(NUMBER_COMMA))
					m_commaBtn.setSelected(true);
				else
					if (formatValue.equals(NUMBER_PERCENT))
						m_percentBtn.setSelected(true);
					else
						if (formatValue.equals(NUMBER_GENERAL))
							m_generalBtn.setSelected(true);
						else
							if (formatValue.equals(NUMBER_SIGNED))
								m_generalBtn.setSelected(true);

	String szDecPlaces = (String) m_attributesMap.get("DeciamlPlaces");
	// A null or empty count becomes "0", matching the fallback in fillsAttributesFromUI.
	if (szDecPlaces == null || szDecPlaces.length() <= 0)
		szDecPlaces = "0";
	m_decimalPlacesTxtField.setText(szDecPlaces);
}

/**
 * Document filter for the decimal-places field; it checks each inserted chunk on its own, not the
 * resulting text.
 */
class NumberStyledDocument extends DefaultStyledDocument {
	@Override
	public void insertString(int offs, String str, AttributeSet a)
		throws BadLocationException {
		// Only accepts text that parses as a non-negative integer
		try   {
			// Text such as "a" or "2.5", or a number too large for int, throws
			// NumberFormatException and is dropped silently; "-1" parses but fails the check, so
			// nothing is inserted.
			int n = Integer.parseInt(str) ;
			if (n >= 0)
				super.insertString(offs, str, a);
		} catch (NumberFormatException ex) {
		}
	}
}
}
