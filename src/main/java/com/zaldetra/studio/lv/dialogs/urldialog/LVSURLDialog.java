package com.zaldetra.studio.lv.dialogs.urldialog;

import com.zaldetra.studio.lv.dialogs.base2pandialog.LVSBase2PanDialog;
import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

//
// Assign URL dialog box.
//
public class LVSURLDialog extends LVSBase2PanDialog
{
    private JTextField urlTextField        = new JTextField();
    private JCheckBox  stationeryChkBox    = new JCheckBox();


    //
    // Ctor
    // Creates an Assign URL dialog box.
    //
    public LVSURLDialog( JFrame frame, String url, boolean bStationery )
    {
        super( frame, LVSResourceManager.instance( Integer.toString( frame.hashCode() ) ).
               getString("URLDialogBox.title"), true);

        setHelpTopic( "LveOverlayWindow" );

        // Build the Assign URL dialog box.
        setEditPanel( url, bStationery );
        setButtons();
        setDialogSize();

        // Update the OK button.
        updateOkButtonStatus();
    }


    //
    // Returns true when the URL is not empty,
    // false otherwise.
    //
    public boolean checkStatusForOkButton()
    {
        return !getURL().equals( "" );
    }


    //
    // Creates editing panel.
    //
    private void setEditPanel( String url, boolean bStationery )
    {
        m_firstPanel.setLayout( new GridLayout(2,1) );

        JPanel urlPanel         = new JPanel( new FlowLayout( FlowLayout.LEFT) );
        JPanel stationeryPanel  = new JPanel( new FlowLayout( FlowLayout.LEFT) );
        
        // URL label
        JLabel urlLabel         =
            new JLabel( LVSResourceManager.instance( Integer.toString( getFrame().hashCode() ) ).
                        getString("URLDialogBox.url"));
        urlTextField.setText(url);
        urlTextField.setPreferredSize( new Dimension(315,20) );

        // Stationery checkbox
        stationeryChkBox.setText( LVSResourceManager.instance( Integer.toString( getFrame().hashCode() ) ).
                                   getString("URLDialogBox.stationery"));
        stationeryChkBox.setSelected( bStationery );

        urlTextField.addKeyListener( new KeyAdapter()
                                  {
                                      public void keyReleased( KeyEvent e )
                                      {
                                          updateOkButtonStatus();
                                      }
                                  } );

        urlPanel.add( urlLabel );
        urlPanel.add( urlTextField );
        m_firstPanel.add( urlPanel );

        stationeryPanel.add( stationeryChkBox );
        m_firstPanel.add( stationeryPanel );
    }


    //
    // Returns URL.
    //
    public String getURL()
    {
        return urlTextField.getText();
    }


    //
    // Returns true for stationery overlay, false otherwise.
    //
    public boolean isOverlayStationery()
    {
        return stationeryChkBox.isSelected();
    }


    //
    // Method okPressed of the base class called when the user pressed
    // the OK button.
    //
    public void okPressed()
    {
        setVisible( false );
        super.okPressed();
    }


    //
    // This method is used for testing the dialog box.
    //
    public static void main(String[] args)
    {
        JFrame frame = new JFrame("URL Dialog Box Test");
        LVSURLDialog urlDlg = new LVSURLDialog( frame, 
                                                "http://203.0.113.84/gif/login_background2.jpg",
                                                false );
        urlDlg.setVisible( true );
    }

}
