/*
 * Builds a search dialog that collects a search string, whole-word and match-case options, and an
 * up/down direction. It passes these to registered listeners when the OK button, relabelled Find
 * Next, is pressed. The constructor builds the controls into the base dialog's first panel and
 * looks up every label through a resource manager keyed by the parent frame's hash code. Checkbox
 * and radio listeners keep the flag and direction fields in step with the controls while the
 * dialog is open. okPressed copies the current text and selections into the fields, fires one
 * LVSFindNextPressedEvent to each listener, then hands over to the base class.
 */
package com.zaldetra.studio.lv.dialogs.finddialog;

import com.zaldetra.studio.lv.dialogs.base2pandialog.LVSBase2PanDialog;
import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class LVSFindDialog extends LVSBase2PanDialog {
	/**
	 * Find Next listeners, held without duplicates by the contains checks in add and remove, and
	 * called in the order they were added.
	 */
	private Vector m_findNextListeners = new Vector();

	protected JTextField m_whatTextField = new JTextField();
	protected JCheckBox m_wholeWordChkBox = new JCheckBox();
	protected JCheckBox m_matchCaseChkBox = new JCheckBox();
	protected JRadioButton m_upRadioBtn = new JRadioButton();
	protected JRadioButton m_downRadioBtn = new JRadioButton();

	protected boolean m_bMatchWholeWord = false;
	protected boolean m_bMatchCase = false;
	/**
	 * Values carried in the event's direction: 0 for upward, 1 for downward.
	 */
	public static int UP_DIRECTION = 0;
	public static int DOWN_DIRECTION = 1;
	protected int m_direction;
	protected String m_stringToFind;

	public LVSFindDialog(JFrame parent, String szStrToFind, boolean bMatchWholeWord, boolean bMatchCase) {
		super(parent, (LVSResourceManager.instance(Integer.toString(parent.hashCode())).getString("FindDialog.title")),
				true);
		// The OK button is renamed before the buttons are set up, and its enabled state is
		// refreshed once so a prefilled string starts correctly.
		setHelpTopic("LveFindWindow");

		setEditPanel(szStrToFind, bMatchWholeWord, bMatchCase);
		setOkButtonName(LVSResourceManager.instance(Integer.toString(parent.hashCode())).getString("FindDialog.FindNext"));
		setButtons();
		setDialogSize();
		updateOkButtonStatus();

		m_whatTextField.requestFocus();

		// Tab order runs from the text field to the whole-word box, the match-case box, Up, Down,
		// then the OK button.
		m_whatTextField.setNextFocusableComponent(m_wholeWordChkBox);
		m_downRadioBtn.setNextFocusableComponent(buttonOk);
		m_wholeWordChkBox.setNextFocusableComponent(m_matchCaseChkBox);
		m_matchCaseChkBox.setNextFocusableComponent(m_upRadioBtn);
		m_upRadioBtn.setNextFocusableComponent(m_downRadioBtn);
	}

	public LVSFindDialog() {
		// A fresh hidden frame serves as parent, so resource lookups use that new frame's hash
		// code as their key.
		this(new JFrame(), "", false, false);
	}

	public LVSFindDialog(String sTitle) {
		this();
		setTitle(sTitle);
	}

	/**
	 * True only for a non-empty field, so whitespace alone still counts as text.
	 */
	public boolean checkStatusForOkButton() {
		return !m_whatTextField.getText().equals("");
	}

	private void setEditPanel(String szStrToFind, boolean bMatchWholeWord, boolean bMatchCase) {
		m_bMatchWholeWord = bMatchWholeWord;
		m_bMatchCase = bMatchCase;

		String szFindWhat = LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("FindDialog.What");
		JLabel findWhatLbl = new JLabel();
		findWhatLbl.setText(szFindWhat);

		m_whatTextField.setText(szStrToFind);
		m_whatTextField.setPreferredSize(new Dimension(180, 20));
		// A prefilled string is selected so typing replaces it; an empty string skips this.
		if (szStrToFind.length() > 0)
			m_whatTextField.selectAll();
		// Re-checks the OK button on every key release, so clearing the field by typing disables
		// Find Next at once.
		m_whatTextField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				updateOkButtonStatus();
			}
		});

		JPanel panelFindWhat = new JPanel();
		panelFindWhat.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelFindWhat.add(findWhatLbl);
		panelFindWhat.add(m_whatTextField);

		// This blank first grid row lines the checkboxes up below the titled border of the
		// direction panel beside them.
		JLabel emptyLbl = new JLabel();
		emptyLbl.setText("");

		String wholeWordLabel = LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("FindDialog.WholeWord");

		m_wholeWordChkBox.setText(wholeWordLabel);
		m_wholeWordChkBox.setSelected(m_bMatchWholeWord);

		ActionListener wholeLst = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_bMatchWholeWord = m_wholeWordChkBox.isSelected();
			}
		};
		m_wholeWordChkBox.addActionListener(wholeLst);

		String matchCaseLabel = LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("FindDialog.MatchCase");
		m_matchCaseChkBox.setText(matchCaseLabel);
		m_matchCaseChkBox.setSelected(m_bMatchCase);
		ActionListener caseLst = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_bMatchCase = m_matchCaseChkBox.isSelected();
			}
		};
		m_matchCaseChkBox.addActionListener(caseLst);

		JPanel panelCheckBoxes = new JPanel();
		panelCheckBoxes.setLayout(new GridLayout(3, 1));
		panelCheckBoxes.add(emptyLbl);
		panelCheckBoxes.add(m_wholeWordChkBox);
		panelCheckBoxes.add(m_matchCaseChkBox);

		String upLabel = LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("FindDialog.UpLabel");
		m_upRadioBtn.setText(upLabel);
		ActionListener upLst = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_direction = m_upRadioBtn.isSelected() ? UP_DIRECTION : DOWN_DIRECTION;
			}
		};
		m_upRadioBtn.addActionListener(upLst);

		String downLabel = LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("FindDialog.DownLabel");

		m_downRadioBtn.setText(downLabel);
		// Down is the selected default, but m_direction keeps its initial 0 until a radio action
		// or okPressed sets it.
		m_downRadioBtn.setSelected(true);
		ActionListener downLst = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_direction = m_downRadioBtn.isSelected() ? DOWN_DIRECTION : UP_DIRECTION;
			}
		};
		m_downRadioBtn.addActionListener(downLst);

		// The group makes Up and Down exclusive, so either listener's test resolves to exactly one
		// direction.
		ButtonGroup aGroup = new ButtonGroup();
		aGroup.add(m_upRadioBtn);
		aGroup.add(m_downRadioBtn);

		String directionLabel = LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("FindDialog.DirectionLabel");

		JPanel panelRadioButtons = new JPanel();
		panelRadioButtons.setLayout(new GridLayout(2, 1));
		panelRadioButtons.setBorder(new TitledBorder(new EtchedBorder(), directionLabel));
		panelRadioButtons.add(m_upRadioBtn);
		panelRadioButtons.add(m_downRadioBtn);

		JPanel panelConditons = new JPanel();
		panelConditons.setLayout(new GridLayout(1, 2));
		panelConditons.add(panelCheckBoxes);
		panelConditons.add(panelRadioButtons);

		// The search row sits in the north of the first panel and the options row in the south.
		m_firstPanel.setLayout(new BorderLayout());
		m_firstPanel.add(panelFindWhat, BorderLayout.NORTH);
		m_firstPanel.add(panelConditons, BorderLayout.SOUTH);
	}

	public void setVisible(boolean b) {
		// Each time the dialog is shown, it is moved to 50,50 before it is displayed.
		if (b)
			this.setLocation(50, 50);

		super.setVisible(b);
	}

	public int getOption() {
		return m_option;
	}

	public boolean getMatchWholeWord() {
		return m_bMatchWholeWord;
	}

	public boolean getMatchCase() {
		return m_bMatchCase;
	}

	public int getDirection() {
		return m_direction;
	}

	public String getStringToFind() {
		return m_stringToFind;
	}

	/**
	 * Adds a raw action listener to the OK button itself, apart from the Find Next listeners,
	 * which receive the built event.
	 */
	public void registerActionListener(ActionListener lst) {
		buttonOk.addActionListener(lst);
	}

	public void addFindNextListener(LVSFindNextPressedListener l) {
		if (!m_findNextListeners.contains(l))
			m_findNextListeners.addElement(l);
	}

	public void removeFindNextListener(LVSFindNextPressedListener l) {
		if (m_findNextListeners.contains(l))
			m_findNextListeners.removeElement(l);
	}

	protected void notifyFindNextPressed() {
		LVSFindNextPressedEvent evt = new LVSFindNextPressedEvent(this, m_stringToFind, m_direction, m_bMatchWholeWord, m_bMatchCase);

		// The size is read once, so the loop visits the listeners present when the notification
		// begins.
		int size = m_findNextListeners.size();
		LVSFindNextPressedListener l;
		for (int i = 0; i < size; i++) {
			l = (LVSFindNextPressedListener) m_findNextListeners.elementAt(i);
			l.FindNextPressed(evt);
		}
	}

	public void okPressed() {

		// The text and radio state are read again here, so the event reflects the controls at the
		// moment of pressing.
		m_stringToFind = m_whatTextField.getText();
		if (m_upRadioBtn.isSelected())
			m_direction = UP_DIRECTION;
		else
			m_direction = DOWN_DIRECTION;

		if (m_wholeWordChkBox.isSelected())
			m_bMatchWholeWord = true;
		if (m_matchCaseChkBox.isSelected())
			m_bMatchCase = true;
		// Listeners are notified before the base class handles OK, so they run while the dialog is
		// still in its current state.
		notifyFindNextPressed();

		super.okPressed();

	}

	public static void main(String args[]) {
		JFrame frame = new JFrame();
		LVSFindDialog findDialog = new LVSFindDialog(frame, "", false, false);
		findDialog.setVisible(true);
	}
}
