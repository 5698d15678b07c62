/*
 * A modal dialog for number-format, search and carriage-control preferences: the constructor seeds
 * every widget from its arguments, and the caller reads the choices back through the getters. The
 * constructor stores the precision, builds the whole edit panel into the inherited first panel,
 * then adds buttons and sizes the dialog. Checkbox and key listeners rebuild three read-only
 * preview fields on each change. Each preview is assembled from the live widget state plus the
 * precision fixed at construction. The two separator fields use a document that refuses spaces and
 * anything beyond one character, so each separator is empty or a single non-space character.
 */
package com.zaldetra.studio.lv.dialogs.preferencesdialog;

import com.zaldetra.studio.lv.dialogs.base2pandialog.LVSBase2PanDialog;
import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * Prompts for preferences for formatting numbers, search options and carriage
 * control handling.
 */
public class LVSPreferencesDialog extends LVSBase2PanDialog {
	/* Elements. */
	private JCheckBox hasSpacesChkBox = new JCheckBox();
	private JCheckBox hasParenthesisChkBox = new JCheckBox();
	private JCheckBox hasNegativeRightChkBox = new JCheckBox();
	private JCheckBox hasNegativeLeftChkBox = new JCheckBox();
	private JCheckBox matchcaseChkBox = new JCheckBox();
	private JCheckBox applyASAChkBox = new JCheckBox();
	private JCheckBox applyMachineCodesChkBox = new JCheckBox();

	private JTextField negativeRightSymbolTextField = new JTextField(null, 3);
	private JTextField negativeLeftSymbolTextField = new JTextField(null, 3);
	private JTextField separatorDecimalTextField = new JTextField(null, 3);
	private JTextField separatorThousandTextField = new JTextField(null, 3);
	/**
	 * Set only by the constructor; no widget edits it. It is used as a substring length into a
	 * 15-digit string, so the sample builders need it in the range 0 to 15.
	 */
	private int precision;
	/**
	 * Preview fields written only by the sample builders and listeners; they are protected, so
	 * subclasses can reach them.
	 */
	protected JTextField sampleParenthesisTextField = new JTextField(null, 10);
	protected JTextField sampleNegativeLeftTextField = new JTextField(null, 10);
	protected JTextField sampleNegativeRightTextField = new JTextField(null,
			10);

	/**
	 * Foreground colour shared by the three preview fields so they stand apart from the editable
	 * inputs.
	 */
	private static final Color PV_COLOR = new Color(200, 50, 50);
	
	public LVSPreferencesDialog(JFrame frame, boolean hasSpaces,
			boolean hasParenthesis, boolean hasNegativeLeft,
			boolean hasNegativeRight, String negativeLeftSymbol,
			String negativeRightSymbol, String separatorDecimal,
			String separatorThousand, int precision, boolean matchcase,
			int applyASA, int deleteASAColumns, int applyMachineCodes,
			int deleteMachineCodeColumn) {
		// Resource strings come from a manager keyed by the decimal text of the frame's hash code,
		// so a null frame fails here before anything is built; the final true makes the dialog
		// modal.
		super(
				frame,
				LVSResourceManager.instance(Integer.toString(frame.hashCode()))
						.getString("PreferencesDialog.title"), true);
		// Must be stored before setEditPanel runs, because building the panel calls the sample
		// builders, which cut the decimal digits to this length.
		this.precision = precision;

		setHelpTopic("LvePreferencesWindow");

		// Fills m_firstPanel with all option groups; buttons and the dialog size are applied only
		// after the content exists.
		setEditPanel(hasSpaces, hasParenthesis, hasNegativeLeft,
				hasNegativeRight, negativeLeftSymbol, negativeRightSymbol,
				separatorDecimal, separatorThousand, matchcase, applyASA,
				deleteASAColumns, applyMachineCodes, deleteMachineCodeColumn);
		setButtons();
		setDialogSize();
	}

