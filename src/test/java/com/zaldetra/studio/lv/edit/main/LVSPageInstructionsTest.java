package com.zaldetra.studio.lv.edit.main;

import static org.junit.Assert.assertEquals;

import com.zaldetra.stubs.waserver.WAServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Instructions that change the page's text, each added through the Insert or Edit menu on a marked area. */
public class LVSPageInstructionsTest {

    private WAServer server;
    private LVSEdit edit;

    @Before
    public void start() throws Exception {
        server = LVSEditHarness.server();
        edit = LVSEditHarness.start(server, "");
    }

    @After
    public void stop() throws Exception {
        LVSEditHarness.close(edit);
        server.stop();
    }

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
}
