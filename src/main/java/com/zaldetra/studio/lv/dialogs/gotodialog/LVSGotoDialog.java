/*
 * Shows a dialog with one text field for a page number and keeps what the user typed once OK is
 * pressed. The field's document takes an insert only when the inserted text parses as a
 * non-negative long. Each key release re-runs updateOkButtonStatus, so OK follows whether the
 * field is empty. okPressed copies the text into m_szPageToGo, which getPagetoGo returns
 * afterwards; until then it returns an empty string.
 */
package com.zaldetra.studio.lv.dialogs.gotodialog;

import com.zaldetra.studio.lv.dialogs.base2pandialog.LVSBase2PanDialog;
import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class LVSGotoDialog extends LVSBase2PanDialog
{


/***************************** definitions *****************************/

private JLabel	m_pageToGoLbl   = new JLabel();
protected JTextField	m_pageToGoTextField    = new JTextField();
protected String	m_szPageToGo    = "";

/***************************** constructors *****************************/

public LVSGotoDialog(JFrame parent)
	{
	// The resource manager instance is looked up by the parent frame's hash code written as a
	// string, so the title comes from the instance registered under that key.
	super(parent, LVSResourceManager.instance(Integer.toString(parent.hashCode())).getString("GotoDialog.title"), true);

	setHelpTopic("LveGotoWindow");

	setEditPanel();
    setButtons();
    setDialogSize();
	// Runs after the field and buttons exist; the field is still empty here, so
	// checkStatusForOkButton gives false at this point.
	updateOkButtonStatus();
	}

/***************************** edit panel *****************************/

private void setEditPanel()
    {
    m_firstPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		String szGotoLbl = LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("Toolbar.goto_page_label");
		m_pageToGoLbl.setText(szGotoLbl);


	m_pageToGoTextField.setPreferredSize(new Dimension(65, 20)); 

	// Each insert is checked on its own: typing 1 then 2 passes as two separate inserts, while
	// pasting "12a" or "-3" is dropped whole.
	m_pageToGoTextField.setDocument(new LongStyledDocument());

	m_pageToGoTextField.addKeyListener(new KeyAdapter() 
			{
			public void keyReleased(KeyEvent e)
				{
				updateOkButtonStatus();
				}
			});
	

	m_firstPanel.add(m_pageToGoLbl);
	m_firstPanel.add(m_pageToGoTextField);

	}


public boolean checkStatusForOkButton()
	{
	return !(m_pageToGoTextField.getText().equals(""));
	}

public void okPressed()
	{
	super.okPressed();
	m_szPageToGo = m_pageToGoTextField.getText();
	setVisible(false);
	}

/**
 * Creates a fresh frame as parent, so the title lookup and the resource key use that new frame's
 * hash code.
 */
public LVSGotoDialog()
	{
	this(new JFrame());
	}
/***************************** ctors *****************************/
public LVSGotoDialog(String sTitle)
	{
	this();
	// first set the default title
	// then override it
	setTitle(sTitle);
	}

public void setVisible(boolean b)
    {
    if (b)
    {
    this.setLocation(50,50);
    }
    super.setVisible(b);
    }

	public static void main(String[] args)
    {
    (new LVSGotoDialog(new JFrame())).setVisible(true);
    }

    public String getPagetoGo()
	{
	 return m_szPageToGo;
 	}
	
  // accepts only non-negative whole numbers
  class LongStyledDocument extends DefaultStyledDocument {
    public void insertString(int offs, String str, AttributeSet a)
    throws BadLocationException {
        // Empty or non-numeric text and values outside the long range throw here, and the insert
        // is skipped without any message.
        try {
            long l = Long.parseLong(str);
            if(l >=0)
            	super.insertString(offs, str,a);
        } catch (NumberFormatException e) { }
    }
	}
}
