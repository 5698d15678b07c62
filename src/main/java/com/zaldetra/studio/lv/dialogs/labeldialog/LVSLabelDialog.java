/*
 * Asks for a label name and a type, string or number, for a rectangle whose line and column bounds
 * are shown above the text field. A key listener keeps OK enabled only while the text is
 * non-empty. When verification is on, okPressed first checks that the name is an identifier, then
 * that it is not in the list of names already taken, allowing the original name in re-edit mode. A
 * failure shows an error dialog, selects the text and leaves this dialog open. After a success,
 * getLabel and getLabelType give the result.
 */
package com.zaldetra.studio.lv.dialogs.labeldialog;

import com.zaldetra.studio.lv.dialogs.base2pandialog.LVSBase2PanDialog;
import com.zaldetra.studio.lv.dialogs.messagedialog.LVSMessageDialog;
import com.zaldetra.studio.lv.lvsi.matrix.LVSRectangle;
import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LVSLabelDialog extends LVSBase2PanDialog
{


/***************************** definitions *****************************/

public static final int TYPE_STRING = 0;
public static final int TYPE_NUMBER = 1;

private JTextField labelTextField	= null;
private JLabel labelSelection		= null;
private JComboBox typeComboBox		= null;
private JLabel labelType			= null;
/**
 * Names that may not be reused; okPressed compares them with equals, so the match is
 * case-sensitive.
 */
private Vector vNotAllowedLabels = null;
/**
 * In re-edit mode the name the dialog opened with may match an entry in vNotAllowedLabels without
 * being rejected.
 */
private boolean bReeditMode = false;
private String originalLabel = null;
private boolean bVerifyLabels = true;

/***************************** constructors *****************************/

public LVSLabelDialog(JFrame frame, int type, String label, LVSRectangle lvsRect, Vector vNotAllowedLabels, boolean bReeditMode, boolean bVerifyLabels)
	{
	super(frame, LVSResourceManager.instance(Integer.toString(frame.hashCode())).getString("LabelDialogBox.title"), true);

	setHelpTopic("LveDynParWindow");

	this.vNotAllowedLabels = vNotAllowedLabels;
	this.bReeditMode = bReeditMode;
	this.originalLabel = label;
	this.bVerifyLabels = bVerifyLabels;
		
	setEditPanel(type, label, lvsRect);
    setButtons();
    setDialogSize();
	updateOkButtonStatus();
	}

public boolean checkStatusForOkButton()
	{
	return (getLabel().equals("") == false);
	}

/***************************** edit panel *****************************/

private void setEditPanel(int type, String label, LVSRectangle lvsRect)
    {
	labelType = new JLabel(LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("LabelDialogBox.type"));
	typeComboBox = new JComboBox();
	typeComboBox.insertItemAt(LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("LabelDialogBox.string"), 0);
	typeComboBox.insertItemAt(LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("LabelDialogBox.number"), 1);
	// type must be 0 or 1, the two items just inserted; JComboBox throws IllegalArgumentException
	// for an index of 2 or more, or below -1.
	typeComboBox.setSelectedIndex(type);
	typeComboBox.setBackground(Color.white);
	typeComboBox.setPreferredSize(new Dimension(
		typeComboBox.getPreferredSize().width , 20));

	// The float bounds are cast to int, which drops any fraction: 30.7 becomes 30.
	int left = (int)lvsRect.left;
	int top = (int)lvsRect.top;
	int right = (int)lvsRect.right;
	int bottom = (int)lvsRect.bottom;	
	String fromLine, toLine, fromCol, toCol;

	// non-positive coordinates are shown as "L" followed by their magnitude
	fromLine = (top > 0 ? new Integer(top).toString() : "L"+new Integer(-top).toString());
	toLine = (bottom > 0 ? new Integer(bottom).toString() : "L"+new Integer(-bottom).toString());
	fromCol = (left > 0 ? new Integer(left).toString() : "L"+new Integer(-left).toString());
	toCol = (right > 0 ? new Integer(right).toString() : "L"+new Integer(-right).toString());
	
	String[] args = new String[4];
	// Order fed to the format string: top, bottom, left, right.
	args[0] = fromLine; args[1] = toLine; args[2] = fromCol; args[3] = toCol;	
		
	labelSelection = new JLabel(LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).formatString("LabelDialogBox.rectangle",args));

	labelTextField = new JTextField();
	labelTextField.setText(label);

	labelTextField.setPreferredSize(new Dimension(300, 20));

	labelTextField.addKeyListener(new KeyAdapter() 
			{
			public void keyReleased(KeyEvent e)
				{
				updateOkButtonStatus();
				}
			});

	JPanel panelType = new JPanel();
	panelType.setLayout(new GridLayout( 2 , 1));
	panelType.add(labelType);
	panelType.add(typeComboBox);
	
	
	JPanel panelLabel = new JPanel();
	panelLabel.setLayout(new GridLayout( 2 , 1));
	panelLabel.add(labelSelection);
	panelLabel.add(labelTextField);
	
	m_firstPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
	
	m_firstPanel.add(panelType);
	m_firstPanel.add(panelLabel);
	}

