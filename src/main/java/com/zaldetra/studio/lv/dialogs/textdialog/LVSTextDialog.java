package com.zaldetra.studio.lv.dialogs.textdialog;

import com.zaldetra.studio.lv.dialogs.base2pandialog.LVSBase2PanDialog;
import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

//
// Insert Text dialog box.
//
public class LVSTextDialog extends LVSBase2PanDialog
{
    private JTextArea textArea = null;

    //
    // Ctor
    // Creates an Insert Text dialog box.
    //
    public LVSTextDialog( JFrame frame, String text, boolean bFillText )
    {
        super( frame, true);

        String title = null;
        if( bFillText )
        {
            title = LVSResourceManager.instance( Integer.toString( frame.hashCode() ) ).
                    getString("TextDialogBoxFill.title");            
        }
        else
        {
            title = LVSResourceManager.instance( Integer.toString( frame.hashCode() ) ).
                    getString("TextDialogBoxInsert.title");
        }
        setTitle( title );

        if( bFillText )
        {
            setHelpTopic( "LveFillTextWindow" );
        }
        else
        {
            setHelpTopic( "LveTextWindow" );
        }

        // Build the Insert Text dialog box.
        setEditPanel( text );
        setButtons();
        setDialogSize();

        // Update the OK button.
        updateOkButtonStatus();

    }


    //
    // Returns true when the text is not empty,
    // false otherwise.
    //
    public boolean checkStatusForOkButton()
    {
        return !getText().equals( "" );
    }


    //
    // Creates editing panel.
    //
    private void setEditPanel( String text )
    {
        m_firstPanel.setLayout( new GridLayout(1,1) );
        
        textArea = new JTextArea( text, 8, 20 );
        textArea.addKeyListener( new KeyAdapter()
                                 {
                                     public void keyReleased( KeyEvent e )
                                     {
                                         updateOkButtonStatus();
                                     }
                                 } );

        JScrollPane scrollPane = new JScrollPane( textArea );
        scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
        scrollPane.setPreferredSize( new Dimension( 300, 200) );

        m_firstPanel.add( scrollPane );
    }


    //
    // Returns text.
    //
    public String getText()
    {
        return textArea.getText();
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
        JFrame f = new JFrame("Insert Text Test");
        LVSTextDialog textDlg = new LVSTextDialog( f, "", true );
        textDlg.show();
    }


}
