package com.zaldetra.studio.lv.edit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.studio.lv.dialogs.blockstyledialog.LVSBlockStyleDialog;
import com.zaldetra.studio.lv.dialogs.blockstyledialog.LVSDatePanel;
import com.zaldetra.studio.lv.dialogs.blockstyledialog.LVSNumberPanel;
import com.zaldetra.studio.lv.lvsi.matrix.LVSRectangle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

/** Tools > Export Definitions: the export-definition editor, its grid and the lines it saves. */
public class LVSExportDefinitionsTest extends LVSEditTestCase {

    /**
     * J21: cells formatted, a row and a column excluded, a column resized: the lines saved and reopened. The Format
     * Cells dialog builds without a frame.
     */
    @Test
    public void exportDefinitionsSavedAsLines() throws Exception {
        LVSEditHarness.menu(edit, "Tools", "Export Definitions");
        assertTrue(view(edit).isShowing());
        // Menu 3 is disabled while the export-definition editor shows; the check at the switch
        // back expects it enabled again.
        assertFalse(edit.m_menuBar.getMenu(3).isEnabled());

        drag(edit, 11, 4, 20, 9);
        Dialog format = formatCells(edit, 1);
        LVSEditHarness.click(format, "Comma");
        LVSEditHarness.click(format, "OK");

        markRows(edit, 2, 3);
        LVSEditHarness.menu(edit, "Edit", "Exclude");
        markColumn(edit, 35);
        LVSEditHarness.menu(edit, "Edit", "Exclude");
        // The boundary at offset 10 is dragged to 8, so column A becomes 8 wide and B starts at 8,
        // as in "COL A 0 8" and "COL B 8 10".
        resizeColumn(edit, 10, 8);
        List<String> lines = script(edit);
        // Only the first five column lines are checked. From index 100 on come the row and block
        // lines.
        assertEquals(List.of("COL A 0 8", "COL B 8 10", "COL C 18 10", "COL D 28 10 NO_PLAY", "COL D 38 10"),
                lines.subList(0, 5));
        assertEquals(List.of("NOROW 2 3", "BLOCK A1..@3 LABEL", "BLOCK A4..A9 LABEL", "BLOCK C4..@9 LABEL",
                "BLOCK A10..@-1 LABEL", "BLOCK B4..B9 NUMBER COMMA \"2\""), lines.subList(100, lines.size()));

        // the grid: a red x in the headers over excluded columns and rows, blocks framed in their style's colour
        float[] cell = cell(edit, view(edit));
        BufferedImage cols = LVSEditHarness.image(header(edit, LVSXptDefHeader.HORIZONTAL));
        BufferedImage rows = LVSEditHarness.image(header(edit, LVSXptDefHeader.VERTICAL));
        // These are the column boundaries in characters after the resize; each neighbouring pair
        // spans one header column.
        int[] bounds = {0, 8, 18, 28, 38, 48};
        List<Boolean> marked = new ArrayList<Boolean>();
        for (int i = 0; i + 1 < bounds.length; i++) {
            // Each header column is turned into pixels: for example, column D runs from 28 *
            // cell[0] to 38 * cell[0].
            marked.add(red(cols, bounds[i] * cell[0], bounds[i + 1] * cell[0], 0, cols.getHeight()));
        }
        // Only the first four rows of the row header are checked.
        for (int row = 0; row < 4; row++) {
            marked.add(red(rows, 0, rows.getWidth(), row * cell[1], (row + 1) * cell[1]));
        }
        // The first five flags are columns A to E, where only D was excluded. The last four are
        // rows 1 to 4, where rows 2 and 3 were excluded.
        assertEquals(List.of(false, false, false, true, false, false, true, true, false), marked);
        BufferedImage page = LVSEditHarness.image(view(edit));
        // After the resize, column B covers characters 9 to 18. Its number block is framed black,
        // and the label block of column A (1 to 8) is framed blue.
        assertEquals(Color.BLACK, frame(page, view(edit), 9, 4, 18, 9));
        assertEquals(Color.BLUE, frame(page, view(edit), 1, 4, 8, 9));

        LVSEditHarness.menu(edit, "Tools", "Logical View Instructions");
        assertTrue(LVSEditHarness.pageView(edit).isShowing());
        assertTrue(edit.m_menuBar.getMenu(3).isEnabled());

        LVSEditHarness.menu(edit, "File", "Save");
        LVSEditHarness.click(LVSEditHarness.dialog("Save As"), "OK");
        // The view is reopened by the id the save gave it, and every line must come back
        // unchanged.
        LVSEdit reopened = open(edit.lvsCommandsDocument.getRulerId());
        assertEquals(lines, script(reopened));
        // a view with export definitions opens in their editor; the saved format comes back in Format Cells
        drag(reopened, 9, 4, 18, 9);
        format = formatCells(reopened, -1);
        // Index 1 is the number type, in the same order that formatCells uses.
        assertEquals(1, LVSEditHarness.find(format, JList.class, null).getSelectedIndex());
        assertTrue(LVSEditHarness.find(format, AbstractButton.class, "Comma").isSelected());
        assertEquals("2", places(format).getText());
        LVSEditHarness.click(format, "Cancel");

        // The dialog gets only a title and no owner frame.
        assertEquals("Cells", LVSEditHarness.onEdt(() -> new LVSBlockStyleDialog("Cells").getTitle()));
    }

