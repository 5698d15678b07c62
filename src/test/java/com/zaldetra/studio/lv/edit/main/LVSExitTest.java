package com.zaldetra.studio.lv.edit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.stubs.applet.AppletContainer;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** Exit with unsaved changes, in the applet container (where Exit disposes the window instead of ending the JVM). */
public class LVSExitTest extends LVSEditTestCase {

    private static final String HIDE = "HIDE FROM_LINE 4 TO_LINE 9 FROM_COL 21 TO_COL 38";

    /** Only the server: each test starts its editors in the applet container. */
    @Before
    @Override
    public void start() throws Exception {
        // This replaces the base start, so no default editor is opened. Each test sets edit
        // itself, and changedApplet still records its editors for stop() to close.
        server = LVSEditHarness.server();
    }

    /** J23: with an added instruction Exit asks: Cancel or Escape stays, No closes unsaved, Yes saves (Save As) then closes. */
    @Test
    public void exitAsksToSaveChanges() throws Exception {
        edit = changedApplet();
        JFrame frame = edit.getFrame();
        // The close event is posted rather than run and waited for, because it raises a modal
        // question that answer() then handles from the test thread.
        SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        answer("Cancel");
        assertTrue(frame.isShowing());
        assertEquals(List.of(HIDE), LVSEditHarness.instructions(edit));
        LVSEditHarness.menu(edit, "File", "Exit");
        // Escape on the question dialog leaves the window open, the same as Cancel.
        LVSEditHarness.key(LVSEditHarness.dialog("Logical View Editor").getComponent(0), KeyEvent.VK_ESCAPE, 0);
        assertTrue(frame.isShowing());
        LVSEditHarness.menu(edit, "File", "Exit");
        answer("No");
        // No disposes the frame, so the frame is no longer displayable rather than only hidden.
        assertFalse(frame.isDisplayable());

        edit = changedApplet();
        LVSEditHarness.menu(edit, "File", "Exit");
        answer("Yes");
        LVSEditHarness.click(LVSEditHarness.dialog("Save As"), "OK");
        assertFalse(edit.getFrame().isDisplayable());

        // the first id: the view was created by Yes alone
        LVSEdit reopened = open("1");
        assertEquals(List.of(HIDE), LVSEditHarness.instructions(reopened));
    }

    /** J23: Yes whose save fails (the server is gone) shows the failure and keeps the window with its changes. */
    @Test
    public void exitStaysWhenSaveFails() throws Exception {
        edit = changedApplet();
        // With the server stopped, the save started by Yes fails.
        server.stop();
        LVSEditHarness.menu(edit, "File", "Exit");
        answer("Yes");
        LVSEditHarness.click(LVSEditHarness.dialog("Save As"), "OK");
        // The failure message is confirmed with OK; afterwards the frame and its unsaved
        // instruction must both remain.
        assertEquals("Failed to save the logical view.", LVSEditHarness.answer("OK").get(0));
        assertTrue(edit.getFrame().isDisplayable());
        assertEquals(List.of(HIDE), LVSEditHarness.instructions(edit));
    }

    /** Answers the question whether to save the changes. */
    private static void answer(String button) throws Exception {
        assertEquals("The logical view has been modified.", LVSEditHarness.answer(button).get(0));
    }

    /** The editor started as an applet with one instruction added. */
    private LVSEdit changedApplet() throws Exception {
        AppletContainer container = new AppletContainer(LVSEditHarness.appletParameters(server));
        // The container starts the applet. opened() records it so stop() closes it, even though
        // the base start was skipped.
        LVSEdit applet = opened(LVSEditHarness.start(() -> container.start()));
        LVSEditHarness.mark(applet, 21, 4, 38, 9);
        LVSEditHarness.menu(applet, "Insert", "Hide");
        assertEquals(List.of(HIDE), LVSEditHarness.instructions(applet));
        return applet;
    }
}
