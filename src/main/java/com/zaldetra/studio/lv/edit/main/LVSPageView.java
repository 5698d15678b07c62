/*
 * Displays a document's lines as attributed text and lets the user draw, move, resize, copy and
 * paste rectangular text selections and drag or resize overlay images. updateView rebuilds one
 * TextLayout, height and top offset per line, and painting, hit testing and coordinate conversion
 * all index into these parallel vectors, so it must run before anything else works. Listeners
 * forward to on* handlers that drive the operation field as a state machine, sharing anchor, P1,
 * P2 and modifier flags across press, drag, timer autoscroll and release. Selections are 1-based
 * narrow-character columns and lines, -1 marking an open edge; overlays use default-font cells.
 */
package com.zaldetra.studio.lv.edit.main;

import com.zaldetra.studio.lv.edit.ui.utils.LVSUIManager;
import com.zaldetra.studio.lv.edit.ui.utils.LVSUIUtils;
import com.zaldetra.studio.lv.edit.ui.utils.LVSUpdateUIListener;
import com.zaldetra.studio.lv.lvsi.matrix.LVSRectangle;
import com.zaldetra.studio.lv.lvsi.xptdef.LVSXptDefData;
import com.zaldetra.studio.lv.lvsi.xptdef.LVSXptDefProperties;
import com.zaldetra.studio.lv.lvsi.xptdef.LVSXptDefRowColumnProperties;
import com.zaldetra.studio.lv.lvsi.xptdef.LVSXptDefinitionsUndo;
import com.zaldetra.studio.lv.res.LVSResourceManager;
import com.zaldetra.utils.languages.unicode.VisualString;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.CharacterIterator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

/**
 * The view is its own Scrollable client, its own ActionListener for the overlay-order popup menu,
 * and a UI-update listener with an empty update hook.
 */
public class LVSPageView extends JComponent
	implements Scrollable, ActionListener, LVSUpdateUIListener {
		
    /**
     * Values of the operation field; a mouse press picks one, drags interpret the mouse delta by
     * it, and release commits it and returns to NONE.
     */
    private static final int NONE = 0;
    private static final int SELECTION_CREATE = 1;
    private static final int SELECTION_MOVE = 2;
    private static final int SELECTION_RESIZE = 3;
    private static final int OVERLAY_MOVE = 4;
    private static final int OVERLAY_RESIZE = 5;
	
	/**
	 * Only one drag operation runs at a time; escapeKeyPressed and onMouseLBReleased both rely on
	 * resetting it to NONE so a later release commits nothing.
	 */
	private int operation = NONE;
	private LVSEditor lvsEditor = null;
	
	/**
	 * textLayouts, linesHeights and linesOffsets are parallel: element i holds the layout, pixel
	 * height and pixel top of document line i (0-based).
	 */
	private Vector textLayouts = new Vector();
	private Vector linesHeights = new Vector();
	private Vector linesOffsets = new Vector();
	/**
	 * Pixel step for scroll units and for each autoscroll timer tick.
	 */
	private int maxUnitIncrement = 10;
	
	/**
	 * Pixel size of the rendered text, also used to clamp mouse positions and autoscroll targets.
	 */
	private Dimension pageDim = new Dimension(0, 0);
	/**
	 * The last element is the active selection; currentSelectionRect, the focus frame and most
	 * editing operations refer only to it.
	 */
	Vector vSelections = new Vector();  // Vector of LVSSelection elements.
	/**
	 * P1 and P2 are 1-based narrow-character (column, line) points of the drag in progress; P2
	 * stays null until the first drag update, which tells updateCurrentSelection to append a new
	 * selection instead of editing the last one.
	 */
	private Point2D.Float P1 = null;
	private Point2D.Float P2 = null;
	/**
	 * Clamped client position of the mouse press; drags measure their delta from it.
	 */
	private Point anchor = new Point(0, 0);
	/**
	 * Pixel rectangle of the selected overlay at press time, so move and resize offsets are
	 * applied to a fixed origin rather than accumulating.
	 */
	private Rectangle originalOverlayRect = new Rectangle();
	/**
	 * Pixel frame of the active selection at press time; its height defines the bottom edge while
	 * resizing.
	 */
	private Rectangle originalSelectionRect = new Rectangle();
	/**
	 * Clone of the active selection taken at press, whose columns and open-ended edges are
	 * restored during resizing.
	 */
	private LVSSelection lvsOriginalSelection = null;
	private Cursor moveCursor = null;
	private Cursor copyCursor = null;
	
	/**
	 * Overlay selection mode: text selections are hidden and cleared, ruler and corner presses are
	 * ignored, and presses pick overlays instead.
	 */
	private boolean m_selectOverlays = false;

    /**
     * Pixel frame of the selected overlay, or null; it is moved directly during OVERLAY_MOVE and
     * OVERLAY_RESIZE and converted back to cells on release.
     */
    private Rectangle2D.Float currentOverlayRect = null;
    private Rectangle2D.Float currentSelectionRect = null;
    /**
     * Document command index of the selected overlay, -1 when none; used for z-order lookup, image
     * fetch and document updates.
     */
    private int overlayCommandIndex = -1;
    
    /**
     * Hit-test result bits; edges combine into corners, and any bit of HIT_BORDER means the press
     * landed on a resize handle.
     */
    private static final int HIT_NONE		= 0x0000;
    
    private static final int HIT_LEFT		= 0x001;
    private static final int HIT_TOP		= 0x002;
    private static final int HIT_RIGHT		= 0x004;
    private static final int HIT_BOTTOM		= 0x008;
    private static final int HIT_INSIDE		= 0x010;
    
    private static final int HIT_LEFT_TOP	= HIT_LEFT | HIT_TOP;
    private static final int HIT_RIGHT_BOTTOM = HIT_RIGHT | HIT_BOTTOM;
    private static final int HIT_LEFT_BOTTOM = HIT_LEFT | HIT_BOTTOM;
    private static final int HIT_RIGHT_TOP  = HIT_RIGHT | HIT_TOP;
    
    private static final int HIT_BORDER	= HIT_LEFT | HIT_TOP | HIT_RIGHT | HIT_BOTTOM;
    
    /**
     * Handle indices clockwise from the top-left corner, matching the array order built by
     * getRectangleHandles; loops stop at HANDLE_L, the last real handle.
     */
    private static final int HANDLE_LT	= 0;
    private static final int HANDLE_T	= 1;
    private static final int HANDLE_RT	= 2;
    private static final int HANDLE_R	= 3;
    private static final int HANDLE_RB	= 4;
    private static final int HANDLE_B	= 5;
    private static final int HANDLE_LB	= 6;
    private static final int HANDLE_L	= 7;
    private static final int HANDLE_NONE	= 8;

    
    /**
     * Handle square side in pixels; integer division makes the half size 3.
     */
    private static final int HANDLE_SIZE = 7;
    
    /**
     * Hit bits recorded at press time, deciding which edges a resize drag moves.
     */
    private int currentMouseHit = HIT_NONE;
    
    /**
     * Last mouse position in screen coordinates, so it stays meaningful while the view scrolls
     * under a stationary mouse during autoscroll.
     */
    private Point currentMousePos = new Point(0,0);
    /**
     * Runs only between a press and its release, firing every 120 ms to autoscroll when the mouse
     * is outside the visible area.
     */
    private javax.swing.Timer scrollingTimer = null;
    /**
     * Orientation of the ruler that started the current drag, or -1 for drags started in the page
     * itself.
     */
    private int ruleOrientation = -1;
    
    /**
     * Last find match with 0-based line, 0-based character offset and length; null when no match
     * is highlighted.
     */
    private LVSFindResult lvsFindResult = null;
    
    /**
     * Modifier states captured at press time (Shift for open-ended lines, Alt for open-ended
     * columns) and, for Control, refreshed on each mouse event to choose move or copy.
     */
    private boolean isShiftWasDown = false;
    private boolean isAltWasDown = false;
    private boolean isControlDown = false;
    
    /**
     * Export definition mode: selections snap to grid columns, moving is disabled, a grid and
     * template blocks are painted, and mixed-font lines use the default font.
     */
    private boolean exportDefinition = false;
    
    /**
     * Pending copy or cut from copyText; pasteText needs it, and updateView discards it.
     */
    private LVSCopyData lvsCopyData = null;

    /**
     * X pixel of the dashed guide line; -1 hides it.
     */
    private int xptdefVerticalLinePos = -1;

//********************** Class definition ***********************************

	public class LVSPageViewMouseListenter extends MouseInputAdapter {
		
		/**
		 * Each listener holds only the view reference and forwards events to its on* handlers.
		 */
		private LVSPageView lvsPageView = null;
		public LVSPageViewMouseListenter(LVSPageView lvsPageView) {
			this.lvsPageView = lvsPageView;
		}
		/**
		 * Popup trigger is tested on both press and release because platforms differ in which
		 * event carries it; only left-button presses start an operation.
		 */
		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger())
				lvsPageView.onPopupTriggered(e);
			else
		        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
					lvsPageView.onMouseLBPressed(e);
			}

		/**
		 * Only left-button drags extend a selection or move an overlay.
		 */
		public void mouseDragged(MouseEvent e) {
	        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
				lvsPageView.onMouseDragged(e);
			}
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger())
				lvsPageView.onPopupTriggered(e);
			else
				if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
					lvsPageView.onMouseLBReleased(e);
			}
		public void mouseMoved(MouseEvent e) {
			lvsPageView.onMouseMoved(e);
			}
		public void	mouseClicked(MouseEvent e) {
			lvsPageView.onMouseClicked(e);
			}
	}
	
	/**
	 * Only Control (to swap move and copy cursors) and Escape (to cancel a move) are handled here.
	 */
	public class LVSPageViewKeyListenter extends KeyAdapter {
		
		private LVSPageView lvsPageView = null;
		public LVSPageViewKeyListenter(LVSPageView lvsPageView) {
			this.lvsPageView = lvsPageView;
		}
		public void keyPressed(KeyEvent e)
			{
			switch (e.getKeyCode())
				{
			case KeyEvent.VK_CONTROL:
				lvsPageView.controlKeyPressed();
				break;
			case KeyEvent.VK_ESCAPE:
				lvsPageView.escapeKeyPressed();
				break;
				}
			}
		public void keyReleased(KeyEvent e)
			{
			switch (e.getKeyCode())
				{
			case KeyEvent.VK_CONTROL:
				lvsPageView.controlKeyReleased();
				break;
				}
			}

	}
	
	/**
	 * Drives autoscroll from the Swing timer, so ticks run on the event dispatch thread alongside
	 * mouse handling.
	 */
	class LVSScrollTimerListener extends AbstractAction {
		
		private LVSPageView lvsPageView = null;
		
		public LVSScrollTimerListener(LVSPageView lvsPageView) {
			super();
			this.lvsPageView = lvsPageView;
		}
		
		public void actionPerformed(ActionEvent e) {
			lvsPageView.onScrollTimerTick();
		}
		
	}
	
	/**
	 * Location of a find match; line and offset are 0-based, offset counts characters of the line
	 * text.
	 */
	public class LVSFindResult {
		public int line;
		public int offset;
		public int length;
	}
	
	/**
	 * sourceRect is in the form returned by getRectangles, so selections counted from the document
	 * end carry negative lines; deleteSource distinguishes cut from copy.
	 */
	public class LVSCopyData {
		public LVSRectangle sourceRect;
		public boolean deleteSource;
	}
	
// ***********************************************************************

	public LVSPageView(LVSEditor lvsEditor) {
		
		// Mouse press and motion events go to two separate listener instances that share this
		// view.
		this.lvsEditor = lvsEditor;
		
		addMouseListener(new LVSPageViewMouseListenter(this));
		addMouseMotionListener(new LVSPageViewMouseListenter(this));
		
		addKeyListener(new LVSPageViewKeyListenter(this));
		
		setPreferredSize(new Dimension(200, 200));
		
		// The resource manager is looked up by the frame's hash code, giving one instance per
		// editor frame; both cursors have their hotspot at (10, 10).
		moveCursor = LVSResourceManager.instance(Integer.toString(lvsEditor.getFrame().hashCode())).createCustomCursor("cursor_move.gif", new Point(10, 10), "move_cursor");
		copyCursor = LVSResourceManager.instance(Integer.toString(lvsEditor.getFrame().hashCode())).createCustomCursor("cursor_copy.gif", new Point(10, 10), "copy_cursor");
		
		setBackground(java.awt.Color.white);
		
		// The mode is chosen by comparing the editor description text exactly, and is fixed for
		// the view's lifetime.
		exportDefinition = lvsEditor.getDescription().equals("Export Definition");
	}

    public void updateView(int hint) {          // called when the underlying document changes;
    	                                    	// only hints with bit 1 set are handled
    	if ((hint & LVSCommandsDocument.PAGE_VIEW) != LVSCommandsDocument.PAGE_VIEW)
    		return;
    	
		// A FontRenderContext is needed to build layouts; getGraphics returns null when the
		// component is not displayable, and then nothing is rebuilt.
		Graphics2D g2 = (Graphics2D)getGraphics();
		if (g2 == null) return;
		LVSCommandsDocument lvsCommandsDocument = getDocument();			   	
		FontRenderContext frc = g2.getFontRenderContext();
		// Only the render context is kept, so the borrowed Graphics is released at once.
		g2.dispose();
			
		Font defFont = LVSUIManager.instance(Integer.toString(lvsEditor.getFrame().hashCode())).getDisplayFont();
		
	    // Calculate default font width and height
	    FontMetrics fm = getFontMetrics(defFont);
	    // The width of 'X' serves as the width of one narrow character cell for page width, column
	    // widths and grid lines.
	    float defFontWidth = fm.charWidth('X');
	    float defFontHeight = fm.getAscent() + fm.getDescent() + fm.getLeading();
		
		float x = 0;
		float y = 0;
		textLayouts.clear();
        linesHeights.clear();
        linesOffsets.clear();
		
		// Create the TextLayouts from Paragraphs
		Vector attributedStrings = lvsCommandsDocument.getDocStrings();
		
		// Sizing first lets each layout be stored at its own line index.
		textLayouts.setSize(attributedStrings.size());
		for (int i=0; i<attributedStrings.size(); i++) {
			AttributedString as = (AttributedString)attributedStrings.elementAt(i);
			AttributedCharacterIterator aci = as.getIterator();
			// Check whether the whole line uses the default font
            boolean isEntireDefaultFontLine = true;
			// Stops at the first character whose font is not the very same Font object as the
			// display font, since the comparison is by identity.
			for (char c = aci.first(); c != CharacterIterator.DONE && isEntireDefaultFontLine; c = aci.next()) {
				Font font = (Font)aci.getAttribute(TextAttribute.FONT);
                if (font != defFont)
                    isEntireDefaultFontLine = false;
				}
			// Rewinds the iterator, which the scan left at its end, before it is used to build the
			// layout.
			aci.first();
			// In export definition mode a mixed-font line is copied and given the display font
			// throughout, so its characters line up with the fixed-width grid.
			if (!isEntireDefaultFontLine && exportDefinition)
			    {
                as = new AttributedString(aci);
                as.addAttribute(TextAttribute.FONT, defFont);
                aci = as.getIterator();
                }
			TextLayout tl = new TextLayout(aci, frc);
			
			float width, height;
			// Default-font lines are measured arithmetically, e.g. 80 narrow characters at 8 px
			// give 640 px; other lines use the right caret edge of their last character.
			if (isEntireDefaultFontLine)
			    {
                VisualString visualString = lvsCommandsDocument.getLineText(i);
                width = visualString.lengthInNarrowChars() * defFontWidth;
                height = defFontHeight;
			    }
            else
                {
                float[] cInfo = getCaretInfo(tl, i, tl.getCharacterCount()-1, RIGHT_HAND_SIDE_CARET, lvsCommandsDocument.isTextBidiConverted());
                width = cInfo[0];
                height = tl.getAscent() + tl.getDescent() + tl.getLeading();
			    }
			// x keeps the widest line and y accumulates heights, so line heights 15, 15 and 20
			// give offsets 0, 15 and 30 and a page height of 50.
			x = Math.max(x, width);
			linesHeights.addElement(new Float(height));
			linesOffsets.addElement(new Float(y));
			y += height;
			
			textLayouts.setElementAt(tl, i);
		}
		
		// Update PageDimension - the dimension of this view.
		pageDim.setSize(Math.round(x), Math.round(y));
		setPreferredSize(new Dimension(pageDim));
		// One default-width entry per started column: a 645 px page with 8 px cells gives 80.6,
		// and the loop adds 81 entries.
		float size = pageDim.width/defFontWidth;
		Vector columnsWidths = new Vector(Math.round(size));
		for (int j=0; j<size; j++)
		    columnsWidths.addElement(new Float(defFontWidth));

		lvsEditor.updateSize(pageDim, linesHeights, columnsWidths);

		// Keeps the overlay frame in step with the document: outside overlay mode it follows the
		// current command if it is an overlay; in overlay mode an existing selection is recomputed
		// from its command.
		if (!exportDefinition)
		    {
			m_selectOverlays = lvsCommandsDocument.getOverlayMode();
			if (!m_selectOverlays)
			    {
				String type = lvsCommandsDocument.getCurrentCommandType();
				if (type.equals("OVERLAY"))
				    selectOverlay(lvsCommandsDocument.getCurrentCommandIndex(), false);
				else		
				    {
				    currentOverlayRect = null;
				    overlayCommandIndex = -1;
				    }
			    }
			else if (currentOverlayRect != null)    // if already selected overlay
				selectOverlay(overlayCommandIndex, false);
		    }
		
		// Stored find offsets and the copy source refer to the previous content, so both are
		// discarded.
		lvsFindResult = null;
		lvsCopyData = null;
		
		// inform the container:
		revalidate();
		
		repaint();
		
		// Focus is requested so the key listener receives Control and Escape.
		requestFocus();
	}
    