    /** Label, date and time formats; Clear Cells Format; Include; undo / redo; First page only unset; Clear All Definitions. */
    @Test
    public void formatsIncludeUndoAndClear() throws Exception {
        LVSEditHarness.menu(edit, "Tools", "Export Definitions");
        // The default script is kept so it can be compared after Clear All Definitions.
        List<String> defaults = script(edit);

        drag(edit, 1, 1, 5, 3);
        Dialog format = formatCells(edit, 0);
        LVSEditHarness.click(format, "Right justified");
        LVSEditHarness.click(format, "Single cell");
        LVSEditHarness.click(format, "OK");
        drag(edit, 11, 4, 20, 9);
        format = formatCells(edit, 2);
        LVSEditHarness.click(format, "DD/MM");
        LVSEditHarness.type(LVSEditHarness.find(LVSEditHarness.find(format, LVSDatePanel.class, null),
                JTextField.class, null), "DD.MM");
        LVSEditHarness.click(format, "First page only");
        LVSEditHarness.click(format, "OK");
        drag(edit, 21, 4, 30, 9);
        format = formatCells(edit, 3);
        LVSEditHarness.click(format, "HH:MM");
        LVSEditHarness.click(format, "OK");
        // The FIRST line, set by "First page only" on the date block, comes before the block
        // lines.
        List<String> formatted = List.of("FIRST 4 9", "BLOCK B1..@3 LABEL", "BLOCK A1..A3 LABEL RIGHT GROUPED",
                "BLOCK A4..A9 LABEL", "BLOCK A10..@-1 LABEL", "BLOCK B4..B9 DATE DD_MMM \"DD.MM\"", "BLOCK D4..@9 LABEL");
        List<String> timed = new ArrayList<String>(formatted);
        // The time block comes last, so clearing its format below leaves exactly formatted.
        timed.add("BLOCK C4..C9 TIME HH_MM \"HH:MM\"");
        assertEquals(timed, blocks(edit));
        BufferedImage page = LVSEditHarness.image(view(edit));
        assertEquals(List.of(Color.BLUE, Color.RED, Color.GREEN), List.of(frame(page, view(edit), 1, 1, 10, 3),
                frame(page, view(edit), 11, 4, 20, 9), frame(page, view(edit), 21, 4, 30, 9)));

        drag(edit, 21, 4, 30, 9);
        LVSEditHarness.menu(edit, "Edit", "Clear Cells Format");
        assertEquals(formatted, blocks(edit));
        // Once its format is cleared, the block is no longer framed green.
        assertNotEquals(Color.GREEN, frame(LVSEditHarness.image(view(edit)), view(edit), 21, 4, 30, 9));

        markRows(edit, 2, 3);
        LVSEditHarness.menu(edit, "Edit", "Exclude");
        // Including row 3 out of the excluded rows 2 to 3 leaves "NOROW 2 2".
        markRows(edit, 3, 3);
        LVSEditHarness.menu(edit, "Edit", "Include");
        // The NOROW line comes first among the non-column lines, ahead of FIRST.
        assertEquals("NOROW 2 2", blocks(edit).get(0));
        LVSEditHarness.menu(edit, "Edit", "Undo");
        assertEquals("NOROW 2 3", blocks(edit).get(0));
        LVSEditHarness.menu(edit, "Edit", "Redo");
        assertEquals("NOROW 2 2", blocks(edit).get(0));
        LVSEditHarness.menu(edit, "File", "Save");
        LVSEditHarness.click(LVSEditHarness.dialog("Save As"), "OK");
        assertEquals(script(edit), script(open(edit.lvsCommandsDocument.getRulerId())));

        drag(edit, 11, 4, 20, 9);
        format = formatCells(edit, -1);
        // Clicking the already checked "First page only" unsets it, so the FIRST line goes.
        LVSEditHarness.click(format, "First page only");
        LVSEditHarness.click(format, "OK");
        assertFalse(blocks(edit).contains("FIRST 4 9"));

        LVSEditHarness.menu(edit, "Edit", "Clear All Definitions");
        // Only the first 100 lines of the default script remain, so every default line after them
        // is removed as well.
        assertEquals(defaults.subList(0, 100), script(edit));
    }

