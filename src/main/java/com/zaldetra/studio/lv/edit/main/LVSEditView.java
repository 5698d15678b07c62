package com.zaldetra.studio.lv.edit.main;

import com.zaldetra.studio.lv.edit.ui.utils.LVSCorner;
import com.zaldetra.studio.lv.edit.ui.utils.LVSRule;
import com.zaldetra.studio.lv.edit.ui.utils.LVSUIManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Top code that describes the view of the LV matrix.
 * It holds a drawing area (for the LV matrix), the rulers
 * and the corner for the selection...
 * This view gives the possibility to show/hide the rules...
 * 
 */
class LVSEditView extends JScrollPane {

    /** Column ruler for this edit view */
    private LVSRule colHeader = null;

    /** Row ruler for this edit view */
    private LVSRule rowHeader = null;

    /** Corner shown together with the selection bar */
    private LVSCorner buttonCorner = null;

    /** Vertical scrollbar of scrollpane */
    private JScrollBar vsb = null;

    /** Horizontal scrollbar of scrollpane */
    private JScrollBar hsb = null;

    /** Drawing area for the LV matrix */
    private LVSPageView lvsPageView = null;

    /**
     * Main constructor for this edit view.
     * This view takes <code>LVSPageView</code>as its drawing area inside a modified
     * <code>JScrollPane</code>
     * 
     * @param lvsEditor
     */
    public LVSEditView(final LVSEditor lvsEditor) {
        super();

        // we need the LVSDrawArea as a component
        lvsPageView = new LVSPageView(lvsEditor);
        getViewport().add(lvsPageView);

        // Retrieve current font and font metrics
        Font font = LVSUIManager.instance(Integer.toString(lvsEditor.getFrame().hashCode())).getDisplayFont();
        FontMetrics fm = getFontMetrics(font);
        int fontWidth = fm.charWidth('X');
        int fontHeight = fm.getHeight();

        // We need to find how many increments we'll have
        // in both horizontal and vertical rulers...
        int hSize = lvsPageView.getPreferredSize().width / fontWidth;
        int vSize = lvsPageView.getPreferredSize().height / fontHeight;
        Vector hIncrements = new Vector(hSize);
        Vector vIncrements = new Vector(vSize);

        // Construct Horizontal Increments Vector
        int i;
        for (i = 0; i < hSize; i++) {
            hIncrements.addElement(new Float(fontWidth));
        }

        // Construct Vertical Increments Vector
        for (i = 0; i < vSize; i++) {
            vIncrements.addElement(new Float(fontHeight));
        }

        // Colum ruler
        colHeader = new LVSRule(SwingConstants.HORIZONTAL, hIncrements, lvsPageView, lvsEditor.getFrame());
        colHeader.setPreferredWidth(lvsPageView.getPreferredSize().width);
        setColumnHeaderView(colHeader);

        // Row ruler
        rowHeader = new LVSRule(SwingConstants.VERTICAL, vIncrements, lvsPageView, lvsEditor.getFrame());
        rowHeader.setPreferredHeight(lvsPageView.getPreferredSize().height);
        setRowHeaderView(rowHeader);

        // Corners
        LVSCorner ulcPanel = new LVSCorner(lvsPageView, lvsEditor.getFrame());
        buttonCorner = ulcPanel;
        JPanel urcPanel = new JPanel();
        Color backgroundColor = new Color(227, 226, 200);
        urcPanel.setBackground(backgroundColor);
        JPanel llcPanel = new JPanel();
        llcPanel.setBackground(backgroundColor);
        JPanel lrcPanel = new JPanel();
        lrcPanel.setBackground(backgroundColor);

        setCorner(JScrollPane.UPPER_LEFT_CORNER, ulcPanel);
        setCorner(JScrollPane.UPPER_RIGHT_CORNER, urcPanel);
        setCorner(JScrollPane.LOWER_LEFT_CORNER, llcPanel);
        setCorner(JScrollPane.LOWER_RIGHT_CORNER, lrcPanel);

        // hook onto scrollbar of scrollpane
        vsb = this.getVerticalScrollBar();
        hsb = this.getHorizontalScrollBar();
    }

    /**
     * Updates the view based on <code>hint</code>
     * 
     * @param hint
     */
    public void updateView(int hint) {
        lvsPageView.updateView(hint);
    }

    /**
     * Updates the rulers by setting their new sizes.
     * 
     * @param dim
     * @param linesHeights
     * @param columnsWidths
     */
    public void updateSize(Dimension dim, Vector linesHeights, Vector columnsWidths) {
        // Updates column header
        colHeader.setPreferredWidth(dim.width);
        colHeader.setIncrements(columnsWidths);
        colHeader.invalidate();
        colHeader.validate();
        colHeader.repaint();

        // Updates row header
        rowHeader.setPreferredHeight(dim.height);
        rowHeader.setIncrements(linesHeights);
        rowHeader.invalidate();
        rowHeader.validate();
        rowHeader.repaint();
    }