//****************************************************************************
    
    public void updateExportDefinitionGrid()
        {
        // Re-snaps every selection to the column indices stored at alignment time after the grid
        // changed; e.g. a from-column with offset 10 yields left 11, and a to-column with offset
        // 10, width 5 yields right 15, clipped to the document width.
        if (exportDefinition)
            {
            LVSCommandsDocument lvsCommandsDocument = getDocument();
            Dimension docSize = lvsCommandsDocument.getDocSize();
            
            LVSXptDefinitionsUndo lvsXptDefinitions = lvsCommandsDocument.getExportDefinitions();
            Vector vRowColumnProperties = lvsXptDefinitions.getColumns();
            Enumeration e = vSelections.elements();
            while (e.hasMoreElements())
                {
                LVSSelection lvsSelection = (LVSSelection)e.nextElement();
        
                LVSRectangle lvsRect = lvsSelection.getRectangle();
                int fromCol = lvsSelection.getFromColumn();
                int toCol = lvsSelection.getToColumn();
    
                // update from column:
                
                LVSXptDefRowColumnProperties rowColProperties =
                    (LVSXptDefRowColumnProperties)vRowColumnProperties.elementAt(fromCol);
                int fromOffset = rowColProperties.offset;
                // A from-column starting beyond the document width marks the selection with left
                // -1, which painting and hit testing then skip.
                lvsRect.left = docSize.width >= fromOffset + 1 ? fromOffset + 1 : -1;
    
                // update to column:
                
                if (toCol >= 0)
                    {
                    rowColProperties = (LVSXptDefRowColumnProperties)vRowColumnProperties.elementAt(toCol);
                    int toOffset = rowColProperties.offset;
                    int toWidth = rowColProperties.width;
                    lvsRect.right = docSize.width >= toOffset + toWidth ? toOffset + toWidth: docSize.width;
                    }
                }
                
            // Update currentSelectionRect:
            if (vSelections.size() != 0)
                {
                LVSRectangle lvsRect = ((LVSSelection)vSelections.elementAt(vSelections.size()-1)).getRectangle();
                currentSelectionRect = charsRectToPixelsRect(lvsRect);
                }

			repaint();
            }
        }
        
    public void updateExportDefinitionVerticalLinePos(int verticalLinePos)
        {
        // Stored only; it shows on the next repaint.
        xptdefVerticalLinePos = verticalLinePos;
        }
//****************************************************************************
	
	protected LVSCommandsDocument getDocument()
		{
		// Every method reads the document through this cast, which assumes the editor always holds
		// an LVSCommandsDocument.
		return (LVSCommandsDocument)lvsEditor.getDocument();
		}
    
	/**
	 * Layers are painted in a fixed order because freezes, selections and the moving overlay use
	 * XOR mode and invert whatever was drawn before them.
	 */
	public void paintComponent(Graphics g)	{
		super.paintComponent(g);
		
		// Before updateView has built layouts only the default background is painted.
		if (textLayouts.size() == 0)
			return;

		Graphics2D g2 = (Graphics2D)g;
		g2.setPaintMode();
		g2.setColor(Color.white);
		Dimension d = getSize();
		g2.fill(new Rectangle2D.Float(0, 0, d.width, d.height));
		
		// Overlays come in two passes, those behind the text first and those in front after it.
		paintOverlays(g2, true);  // below
		paintText(g2);
		paintOverlays(g2, false);  // above
		paintFreezes(g2);
		paintGrid(g2);
		paintXptDefBlocks(g2);
		paintMoveDestination(g2);
		paintSelections(g2);
		paintOverlayRect(g2);
        paintMovingOverlay(g2);
        paintSelectionRect(g2);
        paintXptDefVerticalLine(g2);
	}

	private static final float PAGE_END = -1f;
	
	/**
	 * Caret sides pick the leading (left) or trailing (right) edge of a character; values are
	 * shared with the half-character constants below.
	 */
	private static final int LEFT_HAND_SIDE_CARET = 0;
	private static final int RIGHT_HAND_SIDE_CARET = 1;
	
	/**
	 * Half-character choice passed to VisualString conversions, deciding which narrow position a
	 * wide character maps to.
	 */
	private static final int LEADING_HALF_CHAR = 0;
	private static final int TRAILING_HALF_CHAR = 1;
		
	
	public void paintText(Graphics2D g2) {
		
		LVSCommandsDocument lvsCommandsDocument = getDocument();
		g2.setPaintMode();
		// Lines are always drawn from the left edge of the view.
		float x = 0;		
		for (int i=0; i<textLayouts.size(); i++) {
			
			TextLayout tl = (TextLayout)textLayouts.elementAt(i);
			
			float lineHeight = ((Float)linesHeights.elementAt(i)).floatValue();
			float lineOffset = ((Float)linesOffsets.elementAt(i)).floatValue();
			
			// Paint background
			Vector vAttributedSegments = lvsCommandsDocument.getAttributedSegments(i);
			// Only BACKGROUND segments are painted here; the other attributes are already in the
			// layout.
			if (vAttributedSegments != null)
				{
				Enumeration iter = vAttributedSegments.elements();
				while (iter.hasMoreElements())
					{
					LVSCommandsDocument.AttributedSegment attributedSegment =
						(LVSCommandsDocument.AttributedSegment)iter.nextElement();
					if (attributedSegment.getAttr() != TextAttribute.BACKGROUND)
						continue;
					int begin = attributedSegment.getBegin();
					int end = attributedSegment.getEnd();
					
					// Segment ends are exclusive, so the last covered character is end-1; with
					// bidi conversion the range becomes pairs of visual begin/end indices, one
					// pair per run.
					int[] ranges = new int[]{begin, end-1};
					if (lvsCommandsDocument.isTextBidiConverted())
						ranges = lvsCommandsDocument.getVisualRanges(i, ranges[0], ranges[1]);
						
					Color color = (Color)attributedSegment.getValue();
					g2.setColor(color);
                    
                    for (int t = 0; t < ranges.length; t += 2)
                        {
                        int b = ranges[t];
                        int e = ranges[t+1];
                        
                        // Each pair is filled from the left caret of its first character to the
                        // right caret of its last, across the full line height.
                        float[] cInfo = getCaretInfo(tl, i, b, LEFT_HAND_SIDE_CARET, lvsCommandsDocument.isTextBidiConverted());
                        float x1 = cInfo[0];
                        cInfo = getCaretInfo(tl, i, e, RIGHT_HAND_SIDE_CARET, lvsCommandsDocument.isTextBidiConverted());
                        float x2 = cInfo[0];
                        g2.fill(new Rectangle2D.Float(x1, lineOffset, x2 - x1, lineHeight));
                        }
					}
				}
			
			// Paint text
            tl.draw(g2, x, lineOffset + tl.getAscent());
			
			// Paint Find result:
			if (lvsFindResult != null && lvsFindResult.line == i)
			    {
                // Match offsets are logical positions in the line text and are passed without bidi
                // or narrow conversion.
                float[] cInfo = getCaretInfo(tl, i, lvsFindResult.offset, LEFT_HAND_SIDE_CARET, false);
                float x1 = cInfo[0];
                cInfo = getCaretInfo(tl, i, lvsFindResult.offset + lvsFindResult.length - 1, RIGHT_HAND_SIDE_CARET, false);
                float x2 = cInfo[0];
                
                // XOR with blue over white inverts the matched text; min and max are taken because
                // the right caret can lie left of the left one in right-to-left text.
                g2.setXORMode(Color.white);
                g2.setColor(Color.blue);
                float xx1 = Math.min(x1, x2);
                float xx2 = Math.max(x1, x2);
                g2.fill(new Rectangle2D.Float(xx1, lineOffset, xx2 - xx1, lineHeight));
                
                g2.setPaintMode();
			    }
		}
    }

//****************************************************************************
    
	public void paintSelections(Graphics2D g2) {
		
		// Text selections are not shown while overlays are being selected.
		if (m_selectOverlays)
			return;
		
		LVSCommandsDocument lvsCommandsDocument = getDocument();
		
		g2.setColor(Color.black);
		// XOR fill inverts the text under every selection; overlapping selections cancel each
		// other out.
		g2.setXORMode(Color.white);
		
		Enumeration e = vSelections.elements();
		while (e.hasMoreElements()) {
			
			LVSRectangle lvsRect = ((LVSSelection)e.nextElement()).getRectangle();
			// A left edge of -1 comes from grid snapping that found no column; such selections are
			// kept but not drawn.
			if (lvsRect.left == -1)
			    continue;
			
			// The converted top..bottom are used directly as 0-based indices into the per-line
			// vectors, and left/right as narrow-character offsets.
			LVSRectangle r = lvsCommandsDocument.relativeRectToAbsoluteRect(lvsRect, false);
			int left = (int)r.left;
			int top = (int)r.top;
			int right = (int)r.right;
			int bottom = (int)r.bottom;
			
			for (int line=top; line<=bottom; line++) {
			
				float lineHeight = ((Float)linesHeights.elementAt(line)).floatValue();
				float lineOffset = ((Float)linesOffsets.elementAt(line)).floatValue();
				
				TextLayout tl = ((TextLayout)textLayouts.elementAt(line));
				
				// Translate from from-to columns to X
				float[] cInfo = getCaretInfoNarrowCharsOffset(tl, line, left, LEFT_HAND_SIDE_CARET, lvsCommandsDocument.isTextBidiConverted());
				float x1 = cInfo[0];
				cInfo = getCaretInfoNarrowCharsOffset(tl, line, right, RIGHT_HAND_SIDE_CARET, lvsCommandsDocument.isTextBidiConverted());
				float x2 = cInfo[0];
				
				g2.fill(new Rectangle2D.Float(x1, lineOffset, x2 - x1, lineHeight));
				
			}
				
			
		}
	}
	
//****************************************************************************

	public void paintOverlays(Graphics2D g2, boolean behindText) {
		
		LVSCommandsDocument lvsCommandsDocument = getDocument();
		
		Vector vRectangles = new Vector();
		// The document fills vRectangles in step with the returned images, one cell rectangle per
		// image.
		Vector vOverlays = lvsCommandsDocument.getOverlays(behindText, vRectangles);
		
		int overlayToIgnore = -1;
		// The overlay being dragged is left out of its normal layer so only the XOR ghost shows
		// it; a negative z-order counts back from the end of the behind-text list and a positive
		// one is 1-based in front, e.g. size 3 with z-order -1 skips index 2.
		if (operation == OVERLAY_MOVE || operation == OVERLAY_RESIZE)
			{
			int zOrder = lvsCommandsDocument.getOverlayZOrder(overlayCommandIndex);
			if (zOrder < 0 && behindText)
				overlayToIgnore = vOverlays.size() + zOrder;
			if (zOrder > 0 && !behindText)
				overlayToIgnore = zOrder-1;
			}
		
		g2.setPaintMode();
		
		int i = 0;
		Enumeration e = vOverlays.elements();
		while (e.hasMoreElements())
			{
			Image img = (Image)e.nextElement();
			if (i != overlayToIgnore)
			    {
                LVSRectangle lvsRect = (LVSRectangle)vRectangles.elementAt(i);
                // Cell rectangles are scaled by the display-font cell size and the image is
                // stretched to fit.
                Rectangle2D.Float rect = defualtFontRectToPixelsRect(lvsRect);
                g2.drawImage(img, Math.round(rect.x), Math.round(rect.y), Math.round(rect.width), Math.round(rect.height), null);
			    }
			i++;
			}
		
	}
	
//****************************************************************************

    // Paint the overlay being moved or resized
    
	public void paintMovingOverlay(Graphics2D g2) {
		
        // Draws the dragged overlay's image at its current frame as an XOR ghost, only while a
        // move or resize is in progress.
        if (currentOverlayRect == null)
            return;
        
        if (operation != OVERLAY_MOVE && operation != OVERLAY_RESIZE)
            return;
        
		LVSCommandsDocument lvsCommandsDocument = getDocument();
        Image img = lvsCommandsDocument.getOverlay(overlayCommandIndex);
        if (img == null)
            return;
        
        g2.setXORMode(Color.white);
        
        int x = Math.round(currentOverlayRect.x);
        int y = Math.round(currentOverlayRect.y);
        int w = Math.round(currentOverlayRect.width);
        int h = Math.round(currentOverlayRect.height);
            
        g2.drawImage(img, x, y, w, h, null);
		}
		
