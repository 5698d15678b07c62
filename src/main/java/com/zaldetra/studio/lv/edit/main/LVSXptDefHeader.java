package com.zaldetra.studio.lv.edit.main;

import com.zaldetra.studio.lv.lvsi.xptdef.LVSXptDefRowColumnProperties;
import com.zaldetra.studio.lv.lvsi.xptdef.LVSXptDefinitions;
import com.zaldetra.studio.lv.lvsi.xptdef.LVSXptDefinitionsUndo;
import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

// Compass style header (i.e. column letter & row numbers)
// for the export definitions editor
public class LVSXptDefHeader extends JComponent {

	// Indicates whether this header has a horizontal or vertical direction
	public int orientation = HORIZONTAL; 
	
	// Character dimensions (height and width)
	private Dimension2D charDim = null;
	
	// To easy track the associated LVSPageView
	private LVSPageView lvsPageView = null;

	// To easy track the associated LVSEditor
	private LVSEditor lvsEditor = null;
	
	// Thickness of the header (in case diff from that of the column
	// header used by LVS)
	private static final int SIZE = 18;
	
	// Current hit object
	private LVSXptDefHeaderHitTest lvsCurrentHit = null;
	
	// Holder for the LVSXptDefinitions object
	private LVSXptDefinitions lvsXptDefinitionsHold = null;
	
	// Resize cursor
	private Cursor resizeCursor = null;

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	/**
	 * Constructor
	 */
	LVSXptDefHeader(int orientation, Dimension2D charDim, LVSPageView lvsPageView, LVSEditor lvsEditor) {

		// Horizontal or Vertical?
		this.orientation = orientation;
		
		// Save the character dimension
		this.charDim = charDim;
		
		// Save the page view
		this.lvsPageView = lvsPageView;
		
		// Save the editor
		this.lvsEditor = lvsEditor;
		
	    // Cursor to be used during resizing
	    LVSResourceManager lvsResourceManager = LVSResourceManager.instance(Integer.toString(lvsEditor.getFrame().hashCode()));    
	    // The hotspot is at 16,16.
	    resizeCursor = lvsResourceManager.createCustomCursor("cursor_xptdef_resize.gif", new Point(16, 16), "cursor_xptdef_resize");
		   	
	    // Add Mouse Listener to the entire header
		addMouseListener(new LVSXptDefHeaderMouseListenter(this, lvsPageView));
		// Each listener only forwards to this header, which holds all the state, so separate
		// instances for button and motion events act the same.
		addMouseMotionListener(new LVSXptDefHeaderMouseListenter(this, lvsPageView));
	}

	/**
	 * Method to update the character dimensions
	 */
	public void setCharDimensions(Dimension2D charDim) {
		this.charDim = charDim;
	}
	
	/**
	 * Method to update the length of a row header
	 */
	public void setPreferredHeight(int ph) {
		// A row header keeps the fixed SIZE thickness as its width, and only its length changes.
		setPreferredSize(new Dimension(SIZE, ph));
	}
	
	/**
	 * Method to update the length of a column header
	 */
	public void setPreferredWidth(int pw) {
		// A column header keeps the fixed SIZE thickness as its height.
		setPreferredSize(new Dimension(pw, SIZE));
	}

	// Paint the header
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
	    // Cast the Graphics object to a Graphics2D object
	    Graphics2D g2 = (Graphics2D) g;

	    // Get the drawing area
	    Rectangle drawHere = g2.getClipBounds();

	    // Fill the above background colour
		Color fillColor = new Color(227, 226, 200);
		g2.setColor(fillColor);
		// The fill stops one pixel short of the clip's right and bottom edges.
		g2.fillRect(drawHere.x, drawHere.y, drawHere.width - 1, drawHere.height - 1);
		
		// Draw a rectangle covering the drawHere
		Rectangle2D.Float drawingRect = new Rectangle2D.Float();
		drawingRect.setRect(drawHere.x, drawHere.y, drawHere.width - 1, drawHere.height - 1);
		g2.fill(drawingRect);

