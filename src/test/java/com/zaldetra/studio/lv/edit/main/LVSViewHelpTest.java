/*
 * Tests the View menu toggles and the Help and About entries, driving the menus through the
 * harness. start() brings up only the server. The toggle test opens an editor from that server.
 * The help test starts the editor in an applet container whose showDocument records each URL. The
 * pointer check paints the column ruler into an image and reads its pixels.
 */
package com.zaldetra.studio.lv.edit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldetra.studio.lv.edit.ui.utils.LVSCorner;
import com.zaldetra.studio.lv.edit.ui.utils.LVSRule;
import com.zaldetra.stubs.applet.AppletContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JScrollPane;

import org.junit.Before;
import org.junit.Test;

/** The View menu's toggles, help and About. */
public class LVSViewHelpTest extends LVSEditTestCase {

    /** Only the server: each test starts its editor, from the server or in the applet container. */
    @Before
    @Override
    public void start() throws Exception {
        server = LVSEditHarness.server();
    }

    /**
     * J24: View > Toolbar, Status Bar, Instruction List, Selection Bar, Pointer Position hide and show their parts;
     * the page keeps its height when the instruction list comes back after the status bar.
     */
    @Test
    public void togglesViewParts() throws Exception {
        edit = open("");
        LVSPageView view = LVSEditHarness.pageView(edit);
        // The page view sits in a viewport inside the scroll pane, whose headers hold the rulers.
        JScrollPane pane = (JScrollPane) view.getParent().getParent();
        Component list = LVSEditHarness.find(edit, LVSCommandsListView.class, null);
        for (Component part : List.of(edit.m_toolBar, edit.getStatusBar(), list)) {
            assertTrue(part.isShowing());
        }
        // Each menu entry toggles its part, so the second pass below shows the parts again.
        for (String toggle : List.of("Toolbar", "Status Bar", "Instruction List")) {
            LVSEditHarness.menu(edit, "View", toggle);
        }
        for (Component part : List.of(edit.m_toolBar, edit.getStatusBar(), list)) {
            assertFalse(part.isShowing());
        }
        // The page view stays showing while all three parts are hidden.
        assertTrue(view.isShowing());
        for (String toggle : List.of("Toolbar", "Status Bar", "Instruction List")) {
            LVSEditHarness.menu(edit, "View", toggle);
        }
        for (Component part : List.of(edit.m_toolBar, edit.getStatusBar(), list)) {
            assertTrue(part.isShowing());
        }
        // The status bar goes off, then the instruction list, then the status bar comes back
        // before the list. A viewport height above zero shows the page kept its height.
        for (String toggle : List.of("Status Bar", "Instruction List", "Status Bar", "Instruction List")) {
            LVSEditHarness.menu(edit, "View", toggle);
        }
        assertTrue(list.isShowing());
        assertTrue(pane.getViewport().getHeight() > 0);

        // Hiding the selection bar empties both headers and the upper left corner. Showing it
        // again puts back the two rulers and the corner.
        LVSEditHarness.menu(edit, "View", "Selection Bar");
        assertNull(pane.getColumnHeader().getView());
        assertNull(pane.getRowHeader().getView());
        assertNull(pane.getCorner(JScrollPane.UPPER_LEFT_CORNER));
        LVSEditHarness.menu(edit, "View", "Selection Bar");
        assertTrue(pane.getColumnHeader().getView() instanceof LVSRule);
        assertTrue(pane.getRowHeader().getView() instanceof LVSRule);
        assertTrue(pane.getCorner(JScrollPane.UPPER_LEFT_CORNER) instanceof LVSCorner);

        // A synthetic mouse move at x 100, y 20 is dispatched on the event thread so the editor
        // has a pointer position to draw.
        LVSEditHarness.onEdt(() -> {
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, 100, 20,
                    0, false));
            return null;
        });
        Component ruler = pane.getColumnHeader().getView();
        // The pointer line is drawn only while Pointer Position is on, and each menu click
        // switches it.
        assertFalse(pointerAt(ruler, 100));
        LVSEditHarness.menu(edit, "View", "Pointer Position");
        assertTrue(pointerAt(ruler, 100));
        LVSEditHarness.menu(edit, "View", "Pointer Position");
        assertFalse(pointerAt(ruler, 100));
    }

    /** J25: Help Topics, F1 and a dialog's Help button show the help page of their topic; About shows the version. */
    @Test
    public void showsHelpAndAbout() throws Exception {
        // WAVersion is the version that About reports below.
        Properties parameters = LVSEditHarness.appletParameters(server);
        parameters.setProperty("WAVersion", "9.1.7");
        List<URL> shown = new ArrayList<URL>();
        // showDocument records the URL instead of opening it, so the test can compare the help
        // pages asked for.
        AppletContainer container = new AppletContainer(parameters) {
            public void showDocument(URL url, String target) {
                shown.add(url);
            }
        };
        edit = opened(LVSEditHarness.start(() -> container.start()));

        LVSEditHarness.menu(edit, "Help", "Help Topics");
        LVSEditHarness.key(LVSEditHarness.pageView(edit), KeyEvent.VK_F1, 0);
        // Ctrl+G opens Go to Page, whose Help button asks for that dialog's own topic.
        LVSEditHarness.key(LVSEditHarness.pageView(edit), KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK);
        Dialog go = LVSEditHarness.dialog("Go to Page");
        LVSEditHarness.click(go, "Help");
        LVSEditHarness.click(go, "Cancel");
        // Help Topics and F1 both ask for LveMainWindow and the dialog's Help asks for
        // LveGotoWindow, all under the server's help path.
        String help = "http://127.0.0.1:" + server.getPort() + "/help/wwhelp.htm?context=webaccess&topic=";
        assertEquals(List.of(new URL(help + "LveMainWindow"), new URL(help + "LveMainWindow"),
                new URL(help + "LveGotoWindow")), shown);

        LVSEditHarness.menu(edit, "Help", "About Logical View Editor");
        Dialog about = LVSEditHarness.dialog("About Logical View Editor");
        // The labels are read before OK closes the dialog.
        List<String> lines = LVSEditHarness.labels(about);
        LVSEditHarness.click(about, "OK");
        assertEquals(List.of("Logical View Editor", "Version 9.1.7"), lines);
    }

    /** Whether a ruler, painted now, shows the black pointer line across it at this x. */
    private static boolean pointerAt(Component ruler, int x) throws Exception {
        BufferedImage image = LVSEditHarness.image(ruler);
        // Every row but the last must be black at x. The first pixel of another colour returns
        // false.
        for (int y = 0; y < image.getHeight() - 1; y++) {
            if (image.getRGB(x, y) != Color.black.getRGB()) {
                return false;
            }
        }
        return true;
    }
}
