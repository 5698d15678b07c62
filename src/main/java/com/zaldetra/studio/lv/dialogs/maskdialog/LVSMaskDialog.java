/*
 * Collects a mask definition: an include or exclude choice plus conditions typed into an
 * LVSConditionsPanel for given rectangles. The panel calls back through conditionStringChanged,
 * and OK is enabled only while the panel reports its selections filled. Callers supply rectangles,
 * the operation and existing strings through setRectangles, setOperationType and setStrings before
 * showing. getUserData then returns "Include" or "Exclude" followed by the conditions, with each
 * compound condition split into operator-prefixed terms and their AND or OR joiners.
 */
package com.zaldetra.studio.lv.dialogs.maskdialog;

import com.zaldetra.studio.lv.dialogs.base2pandialog.LVSBase2PanDialog;
import com.zaldetra.studio.lv.dialogs.conditionspanel.LVSConditionStringNotify;
import com.zaldetra.studio.lv.dialogs.conditionspanel.LVSConditionsPanel;
import com.zaldetra.studio.lv.lvsi.matrix.LVSRectangle;
import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LVSMaskDialog extends LVSBase2PanDialog 
	implements LVSConditionStringNotify
    {
	
	
    /**
     * These values match the combo's item indexes: 0 is include, 1 is exclude.
     */
    public static final int OP_INCLUDE = 0;
    public static final int OP_EXCLUDE = 1;

    private JComboBox	m_operationCombo   		= new JComboBox();
    /**
     * Field initializers run after the superclass constructor, so getFrame is called only once
     * that constructor has finished.
     */
    protected LVSConditionsPanel	panelConditions    	= new LVSConditionsPanel(getFrame());
    private int                                m_operationType;

    public LVSMaskDialog(JFrame parent)
        {
        super(parent, LVSResourceManager.instance(Integer.toString(parent.hashCode())).getString("MaskDialog.title"), true);

        setHelpTopic("LveMaskWindow");

        setEditPanel();
        // No setDialogSize here; setRectangles sizes the dialog after the conditions panel is
        // filled.
        setButtons();
				
		updateOkButtonStatus();
        }

    public LVSMaskDialog()
	{
	this(new JFrame());
	}
	
    public LVSMaskDialog(String sTitle)
	{
	this();
	// first set the default title
	// then override it
	setTitle(sTitle);
	}

    
    public boolean checkStatusForOkButton()
    {
		return panelConditions.areSelectionsFilled();		
    }
    
    private void setEditPanel()
        {
        String opLabel = LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("MaskDialog.OperationLabel");
        JLabel operationLbl = new JLabel();
        operationLbl.setText(opLabel);
        String szInclude = LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("MaskDialog.OperationItemInclude");
        String szExclude = LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("MaskDialog.OperationItemExclude");
        m_operationCombo.insertItemAt(szInclude, 0);
        m_operationCombo.insertItemAt(szExclude, 1);
        m_operationCombo.setBackground(Color.white);
        m_operationCombo.setForeground(new Color(80, 67, 181));
        m_operationCombo.setSelectedIndex(0);
        Dimension size = m_operationCombo.getPreferredSize();
        m_operationCombo.setPreferredSize(new Dimension( size.width , 20));
        JPanel panelOperation = new JPanel();
        panelOperation.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelOperation.add(operationLbl);
        panelOperation.add(m_operationCombo);
        m_firstPanel.setLayout(new BorderLayout());
        m_firstPanel.add(panelOperation, BorderLayout.NORTH);
        m_firstPanel.add(panelConditions, BorderLayout.SOUTH);
        panelConditions.setConditionStringNotifyListener(this);
        }

    public void setVisible(boolean b)
        {
        if (b)
        {
        this.setLocation(50,50);
        }
        super.setVisible(b);
        }

    public void setRectangles(LVSRectangle[] rectangles)
        {
        panelConditions.setRectangles(rectangles);
        setDialogSize();
        }

    public void setOperationType(int nType)
        {
        // Any value other than OP_INCLUDE selects exclude; getUserData reads the combo, not this
        // field.
        m_operationType = nType;
        if (m_operationType == OP_INCLUDE)
        {
            m_operationCombo.setSelectedIndex(0);
        }
        else
        {
            m_operationCombo.setSelectedIndex(1);
        }
        }

    public void setStrings(Vector vStrings)
        {
        panelConditions.setStrings(vStrings);
        // Sets OK directly from the same test that checkStatusForOkButton uses.
        buttonOk.setEnabled(panelConditions.areSelectionsFilled());
        }

    public Vector getUserData()
        {	
		String szElement;
		Vector vecUserData = new Vector();
		String selectedItem = "Exclude";
        if (m_operationCombo.getSelectedIndex() == 0)
        {
            selectedItem = "Include";
        }
		vecUserData.add(selectedItem);
		Vector vConditions = panelConditions.getUserData();
		Enumeration enm = vConditions.elements();
		while (enm.hasMoreElements())
		{
			szElement = (String)enm.nextElement();
			// change szElement to a data appropriate for parse classes as follows:
			Pattern p = Pattern.compile("\\b(OR|AND)\\b", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(szElement);
			// Elements with no AND/OR, and elements that begin with one, such as a lone joiner,
			// are copied unchanged.
			if(!m.find() || m.start() == 0)
			{
				vecUserData.addElement(szElement);
				continue;
			}
			// Get the operator out of the element
			boolean bIsNumeric = false;
			boolean bIsString = false;
			char doubleQuotes = '"';
			int firstQuotes = szElement.indexOf(doubleQuotes);
			if(firstQuotes == -1)
				bIsNumeric = true;
			else
				bIsString = true;
			// The operator is the first character, widened to two characters for <=, <> and >=;
			// for "<>5 AND 7" it is "<>" and the output is "<>5", "AND", "<>7".
			char firstChar = szElement.charAt(0);
			String operator = String.valueOf(firstChar);
			if(firstChar == '<')
			{
				if(szElement.charAt(1) == '=')
					operator = "<=";
				else if(szElement.charAt(1) == '>')
					operator = "<>";
			}
			else if((firstChar == '>') && (szElement.charAt(1) == '='))
				operator = ">=";
			// A quoted element loses the operator, the character after it and its last character;
			// an unquoted element loses only the operator.
			if(bIsString)
				szElement = szElement.substring(operator.length() + 1, szElement.length() - 1); // the 1 is for the double quotes
			else
				szElement = szElement.substring(operator.length());
			// look for another operator in the element
			m = p.matcher(szElement);			
			int i = 0;
			if(m.find())
			{
				// The find in the test above has already consumed the first match, so a fresh
				// matcher restarts the scan from the beginning.
				m = p.matcher(szElement);
				while (m.find())
				{
					// For ">10 OR 20" the text after the operator is "10 OR 20", where OR starts
					// at 3; s is "10" and becomes ">10", then "OR" is added and the remaining "20"
					// is rescanned.
					String s = szElement.substring(0, m.start() - 1); // -1 for the space between the string and the operator
					String andOr = szElement.substring(m.start(), m.end()).toUpperCase();
					if(bIsNumeric)
						s = operator + s;
					else
					{
						if(s.charAt(0) == '"') // remove double quotes
						   	s = s.substring(1, s.length() - 1);
						s = operator + '"' + s + '"';
					}
					vecUserData.addElement(s);	  
					vecUserData.addElement(andOr);
					szElement = szElement.substring((m.end() + 1)); // +1 for the space between the operator and the string
					m = p.matcher(szElement);
					i++;
				}
				// The text after the last joiner becomes the final term, with the same operator
				// and quoting as the others.
				String s = szElement;
				if(bIsNumeric)
					s = operator + s;
				else
				{
					if(s.charAt(0) == '"') // remove double quotes
					   	s = s.substring(1, s.length() - 1);
					s = operator + '"' + s + '"';
				}
				vecUserData.addElement(s);
			}
		}
        return vecUserData;
	}

    public void okPressed()
        {
        setVisible(false);
        super.okPressed();
        }
    /**
     * Called by the conditions panel, which setEditPanel registers this dialog with, whenever a
     * condition string changes.
     */
    public void conditionStringChanged()
    {
        updateOkButtonStatus();
    }
    /**
     * Builds two sample rectangles and the strings ">10", "OR" and a quoted "<>" term, shows the
     * dialog, and prints the resulting user data one item per line when OK was chosen.
     */
    public static void main(String[] args)
        {
	LVSRectangle[] rectArr = new LVSRectangle[2];
	LVSRectangle rect = new LVSRectangle(10.0f, 14.0f, -4.0f, 83.0f);
	rectArr[0] = rect;
	LVSRectangle rect1 = new LVSRectangle(20.0f, 24.0f, 50.0f, 93.0f);
	rectArr[1] = rect1;
        JFrame aFrame = new JFrame("Mask Dialog");
	LVSMaskDialog maskDlg = new LVSMaskDialog(aFrame);
	maskDlg.setRectangles(rectArr);
        maskDlg.setOperationType(LVSMaskDialog.OP_EXCLUDE);
	Vector vStrings = new Vector();
	vStrings.add(">10");
	vStrings.add("OR");
	vStrings.add("<>\"secondline haboub\"");
	maskDlg.setStrings(vStrings);

	maskDlg.show();
	Vector vUserData = maskDlg.getUserData();
	int size = vUserData.size();
	String szMessage = new String();
	for (int i = 0; i < size; ++i)
		{
		String cur = (String)vUserData.get(i);
		szMessage = szMessage + cur;
		szMessage = szMessage + "\n";
		}
	if (maskDlg.getOption() == JOptionPane.OK_OPTION)
		System.out.println(szMessage);
	}
    }
