package com.zaldetra.studio.lv.edit.ui.utils;

import com.zaldetra.studio.lv.edit.main.LVSPageView;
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
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.event.MouseInputAdapter;

/**
 * LVSRule is an extension of JComponent that displays tick marks and
 * numeric labels for specified size increments.
 * <p>
 * It displays the labels using its assigned orientation.
 * <p>
 * Note that the LVSRuleMouseListenter within this class is used for handling mouse
 * events over a ruler.
 * <p>
 * LVSRule maintains a pointer if the user chooses to display a pointer.
 *
 * @see LVSGridHelper
 * @see LVSViewFrame
 */
public class LVSRule extends JComponent
{
    /**
     * Identifies horizontal rule.
     */
    public final static int HORIZONTAL = 0;
    /**
     * Identifies vertical rule.
     */
    public final static int VERTICAL = 1;

    /**
     * Identifies the orientation of this rule.
     */
    public int m_orientation = HORIZONTAL;

    /**
     * Identifies the increments for displaying positions along the rule.
     */
    private Vector m_increments = null;

    /**
     * Identifies the width of the rule, either horizontal or vertical.
     */
    private static int SIZE = 15;

    /**
     * Indicates if the rule is to show the pointer position.
     */
    private boolean m_showPointerPosition = false;
    /**
     * Identifies the location of the pointer when drawn.
     */
    private Point m_pointerPosition = new Point();
    /**
     * Identifies the cursor for this rule.
     */
    protected Cursor m_cursor = null;

    /**
     * LVSRule constructor.
     * <p>
     * Sets the orientation of the rule.
     * <p>
     * Sets the increments.
     * <p>
     * Associates the specified LVSPageView with this rule.
     * <p>
     * Also initializes the cursor and its icon.
     *
     * @param orientation
     *            A LVSRule.HORIZONTAL or LVSRule.VERTICAL constant.
     * @param increments
     *            A list of increments.
     * @param lvsPageView
     *            A page view.
     */
    public LVSRule(int orientation, Vector increments, LVSPageView lvsPageView, JFrame frame)
    {
        super();

        this.m_orientation = orientation;
        this.m_increments = increments;

        this.addMouseListener(new LVSRuleMouseListenter(this, lvsPageView));
        this.addMouseMotionListener(new LVSRuleMouseListenter(this, lvsPageView));

        LVSResourceManager lvsResourceManager = LVSResourceManager.instance(Integer.toString(frame.hashCode()));
        String imageFile = (orientation == HORIZONTAL) ? "cursor_vertical.gif" : "cursor_horizontal.gif";

        m_cursor = lvsResourceManager.createCustomCursor(imageFile, new Point(16, 16), "select_from_ruler");
    }

    /**
     * Set the increments for this rule.
     *
     * @param increments
     *            A list of increments.
     */
    public void setIncrements(Vector increments)
    {
        m_increments = increments;
    }

    /**
     * Set the preferred height for this rule.
     *
     * @param ph
     *            A preferred height.
     */
    public void setPreferredHeight(int ph)
    {
        setPreferredSize(new Dimension(SIZE, ph));
    }

    /**
     * Set the preferred width for this rule.
     *
     * @param pw
     *            A preferred width.
     */
    public void setPreferredWidth(int pw)
    {
        setPreferredSize(new Dimension(pw, SIZE));
    }

    /**
     * Show or hide the pointer.
     *
     * @param spp
     *            If true, then show the pointer.
     */
    public void showPointer(boolean spp)
    {
        m_showPointerPosition = spp;
        repaint();
    }

    /**
     * Update the pointer position in response to a mouse move event.
     *
     * @param pointerPosition
     *            A point.
     */
    public void updatePointerPosition(Point pointerPosition)
    {
        m_pointerPosition.setLocation(pointerPosition);
        if (m_showPointerPosition)
        {
            repaint();
        }
    }

