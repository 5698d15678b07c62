package com.zaldetra.studio.lv.edit.main;

import com.zaldetra.stubs.waserver.WAServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;

/**
 * Before each test: the stand-in server and an editor on a new logical view from it. After each test: every
 * editor the test opened closed, the server stopped.
 */
public abstract class LVSEditTestCase {

    WAServer server;
    LVSEdit edit;
    /**
     * Every editor a test starts goes through opened(), so stop() closes it even when the test
     * fails partway.
     */
    private final List<LVSEdit> opened = new ArrayList<LVSEdit>();

    @Before
    public void start() throws Exception {
        server = LVSEditHarness.server();
        // An empty rulerId starts the editor on a new logical view, not yet stored on the server.
        edit = open("");
    }

    @After
    public void stop() throws Exception {
        // The editors are closed first and the server is stopped last.
        for (LVSEdit editor : opened) {
            LVSEditHarness.close(editor);
        }
        server.stop();
    }

    /** A further editor on the server, rulerId empty for a new logical view; closed after the test. */
    LVSEdit open(String rulerId) throws Exception {
        return opened(LVSEditHarness.start(server, rulerId));
    }

    /** An editor started some other way, to be closed after the test too. */
    LVSEdit opened(LVSEdit editor) {
        opened.add(editor);
        return editor;
    }
}