public String getLabel()
	{
	return labelTextField.getText();
	}

public int getLabelType()
{
	// Any index other than 0, including -1 when nothing is selected, maps to TYPE_NUMBER.
	if (typeComboBox.getSelectedIndex() == 0)
		return TYPE_STRING;
	else
		return TYPE_NUMBER;
}

public void okPressed()
	{		
		String label = labelTextField.getText();
		// valid starts false for an empty label, so the label fails whichever check runs first.
		boolean valid = label.length() > 0;
	
		if (bVerifyLabels)			// verify that the label is a valid identifier
		{			
			for (int i = 0; valid && i < label.length(); i++)
			{
				// Upper-casing lets lower-case letters pass the A to Z test: "_a1" is accepted,
				// "1a" fails on its first character and "a-b" fails on the dash.
				char c = Character.toUpperCase(label.charAt(i));
				boolean letter = ((c >= 'A' && c <= 'Z') || c == '_');
				valid = i == 0 ? letter : (letter || (c >= '0' && c <= '9'));
			}

			if (!valid)
			{
				LVSMessageDialog msgDlg = new LVSMessageDialog(this, "MessageDialog.invalid_identifier", null, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT, getFrame());
				centerOnScreen(msgDlg);
				msgDlg.show();
			
				labelTextField.selectAll();
				labelTextField.requestFocus();
			
				return;
			}
		}
		
		// The loop stops at the first taken name, because valid turns false.
		for (int i = 0; i < vNotAllowedLabels.size() && valid; i++)
		{		
			String s = (String)vNotAllowedLabels.elementAt(i);
			
			if (s.equals(label))
			{
				// Keeping the unchanged name while re-editing matches the entry's own name, so it
				// is skipped rather than counted as a clash.
				if (bReeditMode && label.equals(originalLabel))
					continue;
					
				valid = false;
			}
		}
		
		if (!valid)
		{
			LVSMessageDialog msgDlg = new LVSMessageDialog(this, "MessageDialog.identifier_already_in_use", null, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT, getFrame());
			centerOnScreen(msgDlg);
			msgDlg.show();
			
			labelTextField.selectAll();
			labelTextField.requestFocus();
			
			return;
		}
		
		setVisible(false);
		super.okPressed();
	}
	
/**
 * Uses the dialog's current size, so the dialog must already be sized; a 400 by 200 dialog on a
 * 1920 by 1080 screen lands at 760, 440.
 */
static void centerOnScreen(JDialog dlg)
	{
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	dlg.setLocation(screenSize.width/2 - dlg.getSize().width/2, screenSize.height/2 - dlg.getSize().height/2);
	}
	
	/**
	 * Opens the dialog for a sample rectangle with no taken names and identifier checks off.
	 */
	public static void main(String[] args)
	{
	JFrame f = new JFrame("Label Dialog Box Test");
	LVSRectangle lvsRect = new LVSRectangle(1.0f, 1.0f, 30.0f, 40.0f);
	LVSLabelDialog labelDlg = new LVSLabelDialog(f, 0, "", lvsRect, new Vector(), false, false);
	labelDlg.show();
	}	
}