//****************************************************************************
	
	public void paintFreezes(Graphics2D g2) {

		LVSCommandsDocument lvsCommandsDocument = getDocument();			   
	    Dimension docSize = lvsCommandsDocument.getDocSize();
		Vector vRectangles = lvsCommandsDocument.getFreezes();
		
		// A 3x3 white tile with a single black centre pixel gives a sparse dotted texture, applied
		// in XOR mode over the content.
		BufferedImage bi = new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB);
		Graphics2D gi = bi.createGraphics();
		gi.setColor(Color.white);
		gi.fill(new Rectangle2D.Float(0, 0, 3, 3));
		gi.setColor(Color.black);
		gi.fill(new Rectangle2D.Float(1, 1, 1, 1));

		TexturePaint texture = new TexturePaint(bi, new Rectangle(0, 0, 3, 3));
		g2.setPaint(texture);
		g2.setXORMode(Color.white);
		
		// All freeze bands go into one path filled once, so overlapping freezes are inverted once
		// instead of cancelling under XOR.
		GeneralPath p = new GeneralPath(GeneralPath.WIND_NON_ZERO);
		
		Enumeration e = vRectangles.elements();
		while (e.hasMoreElements()) {
			LVSRectangle lvsRect = (LVSRectangle)e.nextElement();
			LVSRectangle r = lvsCommandsDocument.relativeRectToAbsoluteRect(lvsRect, true);
			
			// Checking for valid:			
			if ((r.top > r.bottom) || (r.bottom < 0) ||
				(r.left > r.right) || (r.right < 0) || (r.left >= docSize.width))
				continue;
			if (r.right >= docSize.width)
				r.right = docSize.width-1;
				
			// Likewise drops rectangles starting below the last line and clips their bottom to it.
			if (r.top >= docSize.height)
				continue;
			if (r.bottom >= docSize.height)
				r.bottom = docSize.height-1;
			
			for (int line=(int)r.top; line<=(int)r.bottom && line < docSize.height; line++) {
			
				float lineHeight = ((Float)linesHeights.elementAt(line)).floatValue();
				float lineOffset = ((Float)linesOffsets.elementAt(line)).floatValue();
				
				TextLayout tl = ((TextLayout)textLayouts.elementAt(line));
				
				// Translate from from-to columns to X
				float[] cInfo = getCaretInfoNarrowCharsOffset(tl, line, (int)r.left, LEFT_HAND_SIDE_CARET, lvsCommandsDocument.isTextBidiConverted());
				float x1 = cInfo[0];
				cInfo = getCaretInfoNarrowCharsOffset(tl, line,  (int)r.right, RIGHT_HAND_SIDE_CARET, lvsCommandsDocument.isTextBidiConverted());
				float x2 = cInfo[0];
				
				p.append(new Rectangle2D.Float(x1, lineOffset, x2 - x1, lineHeight), false);
				
			}
		}
		
		g2.fill(p);
		
	}

//****************************************************************************
    
    // paint template blocks for export definitions
    
    public void paintXptDefBlocks(Graphics2D g2) {
        
        // Template blocks exist only in export definition mode.
        if (!exportDefinition)
            return;
        
        g2.setPaintMode();
        
        // Blocks are drawn with a 2 px line, restored to the default stroke at the end.
        BasicStroke bs = new BasicStroke(2f);
        g2.setStroke(bs);
        
		LVSCommandsDocument lvsCommandsDocument = getDocument();			   
	    Dimension docSize = lvsCommandsDocument.getDocSize();
        
        LVSXptDefinitionsUndo lvsXptDefinitions = lvsCommandsDocument.getExportDefinitions();
        Vector vBlocksData = lvsXptDefinitions.getBlocksData();
        if (vBlocksData == null)
            return;
        
        Rectangle2D.Float drawingRect = new Rectangle2D.Float();
        
        Enumeration e = vBlocksData.elements();
        while (e.hasMoreElements())
            {
            LVSXptDefData lvsXptDefData = (LVSXptDefData)e.nextElement();
            
            LVSRectangle lvsRect = lvsXptDefData.rect;
            
            LVSXptDefProperties properties = lvsXptDefData.properties;
            if (properties == null)
                continue;
            
            // Block rectangles are stored in grid columns and 0-based rows and are converted to
            // 1-based character ranges before clipping to the document.
            lvsRect = gridToChars(lvsRect);
            
            if (lvsRect.left > docSize.width)
                continue;
            if (lvsRect.right > docSize.width)
                lvsRect.right = docSize.width;
            
            if (lvsRect.top > docSize.height)
                continue;
            if (lvsRect.bottom > docSize.height)
                lvsRect.bottom = docSize.height;

            Rectangle2D.Float r = charsRectToPixelsRect(lvsRect);
            
            // Paint rect according to style.
            Color rectColor = null;
            // Style 0 to 3 select blue, black, red and green.
            switch (properties.style)
                {
            case 0:
                rectColor = Color.blue;
                break;
            case 1:
                rectColor = Color.black;
                break;
            case 2:
                rectColor = Color.red;
                break;
            case 3:
                rectColor = Color.green;
                break;
                }
            g2.setColor(rectColor);
            // The frame is inset by 2 px so the 2 px line stays inside the block and does not
            // cover neighbouring blocks or grid lines.
            drawingRect.setRect(r.x+2, r.y+2, r.width-3, r.height-3);
            g2.draw(drawingRect);
            }
        
        g2.setStroke(new BasicStroke());
            
        }
        
//****************************************************************************

    // paint last active selection
    
	public void paintSelectionRect(Graphics2D g2) {

		// The frame follows the active selection; an open bottom or right edge suppresses the
		// handles on that side.
		if (!m_selectOverlays && currentSelectionRect != null)
			{
			LVSRectangle lvsSelRect = ((LVSSelection)vSelections.elementAt(vSelections.size()-1)).getRectangle();
			boolean infiniteToLine = (lvsSelRect.bottom == -1);
			boolean infiniteToCol = (lvsSelRect.right == -1);
			paintFocusRect(g2, currentSelectionRect, infiniteToLine, infiniteToCol);
			}
		
		}
		
//****************************************************************************

    // Paint the focus frame of the selected overlay
    
	public void paintOverlayRect(Graphics2D g2) {
		
        // Draws the dashed frame and handles of the selected overlay, also during move and resize.
        if (currentOverlayRect == null) {
        	return;
        }

        paintFocusRect(g2, currentOverlayRect, false, false);
		}
		
//****************************************************************************
	
	public void paintFocusRect(Graphics2D g2, Rectangle2D.Float rect, boolean infiniteToLine, boolean infiniteToCol) {
		
		g2.setPaintMode();
		
		// A dashed 1 px line, 2 px on and 2 px off; width and height are reduced by one so the
		// right and bottom edges fall inside the rectangle.
		float[] dash = {2f};
        BasicStroke bs = new BasicStroke(1f, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER, 10f, dash, 0f);
        g2.setStroke(bs);
		g2.setColor(Color.black);
        Rectangle2D.Float drawingRect = new Rectangle2D.Float();
        drawingRect.setRect(rect.x, rect.y, rect.width-1, rect.height-1);
        g2.draw(drawingRect);
        g2.setStroke(new BasicStroke());
		
		// Each handle is a black outline with a white interior; missing handles are null entries
		// and are skipped.
		Rectangle2D.Float[] handles = getRectangleHandles(rect, HANDLE_SIZE, infiniteToLine, infiniteToCol);
		for (int i = 0; i < handles.length; i++)
			if (handles[i] != null)
				{
				g2.setColor(Color.black);
                drawingRect.setRect(handles[i].x, handles[i].y, handles[i].width-1, handles[i].height-1);
                g2.draw(drawingRect);
				g2.setColor(Color.white);
                drawingRect.setRect(handles[i].x+1, handles[i].y+1, handles[i].width-2, handles[i].height-2);
                g2.fill(drawingRect);
				}
	}

//****************************************************************************

    // hint for drag and drop: black vertical line

	public void paintMoveDestination(Graphics2D g2) {
		
		// no move in Export definition
		if (exportDefinition)
			return;
		
		// The insertion marker is drawn only while a selection is being dragged to a new place.
		if (operation != SELECTION_MOVE)
			return;
		
		// Get mouse position in client coordinates:
		Point p = LVSUIUtils.screenToClient(currentMousePos, this);
		if (!contains(p) || p.equals(anchor))
			return;
		
		Point2D.Float charPoint = hitTestNarrowChar(p.x, p.y, LEFT_HAND_SIDE_CARET);
		if (charPoint == null)
			return;
				
		// The hit point is 1-based, so one is subtracted to index the line vectors and narrow
		// offsets.
		float lineHeight = ((Float)linesHeights.elementAt((int)charPoint.y-1)).floatValue();
		float lineOffset = ((Float)linesOffsets.elementAt((int)charPoint.y-1)).floatValue();
		TextLayout tl = (TextLayout)textLayouts.elementAt((int)charPoint.y-1);
		// Translate from narrow to std chars
		LVSCommandsDocument lvsCommandsDocument = getDocument();
		float[] cInfo = getCaretInfoNarrowCharsOffset(tl, ((int)charPoint.y-1), (int)charPoint.x-1,
			LEFT_HAND_SIDE_CARET, lvsCommandsDocument.isTextBidiConverted());
		float x = cInfo[0];
		
		g2.setPaintMode();
		g2.setColor(Color.black);
		// A 2 px bar at the left edge of the character under the mouse shows where the moved text
		// will start.
		g2.fill(new Rectangle2D.Float(x, lineOffset, 2, lineHeight));
		
	}
	
//****************************************************************************
    
    // paint template grid for export definitions
    
    public void paintGrid(Graphics2D g2) {
        
        if (!exportDefinition)
            return;
        
        g2.setPaintMode();
        g2.setColor(Color.gray);
        
        Line2D.Float drawingLine = new Line2D.Float();
            
        // Paint lines grid
        float total_height = 0f;
        // A separator is drawn under every line except the last, at the running sum of line
        // heights.
        for (int line = 0; line < linesHeights.size()-1; line++)
            {
			float lineHeight = ((Float)linesHeights.elementAt(line)).floatValue();
			total_height += lineHeight;
            drawingLine.setLine(0, total_height, pageDim.width - 1, total_height);
            g2.draw(drawingLine);
            }

        // Paint columns grid

		LVSCommandsDocument lvsCommandsDocument = getDocument();			   
		
		Font defFont = LVSUIManager.instance(Integer.toString(lvsEditor.getFrame().hashCode())).getDisplayFont();
		
	    // Calculate default font width
	    FontMetrics fm = getFontMetrics(defFont);
	    // charWidth returns an int, so columns are placed on whole pixels at offset times the cell
	    // width.
	    int defFontWidth = fm.charWidth('X');
    
        LVSXptDefinitionsUndo lvsXptDefinitions = lvsCommandsDocument.getExportDefinitions();
        Vector vRowColumnProperties = lvsXptDefinitions.getColumns();

        // The first column's left edge is not drawn; every later column gets a full-height line at
        // its offset.
        for (int col = 1; col < vRowColumnProperties.size(); col++)
            {
            LVSXptDefRowColumnProperties rowColProperties =
                (LVSXptDefRowColumnProperties)vRowColumnProperties.elementAt(col);
            int offset = rowColProperties.offset;
            
            drawingLine.setLine(offset * defFontWidth, 0, offset * defFontWidth, pageDim.height - 1);
            g2.draw(drawingLine);
            }
	}
    
//****************************************************************************
    
    // paint dashed vertical line at the export definition line position
    
    public void paintXptDefVerticalLine(Graphics2D g2) {
        
        // Drawn only in export definition mode and only after a position has been set.
        if (!exportDefinition || xptdefVerticalLinePos == -1)
            return;

        g2.setPaintMode();
        float[] dash = {2f};
        // A thin gray dashed line spanning the page height.
        BasicStroke bs = new BasicStroke(0.5f, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER, 10f, dash, 0f);
        g2.setStroke(bs);
        g2.setColor(Color.gray);
        
        g2.draw(new Line2D.Float(xptdefVerticalLinePos, 0, xptdefVerticalLinePos, pageDim.height - 1));
	}
    
