/*
 * Runs the editor as an applet in a container fed with the sample parameters, then checks the
 * first page and status line, that Help Topics passes its help address to the container's
 * showDocument, and that Exit disposes the frame.
 */
package com.zaldetra.studio.lv.edit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaldetra.stubs.applet.AppletContainer;
import com.zaldetra.stubs.waserver.WAServer;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LVSEditAppletTest {

    /** J2: LVSEditApplet.init in the container stand-in; help through the AppletContext; Exit disposes the window. */
    @Test
    public void startsAsApplet() throws Exception {
        WAServer server = LVSEditHarness.server();
        try {
            List<URL> shown = new ArrayList<URL>();
            // showDocument is overridden to record each URL it gets, so the help request can be
            // checked without opening anything.
            AppletContainer container = new AppletContainer(LVSEditHarness.appletParameters(server)) {
                public void showDocument(URL url, String target) {
                    shown.add(url);
                }
            };
            LVSEdit edit = LVSEditHarness.start(() -> container.start());

            assertEquals("ACME BANK            DAILY BALANCE REPORT          PAGE 1", LVSEditHarness.page(edit).get(0));
            assertEquals("Page 1 of 3", edit.getStatusBar().getIndicator(0).getText());

            LVSEditHarness.menu(edit, "Help", "Help Topics");
            // The expected address carries the server's port, the same host and port that the
            // Location parameter names.
            assertEquals(List.of(new URL("http://127.0.0.1:" + server.getPort()
                    + "/help/wwhelp.htm?context=webaccess&topic=LveMainWindow")), shown);

            LVSEditHarness.menu(edit, "File", "Exit");
            assertFalse(edit.getFrame().isDisplayable());
        } finally {
            // Stopping the server in finally frees its port even when an assertion above fails.
            server.stop();
        }
    }
}
