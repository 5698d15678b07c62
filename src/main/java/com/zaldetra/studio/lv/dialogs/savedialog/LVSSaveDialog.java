/*
 * Builds a modal Save As dialog that shows a report name and collects a logical view name, a
 * report mask, an optional private/public type and an export-definition flag. The constructor
 * fills the edit panel, then calls the base class's button and sizing setup, and finally sets the
 * Save button state. Each key release in the name field sets that state again. Callers read the
 * choices back through the getters, which query the widgets directly.
 */
package com.zaldetra.studio.lv.dialogs.savedialog;

import com.zaldetra.studio.lv.dialogs.base2pandialog.LVSBase2PanDialog;
import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

//
// Save As dialog box.
//
public class LVSSaveDialog extends LVSBase2PanDialog
{
    /**
     * Holds the logical view name despite its field name; getLogicalViewName and
     * checkStatusForOkButton both read it.
     */
    private JTextField rulerNameTextField     = null;
    private JTextField reportMaskTextField    = null;
    /**
     * Stays null when the constructor gets LV_TYPE_NOT_SUPPORTED, and getLVType relies on that
     * null to report -1.
     */
    private JComboBox  m_lvTypeComboBox       = null;
    private JCheckBox  m_xptDefChkBox         = new JCheckBox();


    /**
     * PRIVATE (0) and PUBLIC (1) equal the combo box indices, because the items are added in that
     * order, so a type maps straight to and from a selected index.
     */
    public static final int LV_TYPE_NOT_SUPPORTED = -1;
    public static final int LV_TYPE_PRIVATE       = 0;
    public static final int LV_TYPE_PUBLIC        = 1;


    //
    // Ctor
    // Creates a Save As dialog box.
    //
    public LVSSaveDialog( JFrame frame, String rulerName, 
                          String reportName,String reportMask, 
                          boolean bXptdef, int lvType )
    {
        // Every resource lookup in this class uses the frame's hashCode, as a decimal string, as
        // the instance key.
        super( frame, LVSResourceManager.instance( Integer.toString( frame.hashCode() ) ).
               getString("SaveAsDialogBox.title"), true);

        setHelpTopic( "LveSaveAsWindow" );

        // Build the Save As dialog box.
        setEditPanel( rulerName, reportName, reportMask, bXptdef, lvType );
        setButtons();
        setDialogSize();

        // Update the Save button.
        updateOkButtonStatus();

    }


    //
    // Returns true when the logical view name is not empty,
    // false otherwise.
    //
    public boolean checkStatusForOkButton()
    {
        // Only a zero-length name fails, so a name of only spaces still passes.
        return !getLogicalViewName().equals( "" );
    }