    /**
     * Override JComponent.paintComponent to show background, increments and
     * pointer as appropriate.
     *
     * @param g
     *            A Graphics object.
     *
     * @see Graphics
     */
    public void paintComponent(Graphics g)
    {
        // Java2D version.
        Graphics2D g2 = (Graphics2D) g;
        Rectangle drawHere = g2.getClipBounds();

        // Fill clipping area with dirty brown/orange.
        g2.setColor(new Color(227, 226, 200));
        g.fillRect(drawHere.x, drawHere.y, drawHere.width, drawHere.height - 1);
        Rectangle2D.Float fillRectangle = new Rectangle2D.Float(drawHere.x, drawHere.y, drawHere.width,
                drawHere.height - 1);
        g2.fill(fillRectangle);

        // Draw rule line.
        Line2D.Float drawingLine = new Line2D.Float();
        g.setColor(new Color(0, 53, 103));
        if (m_orientation == HORIZONTAL)
        {
            drawingLine.setLine(drawHere.x, drawHere.y + drawHere.height - 1, drawHere.x + drawHere.width - 1,
                    drawHere.y + drawHere.height - 1);
            g2.draw(drawingLine);
        }
        else
        {
            drawingLine.setLine(drawHere.x + drawHere.width - 1, drawHere.y, drawHere.x + drawHere.width - 1,
                    drawHere.y + drawHere.height - 1);
            g2.draw(drawingLine);
        }

        // Tick marks are created when i increments to a multiple of five.
        int i = 0;
        float x = 0;
        float y = 0;
        float width = getPreferredSize().width;
        float height = getPreferredSize().height;
        float inc = 0;
        Float step = null;
        String number = null;
        float h = 0;
        float length = 0f;
        Font font = new Font("Arial", Font.BOLD, 10);
        g.setFont(font);
        FontMetrics fm = this.getFontMetrics(font);
        for (; i < m_increments.size(); i++)
        {
            // Draw number
            if ((i % 10) == 0)
            {
                length = height - 1;
                if (i > 0)
                {
                    // Draw ticks with numbers in blue.
                    Color prevColor = g.getColor();
                    g.setColor(new Color(69, 80, 159));

                    // Convert round numbers to text strings.
                    number = String.valueOf(i);

                    if (m_orientation == HORIZONTAL)
                    {
                        drawingLine.setLine(x + inc - 2, y + 1, x + inc - 2, y + 9);
                        g2.draw(drawingLine);

                        drawingLine.setLine(x + inc - 2, y + 1, x + inc - 6, y + 5);
                        g2.draw(drawingLine);

                        drawingLine.setLine(x + inc - 6, y + 5, x + inc - 2, y + 9);
                        g2.draw(drawingLine);

                        // Draw the numbers across for horizontal.
                        g2.drawString(number, x + inc + 2, y + fm.getAscent() - 1);
                    }
                    else
                    {
                        // Arrow at top.
                        drawingLine.setLine(x + 1, y + inc - 2, x + 9, y + inc - 2);
                        g2.draw(drawingLine);

                        drawingLine.setLine(x + 1, y + inc - 2, x + 5, y + inc - 6);
                        g2.draw(drawingLine);

                        drawingLine.setLine(x + 9, y + inc - 2, x + 5, y + inc - 6);
                        g2.draw(drawingLine);

                        // Draw the numbers down for vertical.
                        String digit = null;

                        h = y + inc;
                        for (int j = 0; j < number.length(); j++)
                        {
                            h += fm.getAscent();
                            digit = number.substring(j, j + 1);
                            g2.drawString(digit, x + 3, h);
                            h += fm.getDescent();
                        }
                    }

                    // Return color back to original.
                    g.setColor(prevColor);
                }
            }
            else if ((i % 5) == 0)
            {
                length = 9;
            }
            else
            {
                length = 3;
            }

            if (m_orientation == HORIZONTAL)
            {
                drawingLine.setLine(x + inc, y + height - 2, x + inc, y + height - 2 - length);
                g2.draw(drawingLine);
            }
            else
            {
                drawingLine.setLine(x + width - 2, y + inc, x + width - 2 - length, y + inc);
                g2.draw(drawingLine);
            }

            // Increment offset on the rule line
            step = (Float) m_increments.elementAt(i);
            inc += step.floatValue();
        }

        if (m_showPointerPosition)
        {
            // Draw pointer check
            g.setColor(Color.black);
            if (m_orientation == HORIZONTAL)
            {
                drawingLine.setLine(m_pointerPosition.x, y, m_pointerPosition.x, y + height - 1);
                g2.draw(drawingLine);
            }
            else
            {
                drawingLine.setLine(x, m_pointerPosition.y, x + width - 1, m_pointerPosition.y);
                g2.draw(drawingLine);
            }
        }
    }

    /**
     * LVSRuleMouseListenter extends MouseInputAdapter and is used for handing
     * mouse events over a LVSRule.
     */
    public class LVSRuleMouseListenter extends MouseInputAdapter
    {
        /**
         * Identifies the LVSRule that we are using.
         */
        private LVSRule m_lvsRule = null;
        /**
         * Identifies the current page view for this session.
         */
        private LVSPageView m_lvsPageView = null;

        /**
         * LVSRuleMouseListenter constructor.
         *
         * @param lvsRule
         *            An LVSRule.
         * @param lvsPageView
         *            A page view.
         */
        public LVSRuleMouseListenter(LVSRule lvsRule, LVSPageView lvsPageView)
        {
            super();

            this.m_lvsRule = lvsRule;
            this.m_lvsPageView = lvsPageView;
        }

        /**
         * A mouse button has been pressed on this component.
         * <p>
         * Check to see if the left mouse button was down.
         * <p>
         * Pass control to the LVSPageView.onRuleMousePressed method.
         */
        public void mousePressed(MouseEvent e)
        {
            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
            {
                m_lvsPageView.onRuleMousePressed(e, m_lvsRule.m_orientation);
            }
        }

        /**
         * A mouse button has been pressed on this component and then dragged.
         * <p>
         * Check to see if the left mouse button was down.
         * <p>
         * Pass control to the LVSPageView.onRuleMouseDragged method.
         */
        public void mouseDragged(MouseEvent e)
        {
            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
            {
                m_lvsPageView.onRuleMouseDragged(e, m_lvsRule.m_orientation);
            }
        }

        /**
         * A mouse button has been released on this component.
         * <p>
         * Check to see if the left mouse button was down.
         * <p>
         * Pass control to the LVSPageView.onRuleMouseReleased method.
         */
        public void mouseReleased(MouseEvent e)
        {
            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
            {
                m_lvsPageView.onRuleMouseReleased(e, m_lvsRule.m_orientation);
            }
        }

        /**
         * The mouse cursor moves over this component.
         * <p>
         * Pass control to the LVSPageView.onRuleMouseMoved method.
         *
         * @see LVSPageView
         */
        public void mouseMoved(MouseEvent e)
        {
            m_lvsPageView.onRuleMouseMoved(e, m_lvsRule.m_orientation);

            // Update pointer position (if active)
            m_lvsRule.updatePointerPosition(e.getPoint());
        }

        /**
         * The mouse cursor enters this component.
         * <p>
         * Set the cursor.
         *
         * @see Cursor
         */
        public void mouseEntered(MouseEvent e)
        {
            m_lvsRule.setCursor(m_cursor);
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
            m_lvsRule.setCursor(null);
        }
    }
}
