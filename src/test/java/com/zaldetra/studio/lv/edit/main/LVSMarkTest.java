package com.zaldetra.studio.lv.edit.main;

import static org.junit.Assert.assertEquals;

import com.zaldetra.studio.lv.lvsi.matrix.LVSRectangle;

import java.awt.FontMetrics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

import org.junit.Before;
import org.junit.Test;

/** Marking areas of the page: by mouse on the page and on the rulers, by keys and menu items. */
public class LVSMarkTest extends LVSEditTestCase {

    private float w;
    private float h;

    /** The size of a character cell of the page view. */
    @Before
    public void measure() throws Exception {
        // The base start has already opened edit, since the superclass @Before method runs first.
        FontMetrics fm = LVSEditHarness.metrics(edit, LVSEditHarness.pageView(edit));
        w = fm.charWidth('X');
        h = fm.getAscent() + fm.getDescent() + fm.getLeading();
    }

    /** J4: drag, resize by a handle, Ctrl+drag, Esc, Ctrl+A, Clear All Marks, the rulers and the corner. */
    @Test
    public void marksAreas() throws Exception {
        LVSPageView view = LVSEditHarness.pageView(edit);
        LVSEditHarness.mark(edit, 21, 4, 38, 9);
        assertEquals(List.of("21,4,38,9"), marks());
        assertEquals("Hide Clear Mark", enabled());

        // the bottom-right handle of the mark, dragged two columns right and one line down
        LVSEditHarness.dragPixels(view, 38 * w - 2, 9 * h - 2, 40 * w - 2, 10 * h - 2, 0);
        assertEquals(List.of("21,4,40,10"), marks());

        // Holding Ctrl adds a second mark instead of replacing the first.
        LVSEditHarness.drag(edit, 1, 11, 5, 11, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of("21,4,40,10", "1,11,5,11"), marks());
        assertEquals("Clear Mark", enabled());

        // Escape removes only the newest mark.
        LVSEditHarness.key(view, KeyEvent.VK_ESCAPE, 0);
        assertEquals(List.of("21,4,40,10"), marks());
        LVSEditHarness.key(view, KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
        // Ctrl+A adds a mark over the whole page, with -1 meaning to the end.
        assertEquals(List.of("21,4,40,10", "1,1,-1,-1"), marks());
        LVSEditHarness.menu(edit, "Edit", "Clear All Marks");
        assertEquals(List.of(), marks());
        assertEquals("", enabled());

        // The page view sits in a viewport, which sits inside the scroll pane.
        JScrollPane pane = (JScrollPane) view.getParent().getParent();
        LVSEditHarness.dragPixels(pane.getRowHeader().getView(), 5, 3.5f * h, 5, 5.5f * h, 0);
        assertEquals(List.of("1,4,-1,6"), marks());
        assertEquals("Hide Blank Lines Clear Mark", enabled());
        // Dragging from the middle of column 11 to the middle of column 14 marks whole columns 11
        // to 14 and replaces the line mark.
        LVSEditHarness.dragPixels(pane.getColumnHeader().getView(), 10.5f * w, 5, 13.5f * w, 5, 0);
        assertEquals(List.of("11,1,14,-1"), marks());
        assertEquals("Hide Blank Columns Clear Mark", enabled());

        // A click on the corner adds a whole-page mark beside the column mark.
        LVSEditHarness.dragPixels(pane.getCorner(JScrollPane.UPPER_LEFT_CORNER), 2, 2, 2, 2, 0);
        assertEquals(List.of("11,1,14,-1", "1,1,-1,-1"), marks());
    }

    /** The marks, as left,top,right,bottom (-1: to the end). */
    private List<String> marks() throws Exception {
        return LVSEditHarness.onEdt(() -> {
            List<String> marks = new ArrayList<String>();
            for (Object o : edit.lvsCommandsEditor.getRectangles()) {
                LVSRectangle r = (LVSRectangle) o;
                // The coordinates are floats and are shown as whole numbers.
                marks.add((int) r.left + "," + (int) r.top + "," + (int) r.right + "," + (int) r.bottom);
            }
            return marks;
        });
    }

    /** Which of Insert > Hide, Blank Lines, Blank Columns and Edit > Clear Mark are enabled, by their labels. */
    private String enabled() throws Exception {
        List<String> labels = new ArrayList<String>();
        for (String label : List.of("Hide", "Blank Lines", "Blank Columns")) {
            if (LVSEditHarness.enabled(edit, "Insert", label)) {
                labels.add(label);
            }
        }
        if (LVSEditHarness.enabled(edit, "Edit", "Clear Mark")) {
            labels.add("Clear Mark");
        }
        return String.join(" ", labels);
    }
}
