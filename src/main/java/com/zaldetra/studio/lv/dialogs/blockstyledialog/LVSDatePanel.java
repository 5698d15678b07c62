/*
 * Swing panel that lets the user pick one of five date formats and edit a date decoding mask, and
 * converts between those controls and an attribute Hashtable. The constructor builds localized
 * controls and preselects the first format. fillsAttributesFromUI writes the selected format code
 * and the mask text into m_attributesMap. fillsUIFromAttributes adopts a caller's map and sets the
 * controls from it, so a later fillsAttributesFromUI writes into and returns that same
 * caller-owned map.
 */
package com.zaldetra.studio.lv.dialogs.blockstyledialog;

import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.BorderLayout;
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

public class LVSDatePanel extends JPanel implements AttributesPanel {
	JRadioButton m_ddmmyyBtn = new JRadioButton();
	JRadioButton m_ddmmBtn = new JRadioButton();
	JRadioButton m_mmyyBtn = new JRadioButton();
	JRadioButton m_shortBtn = new JRadioButton();
	JRadioButton m_longBtn = new JRadioButton();
	JLabel m_decodingMaskLbl = new JLabel();
	JTextField m_decodingMaskTxtField = new JTextField();

	/**
	 * Starts as the panel's own empty table; fillsUIFromAttributes replaces it with the caller's
	 * map, so later writes land in that map.
	 */
	Hashtable m_attributesMap = new Hashtable();

public LVSDatePanel(JFrame frame) {
	super();
	// Every label string is looked up by resource key through the LVSResourceManager instance
	// chosen by the frame's hash code as a decimal string, so all lookups for one frame use the
	// same instance key.
	String szDateFormat = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.DateFormatLabel");
	this.setBorder(
		new TitledBorder(new EtchedBorder(), szDateFormat));
	this.setLayout(new BorderLayout());
	this.setVisible(true);

	String szDDMMYY = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.DatePanelDDMMYYFormat");
	m_ddmmyyBtn.setText(szDDMMYY);
	// Selected before the group is formed so one button is on from the start;
	// fillsAttributesFromUI needs a selection to have a value to store.
	m_ddmmyyBtn.setSelected(true);
	
	String szDDMM = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.DatePanelDDMMFormat");
	m_ddmmBtn.setText(szDDMM);

	String szMMYY = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.DatePanelMMYYFormat");
	m_mmyyBtn.setText(szMMYY);

	String szShortInter = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.DatePanelShortInternationalFormat");
	m_shortBtn.setText(szShortInter);
	
	String szLongInter = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.DatePanelLongInternationalFormat");
	m_longBtn.setText(szLongInter);

	// The group makes the five buttons mutually exclusive but only governs selection, so the
	// buttons are added to panelRButtons separately for layout.
	ButtonGroup aGroup = new ButtonGroup();
	aGroup.add(m_ddmmyyBtn);
	aGroup.add(m_ddmmBtn);
	aGroup.add(m_mmyyBtn);
	aGroup.add(m_shortBtn);
	aGroup.add(m_longBtn);

	JPanel panelRButtons = new JPanel();
	panelRButtons.setLayout(new GridLayout(5, 1));
	panelRButtons.add(m_ddmmyyBtn);
	panelRButtons.add(m_ddmmBtn);
	panelRButtons.add(m_mmyyBtn);
	panelRButtons.add(m_shortBtn);
	panelRButtons.add(m_longBtn);

	String szDecodingMask = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.DatePanelDecodingMask");
	m_decodingMaskLbl.setText(szDecodingMask);
	// Default mask shown until fillsUIFromAttributes replaces it.
	m_decodingMaskTxtField.setText("MM/DD/YY");

	JPanel panelDecodingMask = new JPanel();
	panelDecodingMask.setLayout(new BorderLayout());
    panelDecodingMask.add(m_decodingMaskLbl, BorderLayout.NORTH);
    panelDecodingMask.add(m_decodingMaskTxtField, BorderLayout.SOUTH);

    // Buttons go to the top and the mask label and field to the bottom of the bordered
    // BorderLayout; the center stays empty.
    this.add(panelRButtons, BorderLayout.NORTH);
	this.add(panelDecodingMask, BorderLayout.SOUTH);
}


public static void main( String[] args ) {
	JFrame aFrame = new JFrame();
	// With a null layout the frame does not size the panel, so it is given its preferred size
	// explicitly; without that it would stay 0 by 0 and not appear.
	aFrame.getContentPane().setLayout(null);

	JPanel p = new LVSDatePanel(aFrame);
	p.setSize(p.getPreferredSize());
	aFrame.getContentPane().add(p);
	aFrame.setBounds(50, 50, 300, 400);
	aFrame.show();
}

@Override
public Hashtable fillsAttributesFromUI() {
	// Fills the format
	String formatName = LVSBlockStyleAttributes.FORMAT_DATE;
	String formatValue = null;
	// The checks are independent ifs, so the last match would win; the group keeps it to one. For
	// example, with the mm/yy button on, only the third check fires and the value is "mm_yy".
	if (m_ddmmyyBtn.isSelected())
		formatValue = "dd_mm_yy";
	if (m_ddmmBtn.isSelected())
		formatValue = "dd_mm";
	if (m_mmyyBtn.isSelected())
		formatValue = "mm_yy";
	if (m_shortBtn.isSelected())
		formatValue = "Short";
	if (m_longBtn.isSelected())
		formatValue = "Long";

	// Hashtable rejects null values, so this put needs one button to be selected; the
	// constructor's default selection provides that.
	m_attributesMap.put(formatName, formatValue) ;

	// Fills the decoding mask
	m_attributesMap.put(LVSBlockStyleAttributes.DECODING_MASK, m_decodingMaskTxtField.getText());

	return m_attributesMap;
}

@Override
public void fillsUIFromAttributes(Hashtable map) {
	// Keeps the caller's map itself, so the next fillsAttributesFromUI mutates and returns it.
	m_attributesMap = map;

	// Fills the format radio button
	String formatValue = (String) m_attributesMap.get(LVSBlockStyleAttributes.FORMAT_DATE);
	// The map must hold a format value, since equals is called on it directly; a value matching
	// none of the five codes leaves the current radio selection unchanged.
	if (formatValue.equals("dd_mm_yy"))
		m_ddmmyyBtn.setSelected(true);
	else
		if (formatValue.equals("dd_mm"))
			m_ddmmBtn.setSelected(true);
		else
			if (formatValue.equals("mm_yy"))
				m_mmyyBtn.setSelected(true);
			else
				if (formatValue.equals("Short"))
					m_shortBtn.setSelected(true);
				else
					if (formatValue.equals("Long"))
						m_longBtn.setSelected(true);

	// fills the decoding mask
	String decodingMaskVal = (String) m_attributesMap.get(LVSBlockStyleAttributes.DECODING_MASK);
	m_decodingMaskTxtField.setText(decodingMaskVal);
}

}
