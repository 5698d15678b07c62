package com.zaldetra.studio.lv.edit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.studio.lv.dialogs.maskdialog.LVSMaskDialog;
import com.zaldetra.studio.lv.lvsi.matrix.LVSRectangle;

import java.awt.Dialog;
import java.awt.event.InputEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

/** Instructions that keep, fill or blank lines and fields by their content: Mask, Fill Down, Unique. */
public class LVSMaskInstructionsTest extends LVSEditTestCase {

    /**
     * J13: Insert > Mask on two marks; Include with the conditions joined by OR keeps the lines meeting either,
     * then Exclude with AND drops the lines meeting both. The dialog builds without a frame and shows the marks
     * given after an empty place.
     */
    @Test
    public void maskKeepsOrDropsMatchingLines() throws Exception {
        // Marks are given as left column, top line, right column, bottom line, all 1-based, as the
        // FROM and TO values of the instruction show.
        LVSEditHarness.mark(edit, 21, 4, 36, 9);
        // Holding Ctrl adds a second mark instead of replacing the first, and each mark brings its
        // own condition row to the dialog.
        LVSEditHarness.drag(edit, 40, 4, 48, 9, InputEvent.CTRL_DOWN_MASK);
        LVSEditHarness.menu(edit, "Insert", "Mask...");
        Dialog mask = LVSEditHarness.dialog("Mask");
        // operation, AND/OR, then one operator a condition
        List<JComboBox> combos = LVSEditHarness.all(mask, JComboBox.class);
        List<JTextField> values = LVSEditHarness.all(mask, JTextField.class);
        List<JCheckBox> asNumber = LVSEditHarness.all(mask, JCheckBox.class);
        // OK starts disabled while no value has been typed.
        assertFalse(LVSEditHarness.find(mask, JButton.class, "OK").isEnabled());
        select(combos.get(1), "OR");
        LVSEditHarness.type(values.get(0), "JONES LTD");
        // Index 3 is the second condition's operator. The first condition keeps its default "=",
        // as the instruction below shows.
        select(combos.get(3), ">");
        LVSEditHarness.type(values.get(1), "1000");
        // Only the second condition compares as a number, so 1000 is not taken as a string.
        check(asNumber.get(1));
        LVSEditHarness.click(mask, "OK");
        // A string value is quoted again, with escaped quotes, inside the condition's quotes,
        // while a number stays bare: =\"JONES LTD\" against >1000.
        assertEquals(List.of("INCLUDE \"=\\\"JONES LTD\\\"\" FROM_LINE 4 TO_LINE 9 FROM_COL 21 TO_COL 36"
                + " OR \">1000\" FROM_LINE 4 TO_LINE 9 FROM_COL 40 TO_COL 48"), LVSEditHarness.instructions(edit));
        List<String> page = LVSEditHarness.page(edit);
        assertEquals("NORTH     0001      SMITH & SONS        1,200.00", page.get(3));
        assertEquals("          0002      JONES LTD             -35.10", page.get(4));
        assertEquals("          0005      WHITE BROS          2,040.00", page.get(5));
        assertEquals("          0006      JONES LTD              99.99", page.get(6));
        // TOTAL moves from row 10 to row 8 as the two dropped lines close up. Lines outside the
        // mark are kept.
        assertEquals("TOTAL                                    3,690.39", page.get(8));

        LVSEditHarness.mark(edit, 21, 4, 36, 7);
        LVSEditHarness.drag(edit, 40, 4, 48, 7, InputEvent.CTRL_DOWN_MASK);
        LVSEditHarness.menu(edit, "Insert", "Mask...");
        mask = LVSEditHarness.dialog("Mask");
        combos = LVSEditHarness.all(mask, JComboBox.class);
        values = LVSEditHarness.all(mask, JTextField.class);
        select(combos.get(0), "Exclude");
        LVSEditHarness.type(values.get(0), "JONES LTD");
        select(combos.get(3), "<");
        LVSEditHarness.type(values.get(1), "0");
        check(LVSEditHarness.all(mask, JCheckBox.class).get(1));
        LVSEditHarness.click(mask, "OK");
        // The new instruction is appended after the first, which keeps its place.
        assertEquals("EXCLUDE \"=\\\"JONES LTD\\\"\" FROM_LINE 4 TO_LINE 7 FROM_COL 21 TO_COL 36"
                + " AND \"<0\" FROM_LINE 4 TO_LINE 7 FROM_COL 40 TO_COL 48", LVSEditHarness.instructions(edit).get(1));
        page = LVSEditHarness.page(edit);
        assertEquals("NORTH     0001      SMITH & SONS        1,200.00", page.get(3));
        // Only 0002 is both JONES LTD and below 0. 0006 is JONES LTD at 99.99, so it stays.
        assertEquals("          0005      WHITE BROS          2,040.00", page.get(4));
        assertEquals("          0006      JONES LTD              99.99", page.get(5));
        assertEquals(8, page.size());

        // Built on the event dispatch thread with no owner frame. The title passed in is the one
        // shown.
        LVSMaskDialog filter = LVSEditHarness.onEdt(() -> new LVSMaskDialog("Filter"));
        assertEquals("Filter", filter.getTitle());
        LVSEditHarness.onEdt(() -> {
            // The first place holds null, and the mark after it must still reach the labels as its
            // lines and its columns.
            filter.setRectangles(new LVSRectangle[] {null, new LVSRectangle(21, 4, 36, 9)});
            return null;
        });
        assertTrue(LVSEditHarness.labels(filter).containsAll(List.of("4 to 9", "21 to 36")));
    }

