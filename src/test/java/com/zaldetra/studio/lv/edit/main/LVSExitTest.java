package com.zaldetra.studio.lv.edit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.stubs.applet.AppletContainer;
import com.zaldetra.stubs.waserver.WAServer;

import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Exit with unsaved changes, in the applet container (where Exit disposes the window instead of ending the JVM). */
public class LVSExitTest {

    private static final String HIDE = "HIDE FROM_LINE 4 TO_LINE 9 FROM_COL 21 TO_COL 38";

    private WAServer server;
    private final List<LVSEdit> edits = new ArrayList<LVSEdit>();

    @Before
    public void start() throws Exception {
        server = LVSEditHarness.server();
    }

    @After
    public void stop() throws Exception {
        for (LVSEdit edit : edits) {
            LVSEditHarness.close(edit);
        }
        server.stop();
    }

    /** J23: with an added instruction Exit asks: Cancel stays, No closes unsaved, Yes saves (Save As) then closes. */
    @Test
    public void exitAsksToSaveChanges() throws Exception {
        LVSEdit edit = changedApplet();
        JFrame frame = edit.getFrame();
        SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        answer("Cancel");
        assertTrue(frame.isShowing());
        assertEquals(List.of(HIDE), LVSEditHarness.instructions(edit));
        LVSEditHarness.menu(edit, "File", "Exit");
        answer("No");
        assertFalse(frame.isDisplayable());

        edit = changedApplet();
        LVSEditHarness.menu(edit, "File", "Exit");
        answer("Yes");
        LVSEditHarness.click(LVSEditHarness.dialog("Save As"), "OK");
        assertFalse(edit.getFrame().isDisplayable());

        // the first id: the view was created by Yes alone
        LVSEdit reopened = LVSEditHarness.start(server, "1");
        edits.add(reopened);
        assertEquals(List.of(HIDE), LVSEditHarness.instructions(reopened));
    }

    /** Answers the question whether to save the changes. */
    private static void answer(String button) throws Exception {
        assertEquals("The logical view has been modified.", LVSEditHarness.answer(button).get(0));
    }

    /** The editor started as an applet with one instruction added. */
    private LVSEdit changedApplet() throws Exception {
        AppletContainer container = new AppletContainer(LVSEditHarness.appletParameters(server));
        LVSEdit edit = LVSEditHarness.start(() -> container.start());
        edits.add(edit);
        LVSEditHarness.mark(edit, 21, 4, 38, 9);
        LVSEditHarness.menu(edit, "Insert", "Hide");
        assertEquals(List.of(HIDE), LVSEditHarness.instructions(edit));
        return edit;
    }
}