    /**
     * Scrolls to requested <code>newPosition</code>
     * 
     * @param newPosition
     */
    public void scrollToPos(Point newPosition) {
        vsb.setValue(newPosition.y);
        hsb.setValue(newPosition.x);
    }

    /**
     * Returns the position in the view (scroll pane) Remember that
     * this value is taken directly from the two sliders of
     * the scroll pane.
     * 
     * @return
     */
    public Point getScrollPos() {
        return new Point(hsb.getValue(), vsb.getValue());
    }

    /**
     * Updates mouse pointer position on rulers
     * 
     * @param pointerPosition
     */
    public void updatePointerPosition(Point pointerPosition) {
        colHeader.updatePointerPosition(pointerPosition);
        rowHeader.updatePointerPosition(pointerPosition);
    }

    /**
     * Ask the drawing area if it is in the select overlays mode or not
     * 
     * @return
     */
    public boolean isInSelectOverlaysMode() {
        return lvsPageView.isInSelectOverlaysMode();
    }

    /**
     * Returns total number of overlays in drawing area
     * 
     * @return
     */
    public int getRectanglesSize() {
        return lvsPageView.getRectanglesSize();
    }

    /**
     * Returns vector of overlays
     * 
     * @return
     */
    public Vector getRectangles() {
        return lvsPageView.getRectangles();
    }

    /**
     * Sets overlays in drawing area
     * 
     * @param vRectangles
     */
    public void setRectangles(Vector vRectangles) {
        lvsPageView.setRectangles(vRectangles);
    }

    /**
     * Tells drawing area to clear all selections
     * 
     * @param repaint
     * @param reedit
     */
    public void clearAllSelections(boolean repaint, boolean reedit) {
        lvsPageView.clearAllSelections(repaint, reedit);
    }

    /**
     * Clears current selection in active overlay (if any)
     */
    public void clearActiveSelection() {
        lvsPageView.clearActiveSelection();
    }

    /**
     * Tells drawing area to select the overlay at <code>index</code>
     * 
     * @param index
     * @param repaint
     */
    public void selectOverlay(int index, boolean repaint) {
        lvsPageView.selectOverlay(index, repaint);
    }

    /**
     * Tells drawing area to set or leave the "Select Overlays" mode
     * 
     * @param selectOverlays
     * @param repaint
     */
    public void selectOverlaysMode(boolean selectOverlays, boolean repaint) {
        lvsPageView.selectOverlaysMode(selectOverlays, repaint);
    }

    /**
     * Copies text from selected overlay(s) using <code>deleteSource</code>
     * as a flag to delete text from overlay (semantic: cut/paste)
     * 
     * @param deleteSource
     */
    public void copyText(boolean deleteSource) {
        lvsPageView.copyText(deleteSource);
    }

    /**
     * Tells drawing area to paste text
     * into selected overlay(s)
     */
    public void pasteText() {
        lvsPageView.pasteText();
    }

    /**
     * Returns if drawing area is able to at least try
     * to paste something...
     * 
     * @return
     */
    public boolean isPasteTextAllowed() {
        return lvsPageView.isPasteTextAllowed();
    }

    /**
     * Returns if the search "stringToFind" using parameters matches one
     * of the existing text...
     * 
     * @param stringToFind
     * @param down
     * @param matchCase
     * @param matchWholeWord
     * @return
     */
    public boolean findNext(String stringToFind, boolean down, boolean matchCase, boolean matchWholeWord) {
        return lvsPageView.findNext(stringToFind, down, matchCase, matchWholeWord);
    }

    /**
     * Reset the search...
     */
    public void findReset() {
        lvsPageView.findReset();
    }

    /**
     * Shows/Hides selection bar (rulers)
     * 
     * @param show
     */
    public void showSelectionBar(boolean show) {
        LVSRule colHeaderToSet = null;
        LVSRule rowHeaderToSet = null;
        LVSCorner buttonCornerToSet = null;
        if (show) {
            colHeaderToSet = colHeader;
            rowHeaderToSet = rowHeader;
            buttonCornerToSet = buttonCorner;
        }
        setColumnHeaderView(colHeaderToSet);
        setRowHeaderView(rowHeaderToSet);
        setCorner(JScrollPane.UPPER_LEFT_CORNER, buttonCornerToSet);

        lvsPageView.invalidate();
        lvsPageView.validate();
        lvsPageView.repaint();
    }

    /**
     * Shows/Hides current mouse pointer position (inside rulers)
     * 
     * @param show
     */
    public void showPointerPosition(boolean show) {
        colHeader.showPointer(show);
        rowHeader.showPointer(show);
    }

    /**
     * Asks drawing area to request the focus
     */
    public void setFocus() {
        lvsPageView.requestFocus();
    }

    /**
     * Tells the drawing area to select entire text....
     */
    public void selectAll() {
        lvsPageView.onCornerMousePressed();
    }
}