    /** A mark that a widened column pushes off the page is not drawn: a click there marks anew; resizing goes on. */
    @Test
    public void markPushedOffThePage() throws Exception {
        LVSEditHarness.menu(edit, "Tools", "Export Definitions");
        drag(edit, 41, 4, 45, 6);
        // Widening column A from 10 to 30 pushes the marked cells off the page.
        resizeColumn(edit, 10, 30);
        // A one-cell drag at column 5 makes a new mark instead of acting on the undrawn one.
        drag(edit, 5, 5, 5, 5);
        // Resizing still works after the undrawn mark: column A shrinks from 30 to 25.
        resizeColumn(edit, 30, 25);
        assertEquals(List.of("COL A 0 25", "COL B 25 10"), script(edit).subList(0, 2));
        LVSRectangle mark = ((LVSSelection) view(edit).vSelections.lastElement()).getRectangle();
        assertEquals(List.of(1f, 5f, 25f, 5f), List.of(mark.left, mark.top, mark.right, mark.bottom));
    }

    /** J21: a number format without decimal places, saved and reopened, opens again in Format Cells with 0. */
    @Test
    public void numberWithoutDecimalsReopens() throws Exception {
        LVSEditHarness.menu(edit, "Tools", "Export Definitions");
        drag(edit, 11, 4, 20, 9);
        Dialog format = formatCells(edit, 1);
        // Zero decimal places; after reopening, the field must show "0" again.
        LVSEditHarness.type(places(format), "0");
        LVSEditHarness.click(format, "OK");
        LVSEditHarness.menu(edit, "File", "Save");
        LVSEditHarness.click(LVSEditHarness.dialog("Save As"), "OK");
        LVSEdit reopened = open(edit.lvsCommandsDocument.getRulerId());
        drag(reopened, 11, 4, 20, 9);
        format = formatCells(reopened, -1);
        assertEquals("0", places(format).getText());
        LVSEditHarness.click(format, "Cancel");
    }

    /** The decimal places field of Format Cells. */
    private static JTextField places(Dialog format) {
        // This is the first text field inside the number panel.
        return LVSEditHarness.find(LVSEditHarness.find(format, LVSNumberPanel.class, null), JTextField.class, null);
    }

    /** Edit > Format Cells on the marked cells, a cell type chosen (0 label, 1 number, 2 date, 3 time; -1 none). */
    private static Dialog formatCells(LVSEdit edit, int type) throws Exception {
        LVSEditHarness.menu(edit, "Edit", "Format Cells...");
        Dialog format = LVSEditHarness.dialog("Format Cells");
        // A type of -1 keeps whatever the dialog selects itself, such as the saved format after
        // reopening.
        if (type >= 0) {
            LVSEditHarness.onEdt(() -> {
                LVSEditHarness.find(format, JList.class, null).setSelectedIndex(type);
                return null;
            });
        }
        return format;
    }

    /** The export-definition lines after the COL lines. */
    private static List<String> blocks(LVSEdit edit) throws Exception {
        List<String> lines = script(edit);
        // script() returns a copy, so removing lines here leaves the document's list untouched.
        lines.removeIf(line -> line.startsWith("COL "));
        return lines;
    }