//****************************************************************************
    
    public boolean isInSelectOverlaysMode()
        {
        return m_selectOverlays;
        }
    
    public int getSelectionsSize()
        {
        return vSelections.size();
        }
    
    /**
     * Returns a new vector holding the same selection objects, so callers can reorder it without
     * affecting the view but share the elements.
     */
    public Vector getSelections()
        {
        Vector vSel = new Vector(vSelections.size());
        
        Enumeration e = vSelections.elements();
        while (e.hasMoreElements())
            {
            LVSSelection lvsSelection = (LVSSelection)e.nextElement();
            vSel.addElement(lvsSelection);
        	}
            
        return vSel;
    	}
	
    public int getRectanglesSize()
        {
        return vSelections.size();
        }
        
    /**
     * Returns clones; selections anchored to the document end get negative lines, e.g. in a
     * 100-line document top 98 becomes 98-100-1 = -3.
     */
    public Vector getRectangles()
        {
        Vector vRectangles = new Vector(vSelections.size());
        
        Enumeration e = vSelections.elements();
        while (e.hasMoreElements())
            {
            LVSSelection lvsSelection = (LVSSelection)e.nextElement();
            LVSRectangle lvsRect = (LVSRectangle)lvsSelection.getRectangle().clone();
            
            if (lvsSelection.areLinesFromEnd())
                {
                LVSCommandsDocument lvsCommandsDocument = getDocument();
                Dimension docSize = lvsCommandsDocument.getDocSize();
                
                lvsRect.top = lvsRect.top - docSize.height - 1;
                lvsRect.bottom = lvsRect.bottom - docSize.height - 1;
                }
                
            vRectangles.addElement(lvsRect);
            }
            
        return vRectangles;
        }
        
    public void setRectangles(Vector vRectangles) {
        // Replaces all selections; a negative top marks a rectangle counted from the end and is
        // turned back into a line number, e.g. -3 in a 100-line document becomes 100-3+1 = 98.
        vSelections.clear();
        
        Enumeration e = vRectangles.elements();
        while (e.hasMoreElements())
            {
            LVSRectangle r = (LVSRectangle)e.nextElement();
            LVSRectangle lvsRect = (LVSRectangle)r.clone();
            
            boolean linesFromEnd = false;
            if (lvsRect.top < 0)
                {
                linesFromEnd = true;
                
                LVSCommandsDocument lvsCommandsDocument = getDocument();
                Dimension docSize = lvsCommandsDocument.getDocSize();
                
                lvsRect.top = docSize.height + lvsRect.top + 1;
                lvsRect.bottom = docSize.height + lvsRect.bottom + 1;
                }
			// Each rectangle goes through addSelection, so in export definition mode it is snapped
			// to the grid.
			addSelection(lvsRect, linesFromEnd, false);
            }
            
        // Update currentSelectionRect:
        currentSelectionRect = null;
        if (vSelections.size() != 0)
            {
            LVSRectangle lvsRect = ((LVSSelection)vSelections.elementAt(vSelections.size()-1)).getRectangle();
            currentSelectionRect = charsRectToPixelsRect(lvsRect);
            }
        
        // Focus and UI refresh come after the pixel frame is rebuilt so enabled actions reflect
        // the new selections.
        requestFocus();
        lvsEditor.getUpdateUIManager().updateUI();
        repaint();
        }

    public void clearAllSelections(boolean repaint, boolean reedit)
    	{
		LVSCommandsDocument lvsCommandsDocument = getDocument();
        
		// In overlay mode the overlay selection is kept, since only text selections are being
		// cleared.
		if (!m_selectOverlays)
		    {
		    currentOverlayRect = null;
		    overlayCommandIndex = -1;
		    }
		
        currentSelectionRect = null;

		if (vSelections.size() != 0)
		    {
    		vSelections.clear();
    	
            // Repaint and leaving re-edit mode happen only when there were selections to remove;
            // reedit true keeps the document in re-edit mode.
            if (repaint)
                repaint();
            
            if (!reedit)
                lvsCommandsDocument.setReediting(false);
		    }
        
        
        // Cursor and UI state are reset even when nothing was selected.
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
        lvsEditor.getUpdateUIManager().updateUI();
		}
		
    public void clearActiveSelection()
    	{
		if (!m_selectOverlays)
		    {
		    currentOverlayRect = null;
		    overlayCommandIndex = -1;
		    }
		
        currentSelectionRect = null;

		if (vSelections.size() != 0)
		    {
    		// The previous selection in the list becomes active; removing the last one also ends
    		// re-edit mode in the document.
    		vSelections.removeElementAt(vSelections.size()-1);

            if (vSelections.size() != 0)
                {
                LVSRectangle lvsRect = ((LVSSelection)vSelections.elementAt(vSelections.size()-1)).getRectangle();
			    currentSelectionRect = charsRectToPixelsRect(lvsRect);
                }
            else
                {
                LVSCommandsDocument lvsCommandsDocument = getDocument();
                lvsCommandsDocument.setReediting(false);
                }

	        repaint();
            }
        
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
        lvsEditor.getUpdateUIManager().updateUI();
		}
		
    public void selectOverlaysMode(boolean selectOverlays, boolean repaint)
        {
        // Switching to the current mode does nothing; otherwise the overlay selection is dropped,
        // and entering overlay mode clears all text selections.
        if (m_selectOverlays == selectOverlays)
            return;
        
    	m_selectOverlays = selectOverlays;
        currentOverlayRect = null;
        overlayCommandIndex = -1;

        if (m_selectOverlays)
    		clearAllSelections(true, false);
        
        if (repaint)
            repaint();
        
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
        lvsEditor.getUpdateUIManager().updateUI();
        }
        
    public void selectOverlay(int index, boolean repaint)
        {
        LVSCommandsDocument lvsCommandsDocument = getDocument();
		
        // An overlay command is assumed to carry at least one rectangle, and the first one is used
        // as its frame.
        Vector vRectangles = lvsCommandsDocument.getCommandRectangles(index);  // Overlays has only one Rectangle.
        LVSRectangle lvsRect = (LVSRectangle)vRectangles.elementAt(0);
        currentOverlayRect = defualtFontRectToPixelsRect(lvsRect);
		overlayCommandIndex = index;
        
        if (repaint)
            repaint();
        }

    // Copy-Paste text
    
    public void copyText(boolean deleteSource)
        {
		// Only a single selection can be copied; the source rectangle is recorded and the document
		// is not changed until pasteText.
		if (getRectanglesSize() != 1)
		    return;

	    Vector rects = getRectangles();
        LVSRectangle lvsRect = (LVSRectangle)rects.elementAt(rects.size()-1);
        
        lvsCopyData = new LVSCopyData(); 
        lvsCopyData.deleteSource = deleteSource;
        lvsCopyData.sourceRect = lvsRect;
        
        // Update UI options enable/disable:
        lvsEditor.getUpdateUIManager().updateUI();
        }

    public void pasteText()
        {
        if (lvsCopyData == null)
            return;

        // The paste destination is the character at the top-left corner of the visible area.
        Rectangle visibleRect = getVisibleRect();
        Point2D.Float destPoint = hitTestNarrowChar(visibleRect.x, visibleRect.y, LEFT_HAND_SIDE_CARET);
        if (destPoint == null)
        	return;
        
        // A local copy keeps the copy data available even if the field is cleared while the
        // document command below runs, as updateView does.
        LVSCopyData lvsCopyDataTemp = lvsCopyData;

		LVSCommandsDocument lvsCommandsDocument = getDocument();

        // Clears selections without repainting, passing the document's re-edit state so it is
        // kept.
        this.clearAllSelections(false, lvsCommandsDocument.inReediting());
		
		// in case of copy/paste block selection, the position of copying is
		// shifted left to be the first column position:
        if (lvsCopyDataTemp.sourceRect.left == 1 && lvsCopyDataTemp.sourceRect.right == -1)
        	destPoint.x = 1;
        
        lvsCommandsDocument.doMoveCommand(lvsCopyDataTemp.sourceRect,
        	(int)destPoint.x, (int)destPoint.y, lvsCopyDataTemp.deleteSource);
        
        // The new selection covers the pasted text at the destination and becomes the only, active
        // selection.
        LVSRectangle lvsRect = computeDestinationsSelection(destPoint, lvsCopyDataTemp.sourceRect, lvsCopyDataTemp.deleteSource);
        
        Vector rects = new Vector();
		rects.addElement(lvsRect);

        addSelection(lvsRect, false, false);
        currentSelectionRect = charsRectToPixelsRect(lvsRect);
		lvsEditor.getUpdateUIManager().updateUI();
        repaint();
        }
        
    public boolean isPasteTextAllowed()
        {
        return lvsCopyData != null;
        }
        
    
    // Return true if found, false otherwise
    
    public boolean findNext(String stringToFind, boolean down, boolean matchCase, boolean matchWholeWord)
        {
		// Searches line by line from the last match or from a document end, comparing upper-cased
		// copies in the frame's locale when case does not matter.
		LVSCommandsDocument lvsCommandsDocument = getDocument();
        Vector docText = lvsCommandsDocument.getDocText();
        
        int fromLine, fromOffset;
        // Start new find
        if (lvsFindResult == null)
            {
            fromLine = down ? 0 : docText.size() - 1;
            
            VisualString visualString = lvsCommandsDocument.getLineText(fromLine);
            fromOffset = down ? 0 : visualString.toString().length() - 1;
            }
        // Continue the initialized find
        else
            {
            fromLine = lvsFindResult.line;
            // Continuing down starts just past the previous match; going up starts one character
            // before it, so the same match is not found again.
            fromOffset = down ? lvsFindResult.offset + lvsFindResult.length : lvsFindResult.offset - 1;
            }

        LVSFindResult lvsTempFindResult = null;
        String strToFind = matchCase ? stringToFind : stringToFind.toUpperCase(LVSResourceManager.instance(Integer.toString(lvsEditor.getFrame().hashCode())).getLocale());
        
        for (int line = fromLine; down ? (line < docText.size()) : (line >= 0); line += (down ? 1 : -1))
            {
            // Get data for find
            
            VisualString visualString = lvsCommandsDocument.getLineText(line);
            String currentLine = visualString.toString();
            String lineText = matchCase ? currentLine : currentLine.toUpperCase(LVSResourceManager.instance(Integer.toString(lvsEditor.getFrame().hashCode())).getLocale());
            
            // Find result data
            boolean found = false;
            int index;
            
            // Find in the current line
		    do
		    	{
	            index = down ? lineText.indexOf(strToFind, fromOffset) :
	                lineText.lastIndexOf(strToFind, fromOffset);
	            
	            if (index != -1)
	                {
                    // A whole word needs a separator character or the line boundary on both sides;
                    // e.g. "CAT" in "CATS, CAT" is rejected at 0 because 'S' follows, then
                    // accepted at 6.
                    if (matchWholeWord)
                        {
                        boolean whole = true;
                        
                        if (index - 1 >= 0)
                            {
                            char c = lineText.charAt(index - 1);
                            if (!isFindWholeWordSpacialCharacter(c))
                                whole = false;  // current line not matched
                            }
                        if (whole && index + strToFind.length() < lineText.length())
                            {
                            char c = lineText.charAt(index + strToFind.length());
                            if (!isFindWholeWordSpacialCharacter(c))
                                whole = false;  // current line not matched
                            }
                            
                        if (whole)
                            found = true;
                        
                        if (!found)
                            fromOffset = down ? index + strToFind.length() : index - 1;
                        }
                    else
                        found = true;
	                }
		    	}
		    while (index != -1 && !found);
            	
            if (found)
                {
                // Remember result
                lvsTempFindResult = new LVSFindResult();
                lvsTempFindResult.line = line;
                lvsTempFindResult.offset = index;
                lvsTempFindResult.length = strToFind.length();
                }
                
            if (lvsTempFindResult != null)
                break;
            
            // Prepare for the next line find
            
            boolean not_end = down ? line + 1 < docText.size() : line - 1 >= 0;
            
            if (not_end)
                {
                visualString = lvsCommandsDocument.getLineText(down ? line + 1 : line - 1);
                String nextLine = visualString.toString();
                fromOffset = down ? 0 : nextLine.length() - 1;
                }
            }
            
        if (lvsTempFindResult != null)
            {
            lvsFindResult = lvsTempFindResult;
            
            // Scroll to make it visible, if it is not
            
            Point2D.Float hitPoint = hitTestPixel(lvsFindResult.offset+1, lvsFindResult.line+1, LEFT_HAND_SIDE_CARET);
            Rectangle visibleRect = getVisibleRect();
            
            if (!visibleRect.contains(hitPoint))
                {
                Point newPosition = new Point(visibleRect.x, visibleRect.y);
                // A match outside the view scrolls horizontally so the match starts at the left
                // edge, or for bidi-converted text ends at the right edge; vertically it is
                // scrolled to the top.
                if ((int)hitPoint.x < visibleRect.x || (int)hitPoint.x >= visibleRect.x + visibleRect.width)
                    {
                    //Go to left/right side of screen depending on leading/trailing
	                newPosition.x = !lvsCommandsDocument.isTextBidiConverted() ?
	                	(int)hitPoint.x : (int)hitPoint.x - visibleRect.width;
                    }
                newPosition.x = Math.max(newPosition.x, 0);
                
                if ((int)hitPoint.y < visibleRect.y || (int)hitPoint.y >= visibleRect.y + visibleRect.height)
                    {
                    newPosition.y = (int)hitPoint.y;
                    }
                
                lvsEditor.scrollToPos(newPosition);
                }

            repaint();
            
            return true;
            }
        else
            return false;
        }
        
    public void findReset()
        {
        //reset the find data and paint it again
        lvsFindResult = null;
        repaint();
        }

//****************************************************************************
	
    private void addSelection(LVSRectangle lvsRect, boolean linesFromEnd, boolean colsFromEnd)
        {
        // Every new selection is appended and becomes active; in export definition mode it is
        // snapped to the grid first, and any find highlight is cleared.
        LVSSelection lvsSelection = new LVSSelection(lvsRect, linesFromEnd, colsFromEnd);
        
        if (exportDefinition)
            alignToGrid(lvsSelection);
        
		vSelections.addElement(lvsSelection);
		
        findReset();
        }

    // align columnPosition to nearest grid boundary 
    
    // method returns column number, or -1 if no column contains the position
    
    private int alignToGrid(LVSRectangle lvsRect, boolean updateLeft)
        {
		// Snaps one edge of the rectangle to the column whose 1-based range offset+1..offset+width
		// contains it, e.g. offset 10 width 5 covers 11..15, so x 13 gives left 11 or right 15.
		int x = updateLeft ? (int)lvsRect.left : (int)lvsRect.right;
        
		LVSCommandsDocument lvsCommandsDocument = getDocument();			   	
		Dimension docSize = lvsCommandsDocument.getDocSize();
		
		// In Unicode mode a right edge on a position the line text reports as invalid is stepped
		// back one narrow column before snapping.
		if (lvsCommandsDocument.getUnicodeConfiguration().isUnicodeMode()
			&& !updateLeft && lvsRect.top > 0 && lvsRect.top <= docSize.height)
			{
			VisualString visualString = lvsCommandsDocument.getLineText((int)lvsRect.top-1);
			if (x > 0 && x <= visualString.lengthInNarrowChars())
    			if (!visualString.isValidPosition(x-1))
    				x--;
			}
		
        LVSXptDefinitionsUndo lvsXptDefinitions = lvsCommandsDocument.getExportDefinitions();
        Vector vRowColumnProperties = lvsXptDefinitions.getColumns();

        for (int col = 0; col < vRowColumnProperties.size(); col++)
            {
            LVSXptDefRowColumnProperties rowColProperties =
                (LVSXptDefRowColumnProperties)vRowColumnProperties.elementAt(col);
            int width = rowColProperties.width;
            int offset = rowColProperties.offset;
            int x1 = offset + 1;
            int x2 = offset + width;
            
            if (x >= x1 && x <= x2)
                {
                if (updateLeft)
                	{
                	// A column starting past the document width sets left to -1; a right edge past
                	// it is clipped to the width.
                	lvsRect.left = docSize.width >= x1 ? x1 : -1;
                	}
                else
                	{
                	lvsRect.right = docSize.width >= x2 ? x2 : docSize.width;
                	}
                return col;
                }
            }
        
        // With no column matching, the rectangle is left unchanged.
        return -1;
        }
        
    private void alignToGrid(LVSSelection lvsSelection)
        {
		LVSRectangle lvsRect = lvsSelection.getRectangle();

		int from = -1;
		int to = -1;
		
        // The left edge is always snapped, the right only when it is a real column, so an open
        // right edge of -1 stays open; the column indices are kept for later grid updates.
        from = alignToGrid(lvsRect, UPDATE_LEFT);
        if (lvsRect.right > 0)
        	to = alignToGrid(lvsRect, UPDATE_RIGHT);
		lvsSelection.setColumnsRange(from, to);
		}
		
    private static final boolean UPDATE_LEFT = true;
    private static final boolean UPDATE_RIGHT = false;

    /**
     * Turns a grid rectangle (column indices, 0-based rows) into 1-based character columns and
     * lines, e.g. columns 2..3 with offsets 10 and 15 and width 8 for column 3, rows 0..4, give
     * (11, 1, 23, 5); negative right or bottom pass through.
     */
    LVSRectangle gridToChars(LVSRectangle lvsGridRect)
        {
		LVSCommandsDocument lvsCommandsDocument = getDocument();			   	

        LVSXptDefinitionsUndo lvsXptDefinitions = lvsCommandsDocument.getExportDefinitions();
        Vector vRowColumnProperties = lvsXptDefinitions.getColumns();
        
		LVSXptDefRowColumnProperties rowColProperties =
			(LVSXptDefRowColumnProperties)vRowColumnProperties.elementAt((int)lvsGridRect.left);
		float left = rowColProperties.offset + 1;
		float top = lvsGridRect.top + 1;
			
		float right;
		if (lvsGridRect.right >= 0)
			{
			rowColProperties = (LVSXptDefRowColumnProperties)vRowColumnProperties.elementAt((int)lvsGridRect.right);
            right = rowColProperties.offset + rowColProperties.width;
			}
        else
        	right = lvsGridRect.right;
		float bottom = lvsGridRect.bottom >= 0 ? lvsGridRect.bottom + 1
        	: lvsGridRect.bottom;
        
        return new LVSRectangle(left, top, right, bottom);
    	}

    // special characters for parsing "selection event" in Find function

    private boolean isFindWholeWordSpacialCharacter(char c)
        {
        // Separators accepted around a whole-word match: apostrophe, tab, space, comma, period,
        // colon, semicolon, exclamation and question marks.
        final String chars = "'\t ,.:;!?";
        return chars.indexOf(c) == -1 ? false : true;
        }

