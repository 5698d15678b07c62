package com.zaldetra.studio.lv.edit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaldetra.studio.lv.edit.ui.utils.LVSRule;

import java.awt.Dialog;
import java.awt.FontMetrics;
import java.awt.event.InputEvent;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.Test;

/** Instructions that change the page's text, each added through the Insert or Edit menu on a marked area. */
public class LVSPageInstructionsTest extends LVSEditTestCase {

    /** J9: Insert > Hide on one mark removes the area from the page. */
    @Test
    public void hideRemovesMarkedArea() throws Exception {
        LVSEditHarness.mark(edit, 21, 4, 38, 9);
        LVSEditHarness.menu(edit, "Insert", "Hide");
        assertEquals(List.of("HIDE FROM_LINE 4 TO_LINE 9 FROM_COL 21 TO_COL 38"), LVSEditHarness.instructions(edit));
        List<String> page = LVSEditHarness.page(edit);
        assertEquals("NORTH     0001        1,200.00", page.get(3));
        assertEquals("          0006           99.99", page.get(8));
        assertEquals("TOTAL                                    3,690.39", page.get(10));
    }

    /** J5: a plain drag inside a mark moves the area, a Ctrl+drag copies it; the drop cell is the new top-left. */
    @Test
    public void dragMovesOrCopiesMarkedArea() throws Exception {
        // Columns 11 to 14 hold the account numbers.
        LVSEditHarness.mark(edit, 11, 4, 14, 6);
        LVSEditHarness.drag(edit, 12, 5, 51, 4, 0);
        assertEquals(List.of("MOVE FROM_LINE 4 TO_LINE 6 FROM_COL 11 TO_COL 14 TO_TARGET_LINE 4 TO_TARGET_COL 51"),
                LVSEditHarness.instructions(edit));
        List<String> page = LVSEditHarness.page(edit);
        // The source columns are left blank, not closed up.
        assertEquals("NORTH           SMITH & SONS        1,200.00  0001", page.get(3));
        assertEquals("                BROWN CO              310.50  0003", page.get(5));
        assertEquals("SOUTH     0004      GREEN INC              75.00", page.get(6));

        // the moved area stays marked at its new place: Ctrl+drag it back copies it
        LVSEditHarness.drag(edit, 48, 5, 11, 4, InputEvent.CTRL_DOWN_MASK);
        assertEquals("COPY FROM_LINE 4 TO_LINE 6 FROM_COL 47 TO_COL 50 TO_TARGET_LINE 4 TO_TARGET_COL 11",
                LVSEditHarness.instructions(edit).get(1));
        page = LVSEditHarness.page(edit);
        // The copy puts 0001 back at column 11, and the moved area stays at the end of the line.
        assertEquals("NORTH     0001      SMITH & SONS        1,200.00  0001", page.get(3));
        assertEquals("          0003      BROWN CO              310.50  0003", page.get(5));
    }

    /** J5: Edit > Move or Edit > Copy keeps the mark; Paste puts it at the top-left cell of the page as scrolled. */
    @Test
    public void menuMovesOrCopiesMarkedArea() throws Exception {
        LVSEditHarness.onEdt(() -> {
            // A small frame makes the view smaller than the page, so the scroll bars can set
            // Paste's target.
            edit.getFrame().setSize(320, 260);
            edit.getFrame().validate();
            return null;
        });
        LVSEditHarness.mark(edit, 11, 4, 14, 6);
        LVSEditHarness.menu(edit, "Edit", "Move");
        scrollTo(21, 4);
        LVSEditHarness.menu(edit, "Edit", "Paste");
        assertEquals(List.of("MOVE FROM_LINE 4 TO_LINE 6 FROM_COL 11 TO_COL 14 TO_TARGET_LINE 4 TO_TARGET_COL 21"),
                LVSEditHarness.instructions(edit));
        List<String> page = LVSEditHarness.page(edit);
        assertEquals("NORTH           0001SMITH & SONS        1,200.00", page.get(3));
        assertEquals("                0003BROWN CO              310.50", page.get(5));

        LVSEditHarness.menu(edit, "Edit", "Copy");
        scrollTo(1, 1);
        LVSEditHarness.menu(edit, "Edit", "Paste");
        assertEquals("COPY FROM_LINE 4 TO_LINE 6 FROM_COL 17 TO_COL 20 TO_TARGET_LINE 1 TO_TARGET_COL 1",
                LVSEditHarness.instructions(edit).get(1));
        page = LVSEditHarness.page(edit);
        assertEquals("0001ACME BANK            DAILY BALANCE REPORT          PAGE 1", page.get(0));
        assertEquals("0003------    -------   ----------------   ---------", page.get(2));
        assertEquals("NORTH           0001SMITH & SONS        1,200.00", page.get(3));
    }

