package com.zaldetra.studio.lv.edit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.studio.lv.dialogs.finddialog.LVSFindDialog;
import com.zaldetra.studio.lv.dialogs.gotodialog.LVSGotoDialog;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.FontMetrics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

/** Moving between the report's pages and finding text on the page. */
public class LVSNavigationTest extends LVSEditTestCase {

    /**
     * J3: Ctrl+G, the toolbar page field + Enter, first / previous / next / last from the Edit menu and toolbar.
     * The dialog builds without a frame.
     */
    @Test
    public void goesToPages() throws Exception {
        // Ctrl+G is sent to the page view, so the shortcut has to work there.
        LVSEditHarness.key(LVSEditHarness.pageView(edit), KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK);
        Dialog go = LVSEditHarness.dialog("Go to Page");
        LVSEditHarness.type(LVSEditHarness.find(go, JTextField.class, null), "3");
        LVSEditHarness.click(go, "OK");
        assertPage(3);

        // The toolbar field goes to a page only on Enter.
        LVSEditHarness.type(edit.gotoPageTextField, "2");
        LVSEditHarness.key(edit.gotoPageTextField, KeyEvent.VK_ENTER, 0);
        assertPage(2);

        // Each step starts from the page the previous step left, so the order fixes which page
        // every menu and toolbar move must reach.
        LVSEditHarness.menu(edit, "Edit", "Go to First Page");
        assertPage(1);
        LVSEditHarness.toolbar(edit, "TOOLBAR_GOTO_NEXT_PAGE");
        assertPage(2);
        LVSEditHarness.toolbar(edit, "TOOLBAR_GOTO_LAST_PAGE");
        assertPage(3);
        LVSEditHarness.menu(edit, "Edit", "Go to Previous Page");
        assertPage(2);
        LVSEditHarness.toolbar(edit, "TOOLBAR_GOTO_FIRST_PAGE");
        assertPage(1);
        LVSEditHarness.menu(edit, "Edit", "Go to Last Page");
        assertPage(3);
        LVSEditHarness.toolbar(edit, "TOOLBAR_GOTO_PREV_PAGE");
        assertPage(2);
        LVSEditHarness.menu(edit, "Edit", "Go to Next Page");
        assertPage(3);

        // Built on the event dispatch thread without an owner frame. The title given is kept.
        assertEquals("Page", LVSEditHarness.onEdt(() -> new LVSGotoDialog("Page").getTitle()));
    }

    /** J3: a page number out of range is refused with its message, from the toolbar field and from the dialog. */
    @Test
    public void refusesPageOutOfRange() throws Exception {
        // The report has 3 pages, so 4 and 0 both fall outside 1 to 3.
        LVSEditHarness.type(edit.gotoPageTextField, "4");
        LVSEditHarness.key(edit.gotoPageTextField, KeyEvent.VK_ENTER, 0);
        assertEquals(List.of("Invalid page number. Enter a page number between 1 and 3."), LVSEditHarness.answer("OK"));
        assertPage(1);

        LVSEditHarness.menu(edit, "Edit", "Go to Page...");
        Dialog go = LVSEditHarness.dialog("Go to Page");
        LVSEditHarness.type(LVSEditHarness.find(go, JTextField.class, null), "0");
        LVSEditHarness.click(go, "OK");
        assertEquals(List.of("Invalid page number. Enter a page number between 1 and 3."), LVSEditHarness.answer("OK"));
        // After the message the Go to Page dialog stays open and is closed here. The page stays 1.
        LVSEditHarness.click(LVSEditHarness.dialog("Go to Page"), "Cancel");
        assertPage(1);
    }

    /**
     * J6: Ctrl+F; match case refuses other cases with its message; whole word skips a part of a word; the match is
     * marked. The dialog builds without a frame.
     */
    @Test
    public void findsText() throws Exception {
        LVSEditHarness.key(LVSEditHarness.pageView(edit), KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
        Dialog find = LVSEditHarness.dialog("Find");
        LVSEditHarness.type(LVSEditHarness.find(find, JTextField.class, null), "jones");
        LVSEditHarness.click(find, "Match case");
        LVSEditHarness.click(find, "Find Next");
        assertEquals(List.of("The specified text was not found."), LVSEditHarness.answer("OK"));
        assertFalse(shaded(21, 5));

        // The second click turns Match case off again.
        LVSEditHarness.click(find, "Match case");
        LVSEditHarness.click(find, "Match whole word only");
        LVSEditHarness.type(LVSEditHarness.find(find, JTextField.class, null), "co");
        LVSEditHarness.click(find, "Find Next");
        // Cancel closes the dialog and the match stays marked.
        LVSEditHarness.click(find, "Cancel");
        assertTrue(shaded(27, 6) && shaded(28, 6));
        assertFalse(shaded(26, 6) || shaded(29, 6) || shaded(13, 2));

        assertEquals("Search", LVSEditHarness.onEdt(() -> new LVSFindDialog("Search").getTitle()));
    }

    private void assertPage(int n) throws Exception {
        assertEquals("ACME BANK            DAILY BALANCE REPORT          PAGE " + n,
                LVSEditHarness.page(edit).get(0));
        // Indicator 0 of the status bar shows the page as "Page n of 3".
        assertEquals("Page " + n + " of 3", edit.getStatusBar().getIndicator(0).getText());
    }

    /** Whether most of a 1-based cell of the page view is painted in the find result's blue. */
    private boolean shaded(int col, int line) throws Exception {
        LVSPageView view = LVSEditHarness.pageView(edit);
        FontMetrics fm = LVSEditHarness.metrics(edit, view);
        // Every column is taken as wide as X.
        int w = fm.charWidth('X');
        int h = fm.getAscent() + fm.getDescent() + fm.getLeading();
        BufferedImage image = LVSEditHarness.image(view);
        int blue = 0;
        for (int x = (col - 1) * w; x < col * w; x++) {
            for (int y = (line - 1) * h; y < line * h; y++) {
                blue += image.getRGB(x, y) == Color.blue.getRGB() ? 1 : 0;
            }
        }
        // More than half the cell's pixels must be exactly Color.blue. With a 7 x 14 cell that is
        // at least 50 of 98.
        return blue * 2 > w * h;
    }
}
