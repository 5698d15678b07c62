package com.zaldetra.studio.lv.edit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldetra.studio.lv.dialogs.colordialog.LVSBkFgPanel;
import com.zaldetra.studio.lv.dialogs.colordialog.LVSColorValuePanel;
import com.zaldetra.studio.lv.dialogs.colordialog.LVSColoredButton;
import com.zaldetra.studio.lv.dialogs.colordialog.LVSConditionnalColorPanel;
import com.zaldetra.studio.lv.dialogs.fontdialog.LVSFontDialog;
import com.zaldetra.studio.lv.dialogs.fontdialog.LVSImagePanel;
import com.zaldetra.studio.lv.lvsi.matrix.LVSRectangle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DebugGraphics;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

/** Instructions that change how the page looks or behaves, not its text: colour, font, label, freeze. */
public class LVSAttributeInstructionsTest extends LVSEditTestCase {

    /**
     * Colours are compared with equals, which for Color goes by RGB and alpha, so these match
     * palette buttons and page attributes by value.
     */
    private static final Color RED = new Color(255, 0, 0);
    private static final Color YELLOW = new Color(255, 255, 0);
    private static final Color BLUE = new Color(0, 0, 255);

    /**
     * J7: Insert > Color without a condition colours the whole mark; with a condition on the string only the
     * fields that meet it, with a condition on the line their whole lines. The readout follows the background square;
     * a press on the text square takes the text back. A condition panel loaded again with a string takes it as a string.
     */
    @Test
    public void colorWithAndWithoutCondition() throws Exception {
        LVSEditHarness.mark(edit, 1, 1, 9, 1);
        LVSEditHarness.menu(edit, "Insert", "Color...");
        Dialog dialog = LVSEditHarness.dialog("Color");
        clickColor(dialog, RED);
        LVSEditHarness.click(dialog, "OK");

        LVSEditHarness.mark(edit, 40, 4, 48, 9);
        LVSEditHarness.menu(edit, "Insert", "Color...");
        dialog = LVSEditHarness.dialog("Color");
        // Once the background square is pressed the readout shows the background, white until
        // changed: 255 on each channel, as in BACKGROUND 0xffffff.
        pressSquare(dialog, true);
        assertEquals(List.of("R : 255", "G : 255", "B : 255"), readout(dialog));
        // With the background square pressed, the palette colour goes to the background:
        // BACKGROUND 0xffff00, while FOREGROUND stays 0x000000.
        clickColor(dialog, YELLOW);
        // A condition on "String" gives COLORTEXT_ON_STR, with operator and number joined as
        // ">100".
        condition(dialog, ">", "100", "String");
        LVSEditHarness.click(dialog, "OK");

        LVSEditHarness.mark(edit, 40, 4, 48, 9);
        LVSEditHarness.menu(edit, "Insert", "Color...");
        dialog = LVSEditHarness.dialog("Color");
        // Background first, then text: the text square ends up taking the next colour, which shows
        // as FOREGROUND 0x0000ff.
        pressSquare(dialog, true);
        pressSquare(dialog, false);
        clickColor(dialog, BLUE);
        // A condition on "Line" gives COLORTEXT_ON_LINE, so a field that meets it colours its
        // whole line.
        condition(dialog, "<", "0", "Line");
        LVSEditHarness.click(dialog, "OK");

        assertEquals(List.of(
                "COLORTEXT FROM_LINE 1 TO_LINE 1 FROM_COL 1 TO_COL 9 FOREGROUND 0xff0000 BACKGROUND 0xffffff",
                "COLORTEXT_ON_STR \">100\" FROM_LINE 4 TO_LINE 9 FROM_COL 40 TO_COL 48 FOREGROUND 0x000000 BACKGROUND 0xffff00",
                "COLORTEXT_ON_LINE \"<0\" FROM_LINE 4 TO_LINE 9 FROM_COL 40 TO_COL 48 FOREGROUND 0x0000ff BACKGROUND 0xffffff"),
                LVSEditHarness.instructions(edit));
        assertEquals(RED, LVSEditHarness.attribute(edit, 0, 0, TextAttribute.FOREGROUND));
        assertEquals(RED, LVSEditHarness.attribute(edit, 0, 8, TextAttribute.FOREGROUND));
        // Column 9 (0-based) is the first column past the mark, so it keeps the default black.
        assertEquals(Color.BLACK, LVSEditHarness.attribute(edit, 0, 9, TextAttribute.FOREGROUND));
        // 1,200.00 and 310.50 are over 100; 75.00 is not
        assertEquals(YELLOW, LVSEditHarness.attribute(edit, 3, 44, TextAttribute.BACKGROUND));
        assertEquals(YELLOW, LVSEditHarness.attribute(edit, 5, 44, TextAttribute.BACKGROUND));
        assertNull(LVSEditHarness.attribute(edit, 6, 44, TextAttribute.BACKGROUND));
        // Column 0 lies outside the marked columns 40 to 48; a string condition colours only the
        // field, never the rest of the line.
        assertNull(LVSEditHarness.attribute(edit, 3, 0, TextAttribute.BACKGROUND));
        // only -35.10 is under 0: its whole line is blue
        assertEquals(BLUE, LVSEditHarness.attribute(edit, 4, 0, TextAttribute.FOREGROUND));
        assertEquals(BLUE, LVSEditHarness.attribute(edit, 4, 44, TextAttribute.FOREGROUND));
        assertEquals(Color.BLACK, LVSEditHarness.attribute(edit, 5, 0, TextAttribute.FOREGROUND));

        // Loaded first with a number, then with a quoted string: the second value must come back
        // with its quotes, not read as a number.
        assertEquals("=\"JONES LTD\"", LVSEditHarness.onEdt(() -> {
            LVSConditionnalColorPanel panel = new LVSConditionnalColorPanel(edit.getFrame());
            panel.setConditionValue("<0");
            panel.setConditionValue("=\"JONES LTD\"");
            return panel.getConditionValue();
        }));
    }

