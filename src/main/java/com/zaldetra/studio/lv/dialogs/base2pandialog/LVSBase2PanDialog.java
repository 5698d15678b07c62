/*
 * A base dialog with a content panel on top or left and a button panel with OK, Cancel and an
 * optional Help button below or right. Each constructor stores the frame and then runs initDialog,
 * which lays out both panels, reads the OK label from resources, and binds Escape to cancelPressed
 * and F1 to helpPressed. Subclasses fill m_firstPanel, then call setButtons, then setDialogSize.
 * The caller reads the result from getOption. cancelPressed records cancel and hides the dialog,
 * while okPressed only records OK.
 */
package com.zaldetra.studio.lv.dialogs.base2pandialog;

import com.zaldetra.studio.lv.help.LVSHelpManager;
import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class LVSBase2PanDialog extends JDialog
{
	/**
	 * Values for nButtonsDirection. HORIZONTAL_BUTTONS puts the buttons under the content in a
	 * right-aligned row, and VERTICAL_BUTTONS puts them to the right in a column.
	 */
	public static final int HORIZONTAL_BUTTONS = 0;
    public static final int VERTICAL_BUTTONS = 1;
    
	/**
	 * Stays CANCEL_OPTION unless okPressed runs, and cancelPressed sets it back to CANCEL_OPTION.
	 */
	protected int m_option = JOptionPane.CANCEL_OPTION;
	
	/**
	 * Null until setButtons runs, so updateOkButtonStatus does nothing before then.
	 */
	protected JButton buttonOk = null;
	private JButton buttonCancel = null; 
	private JButton buttonHelp = null;
	private int nButtonsDirection = HORIZONTAL_BUTTONS;
	/**
	 * Makes addNotify add the window insets to the size only on its first call.
	 */
	private boolean frameSizeAdjusted = false;
	/**
	 * Read only when setButtons creates the OK button, so setOkButtonName has an effect only if it
	 * is called before setButtons.
	 */
	private String szOkButtonName; 

	// Panels
	
	private JPanel mainPanel = new JPanel();
	private JPanel m_buttonsPanel = new JPanel();
	
	/**
	 * Content area for subclasses. It sits at NORTH or WEST of mainPanel, depending on the button
	 * direction.
	 */
	protected JPanel m_firstPanel = new JPanel();
	
	/**
	 * Null until setHelpTopic runs, and while it is null helpPressed shows nothing.
	 */
	private String HELP_TOPIC = null;
	private JFrame frameWindow = null;
	
	
	public LVSBase2PanDialog(JFrame frame )
	{
		super(frame);
		// Set before initDialog because initDialog calls getFrame() to pick the resource manager,
		// so a null frame throws NullPointerException there.
		frameWindow = frame;
        initDialog();
	}

	public LVSBase2PanDialog(JFrame frame, boolean modal)
	{
		super(frame, modal);
		frameWindow = frame;
		initDialog();
	}

   public LVSBase2PanDialog(JFrame frame, String title, boolean modal)
   {
        super(frame, title, modal);
        
		frameWindow = frame;
        initDialog();
    }
    
    public LVSBase2PanDialog(JFrame frame,
    						 String title,
    						 boolean modal,
                             int nButtonsDirection)
    {       
        super(frame, title, modal);

        // Assigned before initDialog because initDialog reads it to place the panels.
        this.nButtonsDirection = nButtonsDirection;
        frameWindow = frame;
        initDialog();
    }

    public JFrame getFrame()
    {
    	return frameWindow;
    }
    
    private void initDialog()
	{
        getContentPane().setLayout(new BorderLayout());
        setVisible(false);
        setResizable(false);
		
		BorderLayout borderLayout = new BorderLayout();
		borderLayout.setVgap(5);
        mainPanel.setLayout(borderLayout);
        mainPanel.setBorder(new EmptyBorder(3, 3, 3, 3));
        
        // Any value other than HORIZONTAL_BUTTONS gets the vertical layout.
        if (nButtonsDirection == HORIZONTAL_BUTTONS)
        {
            mainPanel.add(m_firstPanel, BorderLayout.NORTH);
            mainPanel.add(m_buttonsPanel, BorderLayout.SOUTH);
		}
		else
		{
      		mainPanel.add(m_firstPanel, BorderLayout.WEST);
            mainPanel.add(m_buttonsPanel, BorderLayout.EAST);
		}
        
        // The resource manager is looked up by the string form of the owning frame's hashCode, the
        // same key setButtons uses for the Cancel and Help labels.
        getContentPane().add(mainPanel, BorderLayout.CENTER);	
        
        // Default OK button label from the resources
        szOkButtonName = new String(LVSResourceManager.instance(Integer.toString(
        		getFrame().hashCode())).getString("DialogBox.ok"));
        
		// ESCAPE listener
        InputMap inputMap = 
        	getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // WHEN_IN_FOCUSED_WINDOW makes Escape and F1 work whichever child component has focus.
        inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "closeDialogBox");

        inputMap.put(KeyStroke.getKeyStroke("F1"), "openHelp");
        

		ActionMap actionMap = getRootPane().getActionMap();
        actionMap.put("closeDialogBox", new AbstractAction() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                cancelPressed();
            }

        });

        actionMap.put("openHelp", new AbstractAction() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                helpPressed();
            }

        });
        
        
	}

	/**
	 * update the status of the OK button according to the value of the
	 * "checkStatusForOkButton()" method.
	 **/
	public void updateOkButtonStatus() {
		if (buttonOk != null)
			buttonOk.setEnabled(checkStatusForOkButton());
	}
	
	/**
	 * Subclasses override this method to enable or disable the OK button.
	 * @return true if enabled, false if disabled.
	 **/
	public boolean checkStatusForOkButton(){
		// The default always allows OK, so the button stays enabled unless a subclass overrides
		// this.
		return true;
	}

	protected void setHelpTopic(String szHelpTopic)
	{
		// A null topic throws NullPointerException from the String constructor.
		HELP_TOPIC = new String(szHelpTopic);
	}
	
    public void setOkButtonName(String szOkButtonName) {
    	this.szOkButtonName = new String(szOkButtonName);
    }
    
	/**
	 * Creates and adds the buttons, makes OK the default button, and sizes all the buttons alike.
	 * It reads szOkButtonName and the help setting at the time of the call.
	 */
	protected void setButtons()
	{
	    if (nButtonsDirection == HORIZONTAL_BUTTONS)
	    {
            m_buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        }
        else
        {
            // Three rows by one column, so the buttons stack with one per row.
            m_buttonsPanel.setLayout(new GridLayout(3, 1));
        }

    	//OK button     
    	buttonOk = new JButton(szOkButtonName);

		buttonOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				okPressed();
			}
		});    

		//Cancel button

		buttonCancel = new JButton(LVSResourceManager.instance(Integer.toString(
				getFrame().hashCode())).getString("DialogBox.cancel"));

		buttonCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelPressed();
            }
        });

        //Help button

        if (LVSHelpManager.instance().showHelp())
        {
        	buttonHelp = new JButton(LVSResourceManager.instance(Integer.toString(
        			getFrame().hashCode())).getString("DialogBox.help"));
        	
        	
            buttonHelp.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    helpPressed();
                }
            });
        }

		// All buttons get OK's height and the widest preferred width. For example, OK 60, Cancel
		// 75 and Help 68 gives each button a width of 75.
		Dimension sizeButton = new Dimension();
		Dimension dimOkButton = buttonOk.getPreferredSize();
		Dimension dimCancelButton = buttonCancel.getPreferredSize();

		sizeButton.height = dimOkButton.height;
		sizeButton.width = dimOkButton.width;
		if (sizeButton.width < dimCancelButton.width)
		    sizeButton.width = dimCancelButton.width;

		//Fix Help button size
        if (LVSHelpManager.instance().showHelp())
        {
            Dimension dimHelpButton = buttonHelp.getPreferredSize();
            if (sizeButton.width < dimHelpButton.width)
                sizeButton.width = dimHelpButton.width;

            buttonHelp.setPreferredSize(sizeButton);
        }

		buttonOk.setPreferredSize(sizeButton);
		buttonCancel.setPreferredSize(sizeButton);

		//Order of buttons

		m_buttonsPanel.add(buttonOk);
		m_buttonsPanel.add(buttonCancel);
		if (LVSHelpManager.instance().showHelp())
            m_buttonsPanel.add(buttonHelp);

 		// Enter fires OK from anywhere in the dialog, and focus moves from OK to Cancel.
 		getRootPane().setDefaultButton(buttonOk);
	    buttonOk.setNextFocusableComponent(buttonCancel);
	}


	/**
	 * Sets the size to mainPanel's preferred size plus the window insets. Call it after the
	 * content and buttons are added, or their size is not counted.
	 */
	protected void setDialogSize()
	{
		Dimension size = mainPanel.getPreferredSize();

	    Insets insets = getInsets();
        setSize(insets.left + insets.right +size.width,
		        insets.top + insets.bottom +size.height);
	}

	/**
	 * Takes the size before the peer exists, because the insets are only known after
	 * super.addNotify. On the first call it adds them. For example, 300x200 with top inset 30 and
	 * 4 on the other sides becomes 308x234. Later calls leave the size alone.
	 */
	public void addNotify()
	{
		Dimension size = getSize();
		super.addNotify();

		if (frameSizeAdjusted)
			return;

		frameSizeAdjusted = true;

		Insets insets = getInsets();
	    setSize(insets.left + insets.right + size.width,
		        insets.top + insets.bottom + size.height);
	}

	public int getOption()
	{
		return m_option;
  }

	/**
	 * Hiding lets a modal setVisible(true) return, so the caller can then read getOption.
	 */
	public void cancelPressed()
  {
		m_option = JOptionPane.CANCEL_OPTION;
		setVisible(false);
  }


 	public void helpPressed()
 	{
 		LVSHelpManager lvsHelpManager = LVSHelpManager.instance();
 		// Silently does nothing when no topic is set.
 		if (lvsHelpManager != null && HELP_TOPIC != null)
            lvsHelpManager.showHelp(HELP_TOPIC, getFrame());

  }

	/**
	 * Only records OK, and the dialog stays visible.
	 */
	public void okPressed()
	{
		m_option = JOptionPane.OK_OPTION;
	}
}
