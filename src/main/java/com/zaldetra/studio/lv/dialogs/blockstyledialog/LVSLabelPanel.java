/*
 * Swing panel for choosing label justification (left, right, centered or repeated) and a
 * single-cell flag, mapping those controls to and from an attribute Hashtable under the keys
 * "LabelFormat" and "SingleCell". The constructor builds localized controls with left preselected.
 * fillsAttributesFromUI stores the chosen value, and the flag as the string "true" or "false".
 * fillsUIFromAttributes adopts the given map and restores the controls from it, so later reads of
 * the UI are written back into that same object.
 */
package com.zaldetra.studio.lv.dialogs.blockstyledialog;

import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class LVSLabelPanel extends JPanel implements AttributesPanel {
	JRadioButton m_leftJustifiedBtn = new JRadioButton();
	JRadioButton m_rightJustifiedBtn = new JRadioButton();
	JRadioButton m_centereBtn = new JRadioButton();
	JRadioButton m_repeatedBtn = new JRadioButton();
	JCheckBox m_singleCellChkBox = new JCheckBox();

	/**
	 * Shared by both fill methods; replaced by the caller's map on restore.
	 */
	Hashtable m_attributesMap = new Hashtable();

public LVSLabelPanel(JFrame frame) {
	super();
	// Each text is fetched by resource key from the LVSResourceManager instance keyed by the
	// frame's hash code string.
	String szLabelFormat = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.LabelFormatLabel");
	this.setBorder(
		new TitledBorder(new EtchedBorder(), szLabelFormat));
	this.setLayout(new BorderLayout());
	this.setVisible(true);

	String szLeft = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.LabelPanelLeft");
	m_leftJustifiedBtn.setText(szLeft);
	// This default selection means fillsAttributesFromUI finds a selected button and does not try
	// to put a null value into the Hashtable.
	m_leftJustifiedBtn.setSelected(true);

	String szRight = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.LabelPanelRight");
	m_rightJustifiedBtn.setText(szRight);

	String szCentered = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.LabelPanelCentered");
	m_centereBtn.setText(szCentered);

	String szRepeated = LVSResourceManager.instance(
		Integer.toString(frame.hashCode()))
		.getString("BlockStyleDialog.LabelPanelRepeated");
	m_repeatedBtn.setText(szRepeated);

	// Makes the four justification choices mutually exclusive; layout is handled by panelRButtons.
	ButtonGroup aGroup = new ButtonGroup();
	aGroup.add(m_leftJustifiedBtn);
	aGroup.add(m_rightJustifiedBtn);
	aGroup.add(m_centereBtn);
	aGroup.add(m_repeatedBtn);

	JPanel panelRButtons = new JPanel();
	panelRButtons.setLayout(new GridLayout(4, 1));
	panelRButtons.add(m_leftJustifiedBtn);
	panelRButtons.add(m_rightJustifiedBtn);
	panelRButtons.add(m_centereBtn);
	panelRButtons.add(m_repeatedBtn);

	m_singleCellChkBox.setText(
		LVSResourceManager.instance(
			Integer.toString(frame.hashCode()))
			.getString("BlockStyleDialog.LabelPanelSingleCell")
		);

	// Buttons sit at the top and the single-cell box at the bottom of the bordered BorderLayout.
	this.add(panelRButtons, BorderLayout.NORTH);
	this.add(m_singleCellChkBox, BorderLayout.SOUTH);
}


public static void main( String[] args ) {
	JFrame aFrame = new JFrame();
	// Same standalone preview as the other panels; explicit sizing is needed under the null
	// layout.
	aFrame.getContentPane().setLayout(null);

	JPanel p = new LVSLabelPanel(aFrame);
	p.setSize(p.getPreferredSize());
	aFrame.getContentPane().add(p);
	aFrame.setBounds(50, 50, 300, 400);
	aFrame.show();
}

@Override
public Hashtable fillsAttributesFromUI() {
	String formatName = "LabelFormat";
	String formatValue = null;
	// These literals must match the ones in fillsUIFromAttributes exactly, since the stored value
	// is compared with equals when restoring.
	String LABEL_LEFT_JUSTIFIED = "Left";
	String LABEL_RIGHT_JUSTIFIED = "Right";
	String LABEL_CENTERED = "Centered";
	String LABEL_REPEATED = "Repeated";

	if (m_leftJustifiedBtn.isSelected())
		formatValue = LABEL_LEFT_JUSTIFIED;
	if (m_rightJustifiedBtn.isSelected())
		formatValue = LABEL_RIGHT_JUSTIFIED;
	if (m_centereBtn.isSelected())
		formatValue = LABEL_CENTERED;
	if (m_repeatedBtn.isSelected())
		formatValue = LABEL_REPEATED;

	m_attributesMap.put(formatName, formatValue);

	// Store the sigle cell / multilple cells info ...
	String singleCellName = "SingleCell";
	// Stored as a string rather than a Boolean, so a ticked box gives "true"; restore compares
	// against this exact text.
	String singleCellValue = m_singleCellChkBox.isSelected() ? "true" : "false" ;

	m_attributesMap.put(singleCellName, singleCellValue);
	return m_attributesMap;
}

@Override
public void fillsUIFromAttributes(Hashtable map) {
	// Adopts the caller's map, so later fillsAttributesFromUI calls write into it.
	m_attributesMap = map;
	String LABEL_LEFT_JUSTIFIED = "Left";
	String LABEL_RIGHT_JUSTIFIED = "Right";
	String LABEL_CENTERED = "Centered";
	String LABEL_REPEATED = "Repeated";
	String formatValue = (String) m_attributesMap.get("LabelFormat");

	// A missing "LabelFormat" entry leaves formatValue null, so the map must contain it; an
	// unrecognized value keeps the current selection.
	if (formatValue.equals(LABEL_LEFT_JUSTIFIED))
		m_leftJustifiedBtn.setSelected(true);
	else
		if (formatValue.equals(LABEL_RIGHT_JUSTIFIED))
			m_rightJustifiedBtn.setSelected(true);
		else
			if (formatValue.equals(LABEL_CENTERED))
				m_centereBtn.setSelected(true);
			else
				if (formatValue.equals(LABEL_REPEATED))
					m_repeatedBtn.setSelected(true);

	String singleCellValue = (String) m_attributesMap.get("SingleCell");
	// Unlike the format, a missing flag or any value other than "true" is tolerated and clears the
	// box; for example, null and "TRUE" both leave it unticked.
	if ((singleCellValue != null) && singleCellValue.equals("true"))
		m_singleCellChkBox.setSelected(true);
	else
		m_singleCellChkBox.setSelected(false);
}

}