    /** J8: Insert > Font gives the marked area the font chosen: family, size and bold. The dialog builds without a frame. */
    @Test
    public void fontOnMarkedArea() throws Exception {
        LVSEditHarness.mark(edit, 1, 4, 5, 5);
        LVSEditHarness.menu(edit, "Insert", "Font...");
        Dialog dialog = LVSEditHarness.dialog("Font");
        // Combo 0 is the family and combo 1 the size, in component order.
        List<JComboBox> combos = LVSEditHarness.all(dialog, JComboBox.class);
        LVSImagePanel bold = LVSEditHarness.find(dialog, LVSImagePanel.class, null);
        LVSEditHarness.onEdt(() -> {
            combos.get(0).setSelectedItem("Serif");
            combos.get(1).setSelectedItem("14");
            // The bold toggle is an image panel, not a button, so it is worked with a mouse press
            // instead of doClick.
            bold.dispatchEvent(new MouseEvent(bold, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        LVSEditHarness.click(dialog, "OK");

        assertEquals(List.of("FONT FACE \"Serif\" SIZE 14 STYLE BOLD FROM_LINE 4 TO_LINE 5 FROM_COL 1 TO_COL 5"),
                LVSEditHarness.instructions(edit));
        Font font = (Font) LVSEditHarness.attribute(edit, 3, 4, TextAttribute.FONT);
        assertEquals("Serif", font.getFamily());
        assertEquals(14, font.getSize());
        assertTrue(font.isBold());
        font = (Font) LVSEditHarness.attribute(edit, 4, 0, TextAttribute.FONT);
        assertEquals("Serif", font.getFamily());
        font = (Font) LVSEditHarness.attribute(edit, 3, 5, TextAttribute.FONT);
        // Outside the mark the page keeps its display font, Monospaced as the start arguments give
        // it.
        assertEquals("Monospaced", font.getFamily());
        assertFalse(font.isBold());

        // Built with a title alone, with no owner frame.
        assertEquals("Typeface", LVSEditHarness.onEdt(() -> new LVSFontDialog("Typeface").getTitle()));
    }

    /**
     * J10: Insert > Label on one mark adds a DPARAM named as typed (DParamDisplayName "no": the name is the
     * identifier); a name that is no identifier and a name already in use are refused, the dialog stays open.
     */
    @Test
    public void labelRefusesInvalidAndDuplicateNames() throws Exception {
        LVSEditHarness.mark(edit, 21, 4, 36, 4);
        LVSEditHarness.menu(edit, "Insert", "Label...");
        Dialog dialog = LVSEditHarness.dialog("Label");
        JTextField name = LVSEditHarness.find(dialog, JTextField.class, null);
        // Starts with a digit, so it is no identifier.
        LVSEditHarness.type(name, "1st name");
        LVSEditHarness.click(dialog, "OK");
        assertEquals(List.of("The label is not a valid identifier.",
                "A label must begin with a letter or an underscore and contain only letters, digits and underscores."),
                LVSEditHarness.answer("OK"));
        // A refused name leaves the dialog open for another try.
        assertTrue(dialog.isShowing());
        LVSEditHarness.type(name, "Customer");
        LVSEditHarness.click(dialog, "OK");
        // The name and the quoted display name are the same text, as the start arguments give
        // DParamDisplayName "no".
        assertEquals(List.of("DPARAM Customer \"Customer\" STRING FROM_LINE 4 TO_LINE 4 FROM_COL 21 TO_COL 36"),
                LVSEditHarness.instructions(edit));

        LVSEditHarness.mark(edit, 41, 4, 48, 4);
        LVSEditHarness.menu(edit, "Insert", "Label...");
        dialog = LVSEditHarness.dialog("Label");
        LVSEditHarness.type(LVSEditHarness.find(dialog, JTextField.class, null), "Customer");
        LVSEditHarness.click(dialog, "OK");
        assertEquals(List.of("This label is already in use.", "Enter a different label."), LVSEditHarness.answer("OK"));
        assertTrue(dialog.isShowing());
        LVSEditHarness.click(dialog, "Cancel");
        // Cancel after a refusal adds nothing: only the first DPARAM is there.
        assertEquals(1, LVSEditHarness.instructions(edit).size());
    }

    /**
     * J12: Insert > Freeze with marks on the page's edges (the top lines, the left columns, the last line)
     * adds one FREEZE of those sides; the page view gets the frozen bands.
     */
    @Test
    public void freezeEdgeBands() throws Exception {
        LVSEditHarness.mark(edit, 1, 1, 200, 3);
        // each further mark is started outside the marks already there (a drag inside one moves it)
        LVSEditHarness.drag(edit, 10, 200, 1, 1, InputEvent.CTRL_DOWN_MASK);
        LVSEditHarness.drag(edit, 200, 11, 1, 11, InputEvent.CTRL_DOWN_MASK);
        LVSEditHarness.menu(edit, "Insert", "Freeze");

        assertEquals(List.of("FREEZE TOP FROM_LINE 1 TO_LINE 3 FROM_COL 1 TO_COL L1"
                + " AND LEFT FROM_LINE 1 TO_LINE L1 FROM_COL 1 TO_COL 10"
                + " AND BOTTOM FROM_LINE L1 TO_LINE L1 FROM_COL 1 TO_COL L1"), LVSEditHarness.instructions(edit));
        // the bands as the page view paints them: 0-based left, top, right, bottom
        List<String> bands = LVSEditHarness.onEdt(() -> {
            List<String> list = new ArrayList<String>();
            for (Object r : edit.lvsCommandsDocument.getFreezes()) {
                // Turns the L1 ends into the page's own 0-based lines and columns.
                LVSRectangle a = edit.lvsCommandsDocument.relativeRectToAbsoluteRect((LVSRectangle) r, true);
                list.add((int) a.left + "," + (int) a.top + "," + (int) a.right + "," + (int) a.bottom);
            }
            return list;
        });
        assertEquals(List.of("0,0,56,2", "0,0,9,10", "0,10,56,10"), bands);
    }

    /**
     * J12, the marks Freeze accepts: only bands on the page's edges that leave the middle free,
     * and only while the view has no FREEZE yet.
     */
    @Test
    public void freezeOnlyOnEdgeBands() throws Exception {
        LVSEditHarness.mark(edit, 1, 2, 200, 3);
        assertFalse("a band not on an edge", LVSEditHarness.enabled(edit, "Insert", "Freeze"));
        LVSEditHarness.menu(edit, "Edit", "Clear All Marks");
        LVSEditHarness.mark(edit, 1, 1, 200, 6);
        LVSEditHarness.drag(edit, 200, 11, 1, 6, InputEvent.CTRL_DOWN_MASK);
        assertFalse("top and bottom bands meeting", LVSEditHarness.enabled(edit, "Insert", "Freeze"));
        LVSEditHarness.menu(edit, "Edit", "Clear All Marks");
        // Columns 50 to the last, over every line: a band on the right edge only.
        LVSEditHarness.mark(edit, 50, 1, 200, 200);
        assertTrue(LVSEditHarness.enabled(edit, "Insert", "Freeze"));
        LVSEditHarness.menu(edit, "Insert", "Freeze");
        assertEquals(List.of("FREEZE RIGHT FROM_LINE 1 TO_LINE L1 FROM_COL 50 TO_COL L1"),
                LVSEditHarness.instructions(edit));
        // A band Freeze would accept on its own, refused here because the view already has a
        // FREEZE.
        LVSEditHarness.mark(edit, 1, 1, 200, 3);
        assertFalse("a second freeze", LVSEditHarness.enabled(edit, "Insert", "Freeze"));
    }

    /** Clicks the palette button of this colour in the colour dialog. */
    private static void clickColor(Dialog dialog, Color color) throws Exception {
        for (LVSColoredButton b : LVSEditHarness.all(dialog, LVSColoredButton.class)) {
            if (b.getColor().equals(color)) {
                LVSEditHarness.onEdt(() -> {
                    // On the event thread, as Swing components must be driven.
                    b.doClick(0);
                    return null;
                });
                return;
            }
        }
        // No palette button has this exact RGB value.
        throw new AssertionError("no colour button " + color);
    }

    /** Presses the background square of the text / background switch, or the text square near its inner corner, once drawn. */
    private static void pressSquare(Dialog dialog, boolean background) throws Exception {
        LVSBkFgPanel panel = LVSEditHarness.find(dialog, LVSBkFgPanel.class, null);
        Component squares = panel.getComponent(0);
        // The background square is hit 4 pixels in from the panel's bottom-right corner, the text
        // square 22 pixels in from the squares' origin.
        int x = background ? panel.getWidth() - 4 : squares.getX() + 22;
        int y = background ? panel.getHeight() - 4 : squares.getY() + 22;
        // The panel throws NullPointerException until it is drawn; up to 101 presses, 50 ms apart,
        // about five seconds in all, before the failure is passed on.
        for (int i = 0; ; i++) {
            try {
                LVSEditHarness.onEdt(() -> {
                    panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                            InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
                    return null;
                });
                return;
            } catch (NullPointerException e) {
                // not drawn yet
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    /** The lines that the colour dialog's "New color value" readout draws. */
    private static List<String> readout(Dialog dialog) throws Exception {
        Component rgb = LVSEditHarness.find(dialog, LVSColorValuePanel.class, null).getComponent(1);
        List<String> lines = new ArrayList<String>();
        LVSEditHarness.onEdt(() -> {
            // Paints into a Graphics that records each drawString text instead of drawing; the 1
            // by 1 image only supplies a Graphics to wrap.
            rgb.paint(new DebugGraphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics()) {
                public void drawString(String text, int x, int y) {
                    lines.add(text);
                }
            });
            return null;
        });
        return lines;
    }

    /** Opens the colour dialog's condition part and fills it in: operator, a number, what it applies to. */
    private static void condition(Dialog dialog, String operator, String number, String applyTo) throws Exception {
        // Opens the condition part; the combos looked up after it are operator (0) and what it
        // applies to (1).
        LVSEditHarness.click(dialog, "Advanced >>");
        List<JComboBox> combos = LVSEditHarness.all(dialog, JComboBox.class);
        // The value field sits in the same container as the operator combo.
        JTextField value = LVSEditHarness.find(combos.get(0).getParent(), JTextField.class, null);
        LVSEditHarness.onEdt(() -> {
            combos.get(0).setSelectedItem(operator);
            combos.get(1).setSelectedItem(applyTo);
            return null;
        });
        LVSEditHarness.type(value, number);
        // Clicked after the value is typed; the script then carries operator and number together,
        // for example ">100".
        LVSEditHarness.click(dialog, "As number");
    }
}