		// Re-Draw the lines of the border
		Line2D.Float drawingLine = new Line2D.Float();
		g2.setColor(Color.black);
		if (orientation == HORIZONTAL) {
			// black line
			drawingLine.setLine(drawHere.x, drawHere.y, drawHere.x + drawHere.width - 1, drawHere.y);
			g2.draw(drawingLine);
		} else {
			// black line
			drawingLine.setLine(drawHere.x, drawHere.y, drawHere.x, drawHere.y + drawHere.height - 1);
			g2.draw(drawingLine);
		}
		if (orientation == HORIZONTAL) {
			// Colour line
			g2.setColor(new Color(162, 141, 104));
			drawingLine.setLine(drawHere.x, drawHere.y + drawHere.height - 1, drawHere.x + drawHere.width - 1, drawHere.y + drawHere.height - 1);
			g2.draw(drawingLine);
		} else {
			// Colour line
			g2.setColor(new Color(162, 141, 104));
			drawingLine.setLine(drawHere.x + drawHere.width - 1, drawHere.y + 1, drawHere.x + drawHere.width - 1, drawHere.y + drawHere.height - 1);
			g2.draw(drawingLine);
		}
		
		// Re-Draw the Letter/Number for the column/row and the separation lines
		// First create a font be used
		Font f = new Font("Arial", Font.BOLD, 12);
		g2.setFont(f);
		FontMetrics fm = getFontMetrics(f);
		
		// Re-Compute the corresponding rectangle (or line if Vertical)
		Rectangle rect = new Rectangle(getPreferredSize());
		
		// Coordinates of the big rectangle
		float x = rect.x;
		// Geometry comes from the preferred size with origin 0,0, not from the clip, so every
		// entry is placed at the same place on every repaint.
		float y = rect.y;
		float width = rect.width; 
		float height = rect.height;

