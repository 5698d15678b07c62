package com.zaldetra.studio.lv.edit.ui.utils;

import com.zaldetra.studio.lv.edit.main.LVSPageView;
import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.event.MouseInputAdapter;

/**
 * LVSCorner is an extension of JComponent that serves as a button for the
 * LVSGridHelper on the LVSViewFrame.
 * <p>
 * Note that the LVSCornerMouseListenter within this class is used for handling mouse
 * events over the select all corner.
 * 
 * @see LVSGridHelper
 * @see LVSViewFrame
 * @see LVSPageView
 */
public class LVSCorner extends JComponent
{
    Cursor cursor = null;
    /**
     * Identifies the background color of this corner.
     */
    private static Color backgroundColor = new Color(227, 226, 200);

    /**
     * LVSCorner constructor.
     * <p>
     * Initializes the cursor.
     * <p>
     * Sets the background to the specified background color.
     *
     * @param lvsPageView
     *            A page view.
     */
    public LVSCorner(LVSPageView lvsPageView, JFrame frame)
    {
        super();

        this.addMouseListener(new LVSCornerMouseListenter(this, lvsPageView));

        LVSResourceManager lvsResourceManager = LVSResourceManager.instance(Integer.toString(frame.hashCode()));

        // Load custom cursor used by the LVSCorner to select the entire page.
        this.cursor = lvsResourceManager
                .createCustomCursor("cursor_select_all.gif", new Point(16, 16), "select_entire_page");

        this.setBackground(backgroundColor);
    }

    /**
     * Override JComponent.paintComponent to fill in the background color.
     */
    public void paintComponent(Graphics g)
    {
        Rectangle drawHere = g.getClipBounds();

        // Fill clipping area with dirty brown/orange.
        g.setColor(backgroundColor);
        g.fillRect(drawHere.x, drawHere.y, drawHere.width - 1, drawHere.height - 1);
    }

    /**
     * LVSCornerMouseListenter extends MouseInputAdapter and is used for handing
     * mouse events over the LVSCorner.
     */
    public class LVSCornerMouseListenter extends MouseInputAdapter
    {
        private LVSPageView lvsPageView = null;
        private LVSCorner lvsCorner = null;

        /**
         * LVSCornerMouseListenter constructor.
         */
        public LVSCornerMouseListenter(LVSCorner lvsCorner, LVSPageView lvsPageView)
        {
            super();

            this.lvsCorner = lvsCorner;
            this.lvsPageView = lvsPageView;
        }

        /**
         * A mouse button has been pressed on this component.
         * <p>
         * Check to see if the left mouse button was down.
         * <p>
         * Pass control to the LVSPageView.onCornerMousePressed method.
         */
        public void mousePressed(MouseEvent e)
        {
            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
            {
                lvsPageView.onCornerMousePressed();
            }
        }

        /**
         * The mouse cursor enters this component.
         * <p>
         * Set the cursor to the custom select all cursor.
         *
         * @see Cursor
         */
        public void mouseEntered(MouseEvent e)
        {
            lvsCorner.setCursor(cursor);
        }

        /**
         * The mouse cursor exits this component.
         * <p>
         * Reset the cursor to its default, which is null.
         *
         * @see Cursor
         */
        public void mouseExited(MouseEvent e)
        {
            lvsCorner.setCursor(null);
        }
    }
}
