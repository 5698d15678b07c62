package com.zaldetra.studio.lv.edit.main;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

import com.zaldetra.stubs.waserver.WAServer;

import org.junit.Test;

public class LVSEditStartTest {

    /** J1 with a local report: the main window shows the report's first page and menus from the bundle. */
    @Test
    public void startsWithLocalReport() throws Exception {
        String report = new File("stubs/sample/report.txt").getAbsolutePath();
        LVSEdit edit = LVSEditHarness.start(
                LVSEditHarness.args("file://" + report, "8859_1", "", "My View"));
        try {
            assertEquals("Logical View Editor - My View", edit.getFrame().getTitle());
            List<String> page = LVSEditHarness.page(edit);
            // Page lines are indexed from zero, so index 0 is the heading and index 3 is the
            // fourth line of the report.
            assertEquals("ACME BANK            DAILY BALANCE REPORT          PAGE 1", page.get(0));
            assertEquals("NORTH     0001      SMITH & SONS        1,200.00", page.get(3));
            List<String> menus = new ArrayList<String>();
            // Menu titles are collected in menu-bar order, so the assertion below also checks
            // their order.
            for (int i = 0; i < edit.m_menuBar.getMenuCount(); i++) {
                menus.add(((JMenu) edit.m_menuBar.getMenu(i)).getText());
            }
            assertEquals(List.of("File", "Edit", "View", "Insert", "Tools", "Help"), menus);
            // Indicator 0 of the status bar holds the page position.
            assertEquals("Page 1 of 1", edit.getStatusBar().getIndicator(0).getText());
        } finally {
            LVSEditHarness.close(edit);
        }
    }

    /** J1 with a local report in Unicode mode: the page shows though no server gives its encoding and fonts. */
    @Test
    public void startsWithLocalReportInUnicodeMode() throws Exception {
        String report = new File("stubs/sample/report.txt").getAbsolutePath();
        LVSEdit edit = LVSEditHarness.start(LVSEditHarness.args("file://" + report, "UTF-8", "", "My View"));
        try {
            assertEquals("NORTH     0001      SMITH & SONS        1,200.00", LVSEditHarness.page(edit).get(3));
        } finally {
            LVSEditHarness.close(edit);
        }
    }

    /** J1 in non-Unicode mode, with the CharSet 8859_1 and without one: the page's accented letters as the report has them. */
    @Test
    public void startsInNonUnicodeMode() throws Exception {
        File report = File.createTempFile("report", ".txt");
        report.deleteOnExit();
        // Both names are 14 characters, so the columns stay aligned. Writing in ISO-8859-1 stores
        // each accented letter as a single byte.
        Files.write(report.toPath(), Files.readString(Path.of("stubs/sample/report.txt"))
                .replace("SMITH & SONS  ", "CAFÉ MÜLLER   ").getBytes(StandardCharsets.ISO_8859_1));
        WAServer server = new WAServer(0, report, "FB", null);
        try {
            // The same report is opened once with the 8859_1 CharSet and once with an empty one,
            // and the same line is expected both times.
            for (String charSet : List.of("8859_1", "")) {
                LVSEdit edit = LVSEditHarness.start(server, "", charSet);
                try {
                    assertEquals("NORTH     0001      CAFÉ MÜLLER         1,200.00", LVSEditHarness.page(edit).get(3));
                } finally {
                    LVSEditHarness.close(edit);
                }
            }
        } finally {
            server.stop();
        }
    }

    /** J1 against the server: page 1 of 3, and in Unicode mode the display font from the server's FontList. */
    @Test
    public void startsOnServerPage() throws Exception {
        WAServer server = LVSEditHarness.server();
        LVSEdit edit = LVSEditHarness.start(server, "");
        try {
            assertEquals("Logical View Editor - My View", edit.getFrame().getTitle());
            assertEquals("BRANCH    ACCOUNT   NAME                  AMOUNT", LVSEditHarness.page(edit).get(1));
            assertEquals("Page 1 of 3", edit.getStatusBar().getIndicator(0).getText());
            // The UI manager instance is looked up by the frame's hash code written as a decimal
            // string.
            assertEquals("Monospaced", com.zaldetra.studio.lv.edit.ui.utils.LVSUIManager
                    .instance(Integer.toString(edit.getFrame().hashCode())).getDisplayFont().getFamily());
        } finally {
            // The editor is closed first, then the server it talks to is stopped.
            LVSEditHarness.close(edit);
            server.stop();
        }
    }
}
