package com.zaldetra.studio.lv.edit.main;

import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;

//
// List of commands in the Commands editor
//
public class LVSCommandsListView extends JScrollPane
{
    /**
     * Row 0 always holds the fixed "no instructions" line, and commands start at row 1. So list
     * row = command index + 1, and row 0 maps to command index -1.
     */
    private DefaultListModel model                  = null;
    private JList            cmdList                = null;
    private LVSCommandsEditor lvsCommandsEditor    = null;
    /**
     * Set only while the constructor runs, so the initial selection is not passed to the editor.
     */
    private boolean initializingList               = false;
    /**
     * Set while the list is rebuilt. Selection changes still reach the editor, but Undo/Redo is
     * not reset.
     */
    private boolean updatingList                   = false;
    private static final Color backgroundColor     = new Color( 243, 240, 217 );
    private static final Color foregroundColor     = Color.black;
    private static final Color selColor            = new Color( 34,61,153 );


    //
    // Ctor
    //
    public LVSCommandsListView( LVSCommandsEditor lvsCommandsEditor )
    {
        this.lvsCommandsEditor = lvsCommandsEditor;

        // Must be set before setSelectedIndex(0) below, which fires the selection listener.
        initializingList = true;
        
        model   = new DefaultListModel();
        cmdList = new JList( model );
        cmdList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        cmdList.addListSelectionListener(new LVSCommandsListSelectionHandler( this ) );
        cmdList.addMouseListener( new LVSCommandsListMouseAdapter( this ) );
        cmdList.setBackground( backgroundColor );
        cmdList.setForeground( foregroundColor );
        // The renderer takes its colours from the list, so selected rows use this foreground on
        // the default selection background.
        cmdList.setSelectionForeground( selColor );
        cmdList.setCellRenderer( new LVSCommandsListCellRenderer() );

        getViewport().add( cmdList );
        
        String firstLine = LVSResourceManager.instance( Integer.toString( lvsCommandsEditor.getFrame().hashCode() ) ).
            getString( "CommandsListView.no_instructions" );
        model.addElement( firstLine );
        cmdList.setSelectedIndex( 0 );

        initializingList = false;

    }


    //
    // Returns LVSCommandsDocument.
    //
    protected LVSCommandsDocument getDocument()
    {
        // The editor's document must be an LVSCommandsDocument, or this cast throws.
        return ( ( LVSCommandsDocument ) lvsCommandsEditor.getDocument() );
    }


    //
    // Rebuilds the commands list when the hint includes a commands list update.
    //
    public void updateView( int hint )
    {
        // The hint is a bit mask. Rebuild only when the COMMANDS_LIST_VIEW bit is set.
        if( ( hint & LVSCommandsDocument.COMMANDS_LIST_VIEW ) != LVSCommandsDocument.COMMANDS_LIST_VIEW )
        {
            return;
        }

        updatingList = true;

        LVSCommandsDocument lvsCommandsDocument = getDocument();

        // Clearing the model empties the selection. The selection handler ignores that event.
        model.removeAllElements();

        String firstLine = LVSResourceManager.instance( Integer.toString( lvsCommandsEditor.getFrame().hashCode() ) ).
            getString( "CommandsListView.no_instructions" );
        model.addElement( firstLine );
        
        Vector vCommands = lvsCommandsDocument.getCommandsList();
        Enumeration  e = vCommands.elements();
        while( e.hasMoreElements() )
        {
            String command = (String)e.nextElement();
            model.addElement( command );
        }

        // Calculate command index in a commands list
        int index = lvsCommandsDocument.getCurrentCommandIndex() + 1;
        // For example, a current command index of -1 selects the placeholder row 0, and index 2
        // selects row 3.
        cmdList.setSelectedIndex( index );
        cmdList.ensureIndexIsVisible( index );

        updatingList = false;

    }


    //
    // Called when the list selection changes.
    //
    public void changeSelection( int index )
    {
        if( !initializingList )
        {
            // Reset Undo/Redo status. No reset if the list is being updated.
            if( !updatingList )
            {
                LVSCommandsDocument lvsCommandsDocument = getDocument();
                lvsCommandsDocument.resetUndoRedoManagment();
            }

            // Pass the selection to the editor.
            lvsCommandsEditor.changeCommandsListSelection( index - 1 );
        }
    }


    //
    // Called when the user clicks twice on the commands list.
    // index==-1 means no list item selected.
    //
    public void onMouseDoubleClicked( int index )
    {
        if( index != -1 )
        {
            // A double click on the placeholder row passes -1. JList maps a click below the last
            // row to the nearest row, so only an empty list gives -1 here.
            lvsCommandsEditor.onCommandsListDoubleClicked( index-1 );
        }
    }


    //
    // Called when the user clicks the right mouse button.
    // index==-1 means no list item selected.
    //
    public void onPopupTriggered( int index, int x, int y )
    {
        if( index != -1 )
        {
            lvsCommandsEditor.onCommandsListPopupTriggered( index - 1, this, x, y );
        }
    }


    //
    // Handles commands list selection changes
    //
    public class LVSCommandsListSelectionHandler implements ListSelectionListener
    {
        LVSCommandsListView lvsCommandsListView       = null;

        public LVSCommandsListSelectionHandler( LVSCommandsListView lvsCommandsListView )
        {
            this.lvsCommandsListView = lvsCommandsListView;
        }

