package com.zaldetra.studio.lv.edit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.studio.lv.lvsi.matrix.LVSRectangle;

import java.awt.Dialog;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/** J17: overlays, images fetched through the server and drawn in front of or behind the page's text. */
public class LVSOverlayTest extends LVSEditTestCase {

    private String url;

    /** The URL of the server's 64 x 32 sample image. */
    @Before
    public void logoUrl() {
        // The port is the test server's, and the image there is 64 x 32 pixels.
        url = "http://127.0.0.1:" + server.getPort() + "/img/logo.gif";
    }

    /**
     * J17: Insert > Add Overlay fetches the 64 x 32 image and adds an OVERLAY of its size in front of the text;
     * in Select Overlays mode a click selects it, a drag moves it, a drag on its corner resizes it, and the
     * right-click menu sends it behind the text.
     */
    @Test
    public void addMoveResizeAndSendBehindText() throws Exception {
        addOverlay();
        // Width and height in columns and lines: with 8 x 16 pixel cells, 64 x 32 pixels is 8.0
        // columns by 2.0 lines.
        float w = 64f / charWidth();
        float h = 32f / lineHeight();
        // w and h are concatenated as floats, so the instruction must print them as Float.toString
        // does. A new overlay gets ZORDER 1, in front, and Stationery.
        assertEquals(List.of("OVERLAY \"" + url + "\" ZORDER 1 Stationery FROM_LINE 0.0 TO_LINE " + h
                + " FROM_COL 0.0 TO_COL " + w), LVSEditHarness.instructions(edit));
        // Nothing is drawn behind the text yet.
        assertEquals(List.of(), overlays(true));
        assertEquals(List.of(rect(0, 0, w, h)), overlays(false));

        // select overlays mode again, click the overlay to select it, then drag it 10 columns right, 2 lines down
        LVSEditHarness.menu(edit, "Edit", "Select Overlays");
        // Adding the overlay leaves Select Overlays mode on, so the first click turns it off.
        assertFalse(LVSEditHarness.pageView(edit).isInSelectOverlaysMode());
        LVSEditHarness.menu(edit, "Edit", "Select Overlays");
        assertTrue(LVSEditHarness.pageView(edit).isInSelectOverlaysMode());
        // A drag that does not move selects the overlay under the cell. The next drag moves it by
        // 10 columns and 2 lines.
        LVSEditHarness.drag(edit, 2, 1, 2, 1, 0);
        LVSEditHarness.drag(edit, 2, 1, 12, 3, 0);
        assertEquals(1, overlays(false).size());
        assertRect(overlays(false).get(0), 10, 2, 10 + w, 2 + h);

        // drag the bottom right corner 64 x 32 pixels further: twice the size
        Point corner = new Point(Math.round((10 + w) * charWidth()) - 1, Math.round((2 + h) * lineHeight()) - 1);
        LVSEditHarness.dragPixels(LVSEditHarness.pageView(edit), corner.x, corner.y, corner.x + 64, corner.y + 32, 0);
        String resized = overlays(false).get(0);
        // Growing the overlay by 64 x 32 pixels adds w and h again, which doubles its size.
        assertRect(resized, 10, 2, 10 + 2 * w, 2 + 2 * h);

        rightPress(new Point(Math.round(12 * charWidth()), Math.round(3 * lineHeight())));
        LVSEditHarness.clickPopupItem("Send Behind Text");
        assertEquals(List.of(resized), overlays(true));
        assertEquals(List.of(), overlays(false));
        String line = LVSEditHarness.instructions(edit).get(0);
        assertTrue(line, line.startsWith("OVERLAY \"" + url + "\" ZORDER -1 Stationery FROM_LINE 2.0 TO_LINE "));
    }

    /**
     * J17: Edit > Re-edit on an overlay opens the URL dialog with its URL; an image the server cannot give is
     * refused with a message and the dialog comes back; what is then changed there is kept.
     */
    @Test
    public void reeditOverlay() throws Exception {
        addOverlay();
        String before = LVSEditHarness.instructions(edit).get(0);

        LVSEditHarness.menu(edit, "Edit", "Re-edit");
        Dialog dialog = LVSEditHarness.dialog("Overlay");
        JTextField field = LVSEditHarness.find(dialog, JTextField.class, null);
        assertEquals(url, field.getText());
        // The server cannot give this image.
        String missing = url.replace("logo.gif", "missing.gif");
        LVSEditHarness.type(field, missing);
        LVSEditHarness.click(dialog, "OK");
        assertEquals("Failed to download the overlay image " + missing + ".", LVSEditHarness.answer("OK").get(0));

        // The dialog reopens with the failed URL still in its field.
        dialog = LVSEditHarness.dialog("Overlay");
        field = LVSEditHarness.find(dialog, JTextField.class, null);
        assertEquals(missing, field.getText());
        LVSEditHarness.type(field, url);
        // Clicking Stationery clears it, so the rebuilt instruction equals the old one without "
        // Stationery".
        LVSEditHarness.click(dialog, "Stationery");
        LVSEditHarness.click(dialog, "OK");
        assertEquals(List.of(before.replace(" Stationery", "")), LVSEditHarness.instructions(edit));
        assertEquals(1, overlays(false).size());
    }

    /** Insert > Add Overlay with the sample image's URL. */
    private void addOverlay() throws Exception {
        LVSEditHarness.menu(edit, "Insert", "Add Overlay...");
        Dialog dialog = LVSEditHarness.dialog("Overlay");
        LVSEditHarness.type(LVSEditHarness.find(dialog, JTextField.class, null), url);
        LVSEditHarness.click(dialog, "OK");
    }

    private float charWidth() {
        return metrics().charWidth('X');
    }

    private float lineHeight() {
        return metrics().getHeight();
    }

    private FontMetrics metrics() {
        return LVSEditHarness.metrics(edit, LVSEditHarness.pageView(edit));
    }

    /** The rectangles (left, top, right, bottom) of the overlays the page view draws behind / in front of the text. */
    private List<String> overlays(boolean behindText) throws Exception {
        return LVSEditHarness.onEdt(() -> {
            Vector rects = new Vector();
            // getOverlays fills rects alongside the images it returns, one rectangle at each
            // image's index.
            Vector images = edit.lvsCommandsDocument.getOverlays(behindText, rects);
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < images.size(); i++) {
                LVSRectangle r = (LVSRectangle) rects.get(i);
                list.add(rect(r.left, r.top, r.right, r.bottom));
            }
            return list;
        });
    }

    /** A rectangle as overlays() gives it is at these character-cell coordinates, to a fraction of a pixel. */
    private static void assertRect(String actual, float... expected) {
        String[] r = actual.split(",");
        for (int i = 0; i < 4; i++) {
            // The tolerance is 0.1 of a column or line, which covers pixel rounding in the drags.
            // With 8-pixel columns that is under one pixel.
            assertEquals(actual, expected[i], Float.parseFloat(r[i]), 0.1f);
        }
    }

    /**
     * Both sides of the list assertions are built here, so they compare as equal strings.
     */
    private static String rect(float left, float top, float right, float bottom) {
        return left + "," + top + "," + right + "," + bottom;
    }

    /** Presses the right button at a pixel of the page view, as the popup trigger. */
    private void rightPress(Point p) throws Exception {
        LVSPageView view = LVSEditHarness.pageView(edit);
        LVSEditHarness.onEdt(() -> {
            // popupTrigger is set on the press itself, so the view sees a popup trigger whether
            // the platform uses the press or the release.
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, p.x, p.y, 1, true, MouseEvent.BUTTON3));
            return null;
        });
    }
}
