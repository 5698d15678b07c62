package com.zaldetra.studio.lv.edit.main;

import com.zaldetra.studio.lv.edit.ui.utils.LVSCorner;
import com.zaldetra.studio.lv.edit.ui.utils.LVSUIManager;
import com.zaldetra.studio.lv.lvsi.xptdef.LVSXptDefinitionsUndo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

// Associated to the Export Definitions View
class LVSXptDefView extends JScrollPane {
	
	// The corresponding Headers
	private LVSXptDefHeader lvsXptDefColHeader = null;
	private LVSXptDefHeader lvsXptDefRowHeader = null;
	
	// Scrollbars
	private JScrollBar vsb = null;
	private JScrollBar hsb = null;

	// The corresponding LVSPageView
	private LVSPageView lvsPageView = null;
	
	// To easy track the associated LVSEditor
	private LVSEditor lvsEditor = null;
	
	// Constructor
	public LVSXptDefView(LVSEditor lvsEditor) {
		super();
		this.lvsEditor = lvsEditor;

		// Create the LVSPageView component
		lvsPageView = new LVSPageView(lvsEditor);
		getViewport().add(lvsPageView);
		
		// Get the default UI Manager for this frame
		LVSUIManager lvsUIManager = LVSUIManager.instance(Integer.toString(lvsEditor.getFrame().hashCode()));

		// Calculate font width and height
		Font font = lvsUIManager.getDisplayFont();
		FontMetrics fm = getFontMetrics(font);
		int fontWidth = fm.charWidth('X');
		int fontHeight = fm.getHeight();
		Dimension charDim = new Dimension(fontWidth, fontHeight);

		// Create the column headers for the scroll pane
		lvsXptDefColHeader = new LVSXptDefHeader(LVSXptDefHeader.HORIZONTAL, charDim, lvsPageView, lvsEditor);
		lvsXptDefColHeader.setPreferredWidth(lvsPageView.getPreferredSize().width);
		setColumnHeaderView(lvsXptDefColHeader);

		// Create the row headers for the scroll pane
		lvsXptDefRowHeader = new LVSXptDefHeader(LVSXptDefHeader.VERTICAL, charDim, lvsPageView, lvsEditor);
		lvsXptDefRowHeader.setPreferredHeight(lvsPageView.getPreferredSize().height);
		setRowHeaderView(lvsXptDefRowHeader);

		// Create the appropriate corners
		// Upper left corner
		LVSCorner ulcPanel = new LVSCorner(lvsPageView, lvsEditor.getFrame());

		// Others corners
		JPanel urcPanel = new JPanel();
		Color backgroundColor = new Color(227, 226, 200);
		urcPanel.setBackground(backgroundColor);
		JPanel llcPanel = new JPanel();
		llcPanel.setBackground(backgroundColor);
		JPanel lrcPanel = new JPanel();
		lrcPanel.setBackground(backgroundColor);

		// Set the corners in the corresponding positions
		setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, ulcPanel);
		setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, urcPanel);
		setCorner(ScrollPaneConstants.LOWER_LEFT_CORNER, llcPanel);
		setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, lrcPanel);

		// Save the corresponding scrollbars
		vsb = getVerticalScrollBar();
		hsb = getHorizontalScrollBar();
	}

	/**
	 * Method to tell the page view to update itself
	 */
	public void updateView(int hint) {
		lvsPageView.updateView(hint);
	}

	/**
	 * Method to dynamically resize the column or / and row headers
	 */
	public void updateSize(Dimension dim, Vector linesHeights, Vector columnsWidths) {
		// Retrieve the current document
		LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument) lvsEditor.getDocument();

		// The current document size
		Dimension pageDim = lvsCommandsDocument.getDocSize();
		
		// The current LVSXptDefinitions
		LVSXptDefinitionsUndo lvsXptDefinitions = lvsCommandsDocument.getExportDefinitions();

		// Before accessing lvsXptDefRowColumnProperties
		// deal with number of rows / columns
		if (lvsXptDefinitions.getNumberOfRows() < pageDim.height) {
			// Set the number of rows to the page document height
			lvsXptDefinitions.setNumberOfRows(pageDim.height);
		}

		if (lvsXptDefinitions.getNumberOfColumns() < pageDim.width) {
			// Set the number of columns to the page document width
			lvsXptDefinitions.setNumberOfColumns(pageDim.width, 10);
		}
		
		// Calculate font width and height
		Font font = LVSUIManager.instance(Integer.toString(lvsEditor.getFrame().hashCode())).getDisplayFont();
		FontMetrics fm = getFontMetrics(font);
		int fontWidth = fm.charWidth('X');
		int fontHeight = fm.getHeight();
		Dimension charDim = new Dimension(fontWidth, fontHeight);

		// Update the Column header length / size
		lvsXptDefColHeader.setCharDimensions(charDim);
		lvsXptDefColHeader.setPreferredWidth(dim.width);
		lvsXptDefColHeader.invalidate();
		lvsXptDefColHeader.validate();
		lvsXptDefColHeader.repaint();

		// Width needed to show the largest row number in the header font
		font = new Font("Arial", Font.BOLD, 12);
		fm = getFontMetrics(font);
		int width = fm.stringWidth(Integer.toString(pageDim.height)) + 4;

		// Update the Row header length
		lvsXptDefRowHeader.setCharDimensions(charDim);
		lvsXptDefRowHeader.setPreferredSize(new Dimension(width, dim.height));
		lvsXptDefRowHeader.invalidate();
		lvsXptDefRowHeader.validate();
		lvsXptDefRowHeader.repaint();
	}

	// Method to scroll to a given position (i.e. scroll the corresponding scrollbars)
	public void scrollToPos(Point newPosition) {
		vsb.setValue(newPosition.y);
		hsb.setValue(newPosition.x);
	}
	
	// Pointer position updates are not used by this view
	public void updatePointerPosition(Point pointerPosition) { }
	
	// Method to set focus to the Document View
	public void setFocus() {
		lvsPageView.requestFocus();
	}

	// Method to return the size of the current selections
	public int getSelectionsSize() {
		return lvsPageView.getSelectionsSize();
	}
	
	// Method to retreive the current selections
	public Vector getSelections() {
		return lvsPageView.getSelections();
	}
	
	// Method to clear all current selections
	public void clearAllSelections(boolean repaint, boolean reedit) {
		lvsPageView.clearAllSelections(repaint, reedit);
	}

	// Remove the current selected item
	public void clearActiveSelection() {
		lvsPageView.clearActiveSelection();
	}
	
	// Search pattern "stringToFind" starting in the current pointer
	// position (down wards or upwards)
	public boolean findNext(String stringToFind, boolean down, boolean matchCase, boolean matchWholeWord) {
		return lvsPageView.findNext(stringToFind, down, matchCase, matchWholeWord);
	}
	
	// Reset the search pattern
	public void findReset() { lvsPageView.findReset(); }

	public void selectAll() {
		// Same as pressing the upper left corner
		lvsPageView.onCornerMousePressed();
	}
}
