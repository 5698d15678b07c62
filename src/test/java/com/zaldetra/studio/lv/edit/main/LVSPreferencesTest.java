/*
 * Drives Tools > Preferences through the harness and checks the NUMFORMAT line of the editor's
 * full script before and after the dialog's OK. Each test opens the dialog with preferences() and
 * picks the editable symbol and separator fields with fields(). It then types into them or toggles
 * boxes, and reads the line back with numFormat(), which runs on the event thread. The editor used
 * is the inherited edit.
 */
package com.zaldetra.studio.lv.edit.main;

import static org.junit.Assert.assertEquals;

import java.awt.Dialog;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

/** Tools > Preferences: the NUMFORMAT line of the script the editor sends and saves. */
public class LVSPreferencesTest extends LVSEditTestCase {

    /** J20: number format, match case and carriage control change the NUMFORMAT line; a saved view keeps it. */
    @Test
    public void preferencesChangeNumFormat() throws Exception {
        // The default line has only the left negative sign on, "-" as either symbol, "." and ","
        // as separators, and precision 3. The comparison is exact, trailing space included.
        assertEquals("NUMFORMAT SPACES no PARENTHESIS no NEGATIVE_RIGHT no NEGATIVE_RIGHT_SYMBOL - NEGATIVE_LEFT yes "
                + "NEGATIVE_LEFT_SYMBOL - DECIMAL . THOUSAND , PRECISION 3 MATCHCASE no APPLY_ASA yes "
                + "DELETE_ASA_COLUMNS yes APPLY_MACHINE_CODES no DELETE_MACHINE_CODE_COLUMNS yes ", numFormat(edit));

        Dialog preferences = preferences(edit);
        List<JTextField> fields = fields(preferences);
        // By index the fields are left symbol, right symbol, decimal and thousand separator. The
        // expected line below shows the typed text replacing the old value: the left "-" becomes
        // "<".
        LVSEditHarness.type(fields.get(0), "<");
        LVSEditHarness.type(fields.get(1), ">");
        LVSEditHarness.type(fields.get(2), ",");
        LVSEditHarness.type(fields.get(3), ".");
        // Each click flips one box. SPACES, PARENTHESIS, NEGATIVE_RIGHT, MATCHCASE and
        // APPLY_MACHINE_CODES go from no to yes, and NEGATIVE_LEFT and APPLY_ASA go from yes to
        // no. PRECISION and both DELETE_ flags stay as they were.
        check(preferences, "Spaces between sign and number");
        check(preferences, "Negative numbers in parentheses");
        check(preferences, "Negative sign on the left");
        check(preferences, "Negative sign on the right");
        check(preferences, "Match case");
        check(preferences, "Apply ASA carriage control characters");
        check(preferences, "Apply machine code carriage control characters");
        LVSEditHarness.click(preferences, "OK");
        String changed = "NUMFORMAT SPACES yes PARENTHESIS yes NEGATIVE_RIGHT yes NEGATIVE_RIGHT_SYMBOL > "
                + "NEGATIVE_LEFT no NEGATIVE_LEFT_SYMBOL < DECIMAL , THOUSAND . PRECISION 3 MATCHCASE yes APPLY_ASA no "
                + "DELETE_ASA_COLUMNS yes APPLY_MACHINE_CODES yes DELETE_MACHINE_CODE_COLUMNS yes ";
        assertEquals(changed, numFormat(edit));

        // The view is saved as a new one through the Save As dialog. A second editor opened on its
        // ruler id must then read the same line back from the server.
        LVSEditHarness.menu(edit, "File", "Save");
        LVSEditHarness.click(LVSEditHarness.dialog("Save As"), "OK");
        assertEquals(changed, numFormat(open(edit.lvsCommandsDocument.getRulerId())));
    }

    /** A space is refused as decimal or thousand separator: the field stays empty and NUMFORMAT omits it. */
    @Test
    public void spaceSeparatorRefused() throws Exception {
        Dialog preferences = preferences(edit);
        List<JTextField> fields = fields(preferences);
        LVSEditHarness.type(fields.get(2), " ");
        LVSEditHarness.type(fields.get(3), " ");
        // The space is refused as it is typed, so both fields end up empty rather than holding a
        // blank.
        assertEquals("", fields.get(2).getText());
        assertEquals("", fields.get(3).getText());
        LVSEditHarness.click(preferences, "OK");
        // With empty separators the DECIMAL and THOUSAND pairs are left out of the line
        // altogether, and every other pair keeps its default.
        assertEquals("NUMFORMAT SPACES no PARENTHESIS no NEGATIVE_RIGHT no NEGATIVE_RIGHT_SYMBOL - NEGATIVE_LEFT yes "
                + "NEGATIVE_LEFT_SYMBOL - PRECISION 3 MATCHCASE no APPLY_ASA yes "
                + "DELETE_ASA_COLUMNS yes APPLY_MACHINE_CODES no DELETE_MACHINE_CODE_COLUMNS yes ", numFormat(edit));
    }

    private static Dialog preferences(LVSEdit edit) throws Exception {
        LVSEditHarness.menu(edit, "Tools", "Preferences...");
        return LVSEditHarness.dialog("Preferences");
    }

    /** The NUMFORMAT line of the editor's full script. */
    private static String numFormat(LVSEdit edit) throws Exception {
        // Scans the script line by line and returns the first line starting with "NUMFORMAT ". It
        // gives null when there is none, which fails the caller's assertEquals.
        return LVSEditHarness.onEdt(() -> {
            for (String line : edit.lvsCommandsDocument.getFullScript().split("\n")) {
                if (line.startsWith("NUMFORMAT ")) {
                    return line;
                }
            }
            return null;
        });
    }

    /** The editable fields: left and right negative symbol, decimal and thousand separator. */
    private static List<JTextField> fields(Dialog dialog) {
        List<JTextField> fields = LVSEditHarness.all(dialog, JTextField.class);
        // Dropping read-only fields leaves the four symbol and separator fields in the dialog's
        // component order, which the tests index 0 to 3.
        fields.removeIf(field -> !field.isEditable());
        return fields;
    }

    /** Clicks a check box, switching it over. */
    private static void check(Dialog dialog, String label) throws Exception {
        // A second click on the same label switches the box back.
        LVSEditHarness.click(dialog, label);
    }
}
