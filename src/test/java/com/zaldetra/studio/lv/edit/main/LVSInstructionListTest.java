package com.zaldetra.studio.lv.edit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JList;

import org.junit.Test;

/** The instruction list under the page: selecting, re-editing and deleting instructions; undo and redo. */
public class LVSInstructionListTest extends LVSEditTestCase {

    private static final String HIDE_SMITH = "HIDE FROM_LINE 4 TO_LINE 4 FROM_COL 21 TO_COL 36";
    private static final String HIDE_JONES = "HIDE FROM_LINE 5 TO_LINE 5 FROM_COL 21 TO_COL 36";
    private static final String HIDE_BROWN = "HIDE FROM_LINE 6 TO_LINE 6 FROM_COL 21 TO_COL 36";

    /**
     * J18: a click on a row shows the page up to that instruction; re-edit from the Edit menu, by a double click
     * and from the popup menu; Delete Line, Delete to End and Delete All; the list and the page follow.
     */
    @Test
    public void listSelectsReeditsAndDeletesInstructions() throws Exception {
        hideName(4);
        hideName(5);
        hideName(6);
        assertEquals(List.of(HIDE_SMITH, HIDE_JONES, HIDE_BROWN), LVSEditHarness.instructions(edit));
        // After three additions, the row of the newest instruction is selected, which is row 3.
        assertEquals(3, selectedRow());
        assertEquals("---", names());

        // Row n shows the page after the first n instructions, and row 0 shows it before any
        // instruction.
        press(1, 1, InputEvent.BUTTON1_DOWN_MASK);
        assertEquals("-JB", names());
        press(0, 1, InputEvent.BUTTON1_DOWN_MASK);
        assertEquals("SJB", names());

        // Edit > Re-edit: the page before the instruction and its mark; a new mark replaces the instruction's
        press(2, 1, InputEvent.BUTTON1_DOWN_MASK);
        LVSEditHarness.menu(edit, "Edit", "Re-edit");
        assertEquals("-JB", names());
        assertEquals(1, LVSEditHarness.onEdt(() -> edit.lvsCommandsEditor.getRectanglesSize()).intValue());
        // The new mark replaces the one taken from the instruction, so the second instruction
        // becomes columns 20 to 26.
        LVSEditHarness.mark(edit, 20, 5, 26, 5);
        LVSEditHarness.menu(edit, "Insert", "Hide");
        assertEquals(List.of(HIDE_SMITH, "HIDE FROM_LINE 5 TO_LINE 5 FROM_COL 20 TO_COL 26", HIDE_BROWN),
                LVSEditHarness.instructions(edit));
        // Index 4 is the fifth line of the page, which the re-edited hide now covers.
        assertEquals("          0002     LTD", LVSEditHarness.page(edit).get(4).substring(0, 22));

        // a double click re-edits the row's instruction
        press(3, 2, InputEvent.BUTTON1_DOWN_MASK);
        assertEquals(3, selectedRow());
        assertTrue(LVSEditHarness.onEdt(() -> edit.lvsCommandsDocument.inReediting()));
        assertEquals("--B", names());

        // the popup menu of a row: Re-edit, then Delete Line, Delete to End, Delete All
        press(1, 1, InputEvent.BUTTON3_DOWN_MASK);
        assertEquals(1, selectedRow());
        LVSEditHarness.clickPopupItem("Re-edit");
        assertTrue(LVSEditHarness.onEdt(() -> edit.lvsCommandsDocument.inReediting()));
        assertEquals("SJB", names());

        press(2, 1, InputEvent.BUTTON1_DOWN_MASK);
        // Deleting row 2 removes the second instruction and moves the selection to row 1.
        LVSEditHarness.menu(edit, "Edit", "Delete Line");
        assertEquals(List.of(HIDE_SMITH, HIDE_BROWN), LVSEditHarness.instructions(edit));
        assertEquals(1, selectedRow());
        assertEquals("-JB", names());

        press(1, 1, InputEvent.BUTTON3_DOWN_MASK);
        // Delete to End on row 1 removes every instruction after that row's.
        LVSEditHarness.clickPopupItem("Delete to End");
        assertEquals(List.of(HIDE_SMITH), LVSEditHarness.instructions(edit));
        assertEquals("-JB", names());

        hideName(5);
        press(2, 1, InputEvent.BUTTON3_DOWN_MASK);
        LVSEditHarness.clickPopupItem("Delete All");
        assertEquals(List.of(), LVSEditHarness.instructions(edit));
        // With no instructions left, row 0 is selected and the whole page shows.
        assertEquals(0, selectedRow());
        assertEquals("SJB", names());
    }