    /** J11: Insert > Text writes the typed lines into the marked block; Insert > Fill Text repeats the text. */
    @Test
    public void textAndFillTextWriteIntoMarkedBlock() throws Exception {
        LVSEditHarness.mark(edit, 21, 4, 28, 5);
        // The second line is cut to the block's 8 columns. The text pushes the existing content
        // right, and "ABC" is padded to 8.
        LVSEditHarness.insertText(edit, "ABC\nDEFGHIJKLMN");
        // The newline is kept in the instruction as an escaped backslash followed by n.
        assertEquals(List.of("TEXT \"ABC\\\\nDEFGHIJKLMN\" FROM_LINE 4 TO_LINE 5 FROM_COL 21 TO_COL 28"),
                LVSEditHarness.instructions(edit));
        List<String> page = LVSEditHarness.page(edit);
        assertEquals("NORTH     0001      ABC     SMITH & SONS        1,200.00", page.get(3));
        assertEquals("          0002      DEFGHIJKJONES LTD             -35.10", page.get(4));

        LVSEditHarness.mark(edit, 1, 10, 12, 10);
        LVSEditHarness.menu(edit, "Insert", "Fill Text...");
        Dialog dialog = LVSEditHarness.dialog("Fill Text");
        LVSEditHarness.type(LVSEditHarness.find(dialog, JTextArea.class, null), "*-");
        LVSEditHarness.click(dialog, "OK");
        assertEquals("TEXT_FILL \"*-\" FROM_LINE 10 TO_LINE 10 FROM_COL 1 TO_COL 12",
                LVSEditHarness.instructions(edit).get(1));
        // Two characters repeated over 12 columns give 6 copies.
        assertEquals("*-*-*-*-*-*-", LVSEditHarness.page(edit).get(9));
    }

    /** J11 in non-Unicode mode, with the CharSet 8859_1 and without one: the page shows the text written with its accent. */
    @Test
    public void textWithAccentInNonUnicodeMode() throws Exception {
        // The empty CharSet runs the editor without one.
        for (String charSet : List.of("8859_1", "")) {
            LVSEdit editor = opened(LVSEditHarness.start(server, "", charSet));
            LVSEditHarness.mark(editor, 1, 10, 10, 10);
            // É is one byte in ISO-8859-1, which Java's charset name 8859_1 stands for.
            LVSEditHarness.insertText(editor, "CAFÉ");
            assertEquals("CAFÉ", LVSEditHarness.page(editor).get(9));
        }
    }

    /** J16: lines marked on the vertical ruler take Insert > Blank Lines, columns on the other one Blank Columns. */
    @Test
    public void blankLinesAndColumnsInsertedAtMark() throws Exception {
        dragOnRuler(LVSRule.VERTICAL, 4, 5);
        assertFalse(LVSEditHarness.enabled(edit, "Insert", "Blank Columns"));
        LVSEditHarness.menu(edit, "Insert", "Blank Lines");
        assertEquals(List.of("TEXT \"\" FROM_LINE 4 TO_LINE 5 FROM_COL 1 TO_COL L1"),
                LVSEditHarness.instructions(edit));
        List<String> page = LVSEditHarness.page(edit);
        assertEquals(List.of("------    -------   ----------------   ---------", "", "",
                "NORTH     0001      SMITH & SONS        1,200.00"), page.subList(2, 6));

        dragOnRuler(LVSRule.HORIZONTAL, 11, 12);
        assertFalse(LVSEditHarness.enabled(edit, "Insert", "Blank Lines"));
        LVSEditHarness.menu(edit, "Insert", "Blank Columns");
        assertEquals("TEXT \"\" FROM_LINE 1 TO_LINE L1 FROM_COL 11 TO_COL 12",
                LVSEditHarness.instructions(edit).get(1));
        page = LVSEditHarness.page(edit);
        // Two blank columns go in before column 11. NORTH's line is now row 5 because of the two
        // inserted lines.
        assertEquals("NORTH       0001      SMITH & SONS        1,200.00", page.get(5));
        assertEquals("BRANCH      ACCOUNT   NAME                  AMOUNT", page.get(1));
    }

    /** Scrolls the page with the scroll bars so that a 1-based cell (column, line) is the top-left one shown. */
    private void scrollTo(int col, int line) throws Exception {
        LVSEditView view = LVSEditHarness.find(edit.lvsCommandsEditor.getEditorPanel(), LVSEditView.class, null);
        FontMetrics fm = LVSEditHarness.metrics(edit, view);
        LVSEditHarness.onEdt(() -> {
            // Scrolling half a cell in keeps the value inside the wanted cell. Column 21 with
            // 8-pixel columns scrolls to 164, inside pixels 160 to 167.
            view.getHorizontalScrollBar().setValue((int) ((col - 0.5f) * fm.charWidth('X')));
            float h = fm.getAscent() + fm.getDescent() + fm.getLeading();
            view.getVerticalScrollBar().setValue((int) ((line - 0.5f) * h));
            return null;
        });
    }

    /** Drags with the left button on a ruler from one 1-based line (or column) to another. */
    private void dragOnRuler(int orientation, int from, int to) throws Exception {
        LVSEditView view = LVSEditHarness.find(edit.lvsCommandsEditor.getEditorPanel(), LVSEditView.class, null);
        boolean vertical = orientation == LVSRule.VERTICAL;
        // The vertical ruler is the row header and the horizontal one is the column header.
        LVSRule rule = (LVSRule) (vertical ? view.getRowHeader().getView() : view.getColumnHeader().getView());
        FontMetrics fm = LVSEditHarness.metrics(edit, rule);
        // Lines are measured by ascent + descent + leading, columns by the width of X.
        float size = vertical ? fm.getAscent() + fm.getDescent() + fm.getLeading() : fm.charWidth('X');
        int a = (int) ((from - 0.5f) * size);
        int b = (int) ((to - 0.5f) * size);
        if (vertical) {
            // The drag runs 5 pixels across the ruler, from the middle of one cell to the middle
            // of the other.
            LVSEditHarness.dragPixels(rule, 5, a, 5, b, 0);
        } else {
            LVSEditHarness.dragPixels(rule, a, 5, b, 5, 0);
        }
    }
}