    /**
     * J14: Insert > Fill Down on the BRANCH column down to the blank line: with "Skip blank lines" (the default)
     * the blank line stays blank, without it the blank line is filled too.
     */
    @Test
    public void fillDownFillsBlankFieldsFromAbove() throws Exception {
        LVSEditHarness.mark(edit, 1, 4, 6, 10);
        LVSEditHarness.menu(edit, "Insert", "Fill Down...");
        Dialog fill = LVSEditHarness.dialog("Fill Down");
        // Skip blank lines is selected when the dialog opens, so a plain OK gives FILL_DOWN_SKIP.
        assertTrue(LVSEditHarness.find(fill, JCheckBox.class, "Skip blank lines").isSelected());
        LVSEditHarness.click(fill, "OK");
        assertEquals(List.of("FILL_DOWN_SKIP FROM_LINE 4 TO_LINE 10 FROM_COL 1 TO_COL 6"),
                LVSEditHarness.instructions(edit));
        List<String> page = LVSEditHarness.page(edit);
        assertEquals("NORTH     0002      JONES LTD             -35.10", page.get(4));
        assertEquals("NORTH     0003      BROWN CO              310.50", page.get(5));
        assertEquals("SOUTH     0006      JONES LTD              99.99", page.get(8));
        assertEquals("", page.get(9));

        LVSEditHarness.mark(edit, 1, 4, 6, 10);
        LVSEditHarness.menu(edit, "Insert", "Fill Down...");
        fill = LVSEditHarness.dialog("Fill Down");
        // check() clicks the box, so this clears the selected box and gives FILL_DOWN.
        check(LVSEditHarness.find(fill, JCheckBox.class, "Skip blank lines"));
        LVSEditHarness.click(fill, "OK");
        assertEquals("FILL_DOWN FROM_LINE 4 TO_LINE 10 FROM_COL 1 TO_COL 6", LVSEditHarness.instructions(edit).get(1));
        assertEquals("SOUTH", LVSEditHarness.page(edit).get(9));
    }

