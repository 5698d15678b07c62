/*
 * Tests saving logical views and the editor's error dialogs against the harness server, with a
 * loopback HTTP relay in front of it. Editors started through open(), or with the relay's URL,
 * send their POSTs to the relay. The relay stores each body in requests and forwards it, and
 * request() then finds the last body of a given RequestType. start() brings up only the server and
 * the relay, so each test launches its own editors. stop() runs the base class's stop before
 * shutting the relay down.
 */
package com.zaldetra.studio.lv.edit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Dialog;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Save As, Save and reopening a saved logical view; the server's error replies as the editor shows them. */
public class LVSSaveTest extends LVSEditTestCase {

    private HttpServer recorder;
    /**
     * Synchronized because the relay's handler adds to it while the test thread reads it. The scan
     * in request() also locks on it.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** The server and the relay that records the requests: each test starts its editors itself. */
    @Before
    @Override
    public void start() throws Exception {
        server = LVSEditHarness.server();
        // The relay forwards to the server's port, so it is created after the server.
        recorder = recorder(server.getPort(), requests);
    }

    @After
    @Override
    public void stop() throws Exception {
        super.stop();
        // With a delay of zero the relay stops without waiting for open exchanges.
        recorder.stop(0);
    }

    /** J22: Save As (name required, mask, public, export definitions) creates the view; Ctrl+S saves it; a reopen shows it. */
    @Test
    public void saveAsSaveAndReopen() throws Exception {
        // An empty ruler id opens a new, unsaved view. Marking a rectangle and choosing Insert >
        // Hide adds one instruction.
        edit = open("");
        LVSEditHarness.mark(edit, 21, 4, 38, 9);
        LVSEditHarness.menu(edit, "Insert", "Hide");

        LVSEditHarness.menu(edit, "File", "Save As...");
        Dialog saveAs = LVSEditHarness.dialog("Save As");
        List<JTextField> fields = LVSEditHarness.all(saveAs, JTextField.class);
        JButton ok = LVSEditHarness.find(saveAs, JButton.class, "OK");
        // The name field comes first. While it is empty OK stays disabled, and any text enables
        // it.
        LVSEditHarness.type(fields.get(0), "");
        assertFalse(ok.isEnabled());
        LVSEditHarness.type(fields.get(0), "Branch View");
        assertTrue(ok.isEnabled());
        LVSEditHarness.type(fields.get(1), "Bank*");
        // The combo box and check box are set on the event thread. Index 1 of the combo shows up
        // as LogicalViewType=public, and the checked box adds the export definitions.
        LVSEditHarness.onEdt(() -> {
            LVSEditHarness.find(saveAs, JComboBox.class, null).setSelectedIndex(1);
            LVSEditHarness.find(saveAs, JCheckBox.class, null).setSelected(true);
            return null;
        });
        LVSEditHarness.click(saveAs, "OK");

        // The body is form-encoded, so the space in the name is sent as "+", and the two export
        // definitions are joined by %3F%23.
        String create = request("CreateLogicalView");
        assertTrue(create, create.contains("&LogicalViewName=Branch+View&ReportMask=Bank*&LogicalViewType=public&"));
        assertTrue(create, create.contains("&XptDefText=COL+A+0+10%3F%23COL+B+10+10"));
        // The server returns "1" for the first view it creates. The editor stores that id and puts
        // the view's name in the frame title.
        assertEquals("1", edit.lvsCommandsDocument.getRulerId());
        assertEquals("Logical View Editor - Branch View", edit.getFrame().getTitle());

        LVSEditHarness.mark(edit, 1, 3, 10, 3);
        LVSEditHarness.menu(edit, "Insert", "Hide");
        // The two hides are captured before Ctrl+S so they can be compared with what a reopen
        // reads back.
        List<String> saved = LVSEditHarness.instructions(edit);
        LVSEditHarness.key(LVSEditHarness.pageView(edit), KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
        assertTrue(request("SaveLogicalView").contains("LogicalViewID=1&LogicalViewName=Branch+View&"));
        // A successful save clears the changed flag.
        assertFalse(edit.lvsCommandsDocument.isCommandListChanged());

        // A second editor opened on id 1 must show the same instructions, the same rendered page
        // and the same export definition script.
        LVSEdit reopened = open("1");
        assertEquals(2, saved.size());
        assertEquals(saved, LVSEditHarness.instructions(reopened));
        assertEquals(LVSEditHarness.page(edit), LVSEditHarness.page(reopened));
        assertEquals(edit.lvsCommandsDocument.getExportDefinitions().getXptDefScript(),
                reopened.lvsCommandsDocument.getExportDefinitions().getXptDefScript());
    }

    /** Save of a view created without export definitions asks before adding changed ones: Cancel keeps, Yes adds. */
    @Test
    public void saveAsksForChangedExportDefinitions() throws Exception {
        edit = open("");
        LVSEditHarness.menu(edit, "File", "Save As...");
        LVSEditHarness.click(LVSEditHarness.dialog("Save As"), "OK");
        // The export definitions box was left unchecked, so the create request carries no
        // XptDefText.
        assertFalse(request("CreateLogicalView").contains("XptDefText"));

        // Excluding every row in the export definitions changes them without adding them to the
        // saved view.
        LVSEditHarness.menu(edit, "Tools", "Export Definitions");
        LVSEditHarness.menu(edit, "Edit", "Select All");
        LVSEditHarness.menu(edit, "Edit", "Exclude");
        // Counting the requests before Save proves that Cancel sends nothing.
        int sent = requests.size();
        LVSEditHarness.menu(edit, "File", "Save");
        // message() answers the question with Cancel and returns its text.
        assertTrue(message("Cancel").startsWith("The export definitions have changed but are not saved"));
        assertEquals(sent, requests.size());
        LVSEditHarness.menu(edit, "File", "Save");
        LVSEditHarness.click(LVSEditHarness.dialog("Logical View Editor"), "Yes");
        // After Yes the saved body carries the excluded rows as one NOROW definition for rows 1 to
        // 100.
        assertTrue(request("SaveLogicalView").contains("%3F%23NOROW+1+100%3F%23"));
        assertEquals(edit.lvsCommandsDocument.getExportDefinitions().getXptDefScript(),
                open("1").lvsCommandsDocument.getExportDefinitions().getXptDefScript());
    }

    /** The server's error replies as dialogs: reopening an unknown RulerId, then saving the view under it. */
    @Test
    public void serverErrorsShownAsDialogs() throws Exception {
        List<String> shown = new ArrayList<String>();
        // The arguments are the URL, the encoding, the ruler id and the view name. The server does
        // not know id 42.
        String[] args = LVSEditHarness.args("http://127.0.0.1:" + recorder.getAddress().getPort() + "/wa/lvs?test",
                "UTF-8", "42", "Lost View");
        // main runs on its own thread so this thread can answer the message box raised during
        // start-up, and join waits at most 60 seconds. A checked exception is wrapped because the
        // lambda cannot throw it.
        edit = opened(LVSEditHarness.start(() -> {
            Thread main = new Thread(() -> LVSEdit.main(args));
            main.start();
            try {
                shown.add(message("OK"));
                main.join(60000);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        // Exactly one message came up: the editor's text, then the server's reply on a new line.
        assertEquals(List.of("Failed to retrieve the logical view script.\nLogical view 42 not found"), shown);
        // The editor still opens, with no instructions and the report shown on the page.
        assertEquals(List.of(), LVSEditHarness.instructions(edit));
        assertEquals("BRANCH    ACCOUNT   NAME                  AMOUNT", LVSEditHarness.page(edit).get(1));

        LVSEditHarness.mark(edit, 21, 4, 38, 9);
        LVSEditHarness.menu(edit, "Insert", "Hide");
        LVSEditHarness.menu(edit, "File", "Save");
        // Saving under the unknown id fails the same way and leaves the changed flag set, so the
        // edit is not taken as saved.
        assertEquals("Failed to save the logical view.\nLogical view 42 not found", message("OK"));
        assertTrue(edit.lvsCommandsDocument.isCommandListChanged());
    }

    /** An apply the server refuses (a negative symbol with a space breaks the NUMFORMAT line) is shown as a dialog. */
    @Test
    public void failingApplyShownAsDialog() throws Exception {
        edit = open("");
        LVSEditHarness.menu(edit, "Tools", "Preferences...");
        Dialog preferences = LVSEditHarness.dialog("Preferences");
        // Here index 3 counts every text field, read-only ones included, unlike the filtered list
        // in the preferences test. The typed "- -" holds a space.
        LVSEditHarness.type(LVSEditHarness.all(preferences, JTextField.class).get(3), "- -");
        LVSEditHarness.click(preferences, "OK");
        LVSEditHarness.mark(edit, 21, 4, 38, 9);
        LVSEditHarness.menu(edit, "Insert", "Hide");
        // The failure comes when the Hide is applied to the page, not when the preferences are
        // closed.
        String shown = message("OK");
        assertTrue(shown, shown.startsWith("Failed to apply the logical view instructions to the page.\n"
                + "Invalid logical view script: bad NUMFORMAT line: "));
        // The page line keeps its original text because the apply failed.
        assertEquals("NORTH     0001      SMITH & SONS        1,200.00", LVSEditHarness.page(edit).get(3));
    }

    /** J22 in non-Unicode mode, with the CharSet 8859_1 and without one: the reopened view keeps the text's accent. */
    @Test
    public void reopenKeepsAccentInNonUnicodeMode() throws Exception {
        // Runs once with 8859_1 and once with an empty CharSet. Each pass starts its editors
        // directly on the server, not through the relay.
        for (String charSet : List.of("8859_1", "")) {
            edit = opened(LVSEditHarness.start(server, "", charSet));
            LVSEditHarness.mark(edit, 1, 10, 10, 10);
            // É is outside ASCII, so the reopened instructions only match if the text survives
            // saving and reading in that CharSet.
            LVSEditHarness.insertText(edit, "CAFÉ");
            LVSEditHarness.menu(edit, "File", "Save As...");
            LVSEditHarness.click(LVSEditHarness.dialog("Save As"), "OK");
            assertEquals(LVSEditHarness.instructions(edit), LVSEditHarness.instructions(
                    opened(LVSEditHarness.start(server, edit.lvsCommandsDocument.getRulerId(), charSet))));
        }
    }

    /** An editor started through the relay, closed after the test. */
    @Override
    LVSEdit open(String rulerId) throws Exception {
        // Routes the editor through the relay so its requests are recorded. Each editor opens in
        // UTF-8 under the name My View.
        return opened(LVSEditHarness.start(LVSEditHarness.args(
                "http://127.0.0.1:" + recorder.getAddress().getPort() + "/wa/lvs?test", "UTF-8", rulerId, "My View")));
    }

    /** The body of the last request of this type the editor sent. */
    private String request(String type) {
        // Scans from the end while holding the list's lock. Matching "RequestType=", then the
        // type, then "&" keeps one type from matching a longer type that starts with the same
        // letters.
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).startsWith("RequestType=" + type + "&")) {
                    return requests.get(i);
                }
            }
        }
        // When no such request was recorded, the test fails.
        throw new AssertionError("no request " + type);
    }

    /** The lines of the editor's message box as one text, after answering it with this button. */
    private static String message(String button) throws Exception {
        // answer() clicks the button and returns the box's lines, which are joined here with
        // newlines.
        return String.join("\n", LVSEditHarness.answer(button));
    }

    /** A loopback HTTP relay to the server that keeps the body of every POST, as the editor sent it. */
    private static HttpServer recorder(int port, List<String> bodies) throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        HttpServer relay = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        relay.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            // ISO-8859-1 maps each byte to one char, so the stored text keeps the body byte for
            // byte whatever encoding the editor used.
            bodies.add(new String(body, StandardCharsets.ISO_8859_1));
            // The request goes to the server's port with the same path, query and method.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port
                    + ex.getRequestURI()).openConnection();
            c.setRequestMethod(ex.getRequestMethod());
            // Output is opened only for a non-empty body, so requests without one are forwarded
            // without a body.
            if (body.length > 0) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            byte[] reply;
            // Codes of 400 and above are read from the error stream. That stream can be null,
            // which gives an empty reply.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                reply = in == null ? new byte[0] : in.readAllBytes();
            }
            // The server's status is passed on. A length of -1 tells HttpServer there is no body,
            // whereas 0 would mean a chunked one.
            ex.sendResponseHeaders(c.getResponseCode(), reply.length == 0 ? -1 : reply.length);
            if (reply.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply);
                }
            }
            // Closing the exchange ends it even when no body was written.
            ex.close();
        });
        relay.start();
        return relay;
    }
}