    /** J21: a view stored with excluded rows but no column lines opens in the export-definition editor, with columns. */
    @Test
    public void viewWithoutColumnLinesOpens() throws Exception {
        // The view is stored by a direct request so that its text holds a NOROW line and no COL
        // lines.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/wa/lvs")
                .openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body is form-encoded, so each "+" is a space and XptDefText reads "NOROW 2 3".
            out.write("RequestType=CreateLogicalView&LogicalViewName=Rows&ReportMask=*&LogicalViewType=public&XptDefText=NOROW+2+3"
                    .getBytes(StandardCharsets.ISO_8859_1));
        }
        assertEquals(200, c.getResponseCode());
        // This view is the first one stored on this server, so it has id 1.
        LVSEdit reopened = open("1");
        assertTrue(view(reopened).isShowing());
        List<String> lines = script(reopened);
        // On opening, the editor adds columns 10 wide.
        assertEquals(List.of("COL A 0 10", "COL B 10 10"), lines.subList(0, 2));
        // The whole list is the failure message.
        assertTrue(lines.toString(), lines.contains("NOROW 2 3"));
    }

    /** Whether some pixel of the area is red. */
    private static boolean red(BufferedImage img, float x1, float x2, float y1, float y2) {
        // Staying one pixel inside each side skips the lines between cells. y is also kept below
        // the image height; x is not.
        for (int x = (int) x1 + 1; x < (int) x2 - 1; x++) {
            for (int y = (int) y1 + 1; y < (int) y2 - 1 && y < img.getHeight(); y++) {
                if (img.getRGB(x, y) == Color.RED.getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The colour of the top edge of the frame drawn around a block of 1-based character cells, null if mixed. */
    private static Color frame(BufferedImage img, LVSPageView view, int left, int top, int right, int bottom) {
        Rectangle2D.Float r = view.charsRectToPixelsRect(new LVSRectangle(left, top, right, bottom));
        // The colour is read two pixels below the top edge and four pixels in from each end, which
        // keeps clear of the corners. A single differing pixel makes the result null.
        int y = (int) r.y + 2;
        int rgb = img.getRGB((int) r.x + 4, y);
        for (int x = (int) r.x + 4; x < (int) (r.x + r.width) - 4; x++) {
            if (img.getRGB(x, y) != rgb) {
                return null;
            }
        }
        return new Color(rgb);
    }

    /** The export-definition lines of the editor. */
    private static List<String> script(LVSEdit edit) throws Exception {
        // A new list is built on the event thread, so callers may change it.
        return LVSEditHarness.onEdt(() -> new ArrayList<String>(
                edit.lvsCommandsDocument.getExportDefinitions().getXptDefScript()));
    }

    /** Marks whole rows by a drag on the row header. */
    private static void markRows(LVSEdit edit, int from, int to) throws Exception {
        LVSXptDefHeader rows = header(edit, LVSXptDefHeader.VERTICAL);
        float[] cell = cell(edit, rows);
        // Both ends are at the middle of a row, 5 pixels into the header: row 2, for example, is
        // at y = 1.5 * cell[1].
        LVSEditHarness.dragPixels(rows, 5, (int) ((from - 0.5f) * cell[1]), 5, (int) ((to - 0.5f) * cell[1]), 0);
    }

    /** Marks the whole column that holds a 1-based character column by a click on the column header. */
    private static void markColumn(LVSEdit edit, int col) throws Exception {
        LVSXptDefHeader cols = header(edit, LVSXptDefHeader.HORIZONTAL);
        // This is the middle of the character column: column 35, for example, is at x = 34.5 *
        // width.
        int x = (int) ((col - 0.5f) * cell(edit, cols)[0]);
        LVSEditHarness.dragPixels(cols, x, 5, x, 5, 0);
    }

    /** Drags the column boundary at a character offset on the column header to another offset. */
    private static void resizeColumn(LVSEdit edit, int from, int to) throws Exception {
        LVSXptDefHeader cols = header(edit, LVSXptDefHeader.HORIZONTAL);
        float w = cell(edit, cols)[0];
        // The boundary is grabbed one pixel to its left: with a width of 7, the boundary at 10 is
        // at x = 69.
        LVSEditHarness.dragPixels(cols, (int) (from * w) - 1, 5, (int) (to * w) - 1, 5, 0);
    }

    /** The page view of the export-definition editor. */
    private static LVSPageView view(LVSEdit edit) {
        return LVSEditHarness.find(edit.lvsXptDefEditor.getEditorPanel(), LVSPageView.class, null);
    }

    /** The column (HORIZONTAL) or row (VERTICAL) header of the export-definition editor. */
    private static LVSXptDefHeader header(LVSEdit edit, int orientation) {
        for (LVSXptDefHeader h : LVSEditHarness.all(edit.lvsXptDefEditor.getEditorPanel(), LVSXptDefHeader.class)) {
            if (h.orientation == orientation) {
                return h;
            }
        }
        // Failing here fails the test that asked for the header.
        throw new AssertionError("no header");
    }

    /** Width and height of a character cell of the display font. */
    private static float[] cell(LVSEdit edit, Component c) {
        FontMetrics fm = LVSEditHarness.metrics(edit, c);
        // The width of 'X' serves as the width of every character cell, and ascent plus descent
        // plus leading as the line height.
        return new float[] {fm.charWidth('X'), fm.getAscent() + fm.getDescent() + fm.getLeading()};
    }

    /** Drags with the left button from one 1-based cell (column, line) of the grid to another. */
    private static void drag(LVSEdit edit, int col1, int line1, int col2, int line2) throws Exception {
        LVSPageView view = view(edit);
        float[] cell = cell(edit, view);
        // Each end is at the middle of its cell: column 11, for example, is at x = 10.5 * cell[0].
        LVSEditHarness.dragPixels(view, (int) ((col1 - 0.5f) * cell[0]), (int) ((line1 - 0.5f) * cell[1]),
                (int) ((col2 - 0.5f) * cell[0]), (int) ((line2 - 0.5f) * cell[1]), 0);
    }
}