    /**
     * J15: Insert > Unique on two marks, one instruction a mark: the repeated decimal points are blanked; without
     * skipping, the blank line above TOTAL starts a new run; re-edited with "Skip blank lines" it does not.
     */
    @Test
    public void uniqueBlanksRepeatedValues() throws Exception {
        LVSEditHarness.mark(edit, 46, 4, 46, 9);
        LVSEditHarness.drag(edit, 45, 9, 45, 11, InputEvent.CTRL_DOWN_MASK);
        LVSEditHarness.menu(edit, "Insert", "Unique...");
        Dialog unique = LVSEditHarness.dialog("Unique");
        // Skip blank lines starts selected here as in Fill Down, so this click clears it and both
        // instructions are plain UNIQUE.
        check(LVSEditHarness.find(unique, JCheckBox.class, "Skip blank lines"));
        LVSEditHarness.click(unique, "OK");
        assertEquals(List.of("UNIQUE FROM_LINE 4 TO_LINE 9 FROM_COL 46 TO_COL 46",
                "UNIQUE FROM_LINE 9 TO_LINE 11 FROM_COL 45 TO_COL 45"), LVSEditHarness.instructions(edit));
        List<String> page = LVSEditHarness.page(edit);
        assertEquals("NORTH     0001      SMITH & SONS        1,200.00", page.get(3));
        assertEquals("          0002      JONES LTD             -35 10", page.get(4));
        assertEquals("          0006      JONES LTD              99 99", page.get(8));
        assertEquals("TOTAL                                    3,690.39", page.get(10));

        // Re-edit acts on the second instruction. It is replaced at index 1 and the first
        // instruction's blanking stays.
        LVSEditHarness.menu(edit, "Edit", "Re-edit");
        LVSEditHarness.menu(edit, "Insert", "Unique...");
        unique = LVSEditHarness.dialog("Unique");
        JCheckBox skip = LVSEditHarness.find(unique, JCheckBox.class, "Skip blank lines");
        // The dialog shows the setting saved in the instruction, not the default.
        assertFalse(skip.isSelected());
        check(skip);
        LVSEditHarness.click(unique, "OK");
        assertEquals("UNIQUE_SKIP FROM_LINE 9 TO_LINE 11 FROM_COL 45 TO_COL 45",
                LVSEditHarness.instructions(edit).get(1));
        page = LVSEditHarness.page(edit);
        assertEquals("          0002      JONES LTD             -35 10", page.get(4));
        assertEquals("TOTAL                                    3,6 0.39", page.get(10));
    }

    /**
     * The conditions the masks rest on: "As Number" compares the amounts as numbers (thousand separators,
     * negative signs), otherwise as strings, with the case ignored unless Match case is set in the preferences.
     */
    @Test
    public void conditionsCompareNumbersAndStrings() throws Exception {
        // as numbers only -35.10 is below 0
        mask(40, 48, 9, "Exclude", "<", "0", true);
        // With 0002 dropped, row 4 holds 0003 and the page is one line shorter at 10 rows.
        List<String> page = LVSEditHarness.page(edit);
        assertEquals("          0003      BROWN CO              310.50", page.get(4));
        assertEquals(10, page.size());

        // as numbers 1,200.00 and 2,040.00 are thousands, 75.00 and 99.99 below 100
        mask(40, 48, 8, "Include", ">=", "100", true);
        page = LVSEditHarness.page(edit);
        assertEquals("NORTH     0001      SMITH & SONS        1,200.00", page.get(3));
        assertEquals("          0003      BROWN CO              310.50", page.get(4));
        assertEquals("          0005      WHITE BROS          2,040.00", page.get(5));
        // 75.00 and 99.99 are dropped, which leaves 8 rows.
        assertEquals(8, page.size());

        // as strings "1,200.00" sorts before "2", "310.50" and "2,040.00" do not
        mask(40, 48, 6, "Exclude", ">=", "2", false);
        // The numeric conditions stay bare while the string condition carries escaped quotes.
        assertEquals(List.of("EXCLUDE \"<0\" FROM_LINE 4 TO_LINE 9 FROM_COL 40 TO_COL 48",
                "INCLUDE \">=100\" FROM_LINE 4 TO_LINE 8 FROM_COL 40 TO_COL 48",
                "EXCLUDE \">=\\\"2\\\"\" FROM_LINE 4 TO_LINE 6 FROM_COL 40 TO_COL 48"),
                LVSEditHarness.instructions(edit));
        page = LVSEditHarness.page(edit);
        assertEquals("NORTH     0001      SMITH & SONS        1,200.00", page.get(3));
        assertEquals(6, page.size());

        // "smith & sons" matches SMITH & SONS until Match case is set
        mask(21, 36, 4, "Include", "=", "smith & sons", false);
        assertEquals("NORTH     0001      SMITH & SONS        1,200.00", LVSEditHarness.page(edit).get(3));
        LVSEditHarness.menu(edit, "Tools", "Preferences...");
        Dialog preferences = LVSEditHarness.dialog("Preferences");
        check(LVSEditHarness.find(preferences, JCheckBox.class, "Match case"));
        LVSEditHarness.click(preferences, "OK");
        assertEquals(List.of("ACME BANK            DAILY BALANCE REPORT          PAGE 1",
                "BRANCH    ACCOUNT   NAME                  AMOUNT",
                "------    -------   ----------------   ---------", "",
                "TOTAL                                    3,690.39"), LVSEditHarness.page(edit));
    }