//****************************************************************************
	
	/**
	 * Convert rectange in narrow columns number to pixels.
	 */
	public Rectangle2D.Float charsRectToPixelsRect(LVSRectangle lvsRect)
	    {
        // Selections marked with left -1 have no pixel frame.
        if (lvsRect.left == -1)
            return null;
        
		LVSCommandsDocument lvsCommandsDocument = getDocument();
		LVSRectangle r = lvsCommandsDocument.relativeRectToAbsoluteRect(lvsRect, false);
		int left = (int)r.left;
		int top = (int)r.top;
		int right = (int)r.right;
		int bottom = (int)r.bottom;
		
		// The frame is the union of every line's caret span, from the top of the first line to the
		// bottom of the last, so lines of different widths widen it.
		float minX = Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		float maxX = 0;
		float maxY = 0;
		
		for (int line=top; line<=bottom; line++) {
		
			float lineHeight = ((Float)linesHeights.elementAt(line)).floatValue();
			float lineOffset = ((Float)linesOffsets.elementAt(line)).floatValue();
				
			if (line <= top)
				minY = lineOffset;
			if (line >= bottom)
				maxY = lineOffset + lineHeight;
			
			TextLayout tl = ((TextLayout)textLayouts.elementAt(line));
			
			// Translate from from-to columns to X
			float[] cInfo = getCaretInfoNarrowCharsOffset(tl, line, left, LEFT_HAND_SIDE_CARET, lvsCommandsDocument.isTextBidiConverted());
			float x1 = cInfo[0];
			if (x1 < minX)
				minX = x1;
			cInfo = getCaretInfoNarrowCharsOffset(tl, line, right, RIGHT_HAND_SIDE_CARET, lvsCommandsDocument.isTextBidiConverted());
			float x2 = cInfo[0];
			if (x2 > maxX)
				maxX = x2;
			
		}
			
		return new Rectangle2D.Float(minX, minY, maxX - minX, maxY - minY);
		
		}

	/**
	 * Return offsets of char cell in pixels.
	 *
	 * @param x, int (1-based column).
	 * @param y, int (1-based line).
	 * @param caretSide, int.
	 *
	 * @return Point2D.Float.
	 */
	public Point2D.Float hitTestPixel(int x, int y, int caretSide)
		{
		// Returns null before any layout exists.
		if (textLayouts.size() == 0)
			return null;
		
		// Lines are 1-based; zero, negative or out-of-range values all fall to the last line.
		if (y > 0 && y < textLayouts.size())
			y--;
		else
			y = textLayouts.size()-1;
		
		float lineHeight = ((Float)linesHeights.elementAt(y)).floatValue();
		float lineOffset = ((Float)linesOffsets.elementAt(y)).floatValue();
	    
	    float xOff = 0f;
	    float yOff = lineOffset;
	    // The right caret side also moves the point to the bottom of the line, giving a
	    // bottom-right corner instead of a top-left one.
	    if (caretSide == RIGHT_HAND_SIDE_CARET)
	        yOff += lineHeight;
	    	
		TextLayout tl = (TextLayout)textLayouts.elementAt(y);
		
	    // A column of zero or less maps to the right edge of the page.
	    if (x <= 0)
	    	xOff = (float)pageDim.getWidth()-1;
	    else
	    	{
		        // Convert to 0-based offset
		        x--;
		        
			    float[] cInfo = null;
			    getDocument();
			    // HitTestPixel by NOT narrowed offset:
			    cInfo = getCaretInfo(tl, y, x,
			    	caretSide, false);
			    // The offset is taken as a plain character index without narrow or bidi
			    // conversion, and x is truncated to whole pixels.
			    xOff = (int)cInfo[0];
	    	}
			
		return new Point2D.Float(xOff, yOff);
		}
		
	/**
	 * Return column and line number of specified pixel position,
	 * returns narrow chars rows and offsets (counting without half characters,
	 * like if there were no hebrew (arabic) letters in a row)
	 * This method is used for selecting characters exactly under cursor.
	 *
	 * @param xPos, float.
	 * @param yPos, float.
	 * @param theHalfOfChar, int.
	 *
	 * @return Point2D.Float (x = column, y = line)
	 */
	public Point2D.Float hitTestNarrowChar(float xPos, float yPos, int theHalfOfChar)
	    {
	    // Uses narrow-character columns, the unit of all stored selections.
	    return hitTestChar(xPos, yPos, true, theHalfOfChar);
	    }

	/**
	 * Return column and line number of specified pixel position.
	 */
	public Point2D.Float hitTestChar(float xPos, float yPos)
	    {
	    return hitTestChar(xPos, yPos, false, 0);
	    }
	    
	/**
	 * Return column and line number of specified pixel position
 	 * returns narrow chars rows and offsets (counting without half characters,
	 * like if there were no hebrew (arabic) letters in a row).
	 *
	 * @param xPos, float.
	 * @param yPos, float.
	 * @param inNarrowChars, boolean.
	 * @param theHalfOfChar, int.
	 *
	 * @return Point2D.Float (x = column, y = line)
	 */
	public Point2D.Float hitTestChar(float xPos, float yPos, boolean inNarrowChars, int theHalfOfChar)
		{
		// Returns null before layouts exist, or when the y position lies below the last line.
		if (textLayouts.size() == 0)
			return null;

        TextLayout textLayout = null;
		Point2D.Float hitChar = null;
        float y = 0;
        int line = 0;
        
        // A negative y selects the last line; -1 in particular also reports the line as -1 in the
        // result.
        if (yPos < 0)
            {
            line = textLayouts.size() - 1;
            textLayout = (TextLayout)textLayouts.elementAt(line);
            }
        else
            {
	        // Takes the first line whose bottom is below yPos; the loop increments once more after
	        // a match, which the decrement afterwards undoes.
	        for (line = 0; line < textLayouts.size() && textLayout == null; line++)
		        {
				float lineHeight = ((Float)linesHeights.elementAt(line)).floatValue();
				float lineOffset = ((Float)linesOffsets.elementAt(line)).floatValue();
		        if (yPos >= y && yPos < lineOffset + lineHeight)
		        	{
		            textLayout = (TextLayout)textLayouts.elementAt(line);
		            y = lineOffset;
		        	}
		        }
            if (textLayout != null)
                line--;
		    }
        
		// An x of -1 leaves the column unspecified and returns -1 for it, as ruler drags do for
		// whole lines.
		if (xPos != -1)
			{
		    if (textLayout != null)
		        {
                // The layout is hit with y relative to the line's own top.
                TextHitInfo currentHit = textLayout.hitTestChar(xPos, yPos-y);
                
                // Get 0-based offset of char in the line:
                int nChars = currentHit.getCharIndex();

				LVSCommandsDocument lvsCommandsDocument = getDocument();
				Dimension docSize = lvsCommandsDocument.getDocSize(); 
				// Hits past the document width are clamped to its last column.
				if (nChars >= docSize.width)
				    nChars = Math.max(docSize.width - 1, 0);
				
		        // Translate from visual to logical chars (if bidi enabled)
    	        if (lvsCommandsDocument.isTextBidiConverted())
    		        nChars = lvsCommandsDocument.getLogicalCharacterIndex(line, nChars);

			    // Translate from std to narrow chars
			    if (inNarrowChars)
	    		    {
				    VisualString visualString = lvsCommandsDocument.getLineText(line);
					if (theHalfOfChar == LEADING_HALF_CHAR)
				        nChars = visualString.getNarrowPositionFromCharPosition(nChars, LEADING_HALF_CHAR);
				    else
				        nChars = visualString.getNarrowPositionFromCharPosition(nChars, TRAILING_HALF_CHAR);
	    		    }
                
				// The result is 1-based in both column and line.
				hitChar = new Point2D.Float(nChars + 1, yPos != -1 ? line + 1 : -1);
	    		}
			}
		else
		    hitChar = new Point2D.Float(-1, yPos != -1 ? line + 1 : -1);
		
		return hitChar;
		}

	public float[] getCaretInfoNarrowCharsOffset(TextLayout tl, int line, int offset, int caretSide, boolean useBidi) {
		return getCaretInfo(tl, line, offset, caretSide, true, useBidi);
		}

	public float[] getCaretInfo(TextLayout tl, int line, int offset, int caretSide, boolean useBidi) {
		return getCaretInfo(tl, line, offset, caretSide, false, useBidi);
		}

	/**
	 * Returns the layout's caret info for one character; element 0 is the caret x in pixels used
	 * by every caller.
	 */
	public float[] getCaretInfo(TextLayout tl, int line, int offset, int caretSide, boolean narrowCharsOffset, boolean useBidi) {
		
		LVSCommandsDocument lvsCommandsDocument = getDocument();
		
	    int index = offset;

	    // Translate from narrow to std chars
	    if (narrowCharsOffset)
		    {
			VisualString visualString = lvsCommandsDocument.getLineText(line);
		    // A narrow offset that is not a valid position is moved one forward for the left side,
		    // then clamped to the last narrow position before conversion to a character index.
		    if (!visualString.isValidPosition(index) && caretSide == LEFT_HAND_SIDE_CARET)
		        index++;
		    if (index >= visualString.lengthInNarrowChars())
		        index = visualString.lengthInNarrowChars() - 1;
		    
            index = visualString.getCharPositionFromNarrowPosition(index);
		    }

        float[] cInfo = {0f, 0f};
        // With bidi the logical index is mapped to visual, and the left or right edge is the min
        // or max of the leading and trailing carets, so run direction does not swap them.
        if (useBidi) 
        	{
        	index = lvsCommandsDocument.getVisualCharacterIndex(line, index);
        	
            // Use TextHitInfo.leading(index) when the index is before the character while using a Graphics or Graphics2D to paint the current selection.
            // Use TextHitInfo.trailing(index) when the index is after the character while using a Graphics or Graphics2D to paint the current selection.
	        float[] cInfoTrailing = tl.getCaretInfo(TextHitInfo.trailing(index));
	        float[] cInfoLeading = tl.getCaretInfo(TextHitInfo.leading(index));
            if (caretSide == RIGHT_HAND_SIDE_CARET)
	        	cInfo[0] = Math.max(cInfoTrailing[0], cInfoLeading[0]);
	        else
	        	cInfo[0] = Math.min(cInfoTrailing[0], cInfoLeading[0]);
        	}
        else if (caretSide == RIGHT_HAND_SIDE_CARET)
            cInfo = tl.getCaretInfo(TextHitInfo.trailing(index));
        else
            cInfo = tl.getCaretInfo(TextHitInfo.leading(index));

		return cInfo;
		}
		
	/**
	 * Returns fractional 0-based cell coordinates for overlays, e.g. with 8 by 16 px cells the
	 * pixel (20, 40) gives (2.5, 2.5).
	 */
	public Point2D.Float hitTestCharWithDefualtFont(float xPos, float yPos)
    {
	Font defFont = LVSUIManager.instance(Integer.toString(lvsEditor.getFrame().hashCode())).getDisplayFont();
	FontMetrics fm = getFontMetrics(defFont);
	float defFontWidth = fm.charWidth('X');
	float defFontHeight = fm.getHeight();
		
	float x = xPos / defFontWidth;
	float y = yPos / defFontHeight;

    return new Point2D.Float(x, y);
    }
	
	/**
	 * Right and bottom are exclusive cell edges, e.g. (1, 2, 5, 4) with 8 by 16 px cells gives x
	 * 8, y 32, width 32 and height 32.
	 */
	public Rectangle2D.Float defualtFontRectToPixelsRect(LVSRectangle lvsRect) {
		
		Font defFont = LVSUIManager.instance(Integer.toString(lvsEditor.getFrame().hashCode())).getDisplayFont();
		FontMetrics fm = getFontMetrics(defFont);
		float defFontWidth = fm.charWidth('X');
		float defFontHeight = fm.getHeight();
		
		float x = lvsRect.left * defFontWidth;
		float y = lvsRect.top * defFontHeight;
		float width = lvsRect.right * defFontWidth - x;
		float height = lvsRect.bottom * defFontHeight - y; 
		
		return new Rectangle2D.Float(x, y, width, height);

	}
	
	/**
	 * Inverse of defualtFontRectToPixelsRect; fractional cell positions are kept, so an overlay
	 * can sit between cells after a drag.
	 */
	public LVSRectangle pixelsRectToDefualtFontRect(Rectangle2D.Float rect) {
		
		float left = rect.x;
		float top = rect.y;
		float right = rect.x + rect.width;
		float bottom = rect.y + rect.height;
		
		Point2D.Float point2D1 = hitTestCharWithDefualtFont(left, top);
		Point2D.Float point2D2 = hitTestCharWithDefualtFont(right, bottom);
		
		return new LVSRectangle(point2D1.x, point2D1.y, point2D2.x, point2D2.y);
		
	}
	
	public int hitTestOverlay(float xPos, float yPos, Rectangle2D.Float rect) {
		
		LVSCommandsDocument lvsCommandsDocument = getDocument();
		
		Point2D.Float P = hitTestCharWithDefualtFont(xPos, yPos);
		LVSRectangle lvsRect = new LVSRectangle(0, 0, 0, 0);
		// The document looks up an overlay at the cell position and fills lvsRect; rect is only
		// overwritten when one is found.
		int commandIndex = lvsCommandsDocument.findOverlayByPosition(P.x, P.y, lvsRect);
		
        if (commandIndex != -1)
            {
            Rectangle2D.Float r = defualtFontRectToPixelsRect(lvsRect);
            rect.setRect(r);
            }
            
		return commandIndex;
		
		}
		
	public void updateCurrentSelection()
		{
		LVSRectangle lvsRect = null;
		
		// With no second point yet, a one-character selection at P1 is appended; later calls edit
		// the active selection in place.
		if (P2 == null) {
			lvsRect = new LVSRectangle(P1.x, P1.y, P1.x, P1.y);
			addSelection(lvsRect, false, false);
			}
		else {
			LVSSelection lvsSelection = (LVSSelection)vSelections.elementAt(vSelections.size()-1);
			lvsRect = lvsSelection.getRectangle();
	        // Columns are put in order; an x of -1 means open to the right, with left kept at P1.
	        if (P2.x != -1)
	            {
	            if (P1.x <= P2.x)
	                {
	                lvsRect.left = P1.x;
	                lvsRect.right = P2.x;
	                }
	            else
	                {
	                lvsRect.left = P2.x;
	                lvsRect.right = P1.x;
	                }
	            }
	        else
	            {
                lvsRect.left = P1.x;
                lvsRect.right = -1;
	            }
            
			// Lines are put in order; a y of -1 means open to the end of the document.
			if (P2.y != -1)
				{
	            if (P1.y <= P2.y)
	                {
	                lvsRect.top = P1.y;
	                lvsRect.bottom = P2.y;
	                }
	            else
	                {
	                lvsRect.top = P2.y;
	                lvsRect.bottom = P1.y;
	                // Dragging upward while creating, without Shift, anchors the selection to the
	                // document end so it keeps its distance from the last line.
	                if (!exportDefinition)
		                if (operation == SELECTION_CREATE && !isShiftWasDown)
		                    {
		                    lvsSelection.setLinesFromEndFlag(true);
		                    }
	                }
				}
        	else
	            {
                lvsRect.top = P1.y;
                lvsRect.bottom = -1;
	            }
	            
			// In export definition mode the edited rectangle is snapped to grid columns again.
			if (exportDefinition)
			    alignToGrid(lvsSelection);  // modifies the selection rectangle
			}
		
        // Convert Rectange in narrow chars number to pixels.
        currentSelectionRect = charsRectToPixelsRect(lvsRect);
        
        // Update UI options enable/disable:
        lvsEditor.getUpdateUIManager().updateUI();
        }
        
	public void updateSecondPointPosition(Point point) {
		
		// Assure the mouse point to be positioned in the Component
		Point mouse = assureMouseInside(point);
		
		// Inform parent window about the cooedinates of the cursor
		lvsEditor.updatePointerPosition(mouse);
	
		// Smallest overlay size in pixels during resize.
		float minWidth = 14, minHeight = 14;
		float x1, y1, x2, y2;
		float dx, dy;
		
		switch (operation) {
            
		case SELECTION_CREATE:
		    {
		    int theHalfOfCharP2 = LEADING_HALF_CHAR;

			LVSCommandsDocument lvsCommandsDocument = getDocument();			   	
			// In Unicode mode the half-character side depends on the drag direction: dragging left
			// of the anchor character's left edge takes its trailing half for P1 and the leading
			// half for P2, so the anchor character stays included.
			if (lvsCommandsDocument.getUnicodeConfiguration().isUnicodeMode())
			    {
	            Point2D.Float firstPointHit = hitTestNarrowChar(anchor.x, anchor.y, LEADING_HALF_CHAR);
	            if (firstPointHit == null)
	            	return;
		    	TextLayout tl = (TextLayout)textLayouts.elementAt((int)firstPointHit.y-1);
	            // Translate from narrow to std chars
		    	float[] cInfo = getCaretInfoNarrowCharsOffset(tl, ((int)firstPointHit.y-1), (int)firstPointHit.x-1,
	            	LEFT_HAND_SIDE_CARET, lvsCommandsDocument.isTextBidiConverted());
		    	float actualCharStartX = cInfo[0];
	            
			    int theHalfOfCharP1 = mouse.x < actualCharStartX ? TRAILING_HALF_CHAR : LEADING_HALF_CHAR;
		        P1 = hitTestNarrowChar(anchor.x, anchor.y, theHalfOfCharP1);
		        
		        theHalfOfCharP2 = mouse.x < actualCharStartX ? LEADING_HALF_CHAR : TRAILING_HALF_CHAR;
			    }
            // The column comes from the mouse x on the anchor line and the line from the mouse
            // position, so columns are measured on the first line of the block.
            Point2D.Float firstLineHit = hitTestNarrowChar(mouse.x, anchor.y, theHalfOfCharP2);
            Point2D.Float lastLineHit  = hitTestNarrowChar(mouse.x, mouse.y  , LEADING_HALF_CHAR);
            
            if (firstLineHit == null || lastLineHit == null)
            	return;
			P2 = new Point2D.Float(firstLineHit.x, lastLineHit.y);

		    if (isShiftWasDown)
		    	P2.y = (P2.y >= P1.y) ? -1 : 1;

		    if (isAltWasDown)
		    	P2.x = (P2.x >= P1.x) ? -1 : 1;
			
            updateCurrentSelection();

			repaint();
		    }
			break;
			
		case SELECTION_MOVE:
			// Check if point is a selection area and position the cursor accordingly 
			if (contains(point)) {
				// Moving only updates the cursor here; the destination marker is drawn in
				// paintMoveDestination from the stored mouse position.
				Cursor cursor = isControlDown ? copyCursor : moveCursor;
				setCursor(cursor);
			}
			else
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			repaint();
			break;
			
		case SELECTION_RESIZE:
			
			// The temporary frame is rebuilt from the original selection's first line pixel span
			// and the original frame height, so the drag delta applies to fixed edges.
			LVSRectangle lvsOriginalRect = lvsOriginalSelection.getRectangle();
			LVSRectangle lvsFirstLineRect = new LVSRectangle(lvsOriginalRect.left, lvsOriginalRect.top, lvsOriginalRect.right, lvsOriginalRect.top);
			Rectangle2D.Float firstLineRect = charsRectToPixelsRect(lvsFirstLineRect);

			// Create the temporary frame for resizing the selection:
			x1 = firstLineRect.x;
			y1 = firstLineRect.y;
			x2 = x1 + firstLineRect.width-1;
			y2 = y1 + originalSelectionRect.height-1;
			
			dx = mouse.x - anchor.x;
			dy = mouse.y - anchor.y;
			
			// Only the edges belonging to the grabbed handle move, and each is kept at or right of
			// and below the page origin.
			switch (currentMouseHit) {
			
			case HIT_LEFT:
			case HIT_TOP:
			case HIT_LEFT_TOP:
				x1 += currentMouseHit == HIT_TOP ? 0 : dx;
				y1 += currentMouseHit == HIT_LEFT ? 0 : dy;
				x1 = Math.max(0, x1);
				y1 = Math.max(0, y1);
				break;
			case HIT_RIGHT:
			case HIT_BOTTOM:
			case HIT_RIGHT_BOTTOM:
				x2 += currentMouseHit == HIT_BOTTOM ? 0 : dx;
				y2 += currentMouseHit == HIT_RIGHT ? 0 : dy;
				x2 = Math.max(0, x2);
				y2 = Math.max(0, y2);
                break;
			case HIT_RIGHT_TOP:
				x2 += dx;
				y1 += dy;
				x2 = Math.max(0, x2);
				y1 = Math.max(0, y1);
				break;
			case HIT_LEFT_BOTTOM:
				x1 += dx;
				y2 += dy;
				x1 = Math.max(0, x1);
				y2 = Math.max(0, y2);
				break;
			}//switch
			
            // The half-character sides swap when the frame is dragged inside out, so the
            // characters at both edges stay included.
            Point2D.Float firstLineP1 = hitTestNarrowChar(x1, y1, x2 >= x1 ? LEADING_HALF_CHAR : TRAILING_HALF_CHAR);
            Point2D.Float firstLineP2 = hitTestNarrowChar(x2, y1, x2 >= x1 ? TRAILING_HALF_CHAR : LEADING_HALF_CHAR);
            Point2D.Float lastLineP3  = hitTestNarrowChar(x1, y2, LEADING_HALF_CHAR);
            
            if (firstLineP1 == null || firstLineP2 == null || lastLineP3 == null)
            	return;
			P1 = firstLineP1;
			P2 = new Point2D.Float(firstLineP2.x, lastLineP3.y);

			// Resizing only the top keeps the original columns
			if (currentMouseHit == HIT_TOP)
				{
				P1.x = lvsOriginalRect.left;
				P2.x = lvsOriginalRect.right;
				}

			// Resizing without the left edge keeps the original left column
			if ((currentMouseHit & HIT_LEFT) == 0)
				P1.x = lvsOriginalRect.left;

			// Keep infinite edges infinite
			if (lvsOriginalRect.right == -1)
				P2.x = lvsOriginalRect.right;

			if (lvsOriginalRect.bottom == -1)
				P2.y = lvsOriginalRect.bottom;
						
		    updateCurrentSelection();
		    			
			repaint();
			break;
			
			
		case OVERLAY_MOVE:
			dx = mouse.x - anchor.x;
			dy = mouse.y - anchor.y;
			// The overlay moves by the mouse delta from its press-time origin, with no clamping to
			// the page.
			currentOverlayRect.x = originalOverlayRect.x + dx;
			currentOverlayRect.y = originalOverlayRect.y + dy;
			repaint();
			
			break;
			
		case OVERLAY_RESIZE:
			
			// Create the temporary frame for resizing the overlay:
			x1 = originalOverlayRect.x;
			y1 = originalOverlayRect.y;
			x2 = x1 + originalOverlayRect.width-1;
			y2 = y1 + originalOverlayRect.height-1;
			
			dx = mouse.x - anchor.x;
			dy = mouse.y - anchor.y;
			
			switch (currentMouseHit)
				{
			case HIT_LEFT:
			case HIT_TOP:
			case HIT_LEFT_TOP:
				x1 += currentMouseHit == HIT_TOP ? 0 : dx;
				y1 += currentMouseHit == HIT_LEFT ? 0 : dy;
				// Left and top edges are stopped 14 px before the opposite edge, e.g. with x2 at
				// 100 x1 cannot exceed 87.
				if (x1 > x2 - minWidth + 1)
					x1 = x2 - minWidth + 1;
				if (y1 > y2 - minHeight + 1)
					y1 = y2 - minHeight + 1;
				break;
			case HIT_RIGHT:
			case HIT_BOTTOM:
			case HIT_RIGHT_BOTTOM:
				x2 += currentMouseHit == HIT_BOTTOM ? 0 : dx;
				y2 += currentMouseHit == HIT_RIGHT ? 0 : dy;
				break;
			case HIT_RIGHT_TOP:
				x2 += dx;
				y1 += dy;
				if (y1 > y2 - minHeight + 1)
					y1 = y2 - minHeight + 1;
				break;
			case HIT_LEFT_BOTTOM:
				x1 += dx;
				if (x1 > x2 - minWidth + 1)
					x1 = x2 - minWidth + 1;
				y2 += dy;
				break;
				}//switch
			
			// Right and bottom drags are not limited above, but width and height are floored at 14
			// px here.
			float width = Math.max(minWidth, x2 - x1 + 1);
			float height = Math.max(minHeight, y2 - y1 + 1);
			currentOverlayRect.setRect(x1, y1, width, height);
			
			repaint();

			break;
		}//switch
	}
	
	public void updateRuleSecondPointPosition(Point point, int orientation) {
		
	    if (m_selectOverlays)
	        return;
	        
		// Assure the mouse point to be positioned in the Component
		Point mouse = assureMouseInside(point);
		
		// Inform parent window about the cooedinates of the cursor
		lvsEditor.updatePointerPosition(mouse);
		
		// A vertical ruler drag leaves the column unspecified (-1) to select whole lines; a
		// horizontal one does so for lines to select whole columns.
		int x = orientation == SwingConstants.VERTICAL ? -1 : mouse.x;
		int y = orientation == SwingConstants.HORIZONTAL ? -1 : mouse.y;
		
	    int theHalfOfCharP2 = LEADING_HALF_CHAR;

		LVSCommandsDocument lvsCommandsDocument = getDocument();			   	
		if (lvsCommandsDocument.getUnicodeConfiguration().isUnicodeMode())
		    {
            Point2D.Float firstPointHit = hitTestNarrowChar(anchor.x, anchor.y, LEADING_HALF_CHAR);
            if (firstPointHit == null)
            	return;
	    	TextLayout tl = (TextLayout)textLayouts.elementAt((int)firstPointHit.y-1);
            // Translate from narrow to std chars
	    	float[] cInfo = getCaretInfoNarrowCharsOffset(tl, ((int)firstPointHit.y-1), (int)firstPointHit.x-1,
            	LEFT_HAND_SIDE_CARET, lvsCommandsDocument.isTextBidiConverted());
	    	float actualCharStartX = cInfo[0];
            
		    int theHalfOfCharP1 = mouse.x < actualCharStartX ? TRAILING_HALF_CHAR : LEADING_HALF_CHAR;
	        P1 = hitTestNarrowChar(anchor.x, anchor.y, theHalfOfCharP1);
	        
	        theHalfOfCharP2 = mouse.x < actualCharStartX ? LEADING_HALF_CHAR : TRAILING_HALF_CHAR;
		    }
        // Otherwise this follows the SELECTION_CREATE steps, using the ruler-adjusted x and y.
        Point2D.Float firstLineHit = hitTestNarrowChar(x, anchor.y, theHalfOfCharP2);
        Point2D.Float lastLineHit  = hitTestNarrowChar(x, y,   LEADING_HALF_CHAR);
        
        if (firstLineHit == null || lastLineHit == null)
        	return;
		P2 = new Point2D.Float(firstLineHit.x, lastLineHit.y);

	    if (isShiftWasDown)
	    	P2.y = (P2.y >= P1.y) ? -1 : 1;

	    if (isAltWasDown)
	    	P2.x = (P2.x >= P1.x) ? -1 : 1;
		
        updateCurrentSelection();

		repaint();
	}
	
	public void onMouseLBPressed(MouseEvent e) {
		
		LVSCommandsDocument lvsCommandsDocument = getDocument();			   	
		// The document can forbid selecting, in which case presses are ignored entirely.
		if (!lvsCommandsDocument.isSelectAllowed())
			return;
		
		isShiftWasDown = e.isShiftDown();
		isControlDown = e.isControlDown();
		isAltWasDown = e.isAltDown();
		
		// Any previous timer is stopped before a new one starts, so only one autoscroll timer
		// runs.
		if (scrollingTimer != null) {
			scrollingTimer.stop();
			scrollingTimer = null;
		}

		currentMousePos.setLocation(LVSUIUtils.clientToScreen(e.getPoint(), this));
		scrollingTimer = new javax.swing.Timer(120, new LVSScrollTimerListener(this));
		scrollingTimer.start();

		Point mouse = assureMouseInside(e.getPoint());
			
		operation = NONE;
		requestFocus();
		anchor.setLocation(mouse);
		
		int hit = HIT_NONE;
		
		// The selected overlay is hit-tested first: a handle starts resizing, its interior starts
		// moving.
		if (currentOverlayRect != null)
			{
			hit = hitTestOnRectangle(currentOverlayRect, mouse, false, false);
			if ((hit & HIT_BORDER) != 0)
				operation = OVERLAY_RESIZE;
			else if (hit == HIT_INSIDE)
				operation = OVERLAY_MOVE;
			currentMouseHit = hit;
			}

		// Outside overlay mode a miss drops the overlay selection; in overlay mode the overlay
		// under the mouse is picked, and a miss leaves nothing selected.
		if (hit == HIT_NONE)
			{
			if (!m_selectOverlays)
			    {
			    currentOverlayRect = null;
			    overlayCommandIndex = -1;
			    }
			else
			    {
				Rectangle2D.Float r = new Rectangle2D.Float();
				int index = hitTestOverlay(mouse.x, mouse.y, r);
				if (index == -1)
				    {
					changeCursor(NONE);
					operation = NONE;
					return;
			        }
				
				currentOverlayRect = r;
				overlayCommandIndex = index;
			    }
			}

		if (currentOverlayRect != null)
			{
			// The press-time frame is saved so drags offset from it.
			originalOverlayRect.setRect(currentOverlayRect);
			repaint();
			}
		else {
			// Not in the focus area was pressed. Create new frame.
	        P1 = hitTestNarrowChar(mouse.x, mouse.y, LEADING_HALF_CHAR);
	        if (P1 == null)
	            return;
		
			hit = HIT_NONE;
			// A press on the active frame's handle starts resizing it, inside it starts a move,
			// except in export definition mode or while re-editing a DPARAM command.
			if (currentSelectionRect != null)
				{
				LVSSelection lvsSel = (LVSSelection)vSelections.elementAt(vSelections.size()-1);
				LVSRectangle lvsSelRect = lvsSel.getRectangle();
				boolean infiniteToLine = (lvsSelRect.bottom == -1);
				boolean infiniteToCol = (lvsSelRect.right == -1);
				hit = hitTestOnRectangle(currentSelectionRect, mouse, infiniteToLine, infiniteToCol);
				if (hit != HIT_NONE)
					{
					lvsOriginalSelection = (LVSSelection)lvsSel.clone();
					boolean editingDParam = getDocument().inReediting()
						&& getDocument().getCurrentCommandType().equals("DPARAM");
					if ((hit & HIT_BORDER) != 0)
						operation = SELECTION_RESIZE;
					else
					    if (hit == HIT_INSIDE && !exportDefinition && !editingDParam)
							operation = SELECTION_MOVE;
					currentMouseHit = hit;
					}
				}
				
			if (hit == HIT_NONE)
				{
				// A press inside any other selection moves it to the end of the list so it becomes
				// active and can be dragged.
				int index = findSelection(P1);
				if (index != -1) {
					LVSSelection sel = (LVSSelection)vSelections.elementAt(index);
					vSelections.removeElementAt(index);
					addSelection(sel.getRectangle(), sel.areLinesFromEnd(), sel.areColsFromEnd());
					lvsOriginalSelection = (LVSSelection)sel.clone();
					boolean editingDParam = getDocument().inReediting()
						&& getDocument().getCurrentCommandType().equals("DPARAM");
					if (!exportDefinition && !editingDParam)
						operation = SELECTION_MOVE;
				    currentSelectionRect = charsRectToPixelsRect(sel.getRectangle());
					}
				else {
					// A press on empty text starts a new selection; without Control the previous
					// ones are dropped, keeping them when Control is held.
					operation = SELECTION_CREATE;
					
					if (!isControlDown)
						vSelections.removeAllElements();

					// With Shift or Alt the selection is created at once with an open bottom or
					// right edge, and updateCurrentSelection then edits that new one.
					if (isShiftWasDown || isAltWasDown)
					    {
                        P2 = hitTestNarrowChar(mouse.x, mouse.y, TRAILING_HALF_CHAR);
                        if (P2 == null)
                            return;
                        if (isShiftWasDown)
                            P2.y = -1;
                        if (isAltWasDown)
                            P2.x = -1;
                        LVSRectangle lvsRect = new LVSRectangle(P1.x, P1.y, P2.x, P2.y);
                        addSelection(lvsRect, false, false);
                        currentSelectionRect = charsRectToPixelsRect(lvsRect);
					    }
					
			        updateCurrentSelection();
				    }
				}

			// The pixel frame at press time is kept for resize height calculations.
			originalSelectionRect.setRect(currentSelectionRect);
			repaint();
			}
		}

	public void onMouseDragged(MouseEvent e) {
		
		isControlDown = e.isControlDown();
		
		// Screen coordinates are stored for the autoscroll timer and the move marker.
		currentMousePos.setLocation(LVSUIUtils.clientToScreen(e.getPoint(), this));
		updateSecondPointPosition(e.getPoint());
		}

	public void onMouseLBReleased(MouseEvent e) {
		
		isControlDown = e.isControlDown();

		Point mouse = assureMouseInside(e.getPoint());
			
		// Stopping the timer first prevents a tick from changing the selection after release.
		if (scrollingTimer != null) {
			scrollingTimer.stop();
			scrollingTimer = null;
		    }

		switch (operation) {
		case SELECTION_CREATE:
			updateSecondPointPosition(e.getPoint());
			break;
			
		case SELECTION_MOVE:
		    // A move is dropped if the release hits no character, hits the press character, or
		    // lies outside the view.
		    P2 = hitTestNarrowChar(mouse.x, mouse.y, LEADING_HALF_CHAR);
	        if (P2 == null || P1.equals(P2) || !contains(e.getPoint()))
	            break;
	        
	        {
			LVSCommandsDocument lvsCommandsDocument = getDocument();
			
			// The last rectangle is moved, in the end-relative form of getRectangles, and all
			// selections are cleared before the document changes.
			Vector rects = getRectangles();  // Only one rect is allowed
	        LVSRectangle lvsRect = (LVSRectangle)rects.elementAt(rects.size()-1);
			clearAllSelections(false, lvsCommandsDocument.inReediting());  // annul the original selection

			Point2D.Float destPoint = (Point2D.Float)P2.clone();
			// A full-width block always lands at column 1.
			if (lvsRect.left == 1 && lvsRect.right == -1)
				destPoint.x = 1;

            // Holding Control at release copies; otherwise the source is deleted, and the new
            // selection marks the destination.
            lvsCommandsDocument.doMoveCommand(lvsRect, (int)destPoint.x, (int)destPoint.y, !isControlDown);

            LVSRectangle lvsDestRect = computeDestinationsSelection(destPoint, lvsRect, !isControlDown);
            	
            addSelection(lvsDestRect, false, false);

            currentSelectionRect = charsRectToPixelsRect(lvsDestRect);
            
            // Update UI options enable/disable:
            lvsEditor.getUpdateUIManager().updateUI();
			}
             	
			break;

		case OVERLAY_MOVE:
			// Overlay changes are committed in cell units only when the mouse ended away from the
			// press point.
			if (currentOverlayRect != null && !mouse.equals(anchor))
				{
				LVSCommandsDocument lvsCommandsDocument = getDocument();
				LVSRectangle lvsRect = pixelsRectToDefualtFontRect(currentOverlayRect);
				lvsCommandsDocument.doChangeOverlayRect(lvsRect, overlayCommandIndex, m_selectOverlays);
			    }
			break;
			
		case OVERLAY_RESIZE:
			if (currentOverlayRect != null && !mouse.equals(anchor))
				{
				LVSCommandsDocument lvsCommandsDocument = getDocument();
				LVSRectangle lvsRect = pixelsRectToDefualtFontRect(currentOverlayRect);
				lvsCommandsDocument.doChangeOverlayRect(lvsRect, overlayCommandIndex, m_selectOverlays);
			    }
			break;
			
		}
		
		// Drag state is reset for every operation so the next press starts clean.
		P2 = null;
		P1 = null;
		operation = NONE;
		repaint();
	}
	
	public void onMouseMoved(MouseEvent e) {

		isControlDown = e.isControlDown();
		
		Point mouse = assureMouseInside(e.getPoint());
		
		// Cursor feedback comes from the selected overlay's frame if there is one, otherwise from
		// the active selection's frame.
		if (currentOverlayRect != null)
			{
			int hit = hitTestOnRectangle(currentOverlayRect, mouse, false, false);
			changeCursor(hit);
			}
		else
		    if (currentSelectionRect != null)
    			{
                LVSRectangle lvsSelRect = ((LVSSelection)vSelections.elementAt(vSelections.size()-1)).getRectangle();
                boolean infiniteToLine = (lvsSelRect.bottom == -1);
                boolean infiniteToCol = (lvsSelRect.right == -1);
				int hit = hitTestOnRectangle(currentSelectionRect, mouse, infiniteToLine, infiniteToCol);
				changeCursor(hit);
				}
		
		// The editor is told the clamped pointer position on every move.
		lvsEditor.updatePointerPosition(mouse);
	}

	public void onMouseClicked(MouseEvent e) {
		
		lvsEditor.notifyViewMouseClicked(e);
	}
	
	public void onRuleMousePressed(MouseEvent e, int orientation) {
		
		LVSCommandsDocument lvsCommandsDocument = getDocument();			   	
		if (!lvsCommandsDocument.isSelectAllowed())
			return;
		
        isShiftWasDown = e.isShiftDown();
        isControlDown = e.isControlDown();
        isAltWasDown = e.isAltDown();
            
	    // Modifier flags are recorded even in overlay mode, where ruler presses are otherwise
	    // ignored.
	    if (m_selectOverlays)
	    	return;
		
		operation = NONE;
		if (scrollingTimer != null) {
			scrollingTimer.stop();
			scrollingTimer = null;
			}
		
		currentMousePos.setLocation(LVSUIUtils.clientToScreen(e.getPoint(), this));
		
		ruleOrientation = orientation;
		
		scrollingTimer = new javax.swing.Timer(120, new LVSScrollTimerListener(this));
		scrollingTimer.start();
		
		// Assure the mouse point to be positioned in the Component
		Point mouse = assureMouseInside(e.getPoint());
		
		requestFocus();
		
		int x = (orientation == SwingConstants.VERTICAL) ? 0 : mouse.x;
		int y = (orientation == SwingConstants.HORIZONTAL) ? 0 : mouse.y;
		
		anchor.setLocation(x, y);
		
        // P1 and P2 are the leading and trailing halves of the same character, then one axis of P2
        // is opened: a vertical ruler selects whole lines, a horizontal one whole columns.
        P1 = hitTestNarrowChar(x, y, LEADING_HALF_CHAR);
        P2 = hitTestNarrowChar(x, y, TRAILING_HALF_CHAR);
        if (P1 == null || P2 == null)
            return;
	
	    operation = SELECTION_CREATE;
		
		if (!isControlDown)
			vSelections.removeAllElements();

	    if (orientation == SwingConstants.VERTICAL) {
	    	P2 = new Point2D.Float(-1, P2.y);
		}
	    else {
	    	P2 = new Point2D.Float(P2.x, -1);			
		}

	    if (isShiftWasDown)
	    	P2.y = -1;
	    if (isAltWasDown)
	    	P2.x = -1;

	    // The selection is added immediately so a plain click on a ruler selects a full line or
	    // column without dragging.
	    LVSRectangle lvsRect = new LVSRectangle(P1.x, P1.y, P2.x, P2.y);
        addSelection(lvsRect, false, false);
		
        // Convert Rectange in narrow chars number to pixels.
        currentSelectionRect = charsRectToPixelsRect(lvsRect);
        
        // Update UI options enable/disable:
        lvsEditor.getUpdateUIManager().updateUI();
	    
		repaint();
		}
	
	public void onRuleMouseDragged(MouseEvent e, int orientation) {
		
		isControlDown = e.isControlDown();
		
	    if (m_selectOverlays)
	    	return;
	        
		currentMousePos.setLocation(LVSUIUtils.clientToScreen(e.getPoint(), this));
		
		updateRuleSecondPointPosition(e.getPoint(), orientation);
		}
	
	public void onRuleMouseReleased(MouseEvent e, int orientation) {
		
		isControlDown = e.isControlDown();
		
	    if (m_selectOverlays)
	    	return;
	        
		if (scrollingTimer != null) {
			scrollingTimer.stop();
			scrollingTimer = null;
			}
		
		// Ends the ruler drag; no final update or repaint is done here.
		ruleOrientation = -1;
			
		P2 = null;
		P1 = null;
		operation = NONE;
		}
	
	public void onRuleMouseMoved(MouseEvent e, int orientation) {
		
		isControlDown = e.isControlDown();
		}
	
	public void onCornerMousePressed() {
		
		LVSCommandsDocument lvsCommandsDocument = getDocument();			   	
		if (!lvsCommandsDocument.isSelectAllowed())
			return;
		
	    if (m_selectOverlays)
	    	return;

		// Select-all is columns and lines from 1 to open ends; it is not added twice.
		LVSRectangle lvsSelAllRect = new LVSRectangle(1, 1, -1, -1);
		// Check if there is not "select all" case already:
		Enumeration e = vSelections.elements();
		while (e.hasMoreElements())
			{
			LVSRectangle lvsRect = ((LVSSelection)e.nextElement()).getRectangle();
			if (lvsSelAllRect.equals(lvsRect))
				return;
			}
		// Add "select all" rectangle.
        addSelection(lvsSelAllRect, false, false);
		
        // Convert Rectange in narrow chars number to pixels.
        currentSelectionRect = charsRectToPixelsRect(lvsSelAllRect);
        
        // Update UI options enable/disable:
        lvsEditor.getUpdateUIManager().updateUI();
        
		repaint();
		}
	
	public void onPopupTriggered(MouseEvent e) {
		
		// Assure the mouse point to be positioned in the Component
		Point mouse = assureMouseInside(e.getPoint());
		requestFocus();
		
		// The popup is offered only in overlay mode, on an overlay under the mouse, which is
		// selected first.
		if (m_selectOverlays)
			{
			Rectangle2D.Float r = new Rectangle2D.Float();
			int index = hitTestOverlay(mouse.x, mouse.y, r);
			
            if (index != -1)
				{
				currentOverlayRect = r;
				overlayCommandIndex = index;
				repaint();
				
				if (m_selectOverlays)
					{
					showPopupMenu(this, mouse.x, mouse.y);
			        }
	                
			    }
			}
		}
	
	public void deleteKeyPressed() {
		
		// Deleting the active selection is ignored while a drag is in progress.
		if (operation == NONE) {
			clearActiveSelection();
		}
		
	}
	
	public void controlKeyPressed() {
		
		isControlDown = true;
		
		// The cursor switches between copy and move only during a selection move with the mouse
		// inside the view.
		Point point = LVSUIUtils.screenToClient(currentMousePos, this);
		
		if (operation == SELECTION_MOVE && contains(point))
			setCursor(copyCursor);
			
	}
	
	public void controlKeyReleased() {
		
		isControlDown = false;
		
		Point point = LVSUIUtils.screenToClient(currentMousePos, this);
		if (operation == SELECTION_MOVE && contains(point))
			setCursor(moveCursor);
        	
	}
	
	public void escapeKeyPressed() {
		
		// Cancelling resets the operation, so the following release commits nothing.
		if (operation == SELECTION_MOVE) {
			operation = NONE;
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			repaint();
		}
		
	}

	///////////////////////////////////
	
    /**
     * Invoked when an overlay action occurs.
     */
	public void actionPerformed(ActionEvent e) {
		
	    // Applies only in overlay mode with an overlay selected.
	    if (!m_selectOverlays)
	    	return;
	
	    if (overlayCommandIndex == -1)
	    	return;
		
		LVSCommandsDocument lvsCommandsDocument = getDocument();
		
		// Menu command strings map to document z-order operations; unrecognised commands do
		// nothing.
		int op = -1;
		if (e.getActionCommand().equals("OVERLAYS_ORDER_BRING_TO_FRONT"))
			op = LVSCommandsDocument.BRING_TO_FRONT;
		else if (e.getActionCommand().equals("OVERLAYS_ORDER_SEND_TO_BACK"))
			op = LVSCommandsDocument.SEND_TO_BACK;
		else if (e.getActionCommand().equals("OVERLAYS_ORDER_BRING_FOREWORD"))
			op = LVSCommandsDocument.BRING_FOREWORD;
		else if (e.getActionCommand().equals("OVERLAYS_ORDER_SEND_BACKWARD"))
			op = LVSCommandsDocument.SEND_BACKWARD;
		else if (e.getActionCommand().equals("OVERLAYS_ORDER_BRING_IN_FRONT_OF_TEXT"))
			op = LVSCommandsDocument.BRING_IN_FRONT_OF_TEXT;
		else if (e.getActionCommand().equals("OVERLAYS_ORDER_SEND_BEHIND_TEXT"))
			op = LVSCommandsDocument.SEND_BEHIND_TEXT;

		if (op != -1)
			lvsCommandsDocument.doChangeOverlayOrder(op, overlayCommandIndex);
	}

	public void updateUIAction(AbstractButton button) {
	}
	
	///////////////////////////////////
	
	public void onScrollTimerTick() {
		
	    Rectangle visibleRect = getVisibleRect();
		// The visible rectangle is taken to screen coordinates to compare with the stored mouse
		// position.
		Rectangle rect = new Rectangle(LVSUIUtils.clientToScreen(visibleRect.getLocation(), this), visibleRect.getSize());
		
		int x = visibleRect.x;
		int y = visibleRect.y;
		int width = visibleRect.width;
		int height = visibleRect.height;
		
		boolean needToHScroll = false, needToVScroll = false;
		int xDirection = 1, yDirection = 1;
		
		// Each axis scrolls by maxUnitIncrement when the mouse lies beyond the visible edge and
		// more page remains that way; a ruler drag suppresses the axis it does not select along.
		if (ruleOrientation != SwingConstants.VERTICAL) {
			if (x + width < pageDim.width && currentMousePos.x >= rect.x + rect.width) {
				x += maxUnitIncrement;
				needToHScroll = true;
				xDirection = 1;
			}
			else
		    	if (x > 0 && currentMousePos.x < rect.x) {
				    x -= maxUnitIncrement;
				    needToHScroll = true;
				    xDirection = -1;
				}
		    }

		x = Math.max(0, x);
		x = Math.min(pageDim.width-1, x);
		
		if (ruleOrientation != SwingConstants.HORIZONTAL) {
			if (y + height < pageDim.height && currentMousePos.y >= rect.y + rect.height) {
				y += maxUnitIncrement;
				needToVScroll = true;
				yDirection = 1;
			}
			else
		        if (y > 0 && currentMousePos.y < rect.y) {
				    y -= maxUnitIncrement;
				    needToVScroll = true;
				    yDirection = -1;
				}
	        }
	    
	    y = Math.max(0, y);
	    y = Math.min(pageDim.height-1, y);
				    
		if (needToHScroll || needToVScroll) {
			
			// Assure the mouse point to be positioned in the Component
			Point mousePos = LVSUIUtils.screenToClient(currentMousePos, this);

		    // A mouse point just past the scrolled edge, clamped to the page, extends the
		    // selection as if the mouse had moved there, e.g. visible x 0 width 300 gives 310.
		    if (needToHScroll) {
		    	if (xDirection > 0)
		    		mousePos.x = visibleRect.x + visibleRect.width + maxUnitIncrement;
		    	else
		    		mousePos.x = visibleRect.x - maxUnitIncrement;
		        }

		    if (needToVScroll) {
		    	if (yDirection > 0)
		    		mousePos.y = visibleRect.y + visibleRect.height + maxUnitIncrement;
		    	else
		    		mousePos.y = visibleRect.y - maxUnitIncrement;
		        }

		    mousePos.x = Math.max(0, mousePos.x);
		    mousePos.x = Math.min(pageDim.width-1, mousePos.x);
		    mousePos.y = Math.max(0, mousePos.y);
		    mousePos.y = Math.min(pageDim.height-1, mousePos.y);

		    // Ruler drags and page drags take different update paths.
		    if (ruleOrientation != -1)
		    	updateRuleSecondPointPosition(mousePos, ruleOrientation);
		    else
			    updateSecondPointPosition(mousePos);
			
		    Point newPosition = new Point(x, y);
			lvsEditor.scrollToPos(newPosition);
			}
	    }