    /**
     * J19: Edit > Undo and Redo, their Ctrl+Z / Ctrl+Y accelerators and the toolbar buttons take the list and the
     * page back to the previous state and forward again.
     */
    @Test
    public void undoAndRedoAnAddedInstruction() throws Exception {
        hideName(4);
        hideName(5);
        assertEquals("--B", names());

        LVSEditHarness.menu(edit, "Edit", "Undo");
        assertEquals(List.of(HIDE_SMITH), LVSEditHarness.instructions(edit));
        assertEquals("-JB", names());
        LVSEditHarness.menu(edit, "Edit", "Redo");
        assertEquals(List.of(HIDE_SMITH, HIDE_JONES), LVSEditHarness.instructions(edit));
        assertEquals("--B", names());

        LVSEditHarness.key(LVSEditHarness.pageView(edit), KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of(HIDE_SMITH), LVSEditHarness.instructions(edit));
        LVSEditHarness.key(LVSEditHarness.pageView(edit), KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of(), LVSEditHarness.instructions(edit));
        assertEquals("SJB", names());
        LVSEditHarness.key(LVSEditHarness.pageView(edit), KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of(HIDE_SMITH), LVSEditHarness.instructions(edit));
        assertEquals("-JB", names());

        LVSEditHarness.toolbar(edit, "EDIT_REDO");
        assertEquals(List.of(HIDE_SMITH, HIDE_JONES), LVSEditHarness.instructions(edit));
        assertEquals("--B", names());
        // Redo is disabled once the newest state has been reached.
        assertFalse(LVSEditHarness.onEdt(() -> LVSEditHarness.toolbarButton(edit, "EDIT_REDO").isEnabled()));
        LVSEditHarness.toolbar(edit, "EDIT_UNDO");
        assertEquals(List.of(HIDE_SMITH), LVSEditHarness.instructions(edit));
        assertEquals("-JB", names());
    }

    // Insert > Hide on the name of one line
    private void hideName(int line) throws Exception {
        // Columns 21 to 36 of one line, the range the HIDE_ constants name.
        LVSEditHarness.mark(edit, 21, line, 36, line);
        LVSEditHarness.menu(edit, "Insert", "Hide");
    }

    // which names of lines 4 to 6 the page shows: S(MITH), J(ONES), B(ROWN) or - when hidden
    private String names() throws Exception {
        List<String> page = LVSEditHarness.page(edit);
        return (page.get(3).contains("SMITH") ? "S" : "-") + (page.get(4).contains("JONES") ? "J" : "-")
                + (page.get(5).contains("BROWN") ? "B" : "-");
    }

    private JList<?> list() {
        LVSCommandsListView view = LVSEditHarness.find(edit.lvsCommandsEditor.getEditorPanel(),
                LVSCommandsListView.class, null);
        return (JList<?>) view.getViewport().getView();
    }

    private int selectedRow() throws Exception {
        return LVSEditHarness.onEdt(() -> list().getSelectedIndex());
    }

    // presses and releases a mouse button on a row, once or twice in a row
    private void press(int row, int clicks, int button) throws Exception {
        JList<?> list = list();
        // button is a modifier mask, while which is the MouseEvent button number the events carry.
        int which = button == InputEvent.BUTTON3_DOWN_MASK ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        for (int n = 1; n <= clicks; n++) {
            // The copy can be captured by the lambda. On the second pass its count of 2 makes the
            // press a double click.
            int count = n;
            LVSEditHarness.onEdt(() -> {
                Rectangle r = list.getCellBounds(row, row);
                // The point is 20 pixels into the row and halfway down it.
                int x = r.x + 20;
                int y = r.y + r.height / 2;
                long now = System.currentTimeMillis();
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, now, button, x, y, count,
                        which == MouseEvent.BUTTON3, which));
                // The release and the click carry no modifiers.
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, now, 0, x, y, count, false, which));
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, now, 0, x, y, count, false, which));
                return null;
            });
        }
    }
}