        public void valueChanged( ListSelectionEvent e )
        {
            JList theList = (JList) e.getSource();
            // Ignore events without a selection.
            if ( !theList.isSelectionEmpty() )
            {
                int index = theList.getSelectedIndex();
                lvsCommandsListView.changeSelection(index);
            }

        }


    }


    //
    // Handles mouse events
    //
    public class LVSCommandsListMouseAdapter extends MouseInputAdapter
    {
        LVSCommandsListView lvsCommandsListView       = null;

        //
        // Ctor
        //
        public LVSCommandsListMouseAdapter( LVSCommandsListView lvsCommandsListView )
        {
            this.lvsCommandsListView = lvsCommandsListView;
        }


        //
        // Show the right click menu if needed.
        //
        public void mousePressed( MouseEvent e )
        {
            if( SwingUtilities.isRightMouseButton(e) )
            {
                JList comList = (JList) e.getSource();

                // For right click, we need to select the item under the cursor
                // so that the right click menu works for that right click item

                // Find the JList item under the mouse pointer.
                Point p = e.getPoint();
                int index = comList.locationToIndex(p);
                if( index != -1 )
                {
                    // Exclude the scroll bar offsets in order to calculate
                    // the exact cursor position inside the visible area.
                    JScrollBar verticalScrlBar = lvsCommandsListView.getVerticalScrollBar();
                    JScrollBar horizontalScrlBar = lvsCommandsListView.getHorizontalScrollBar();

                    if( verticalScrlBar != null )
                    {
                        // The point is in list coordinates. Subtracting the scroll offsets makes
                        // it relative to the visible area, which matches passing this scroll pane
                        // as the popup's component.
                        p.y -= verticalScrlBar.getValue();
                    }
                    if( horizontalScrlBar != null )
                    {
                        p.x -= horizontalScrlBar.getValue();
                    }

                    // Select the item under the pointer and show the context menu.
                    comList.setSelectedIndex( index );
                    lvsCommandsListView.onPopupTriggered( index, p.x, p.y );
                }
            }
            else if ( (((e.getModifiers() & InputEvent.BUTTON1_MASK)) == InputEvent.BUTTON1_MASK) &&
                      e.getClickCount()==2) 
            {
                // Resolve the double click
                JList comList = (JList) e.getSource();

                // Find the JList item under the mouse pointer.
                int index = comList.locationToIndex( e.getPoint() );
                lvsCommandsListView.onMouseDoubleClicked( index );
            }
        }

    }
    
    //
    // Generates components for cells in the commands list.
    // For example, each cell has wide empty space between the index and the command.
    //
    public class LVSCommandsListCellRenderer extends JPanel implements ListCellRenderer
    {
        private       String       text;
        private       String       index;
        private final int          borderWidth   = 2;
        private final int          baseline; 
        private final int          width;
        private final int          height;
        /**
         * Metrics come from this panel's own font, not the list's font.
         */
        private       FontMetrics  fm            = getFontMetrics( getFont() );


        /**
         * One renderer instance draws every row. The size is fixed: height is font height plus 2
         * px above and below (a 16 px font gives 20 px), and width is 300 'W' widths, so a 10 px
         * 'W' gives 3000 px.
         */
        public LVSCommandsListCellRenderer()
        {
            this.baseline = fm.getAscent() + borderWidth;

            this.height = fm.getHeight() + borderWidth + borderWidth;

            // Calculate a comfortable width
            this.width = fm.charWidth('W') *300;
        }

        //
        // Saves the text value (command) and the index of the command in a commands list
        //
        public Component getListCellRendererComponent( JList   list, 
                                                       Object  value, 
                                                       int     idx,
                                                       boolean isSelected, 
                                                       boolean cellHasFocus)
        {
            if( isSelected )
            {
                setBackground( list.getSelectionBackground() );
                setForeground( list.getSelectionForeground() );
            }
            else
            {
                setBackground( list.getBackground() );
                setForeground( list.getForeground() );
            }

            // The stored text and index apply only to the cell about to be painted. The index
            // shown is the raw row, so the placeholder shows 0 and the first command shows 1.
            text  = value.toString();
            index = Integer.toString( idx );
            return this;
        }


        //
        // Provides JList with a height and a width.
        //
        public Dimension getPreferredSize()
        {
            return new Dimension( width, height );
        }

        //
        // Lays out the index - command pair.
        // Draws separator lines for each cell.
        //
        public void paint( Graphics g )
        {
            Graphics2D g2 = (Graphics2D)g;

            // Paint the background
            g2.setColor( getBackground() );
            // paint is overridden rather than paintComponent, so the background is not painted
            // automatically and must be filled here.
            g2.fill( new Rectangle2D.Float( 0, 0, getWidth(), getHeight() ) );
            
            // Use the foreground color for the text
            g2.setColor( getForeground() );

            // Draw the index
            int x = borderWidth + fm.stringWidth("0");
            // The index starts one digit width past the border.
            g2.drawString( index, x, baseline );

            // Draw the command
            x += fm.stringWidth("0000");
            // The index column is four digit widths wide, and the separator is drawn at this x.
            // For example, with 7 px digits the index starts at 9, the separator sits at 37 and
            // the command starts at 39.
            g2.drawString( text, x + borderWidth, baseline );

            // Draw the bottom line of the cell in white
            g2.setColor( Color.white );
            g2.draw( new Line2D.Float( 0,         getHeight()-1, 
                                       getWidth()-1, getHeight()-1 ) );
            // Draw the separator line
            g2.draw( new Line2D.Float( x,    0,
                                      x,    getHeight()-2 ) );

        }

    }

}