	private void setEditPanel(boolean hasSpaces, boolean hasParenthesis,
			boolean hasNegativeLeft, boolean hasNegativeRight,
			String negativeLeftSymbol, String negativeRightSymbol,
			String separatorDecimal, String separatorThousand,
			boolean matchcase, int applyASA, int deleteASAColumns,
			int applyMachineCodes, int deleteMachineCodeColumn) {
		hasSpacesChkBox.setText(LVSResourceManager.instance(
				Integer.toString(getFrame().hashCode())).getString(
				"PreferencesDialog.HasSpacesLabel"));
		// A false argument leaves the checkbox in its default unselected state; the same pattern
		// seeds every checkbox below.
		if (hasSpaces) {
			hasSpacesChkBox.setSelected(true);
		}

		// Updates the sampleTextFields when the CheckBox state is changed
		hasSpacesChkBox.addActionListener(new ActionListener() {
			// The spaces option changes all three previews, so all three are rebuilt.
			public void actionPerformed(ActionEvent e) {
				sampleParenthesisTextField
						.setText(getParenthesisSampleText());
				sampleNegativeLeftTextField
						.setText(getNegativeLeftSampleText());
				sampleNegativeRightTextField
						.setText(getNegativeRightSampleText());
			}
		});

		hasParenthesisChkBox.setText(LVSResourceManager.instance(
				Integer.toString(getFrame().hashCode())).getString(
				"PreferencesDialog.HasParenthesisLabel"));
		if (hasParenthesis) {
			hasParenthesisChkBox.setSelected(true);
		}

		// Updates the sampleTextField when the CheckBox state is changed
		hasParenthesisChkBox.addActionListener(new ActionListener() {
			// Parentheses appear only in the first preview, so only that one is rebuilt.
			public void actionPerformed(ActionEvent e) {
				sampleParenthesisTextField
						.setText(getParenthesisSampleText());

			}
		});

		hasNegativeLeftChkBox.setText(LVSResourceManager.instance(
				Integer.toString(getFrame().hashCode())).getString(
				"PreferencesDialog.HasNegativeLeftLabel"));
		if (hasNegativeLeft) {
			hasNegativeLeftChkBox.setSelected(true);
		}

		// Updates the sampleNegativeLeftTextField when the CheckBox state is
		// changed
		hasNegativeLeftChkBox.addActionListener(new ActionListener() {
			// The left-symbol option affects only the left preview.
			public void actionPerformed(ActionEvent e) {
				sampleNegativeLeftTextField
						.setText(getNegativeLeftSampleText());

			}
		});

		hasNegativeRightChkBox.setText(LVSResourceManager.instance(
				Integer.toString(getFrame().hashCode())).getString(
				"PreferencesDialog.HasNegativeRightLabel"));
		if (hasNegativeRight) {
			hasNegativeRightChkBox.setSelected(true);
		}

		// Updates the sampleNegativeRightTextField when the CheckBox state is
		// changed
		hasNegativeRightChkBox.addActionListener(new ActionListener() {
			// The right-symbol option affects only the right preview.
			public void actionPerformed(ActionEvent e) {
				sampleNegativeRightTextField
						.setText(getNegativeRightSampleText());
			}
		});

		// CheckBox for definition settings
		JPanel panelCheckBoxes = new JPanel();
		// Four rows in one column, one row per checkbox in the order added below.
		panelCheckBoxes.setLayout(new GridLayout(4, 1));
		panelCheckBoxes.add(hasSpacesChkBox);
		panelCheckBoxes.add(hasParenthesisChkBox);
		panelCheckBoxes.add(hasNegativeLeftChkBox);
		panelCheckBoxes.add(hasNegativeRightChkBox);

		// Labels for symbol definition
		JLabel negativeLeftSymbolLabel = new JLabel(
				LVSResourceManager
						.instance(Integer.toString(getFrame().hashCode()))
						.getString("PreferencesDialog.NegativeLeftSymbolLabel"));
		// The label keeps its natural width, but its height is forced to 20 pixels to line up with
		// the 20-pixel text fields in the neighbouring grid.
		Dimension size = negativeLeftSymbolLabel.getPreferredSize();
		negativeLeftSymbolLabel.setPreferredSize(new Dimension(size.width, 20));
		JLabel negativeRightSymbolLabel = new JLabel(
				LVSResourceManager
						.instance(Integer.toString(getFrame().hashCode()))
						.getString(
								"PreferencesDialog.NegativeRightSymbolLabel"));
		size = negativeRightSymbolLabel.getPreferredSize();
		negativeRightSymbolLabel
				.setPreferredSize(new Dimension(size.width, 20));

		// Labels panel
		JPanel panelNegativSimbolLabels = new JPanel();
		panelNegativSimbolLabels.setLayout(new GridLayout(2, 1));
		panelNegativSimbolLabels.add(negativeLeftSymbolLabel);
		panelNegativSimbolLabels.add(negativeRightSymbolLabel);

		// TextFields for symbol definition
		negativeLeftSymbolTextField.setText(negativeLeftSymbol);
		// Overrides the width implied by the three-column constructor so both symbol fields are 25
		// by 20 pixels.
		negativeLeftSymbolTextField.setPreferredSize(new Dimension(25, 20));

		// Updates sampleTextFields when the negativeLeftSymbolTextFiled is
		// changed
		negativeLeftSymbolTextField.addKeyListener(new KeyAdapter() {
			// keyReleased runs after the typed character reaches the document, so getText in the
			// sample builders already sees the new value.
			public void keyReleased(KeyEvent e) {

				sampleParenthesisTextField
						.setText(getParenthesisSampleText());
				sampleNegativeLeftTextField
						.setText(getNegativeLeftSampleText());
				sampleNegativeRightTextField
						.setText(getNegativeRightSampleText());
			}
		});

		negativeRightSymbolTextField.setText(negativeRightSymbol);
		negativeRightSymbolTextField.setPreferredSize(new Dimension(25, 20));

		// Updates sampleTextFields when the negativeRightSymbolTextFiled is
		// changed
		negativeRightSymbolTextField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				sampleParenthesisTextField
						.setText(getParenthesisSampleText());
				sampleNegativeLeftTextField
						.setText(getNegativeLeftSampleText());
				sampleNegativeRightTextField
						.setText(getNegativeRightSampleText());
			}
		});

		// TextFields panel
		JPanel panelNegativSimbolTextFields = new JPanel();
		panelNegativSimbolTextFields.setLayout(new GridLayout(2, 1));
		panelNegativSimbolTextFields.add(negativeLeftSymbolTextField);
		panelNegativSimbolTextFields.add(negativeRightSymbolTextField);

		// Define labels for decimal separators
		JLabel separatorDecimalLabel = new JLabel(
				LVSResourceManager
						.instance(Integer.toString(getFrame().hashCode()))
						.getString("PreferencesDialog.SeparatorDecimalLabel"));
		size = separatorDecimalLabel.getPreferredSize();
		separatorDecimalLabel.setPreferredSize(new Dimension(size.width, 20));
		JLabel separatorThousandLabel = new JLabel(
				LVSResourceManager
						.instance(Integer.toString(getFrame().hashCode()))
						.getString("PreferencesDialog.SeparatorThousandLabel"));
		size = separatorThousandLabel.getPreferredSize();
		separatorThousandLabel.setPreferredSize(new Dimension(size.width, 20));

		// Labels panel
		JPanel panelDecimalSimbolsLabels = new JPanel();
		panelDecimalSimbolsLabels.setLayout(new GridLayout(2, 1));
		panelDecimalSimbolsLabels.add(separatorDecimalLabel);
		panelDecimalSimbolsLabels.add(separatorThousandLabel);

		// TextFields for decimal symbol definition
		LimitedStyledDocument lsdDecimal = new LimitedStyledDocument(1);
		separatorDecimalTextField.setDocument(lsdDecimal);
		separatorDecimalTextField.setText(separatorDecimal);
		separatorDecimalTextField.setPreferredSize(new Dimension(25, 20));

		// Updates sampleTextFields when the separatorDecimalTextField is
		// changed
		separatorDecimalTextField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {

				sampleParenthesisTextField
						.setText(getParenthesisSampleText());
				sampleNegativeLeftTextField
						.setText(getNegativeLeftSampleText());
				sampleNegativeRightTextField
						.setText(getNegativeRightSampleText());
			}
		});

		// Same single-character, no-space limit for the thousands separator; a value of " " given
		// to the constructor is dropped.
		LimitedStyledDocument lsdThousand = new LimitedStyledDocument(1);
		separatorThousandTextField.setDocument(lsdThousand);
		separatorThousandTextField.setText(separatorThousand);
		separatorThousandTextField.setPreferredSize(new Dimension(25, 20));

		// Updates sampleTextFields when the separatorThousandTextField is
		// changed
		separatorThousandTextField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {

				sampleParenthesisTextField
						.setText(getParenthesisSampleText());
				sampleNegativeLeftTextField
						.setText(getNegativeLeftSampleText());
				sampleNegativeRightTextField
						.setText(getNegativeRightSampleText());
			}
		});

		// TextFields panel
		JPanel panelDecimalSimbolsTextFields = new JPanel();
		panelDecimalSimbolsTextFields.setLayout(new GridLayout(2, 1));
		panelDecimalSimbolsTextFields.add(separatorDecimalTextField);
		panelDecimalSimbolsTextFields.add(separatorThousandTextField);

		// Panel for signs
		JPanel panelSigns = new JPanel();
		panelSigns.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelSigns.add(panelNegativSimbolLabels);
		panelSigns.add(panelNegativSimbolTextFields);
		// Panel for decimal symbols
		JPanel panelDecSymbols = new JPanel();
		panelDecSymbols.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelDecSymbols.add(panelDecimalSimbolsLabels);
		panelDecSymbols.add(panelDecimalSimbolsTextFields);

		// Group panel to define decimal and negative symbols
		FlowLayout signFlow = new FlowLayout(FlowLayout.LEFT);
		signFlow.setHgap(15);
		JPanel panelDefineSign = new JPanel();
		panelDefineSign.setLayout(new BorderLayout());
		String defineSignLabel = LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString(
				"PreferencesDialog.UserDefineSignLabel");
		// Groups the negative-symbol inputs (west) with the separator inputs (east) under one
		// titled border.
		panelDefineSign.setBorder(new TitledBorder(new EtchedBorder(), defineSignLabel));
		panelDefineSign.add(panelSigns, BorderLayout.WEST);
		panelDefineSign.add(panelDecSymbols, BorderLayout.EAST);

		// Preview TextFields
		sampleParenthesisTextField.setText(getParenthesisSampleText());
		sampleParenthesisTextField.setForeground(PV_COLOR);
		sampleParenthesisTextField.setHorizontalAlignment(JTextField.CENTER);
		// Read-only, so the previews change only through the builders.
		sampleParenthesisTextField.setEditable(false);
		sampleParenthesisTextField.setPreferredSize(new Dimension(60, 20));

		sampleNegativeLeftTextField.setText(getNegativeLeftSampleText());
		sampleNegativeLeftTextField.setForeground(PV_COLOR);
		sampleNegativeLeftTextField.setHorizontalAlignment(JTextField.CENTER);
		sampleNegativeLeftTextField.setEditable(false);
		sampleNegativeLeftTextField.setPreferredSize(new Dimension(60, 20));

		sampleNegativeRightTextField.setText(getNegativeRightSampleText());
		sampleNegativeRightTextField.setForeground(PV_COLOR);
		sampleNegativeRightTextField.setHorizontalAlignment(JTextField.CENTER);
		sampleNegativeRightTextField.setEditable(false);
		sampleNegativeRightTextField.setPreferredSize(new Dimension(60, 20));

		// Three rows with a 4-pixel gap, in the order parenthesis, left symbol, right symbol.
		GridLayout samplesGrid = new GridLayout(3, 1);
		samplesGrid.setVgap(4);

		// Panel group for preview TextFields
		JPanel panelSamples = new JPanel();
		panelSamples.setLayout(samplesGrid);
		String sampleLabel = LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString(
				"PreferencesDialog.PreveiwLabel");
		panelSamples.setBorder(new TitledBorder(new EtchedBorder(), sampleLabel));
		panelSamples.add(sampleParenthesisTextField);
		panelSamples.add(sampleNegativeLeftTextField);
		panelSamples.add(sampleNegativeRightTextField);

		// Construct Top agregates
		BorderLayout borderTop = new BorderLayout();
		// Keeps 20 pixels between the checkbox column and the preview group.
		borderTop.setHgap(20);

		JPanel panelTop = new JPanel();
		panelTop.setLayout(borderTop);
		panelTop.add(panelCheckBoxes, BorderLayout.WEST);
		panelTop.add(panelSamples, BorderLayout.EAST);

		/* Number Format Panel */
		JPanel panelNumberFormat = new JPanel();
		panelNumberFormat.setLayout(new BorderLayout());
		String numFormatLabel = LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString(
				"PreferencesDialog.NumberFormatLabel");
		panelNumberFormat.setBorder(new TitledBorder(new EtchedBorder(), numFormatLabel));
		// Inside the number-format group, checkboxes and previews sit above the symbol and
		// separator inputs.
		panelNumberFormat.add(panelTop, BorderLayout.NORTH);
		panelNumberFormat.add(panelDefineSign, BorderLayout.SOUTH);

		/* Search Options Panel */
		matchcaseChkBox.setText(LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString(
				"PreferencesDialog.MatchCaseLabel"));
		if (matchcase) {
			matchcaseChkBox.setSelected(true);
		}

		JPanel panelDefineSearch = new JPanel();

		panelDefineSearch.setLayout(new BorderLayout());
		String defineSearchLabel = LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString(
				"PreferencesDialog.SearchOptionsLabel");
		panelDefineSearch.setBorder(new TitledBorder(new EtchedBorder(), defineSearchLabel));
		panelDefineSearch.add(matchcaseChkBox, BorderLayout.WEST);

		/* Transformation Options Panel */
		applyASAChkBox.setText(LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString(
				"PreferencesDialog.ApplyASA"));
		// Only the exact value 1 selects the box; 0, 2 or any other value leaves it clear.
		if (applyASA == 1)
			applyASAChkBox.setSelected(true);

		applyMachineCodesChkBox.setText(LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString(
				"PreferencesDialog.ApplyMachineCodes"));
		if (applyMachineCodes == 1)
			applyMachineCodesChkBox.setSelected(true);

		JPanel panelApplyCC = new JPanel();
		panelApplyCC.setLayout(new BorderLayout());
		String applyCCLabel = LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString(
				"PreferencesDialog.ApplyCCGroup");
		panelApplyCC.setBorder(new TitledBorder(new EtchedBorder(), applyCCLabel));
		panelApplyCC.add(applyASAChkBox, BorderLayout.NORTH);
		panelApplyCC.add(applyMachineCodesChkBox, BorderLayout.SOUTH);

		JPanel panelBottom = new JPanel();
		panelBottom.setLayout(new BorderLayout());
		panelBottom.add(panelDefineSearch, BorderLayout.NORTH);
		panelBottom.add(panelApplyCC, BorderLayout.SOUTH);

		// m_firstPanel comes from LVSBase2PanDialog; the number-format group goes on top and the
		// search and carriage-control groups go below.
		m_firstPanel.setLayout(new BorderLayout());
		m_firstPanel.add(panelNumberFormat, BorderLayout.NORTH);
		m_firstPanel.add(panelBottom, BorderLayout.SOUTH);

	}

	/**
	 * Each of these getters reads the live widget, so it returns whatever the user last left, and
	 * the sample builders call them to mirror the current inputs.
	 */
	public boolean hasSpaces() {
		return hasSpacesChkBox.isSelected();
	}

	public boolean hasParenthesis() {
		return hasParenthesisChkBox.isSelected();
	}

	public boolean hasNegativeLeft() {
		return hasNegativeLeftChkBox.isSelected();
	}

	public boolean hasNegativeRight() {
		return hasNegativeRightChkBox.isSelected();
	}

	public String getNegativeLeftSymbol() {
		return negativeLeftSymbolTextField.getText();
	}

	public String getNegativeRightSymbol() {
		return negativeRightSymbolTextField.getText();
	}

	public String getSeparatorDecimal() {
		return separatorDecimalTextField.getText();
	}

	public String getSeparatorThousand() {
		return separatorThousandTextField.getText();
	}

	public int getPrecision() {
		return precision;
	}

	public boolean getMatchcase() {
		return matchcaseChkBox.isSelected();
	}

	/**
	 * Maps the selection back to the 1/0 scheme that the constructor tests: passing 1 returns 1
	 * unless the user clears the box, and passing 2 returns 0.
	 */
	public int getApplyASA() {
		int nRetVal = 0;
		if (applyASAChkBox.isSelected())
			nRetVal = 1;
		return nRetVal;
	}

	public int getDeleteASAColumn() {
		// Returns the constant 1; no widget controls this value.
		return 1;
	}

	/**
	 * Same 1/0 mapping as getApplyASA, for the machine-code checkbox.
	 */
	public int getApplyMachineCodes() {
		int nRetVal = 0;
		if (applyMachineCodesChkBox.isSelected())
			nRetVal = 1;

		return nRetVal;
	}

	public int getDeleteMachineCodeColumn() {
		// Returns the constant 1; no widget controls this value.
		return 1;
	}

	/**
	 * Returns a String containing parenthesis negative sample number
	 * */
	protected String getParenthesisSampleText() {
		// The first precision characters of this 15-digit string become the fraction digits;
		// precision 2 gives "56".
		String szDecimals = "567890123456789";
		String szSample = "";
		// This leading space is added even when parentheses are off, so with spaces on and
		// parentheses off the sample is a single space.
		if (hasSpaces()) {
			szSample += " ";
		}
		if (hasParenthesis()) {
			szSample += "(";
			if (hasSpaces()) {
				szSample += " ";
			}
			// Example: spaces and parentheses on, thousands ",", decimal ".", precision 2 gives "
			// ( 1,234.56 )".
			szSample += "1" + getSeparatorThousand() + "234"
					+ getSeparatorDecimal() + szDecimals.substring(0, precision);
			if (hasSpaces()) {
				szSample += " ";
			}
			szSample += ")";
		}
		return szSample;
	}

	/**
	 * Returns a String containing left side symbol negative sample number
	 * */
	protected String getNegativeLeftSampleText() {
		String szDecimals = "567890123456789";
		String szSample = "";
		// With the left option off the sample is empty, whatever the symbol holds.
		if (hasNegativeLeft()) {
			szSample += getNegativeLeftSymbol();
			if (hasSpaces()) {
				szSample += " ";
			}
			// The decimal separator is always appended, so precision 0 with symbol "-" and spaces
			// on gives "- 1,234." with a trailing separator.
			szSample += "1" + getSeparatorThousand() + "234"
					+ getSeparatorDecimal() + szDecimals.substring(0, precision);
		}
		return szSample;
	}

	/**
	 * Returns a String containing right side symbol negative sample number
	 * */
	protected String getNegativeRightSampleText() {
		String szDecimals = "567890123456789";
		String szSample = "";
		// Mirrors the left builder with the symbol after the number and no leading space: symbol
		// "-", spaces off, precision 1 gives "1,234.5-".
		if (hasNegativeRight()) {
			szSample += "1" + getSeparatorThousand() + "234"
					+ getSeparatorDecimal() + szDecimals.substring(0, precision);
			if (hasSpaces()) {
				szSample += " ";
			}
			szSample += getNegativeRightSymbol();
		}
		return szSample;
	}

	/**
	 * Hides the dialog before the inherited OK handling.
	 */
	public void okPressed() {
		// After hiding, the widgets keep their state, so the getters still return the user's
		// choices to the caller.
		setVisible(false);
		super.okPressed();
	}

	public static void main(String args[]) {
		JFrame f = new JFrame("Save As Dialog Box Test");
		// Test values: only the left-symbol option is on, so the left preview reads "-1,234.567"
		// and the other two previews are empty.
		LVSPreferencesDialog prefDlg = new LVSPreferencesDialog(f, false,
				false, true, false, "-", "", ".", ",", 3, false, 1, 1, 1,
				1);
		prefDlg.show();

	}

	/**
	 * Class, which extends the DefaultStyledDocument in order to limit the
	 * maximum number of characters, which can be inserted.
	 */
	class LimitedStyledDocument extends DefaultStyledDocument {
		/**
		 * Cap on the document's total length, not on the size of a single insertion.
		 */
		int maxCharacters;

		public LimitedStyledDocument(int maxChars) {
			maxCharacters = maxChars;
		}

		/**
		 * An insertion that would push the length past the cap is refused whole rather than cut
		 * short. With a cap of 1, typing into a non-empty field changes nothing until the old
		 * character is removed or selected. The replace path in AbstractDocument removes the
		 * selection before calling this, so typing over a selected character works. Refused input
		 * is dropped silently, with no error or beep.
		 */
		public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException {
			// Returns if the current content plus insertion-string length is
			// more than maximum allowed
			// OR
			// if insertion is a 'space'
			if ((getLength() + str.length() > maxCharacters) || (str.equals(" ")))
				return;
			else
				super.insertString(offs, str, a);
		}

	}

	/**
	 * Class, which extends the DefaultStyledDocument in order to disallow
	 * negative Integer values.
	 */
	class NumberStyledDocument extends DefaultStyledDocument {
		/**
		 * Each inserted string is parsed as a whole, so typed text is checked one character at a
		 * time. A lone "-" or any non-digit fails the parse and is silently ignored by the empty
		 * catch. A pasted "-5" parses to a negative value and is refused, while "0" and "42" are
		 * inserted.
		 */
		public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException {
			try {
				int n = Integer.parseInt(str);

				if (n < 0)
					return;
				else
					super.insertString(offs, str, a);

			} catch (NumberFormatException exception) {
			}
		}
	}

}