    //
    // Creates editing panel.
    //
    private void setEditPanel( String rulerName, 
                               String reportName,String reportMask, 
                               boolean bXptdef, int lvType )
    {
        int gridRows;

        // Three rows hold report name, logical view name and mask; a fourth is added for the type,
        // e.g. lvType 1 gives 4 rows, -1 gives 3.
        gridRows = (lvType == LV_TYPE_NOT_SUPPORTED) ? 3 : 4;
        GridLayout labelsGridLayout   = new GridLayout( gridRows, 1 );
        labelsGridLayout.setHgap( 20 );
        JPanel panelLabels = new JPanel( labelsGridLayout );

        JLabel dlgNameLabel =
            new JLabel( LVSResourceManager.instance( Integer.toString( getFrame().hashCode() ) ).
                        getString("SaveAsDialogBox.report_name"));
        JLabel lvNameLabel =
            new JLabel( LVSResourceManager.instance( Integer.toString( getFrame().hashCode() ) ).
                        getString("SaveAsDialogBox.logical_view_name"));
        JLabel reportMaskLabel =
            new JLabel( LVSResourceManager.instance( Integer.toString( getFrame().hashCode() ) ).
                        getString("SaveAsDialogBox.report_mask"));
        
        panelLabels.add( dlgNameLabel );
        panelLabels.add( lvNameLabel );
        panelLabels.add( reportMaskLabel );

        // Uses the same row count as the label grid so each editor lines up with its label: report
        // name, then view name, then mask, then type.
        JPanel panelEditors = new JPanel( new GridLayout( gridRows, 1 ) );

        // The report name is shown read-only as a label and is never returned.
        JLabel rptNameLabel = new JLabel( reportName );
        
        String rlrName = "";
        // A null name becomes an empty field, which leaves Save disabled until the user types.
        if( null!=rulerName ) rlrName = new String( rulerName );
        rulerNameTextField  = new JTextField( rlrName, 16 );
        // A preset name is selected so that typing replaces it in one step.
        if( rlrName.length()>0 ) rulerNameTextField.selectAll();
        // Re-evaluates the Save button after each keystroke so it follows the name field's
        // contents.
        rulerNameTextField.addKeyListener( new KeyAdapter()
                                           {
                                               public void keyReleased( KeyEvent e )
                                               {
                                                   updateOkButtonStatus();
                                               }
                                           } );

        reportMaskTextField  = new JTextField( reportMask, 16 );
        
        panelEditors.add( rptNameLabel );
        panelEditors.add( rulerNameTextField );
        panelEditors.add( reportMaskTextField );

        if( lvType != LV_TYPE_NOT_SUPPORTED )
        {
            JLabel lvTypeLabel =
                new JLabel( LVSResourceManager.instance( Integer.toString( getFrame().hashCode() ) ).
                            getString("SaveAsDialogBox.logical_view_type"));
            panelLabels.add( lvTypeLabel );

            m_lvTypeComboBox = new JComboBox();
            m_lvTypeComboBox.addItem( LVSResourceManager.instance( Integer.toString( getFrame().hashCode() ) ).
                                      getString("SaveAsDialogBox.private"));
            m_lvTypeComboBox.addItem( LVSResourceManager.instance( Integer.toString( getFrame().hashCode() ) ).
                                      getString("SaveAsDialogBox.public"));

            // lvType must be 0 or 1 here; JComboBox rejects any index beyond its two items with
            // IllegalArgumentException.
            m_lvTypeComboBox.setSelectedIndex( lvType );
            

            panelEditors.add( m_lvTypeComboBox );
        }
        
        JPanel  panelMain = new JPanel();
        panelMain.setLayout( new BorderLayout() );
        // Labels go west and editors east, while the empty center panel takes up any spare width
        // between them.
        panelMain.add( panelLabels,  BorderLayout.WEST );
        panelMain.add( panelEditors, BorderLayout.EAST );
        panelMain.add( new JPanel(), BorderLayout.CENTER );

        m_xptDefChkBox.setText( LVSResourceManager.instance( Integer.toString( getFrame().hashCode() ) ).
                                getString( "SaveAsDialogBox.save_as_export_definition" ) );
        if( bXptdef )
        {
            m_xptDefChkBox.setSelected( true );
        }

        // m_firstPanel is the base class's content area; the grid block sits on top and the export
        // checkbox below it.
        m_firstPanel.setLayout( new BorderLayout() );
        m_firstPanel.add( panelMain,      BorderLayout.NORTH );
        m_firstPanel.add( m_xptDefChkBox, BorderLayout.SOUTH );
                
    }


    //
    // Returns logical view name.
    //
    public String getLogicalViewName()
    {
        return rulerNameTextField.getText();
    }


    //
    // Returns report mask.
    //
    public String getReportMask()
    {
        return reportMaskTextField.getText();
    }


    //
    // Returns logical view type.
    //
    public int getLVType()
    {
        // With a combo box present, the selected index already equals the matching type constant.
        return (m_lvTypeComboBox != null) ? m_lvTypeComboBox.getSelectedIndex() : LV_TYPE_NOT_SUPPORTED;

    }


    //
    // Returns true if saving as an export definition is required, false otherwise.
    //
    public boolean isXptdef()
    {
        return m_xptDefChkBox.isSelected();
    }


    //
    // Method okPressed of the base class called when the user pressed
    // the OK button.
    //
    public void okPressed()
    {
        // Hides the dialog before the base class finishes the OK handling.
        setVisible( false );
        super.okPressed();
    }


    //
    // This method is used for testing the dialog box.
    //
    public static void main(String[] args)
    {
        // Test run: a public type gives the four-row layout, and the name "Rlr1" starts selected
        // with Save enabled.
        JFrame f = new JFrame("Save As Dialog Box Test");
        LVSSaveDialog saveAsDlg =
            new LVSSaveDialog( f, "Rlr1", "Clients Report", "Clients Report", true, LV_TYPE_PUBLIC );
        saveAsDlg.show();
    }


}