		// During a resize the header is drawn from the copy, so its labels follow the drag.
		LVSXptDefinitions lvsXptDefinitions = lvsXptDefinitionsHold;
		if (lvsXptDefinitionsHold == null) {
			LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument) lvsEditor.getDocument();
			lvsXptDefinitions = lvsCommandsDocument.getExportDefinitions();
		}
		
		// Retrieve the corresponding LVSXptDefRowColumnProperties vector
		Vector vRowColumnProperties = null;
		if (orientation == HORIZONTAL) {
			vRowColumnProperties = lvsXptDefinitions.getColumns();
		} else {
			vRowColumnProperties = lvsXptDefinitions.getRows();
		}

		Color txtColor = new Color(69, 80, 159);
		// Re-Draw Stuff
		for (int i = 0; i < vRowColumnProperties.size(); i++) {
			LVSXptDefRowColumnProperties rowColProperties = 
				(LVSXptDefRowColumnProperties) vRowColumnProperties.elementAt(i);

			// Exclude current
			boolean exclude = rowColProperties.exclude;

			// Properties
			String letter =  exclude ? "x" : rowColProperties.getLetter();
			if (orientation == HORIZONTAL) {
				float offset = rowColProperties.offset;
				float length = rowColProperties.width;
				
				// Coordinates of the current rectangle (i.e. this one)
				float left = x + offset * (float)charDim.getWidth();
				float top = y;
				float right = left + length * (float)charDim.getWidth() - 1;
				float bottom = y + height - 1;

				g2.setColor(new Color(162, 141, 104));
				drawingLine.setLine(left, top + 1, left, bottom - 1);
				g2.draw(drawingLine);
				g2.setColor(new Color(234, 230, 221));
				drawingLine.setLine(left + 1, top + 1, left + 1, bottom - 1);
				g2.draw(drawingLine);

				// Make buffered image
				BufferedImage buffi = new BufferedImage(Math.round(right - left), Math.round(bottom - top), BufferedImage.TYPE_INT_RGB);
				Graphics2D buffig = buffi.createGraphics();

				// Fill the above background colour
				buffig.setColor(fillColor);
				drawingRect.setRect(0, 0, right - left, bottom - top);
				buffig.fill(drawingRect);

				if (exclude) {
					buffig.setColor(Color.red);
				} else {
					buffig.setColor(txtColor);
				}
					
				// Draw letter
				float w = right - left + 1;
				float letterWidth = fm.stringWidth(letter);
				// A label narrower than the column is centred. A wider one starts at 0 and is cut
				// off on the right.
				float x1 = w >= letterWidth ? (w - letterWidth) / 2 : 0;
				float y1 = fm.getAscent() + 1;
				buffig.drawString(letter, x1, y1);

				// Copy the buffered rectangle to this one at the appropriate position
				g2.drawImage(buffi, null, Math.round(left + 1), Math.round(top + 1));
			} else {
				// Each row is one character high and its index is its offset. Example: row 3 with
				// 14.0 pixel characters covers y 42 to 55.
				float offset = i;
				float length = 1;
				
				// Coordinates of the current rectangle (i.e. this one)
				float left = x;
				float top = y + offset * (float)charDim.getHeight();
				float right = x + width - 1;
				float bottom = top + length * (float)charDim.getHeight() - 1;

				g2.setColor(new Color(162, 141, 104));
				drawingLine.setLine(left + 1, top, right - 1, top);
				g2.draw(drawingLine);
				g2.setColor(new Color(234, 230, 221));
				drawingLine.setLine(left + 1, top + 1, right - 1, top + 1);
				g2.draw(drawingLine);

				if (exclude) {
					g2.setColor(Color.red);
				} else {
					g2.setColor(txtColor);
				}
					
				// Draw letter
				g2.drawString(letter, (left + right - fm.stringWidth(letter)) / 2 + 1, (top + bottom - fm.getHeight()) / 2 + fm.getAscent() + 1);
			}
		}
	}

	/**
	 * Mouse pressed received
	 */
	public void onMousePressed(MouseEvent e) {
		// Current hit
		lvsCurrentHit = hitTestHeader(e.getPoint());

		// Depending on the hit test
		if (lvsCurrentHit != null) {
			// Anything other than a resize is passed on to the page view with this header's
			// orientation.
			if (lvsCurrentHit.hitFlags == LVSXptDefHeaderHitTest.RESIZING) {

				// Create the LVSXptDefinitions hold
				LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument) lvsEditor.getDocument();
				LVSXptDefinitions lvsXptDefinitions = lvsCommandsDocument.getExportDefinitions();
				// Resizing works on a copy so that dragging never touches the document. Paint and
				// hit testing read this copy while it is set, and only the release writes the
				// final width back, once.
				lvsXptDefinitionsHold = lvsXptDefinitions.copy();

				// Update the position of the vertical line
				Vector vRowColumnProperties = lvsXptDefinitionsHold.getColumns();
				LVSXptDefRowColumnProperties rowColProperties = 
					(LVSXptDefRowColumnProperties) vRowColumnProperties.elementAt(lvsCurrentHit.hitIndex);
				int verticalLinePos = Math.round((float)(rowColProperties.offset + rowColProperties.width) * (float)charDim.getWidth());
				lvsPageView.updateExportDefinitionVerticalLinePos(verticalLinePos);
				lvsPageView.repaint();
				repaint();
			} else {
				lvsPageView.onRuleMousePressed(e, orientation);
			}
		}
	}
	
	/**
	 * Mouse dragged received
	 */
	public void onMouseDragged(MouseEvent e) {
		if (lvsCurrentHit != null) {
			if (lvsCurrentHit.hitFlags == LVSXptDefHeaderHitTest.RESIZING) {
				// Move the vertical line & update the Export Definition
				float delta = (float)(e.getPoint().x - lvsCurrentHit.hitPoint.x) / (float)charDim.getWidth();
				int newLength = lvsCurrentHit.length + Math.round(delta);
				// A column never shrinks below one character, however far left the mouse goes.
				if (newLength < 1) {
					newLength = 1;
				}

				Vector vRowColumnProperties = lvsXptDefinitionsHold.getColumns();
				LVSXptDefRowColumnProperties rowColProperties = 
					(LVSXptDefRowColumnProperties) vRowColumnProperties.elementAt(lvsCurrentHit.hitIndex);
				// Only the copy changes here, so this header and the page view can show the new
				// width before the release.
				lvsXptDefinitionsHold.setColumnProperties(lvsCurrentHit.hitIndex, newLength, rowColProperties.exclude);

				// Update the position of the vertical line
				int verticalLinePos = Math.round((float)(rowColProperties.offset + newLength) * (float)charDim.getWidth());
				lvsPageView.updateExportDefinitionVerticalLinePos(verticalLinePos);
				lvsPageView.repaint();
				repaint();
			} else {
				lvsPageView.onRuleMouseDragged(e, orientation);
			}
		}
	}
	
	/**
	 * Mouse released received
	 */
	public void onMouseReleased(MouseEvent e) {
		if (lvsCurrentHit != null) {
			if (lvsCurrentHit.hitFlags == LVSXptDefHeaderHitTest.RESIZING) {
				// Get the new length from the hold object
				Vector vRowColumnProperties = lvsXptDefinitionsHold.getColumns();
				LVSXptDefRowColumnProperties rowColProperties = 
					(LVSXptDefRowColumnProperties) vRowColumnProperties.elementAt(lvsCurrentHit.hitIndex);

				// Resize the column
				LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument) lvsEditor.getDocument();
				LVSXptDefinitionsUndo lvsXptDefinitions = lvsCommandsDocument.getExportDefinitions();
				// The single write to the document happens here, through the export definitions
				// object returned as LVSXptDefinitionsUndo.
				lvsXptDefinitions.setColumnProperties(lvsCurrentHit.hitIndex, rowColProperties.width, rowColProperties.exclude);

				// Stop drawing the vertical line
				lvsPageView.updateExportDefinitionVerticalLinePos(-1);

				// Update the LVSPageView's
				lvsPageView.updateExportDefinitionGrid();
				lvsPageView.repaint();
				lvsEditor.getUpdateUIManager().updateUI();

				// Reset the LVSXptDefinitions hold to null
				lvsXptDefinitionsHold = null;
				repaint();
			} else {
				lvsPageView.onRuleMouseReleased(e, orientation);
			}
			// Clearing the hit makes later drags and releases that do not start with a press in
			// this header do nothing.
			lvsCurrentHit = null;
		}
	}
	
	/**
	 * Probe the mouse current position for hits
	 */
 	public void onMouseMoved(MouseEvent e) {
		// Probe the mouse position for hits
		LVSXptDefHeaderHitTest lvsHitTest = hitTestHeader(e.getPoint());
		if (lvsHitTest != null) {
			if (lvsHitTest.hitFlags == LVSXptDefHeaderHitTest.RESIZING) {
				// The resize cursor appears only where a press would start a resize.
				setCursor(resizeCursor);
			} else {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		} else {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Perform a hit test in the current LVSXptDefHeader
	 * Return null if there is not hit
	 */
	public LVSXptDefHeaderHitTest hitTestHeader(Point p) {
		// Result object
		LVSXptDefHeaderHitTest lvsHitTest = null;
		
		// Re-Compute the corresponding rectangle (or line if Vertical)
		Rectangle rect = new Rectangle(getPreferredSize());

		// Coordinates of the big rectangle
		float x = rect.x;
		float y = rect.y;
		float width = rect.width; 
		float height = rect.height;
		
		LVSXptDefinitions lvsXptDefinitions = lvsXptDefinitionsHold;
		if (lvsXptDefinitionsHold == null) {
			LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument) lvsEditor.getDocument();
			lvsXptDefinitions = lvsCommandsDocument.getExportDefinitions();
		}

		// Retrieve the corresponding LVSXptDefRowColumnProperties vector
		Vector vRowColumnProperties = null;
		if (orientation == HORIZONTAL) {
			vRowColumnProperties = lvsXptDefinitions.getColumns();
		} else {
			vRowColumnProperties = lvsXptDefinitions.getRows();
		}
		
		// Look for the row or column under the point
		for (int i = 0; i < vRowColumnProperties.size() && lvsHitTest == null; i++) {

			LVSXptDefRowColumnProperties rowColProperties = 
				(LVSXptDefRowColumnProperties) vRowColumnProperties.elementAt(i);

			// Re-Compute the corresponding rectangle (or line if Vertical)
			float length = orientation == HORIZONTAL ? rowColProperties.width : 1;
			float offset = orientation == HORIZONTAL ? rowColProperties.offset : i;
			
			// Coordinates of the current rectangle (i.e. this one)
			float left, top, right, bottom;  
			if (orientation == HORIZONTAL) {
				left = x + offset * (float)charDim.getWidth();
				top = y;
				right = left + length * (float)charDim.getWidth() - 1;
				bottom = y + height - 1;
			} else {
				left = x;
				top = y + offset * (float)charDim.getHeight();
				right = x + width - 1;
				bottom = top + length * (float)charDim.getHeight() - 1;
			}

			// The bounds are inclusive and right is the last pixel of the entry. Example: offset 3
			// and width 4 with 7.0 pixel characters cover x 21 to 48.
			if (p.x >= left && p.x <= right && p.y >= top && p.y <= bottom) {
				// Hit test
				int hitIndex = i;
				int hitFlags = LVSXptDefHeaderHitTest.SELECTING;
				
				// Inside re-sizing limit?
				if (orientation == HORIZONTAL) {
					// Within 2 pixels of the right edge resizes this column. Near the left edge it
					// resizes the previous column, and the first column's left edge resizes
					// nothing. Rows are never resized.
					if (Math.abs(p.x - right) <= 2) {
						// Resizing this guy
						hitIndex = i;
						hitFlags = LVSXptDefHeaderHitTest.RESIZING; 
					} else if (Math.abs(p.x - left) <= 2 && i > 0) {
						// Resizing the previous row or column
						hitIndex = i - 1;
						hitFlags = LVSXptDefHeaderHitTest.RESIZING; 
					}
				}
				
				// Fill out the object
				lvsHitTest = new LVSXptDefHeaderHitTest();
				lvsHitTest.hitIndex = hitIndex;
				lvsHitTest.hitFlags = hitFlags;
				lvsHitTest.hitPoint = p;
				
				// Get the length of the Row/Column that was hit
				LVSXptDefRowColumnProperties tempRowColProperties = 
					(LVSXptDefRowColumnProperties) vRowColumnProperties.elementAt(hitIndex);
				// The width comes from hitIndex, which can be the previous column, so the drag
				// starts from the width of the column actually being resized.
				lvsHitTest.length = tempRowColProperties.width;
			}
		}
		
		// Return the new LVSXptDefHeaderHitTest
		return lvsHitTest;
	}
	
	/**
	 * Inner class used to define an LVS Export Definition Header Hit Test,
	 * i.e. and object to keep track of what was hit to allow resizing, etc.
	 */
	public class LVSXptDefHeaderHitTest {
		
		// Bit flags
		public static final int RESIZING = 0x0001;
		/**
		 * Callers compare these flags with ==, and a hit holds exactly one of them.
		 */
		public static final int SELECTING = 0x0002;
	
		// The hit index
		public int hitIndex = -1;
		
		// Was a resizing area hit? or a selecting area hit?
		public int hitFlags = 0;
		
		// Point hit
		public Point hitPoint = null;
		
		// Initial length of the Row/Column that was hit
		// only if we are re-sizing
		public int length;
	}
	
	/**
	 * Inner class used to define a Mouse input listener
	 */
	public class LVSXptDefHeaderMouseListenter extends MouseInputAdapter {
				
		// To easy track the associated LVSXptDefHeader
		private LVSXptDefHeader lvsXptDefHeader = null;

		// constructor
		public LVSXptDefHeaderMouseListenter(LVSXptDefHeader lvsXptDefHeader, LVSPageView lvsPageView) {
			this.lvsXptDefHeader = lvsXptDefHeader;
		}
		
		// Mouse pressed received
		public void mousePressed(MouseEvent e) {
			// Listen only for left button pressed
			if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK) {
				// Only the left button starts a resize or a selection.
				lvsXptDefHeader.onMousePressed(e);
			}
		}
		
		// Mouse dragged received
		public void mouseDragged(MouseEvent e) {
			// Listen only for left button pressed
			if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK) {
				lvsXptDefHeader.onMouseDragged(e);
			}
		}
		
		// Mouse released received
		public void mouseReleased(MouseEvent e) {
			// Listen only for left button pressed
			if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK) {
				lvsXptDefHeader.onMouseReleased(e);
			}
		}
		
		// Mouse moved received
		public void mouseMoved(MouseEvent e) {
			// Moves are not filtered by button, so the cursor updates whenever the mouse is over
			// the header.
			lvsXptDefHeader.onMouseMoved(e);
		}
	}
}