//****************************************************************************
	
	private void showPopupMenu(Component invoker, int x, int y) {
		// Menu items send the same command strings that actionPerformed checks, with this view as
		// listener.
		JPopupMenu popup = new JPopupMenu(LVSResourceManager.instance(Integer.toString(lvsEditor.getFrame().hashCode())).getString("OverlaysOrderMenu.overlays_order_label"));
		
		LVSUIUtils.createMenuItem(popup, "OVERLAYS_ORDER_BRING_TO_FRONT", "OverlaysOrderMenu.bring_to_front_label",
			"OverlaysOrderMenu.bring_to_front_mnemonic",
			"OverlaysOrderMenu.bring_to_front_accessible_description",
			this, this, lvsEditor.getUpdateUIManager(), lvsEditor.getFrame());

		LVSUIUtils.createMenuItem(popup, "OVERLAYS_ORDER_SEND_TO_BACK", "OverlaysOrderMenu.send_to_back_label",
			"OverlaysOrderMenu.send_to_back_mnemonic",
			"OverlaysOrderMenu.send_to_back_accessible_description",
			this, this, lvsEditor.getUpdateUIManager(), lvsEditor.getFrame());

		LVSUIUtils.createMenuItem(popup, "OVERLAYS_ORDER_BRING_FOREWORD", "OverlaysOrderMenu.bring_foreword_label",
			"OverlaysOrderMenu.bring_foreword_mnemonic",
			"OverlaysOrderMenu.bring_foreword_accessible_description",
			this, this, lvsEditor.getUpdateUIManager(), lvsEditor.getFrame());

		LVSUIUtils.createMenuItem(popup, "OVERLAYS_ORDER_SEND_BACKWARD", "OverlaysOrderMenu.send_backward_label",
			"OverlaysOrderMenu.send_backward_mnemonic",
			"OverlaysOrderMenu.send_backward_accessible_description",
			this, this, lvsEditor.getUpdateUIManager(), lvsEditor.getFrame());

		LVSUIUtils.createMenuItem(popup, "OVERLAYS_ORDER_BRING_IN_FRONT_OF_TEXT", "OverlaysOrderMenu.bring_in_front_of_text_label",
			"OverlaysOrderMenu.bring_in_front_of_text_mnemonic",
			"OverlaysOrderMenu.bring_in_front_of_text_accessible_description",
			this, this, lvsEditor.getUpdateUIManager(), lvsEditor.getFrame());

		LVSUIUtils.createMenuItem(popup, "OVERLAYS_ORDER_SEND_BEHIND_TEXT", "OverlaysOrderMenu.send_behind_text_label",
			"OverlaysOrderMenu.send_behind_text_mnemonic",
			"OverlaysOrderMenu.send_behind_text_accessible_description",
			this, this, lvsEditor.getUpdateUIManager(), lvsEditor.getFrame());

		popup.show(invoker, x, y);
	}

