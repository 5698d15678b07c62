package com.zaldetra.studio.lv.edit.main;

import com.zaldetra.studio.lv.edit.ui.utils.LVSUpdateUIManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;

/**
 * <p>
 * Base class for TEXT editor to be hooked to an LVSDocument for
 * viewing or modification.
 * </p>
 *  
 */
public abstract class LVSEditor {

    /** Panel assigned to TEXT Editor */
    protected JPanel panel = null;

    /** LVSDocument Associated with TEXT Editor */
    protected LVSDocument lvsDocument = null;

    /** Associated frame to this editor */
    protected JFrame frame = null;

    /** Used for resolving relative documents requests */
    protected URL documentBaseUrl = null;

    /** TEXT description for this editor */
    protected String description = null;

    /** Custom manager for UI updates */
    protected LVSUpdateUIManager lvsUpdateUIManager = null;

    /**
     * Main constructor
     * 
     * @param frame
     * @param description
     */
    public LVSEditor(JFrame frame, String description) {
        super();
        this.frame = frame;
        this.description = description;

        // Panel associated to this editor
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(new EtchedBorder());
    }

    /**
     * Sets external UI manager
     * 
     * @param lvsUpdateUIManager
     */
    public final void setUpdateUIManager(LVSUpdateUIManager lvsUpdateUIManager) {
        this.lvsUpdateUIManager = lvsUpdateUIManager;
    }

    /**
     * Returns current UI manager
     * 
     * @return
     */
    public final LVSUpdateUIManager getUpdateUIManager() {
        return lvsUpdateUIManager;
    }

    /**
     * Sets this editor base URL (document)
     * 
     * @param documentBaseUrl
     */
    public final void setDocumentBaseUrl(URL documentBaseUrl) {
        this.documentBaseUrl = documentBaseUrl;
    }

    /**
     * Bind a lvsDoc to this TEXT editor (could be <code>null</code>)
     * 
     * @param lvsDoc
     */
    public final void setDocument(LVSDocument lvsDoc) {
        this.lvsDocument = lvsDoc;
    }

    /**
     * Returns current bond LVSDocument (could be <code>null</code>)
     * 
     * @return
     */
    public final LVSDocument getDocument() {
        return lvsDocument;
    }

    /**
     * Returns main panel used for this editor
     * 
     * @return
     */
    public final JPanel getEditorPanel() {
        return panel;
    }

    /**
     * Returns master frame for this editor
     * 
     * @return
     */
    public final JFrame getFrame() {
        return frame;
    }

    /**
     * Returns editor TEXT description
     * 
     * @return
     */
    public final String getDescription() {
        return description;
    }

    /**
     * Returns document based URL
     * 
     * @return
     */
    public final URL getDocumentBaseUrl() {
        return documentBaseUrl;
    }

    /**
     * Updates editor TEXT view based on hint (update view code) This is to be implemented by inheriting classes
     * 
     * @param hint
     */
    public abstract void updateView(int hint);

    /**
     * Updates sizes of visual configuration
     * 
     * @param dim
     * @param linesHeights
     * @param columnsWidths
     */
    public abstract void updateSize(Dimension dim, Vector linesHeights, Vector columnsWidths);

    /**
     * Scrolls to designated position
     * 
     * @param newPosition
     */
    public abstract void scrollToPos(Point newPosition);

    /**
     * Updates mouse pointer position in rulers (if any)
     * 
     * @param pointerPosition
     */
    public abstract void updatePointerPosition(Point pointerPosition);

    /**
     * Insert a menu bar for this editor
     * 
     * @param menuBar
     */
    public abstract void insertMenuBar(JMenuBar menuBar);

    /**
     * Insert a tool bar for this editor
     * 
     * @param toolBar
     */
    public abstract void insertToolBar(JToolBar toolBar);

    /**
     * Insert a shortcut bar for this editor
     * 
     * @param shortcutBar
     */
    public abstract void insertShortcutBar(JPanel shortcutBar);

    /**
     * Remove a menu bar for this editor
     * 
     * @param menuBar
     */
    public abstract void removeMenuBar(JMenuBar menuBar);

    /**
     * Removes a tool bar for this editor
     * 
     * @param toolBar
     */
    public abstract void removeToolBar(JToolBar toolBar);

    /**
     * Removes a shortcut bar for this editor
     * 
     * @param shortcutBar
     */
    public abstract void removeShortcutBar(JPanel shortcutBar);

    /**
     * Asks editor to set the focus on Swing document
     */
    public abstract void setFocus();

    /**
     * Notifies editor that its view received a MouseClicked-event.
     * Does nothing by default.
     */
    public void notifyViewMouseClicked(MouseEvent event) {
    }
}
