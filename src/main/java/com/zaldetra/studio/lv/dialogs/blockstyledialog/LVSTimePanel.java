/*
 * Swing panel for choosing one of four time formats and editing a time decoding mask, converting
 * those controls to and from an attribute Hashtable. The constructor builds localized controls,
 * with the seconds format preselected and "HH:MM" as the default mask. fillsAttributesFromUI
 * stores the selected format code and the mask text under LVSBlockStyleAttributes.FORMAT_TIME and
 * DECODING_MASK. fillsUIFromAttributes adopts the caller's map and restores the controls from it,
 * so later fillsAttributesFromUI calls write into that same object.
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

public class LVSTimePanel extends JPanel implements AttributesPanel {
	JRadioButton m_secondsBtn = new JRadioButton();
	JRadioButton m_noSecondsBtn = new JRadioButton();
	JRadioButton m_shortBtn = new JRadioButton();
	JRadioButton m_longBtn = new JRadioButton();
	JLabel m_decodingMaskLbl = new JLabel();
	JTextField m_decodingMaskTxtField = new JTextField();

	/**
	 * Starts as an empty table owned by the panel; fillsUIFromAttributes swaps in the caller's
	 * map.
	 */
	Hashtable m_attributesMap = new Hashtable();

public LVSTimePanel(JFrame frame) {
	super();
	// Label strings come from the LVSResourceManager instance keyed by the frame's hash code
	// string.
	String szTimeFormat = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.TimeFormatLabel");
	this.setBorder(
		new TitledBorder(new EtchedBorder(), szTimeFormat));
	this.setLayout(new BorderLayout());
	this.setVisible(true);

	JPanel panelRButtons = new JPanel();
	// Four rows, matching the four buttons added below.
	panelRButtons.setLayout(new GridLayout(4, 1));

	String szSeconds = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.TimePanelHHMMSS");
	m_secondsBtn.setText(szSeconds);
	// Preselected so fillsAttributesFromUI has a non-null format to put into the Hashtable.
	m_secondsBtn.setSelected(true);
	
	String szNoSeconds = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.TimePanelHHMM");
	m_noSecondsBtn.setText(szNoSeconds);

	String szShort = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.TimePanelShortInternationalFormat");
	m_shortBtn.setText(szShort);
	
	String szLong = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.TimePanelLongInternationalFormat");
	m_longBtn.setText(szLong);
	
	panelRButtons.add(m_secondsBtn);
	panelRButtons.add(m_noSecondsBtn);
	panelRButtons.add(m_shortBtn);
	panelRButtons.add(m_longBtn);

	JPanel panelDecodingMask = new JPanel();
	panelDecodingMask.setLayout(new BorderLayout());

	String szDecodingMask =
		LVSResourceManager.instance(
			Integer.toString(frame.hashCode()))
			.getString("BlockStyleDialog.TimePanelDecodingMask") ;
    m_decodingMaskLbl.setText(szDecodingMask) ;
	// Default mask shown until fillsUIFromAttributes replaces it.
	m_decodingMaskTxtField.setText("HH:MM");

    panelDecodingMask.add(m_decodingMaskLbl, BorderLayout.NORTH);
    panelDecodingMask.add(m_decodingMaskTxtField, BorderLayout.SOUTH);

	// The group is formed after the buttons are laid out; the order does not matter because it
	// only controls selection.
	ButtonGroup aGroup = new ButtonGroup();
	aGroup.add(m_secondsBtn);
	aGroup.add(m_noSecondsBtn);
	aGroup.add(m_shortBtn);
	aGroup.add(m_longBtn);

    // Buttons go to the top and the mask label and field to the bottom of the bordered
    // BorderLayout.
    this.add(panelRButtons, BorderLayout.NORTH);
	this.add(panelDecodingMask, BorderLayout.SOUTH);
}


public static void main( String[] args ) {
        JFrame aFrame = new JFrame();
		// Under the null layout the panel needs the explicit setSize below to be visible.
		aFrame.getContentPane().setLayout(null);

        JPanel p = new LVSTimePanel(aFrame);
        p.setSize(p.getPreferredSize());
        aFrame.getContentPane().add(p);
        aFrame.setBounds(50, 50, 300, 400);
        aFrame.show();
}

@Override
public Hashtable fillsAttributesFromUI() {
	// Fills the format
	String formatName = LVSBlockStyleAttributes.FORMAT_TIME;
	String formatValue = null;

	if (m_secondsBtn.isSelected())
		formatValue = "seconds";
	if (m_noSecondsBtn.isSelected())
		formatValue = "NoSeconds";
	if (m_shortBtn.isSelected())
		formatValue = "Short";
	if (m_longBtn.isSelected())
		formatValue = "Long";

	// Hashtable rejects null values, so a button must be selected here; the constructor's default
	// selection supplies one.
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
	String formatValue = (String) m_attributesMap.get(LVSBlockStyleAttributes.FORMAT_TIME);
	// The map must hold a time format value, since equals is called on it directly; an
	// unrecognized code leaves the current selection unchanged.
	if (formatValue.equals("seconds"))
		m_secondsBtn.setSelected(true);
	else
		if (formatValue.equals("NoSeconds"))
			m_noSecondsBtn.setSelected(true);
		else
			if (formatValue.equals("Short"))
				m_shortBtn.setSelected(true);
			else
				if (formatValue.equals("Long"))
					m_longBtn.setSelected(true);

	// Fills the decoding mask
	String decodingMaskVal = (String) m_attributesMap.get(LVSBlockStyleAttributes.DECODING_MASK);
	m_decodingMaskTxtField.setText(decodingMaskVal);
}

}