//****************************************************************************

	private int hitTestOnRectangle(Rectangle2D.Float rect, Point pt, boolean infiniteToLine, boolean infiniteToCol) {
		
		int hit = HIT_NONE;
		
		Rectangle2D.Float[] handles = getRectangleHandles(rect, HANDLE_SIZE, infiniteToLine, infiniteToCol);
		// Handles win over the interior, so a press near a corner resizes instead of moving.
		int handle_hit = hitTestOnRectangleHandles(handles, pt);
		if (handle_hit != HANDLE_NONE)
			switch (handle_hit)
			    {
			case HANDLE_LT:
				hit = HIT_LEFT_TOP;
				break;
			case HANDLE_T:
				hit = HIT_TOP;
				break;
			case HANDLE_RT:
				hit = HIT_RIGHT_TOP;
				break;
			case HANDLE_R:
				hit = HIT_RIGHT;
				break;
			case HANDLE_RB:
				hit = HIT_RIGHT_BOTTOM;
				break;
			case HANDLE_B:
				hit = HIT_BOTTOM;
				break;
			case HANDLE_LB:
				hit = HIT_LEFT_BOTTOM;
				break;
			case HANDLE_L:
				hit = HIT_LEFT;
				break;
		    }
		else
			if (rect.contains(pt))
				hit = HIT_INSIDE;
		
		return hit;
	}

	private int hitTestOnRectangleHandles(Rectangle2D.Float[] handles, Point pt) {
		
		int hit = HANDLE_NONE;
		// Returns the first handle in index order containing the point.
		for (int i = 0; i <= HANDLE_L; i++)
			{
			if (handles[i] != null && handles[i].contains(pt))
			    return i;
			}
			
		return hit;
	}

	private Rectangle2D.Float[] getRectangleHandles(Rectangle2D.Float rect, int size, boolean infiniteToLine, boolean infiniteToCol) {
		
		Rectangle2D.Float[] handles = new Rectangle2D.Float[8];
		// 0 - LT, 1 - T, 2 - RT, 3 - R, 4 - RB, 5 - B, 6 - LB, 7 - L
		for (int i = 0; i < 8; i++) {
			// Side handles are omitted when the frame is shorter than three handles, e.g. under 21
			// px wide for top and bottom.
			if ((i == HANDLE_T || i == HANDLE_B) && rect.width < 3*size)
				handles[i] = null;
			else
			    if ((i == HANDLE_R || i == HANDLE_L) && rect.height < 3*size)
				    handles[i] = null;
				else
				    handles[i] = new Rectangle2D.Float();
			}
			
		float half_size = size / 2;
		// Frames no larger than a handle have their corners pushed out by half a handle so the
		// handles do not overlap.
		float x1 = rect.width > size  ? rect.x : rect.x - half_size;
		float y1 = rect.height > size ? rect.y : rect.y - half_size;
		float x2 = rect.width > size  ? rect.x + rect.width - 1 : rect.x + rect.width + half_size - 1;
		float y2 = rect.height > size ? rect.y + rect.height - 1 : rect.y + rect.height + half_size - 1;
		// Each handle is centred on its corner or edge midpoint, e.g. a frame at (10, 10) of 100
		// by 50 px gets its top-left handle at (7, 7) and bottom-right at (106, 56).
		handles[HANDLE_LT].x = handles[HANDLE_LB].x = x1 - half_size;
		if (handles[HANDLE_L] != null)
			handles[HANDLE_L].x = handles[HANDLE_LT].x;
		handles[HANDLE_RT].x = handles[HANDLE_RB].x = x2 - half_size;
		if (handles[HANDLE_R] != null)
			handles[HANDLE_R].x = handles[HANDLE_RT].x;
		if (handles[HANDLE_T] != null && handles[HANDLE_B] != null)
			handles[HANDLE_T].x = handles[HANDLE_B].x = (x1 + x2) / 2 - half_size;
		handles[HANDLE_LT].y = handles[HANDLE_RT].y = y1 - half_size;
		if (handles[HANDLE_T] != null)
			handles[HANDLE_T].y = handles[HANDLE_LT].y;
		handles[HANDLE_LB].y = handles[HANDLE_RB].y = y2 - half_size;
		if (handles[HANDLE_B] != null)
			handles[HANDLE_B].y = handles[HANDLE_LB].y;
		if (handles[HANDLE_L] != null && handles[HANDLE_R] != null)
			handles[HANDLE_L].y = handles[HANDLE_R].y = (y1 + y2) / 2 - half_size;
		
		for (int i = 0; i <= HANDLE_L; i++)
			if (handles[i] != null)
				{
				handles[i].width = size;
				handles[i].height = size;
				}
		
		// Handles on an open-ended side are removed after placement, so that side cannot be
		// dragged.
		if (infiniteToLine)
            {
            // Infinite lines in selection...
            handles[HANDLE_RB] = null;
            handles[HANDLE_B] = null;
			handles[HANDLE_LB] = null;
            }
        if (infiniteToCol)
            {
            // Infinite columns in selection...
            handles[HANDLE_RB] = null;
            handles[HANDLE_R] = null;
            handles[HANDLE_RT] = null;
            }
		
		return handles;
	}
	
	private void changeCursor(int hit) {
		
		// The interior and misses keep the default cursor; edges and corners get the matching
		// resize cursor.
		int cursorType = Cursor.DEFAULT_CURSOR;
		switch (hit) {
		case HIT_LEFT_TOP:
			cursorType = Cursor.NW_RESIZE_CURSOR;
			break;
		case HIT_RIGHT_TOP:
			cursorType = Cursor.NE_RESIZE_CURSOR;
			break;
		case HIT_RIGHT_BOTTOM:
			cursorType = Cursor.SE_RESIZE_CURSOR;
			break;
		case HIT_LEFT_BOTTOM:
			cursorType = Cursor.SW_RESIZE_CURSOR;
			break;
		case HIT_LEFT:
			cursorType = Cursor.W_RESIZE_CURSOR;
			break;
		case HIT_RIGHT:
			cursorType = Cursor.E_RESIZE_CURSOR;
			break;
		case HIT_TOP:
			cursorType = Cursor.N_RESIZE_CURSOR;
			break;
		case HIT_BOTTOM:
			cursorType = Cursor.S_RESIZE_CURSOR;
			break;
		case HIT_INSIDE:
			cursorType = Cursor.DEFAULT_CURSOR;
			break;
		default:
			cursorType = Cursor.DEFAULT_CURSOR;
			break;
			}
		
		setCursor(Cursor.getPredefinedCursor(cursorType));
	}
	
	private int findSelection(Point2D.Float P) {
		
		LVSCommandsDocument lvsCommandsDocument = getDocument();
		Dimension docSize = lvsCommandsDocument.getDocSize();
		
		// Searches from the active selection backwards so the most recent one wins; open edges
		// reach the document size and selections with left -1 never match.
		for (int i = vSelections.size()-1; i >= 0; i--) { 
			LVSRectangle r = ((LVSSelection)vSelections.elementAt(i)).getRectangle();
			float left = r.left;
			float top = r.top;
			
			float right = r.right != -1 ? r.right : (float)docSize.getWidth();
			float bottom = r.bottom != -1 ? r.bottom : (float)docSize.getHeight();
			
			if (left != -1 && P.x >= left && P.x <= right && P.y >= top && P.y <= bottom)
				return i;
		}
		
		return -1;
	}
	
	private Point assureMouseInside(Point p) {
		
		// Returns a clamped copy within the page, leaving the caller's point untouched.
		Point mouse = new Point(p);
			
		// Assure the mouse point to be positioned in the Component
		if (mouse.x < 0)
		    mouse.x = 0;
		else 
		    if (mouse.x >= pageDim.width)
			    mouse.x = pageDim.width-1;
		
		if (mouse.y < 0)
		    mouse.y = 0;
		else  
		    if (mouse.y >= pageDim.height)
		        mouse.y = pageDim.height-1;
			
		return mouse;
	}
	
	/**
	 * Keeps the source width and height at the destination, with open right or bottom edges
	 * staying open, e.g. source columns 5..9 placed at column 20 give 20..24.
	 */
	private LVSRectangle computeDestinationsSelection(Point2D.Float leftTop, LVSRectangle sourceRect, boolean deleteSource)
	    {
        float left = leftTop.x;
        float top = leftTop.y;
        
        float right;
        if (sourceRect.right <= 0)
        	right = sourceRect.right;
        else
	        {
	        float width = sourceRect.right - sourceRect.left + 1;
            right = left + width - 1;
	        }
        
        float bottom;
        if (sourceRect.bottom <= 0)
	        {
	        bottom = sourceRect.bottom;
        	// A source counted from the document end has both lines at or below zero, and its
        	// height is taken from their difference, e.g. -5..-3 gives 3 lines.
        	if (sourceRect.top <= 0)
    	        {
                float height = -1 * (sourceRect.top - sourceRect.bottom) + 1;
                bottom = top + height - 1;
    	        }
	        }
        else
	        {
            float height = sourceRect.bottom - sourceRect.top + 1;
            bottom = top + height - 1;
	        }
            
        // If the source is deleted and the destination lies to its right on
        // the same lines, shift the destination left by the source width:
        if (deleteSource && sourceRect.right > 0 && leftTop.x > sourceRect.right && leftTop.y >= sourceRect.top && (leftTop.y <= sourceRect.bottom || sourceRect.bottom <= 0))
	        {
            float width = sourceRect.right - sourceRect.left + 1;
            left -= width;
            right -= width;
	        }
            
        return new LVSRectangle(left, top, right, bottom);
	    }
	
	//Implementing the Scrollable interface:
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	/**
	 * Unit scrolling lands on multiples of maxUnitIncrement, e.g. from position 23 it scrolls 3 up
	 * or 7 down, and from 20 a full 10 up.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		
		int currentPosition = 0;
	    if (orientation == SwingConstants.HORIZONTAL)
			currentPosition = visibleRect.x;
	    else
			currentPosition = visibleRect.y;
	    
		if (direction < 0)
			{
			int newPosition = currentPosition - (currentPosition / maxUnitIncrement)
	                          * maxUnitIncrement;
	        return (newPosition == 0) ? maxUnitIncrement : newPosition;
			}
		else 
			return ((currentPosition / maxUnitIncrement) + 1)
	               * maxUnitIncrement
	               - currentPosition;
	}

	/**
	 * Block scrolling keeps one unit of the previous view visible.
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
	    if (orientation == SwingConstants.HORIZONTAL)
	        return visibleRect.width - maxUnitIncrement;
	    else
	        return visibleRect.height - maxUnitIncrement;
	}

	/**
	 * The view keeps its preferred size in both directions, so the scroll pane shows scroll bars
	 * instead of stretching it.
	 */
	public boolean getScrollableTracksViewportWidth() {
	    return false;
    }

	public boolean getScrollableTracksViewportHeight() {
	    return false;
    }

	public void setMaxUnitIncrement(int pixels) {
	    // Also changes the autoscroll step used by the timer.
	    maxUnitIncrement = pixels;
    }
}