    /** A mask condition typed with OR between values becomes one condition a value, each on the same mark. */
    @Test
    public void conditionTypedWithOrBecomesSeveralConditions() throws Exception {
        // The three accounts kept are the lines matching either name.
        mask(21, 36, 9, "Include", "=", "JONES LTD OR BROWN CO", false);
        assertEquals(List.of("INCLUDE \"=\\\"JONES LTD\\\"\" FROM_LINE 4 TO_LINE 9 FROM_COL 21 TO_COL 36"
                + " OR \"=\\\"BROWN CO\\\"\" FROM_LINE 4 TO_LINE 9 FROM_COL 21 TO_COL 36"),
                LVSEditHarness.instructions(edit));
        List<String> page = LVSEditHarness.page(edit);
        assertEquals("          0002      JONES LTD             -35.10", page.get(3));
        assertEquals("          0003      BROWN CO              310.50", page.get(4));
        assertEquals("          0006      JONES LTD              99.99", page.get(5));
        assertEquals(8, page.size());
    }

    /** J13: a lone quote taken as a number comes back as typed when the mask is re-edited. */
    @Test
    public void loneQuoteAsNumberReedited() throws Exception {
        // A lone double quote is the character the instruction text quotes with, and re-editing
        // must give it back as typed.
        mask(21, 36, 9, "Include", "=", "\"", true);
        LVSEditHarness.menu(edit, "Edit", "Re-edit");
        LVSEditHarness.menu(edit, "Insert", "Mask...");
        Dialog mask = LVSEditHarness.dialog("Mask");
        assertEquals("\"", LVSEditHarness.all(mask, JTextField.class).get(0).getText());
        LVSEditHarness.click(mask, "Cancel");
    }

    // a mask with one condition on the columns left to right of lines 4 to bottom
    private void mask(int left, int right, int bottom, String operation, String operator, String value,
            boolean asNumber) throws Exception {
        LVSEditHarness.mark(edit, left, 4, right, bottom);
        LVSEditHarness.menu(edit, "Insert", "Mask...");
        Dialog mask = LVSEditHarness.dialog("Mask");
        List<JComboBox> combos = LVSEditHarness.all(mask, JComboBox.class);
        select(combos.get(0), operation);
        // With one mark there is no AND/OR combo, so index 1 is the operator and the only check
        // box is As Number.
        select(combos.get(1), operator);
        LVSEditHarness.type(LVSEditHarness.all(mask, JTextField.class).get(0), value);
        if (asNumber) {
            check(LVSEditHarness.all(mask, JCheckBox.class).get(0));
        }
        LVSEditHarness.click(mask, "OK");
    }

    /**
     * Runs on the event dispatch thread. The assertion fails on a disabled combo. An item missing
     * from a non-editable combo's list leaves the selection unchanged, so the instruction
     * assertions then fail.
     */
    private static void select(JComboBox<?> combo, String item) throws Exception {
        LVSEditHarness.onEdt(() -> {
            assertTrue(combo.isEnabled());
            combo.setSelectedItem(item);
            return null;
        });
    }

    /**
     * doClick flips the box and fires its listeners as a user click would, so on a selected box it
     * clears the selection.
     */
    private static void check(JCheckBox box) throws Exception {
        LVSEditHarness.onEdt(() -> {
            box.doClick(0);
            return null;
        });
    }
}
