package com.zaldetra.studio.lv.lvsi.commands;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LVSCommandTest {

    /** A command whose type is set but which has no command data yet gives the script of its type alone. */
    @Test
    public void scriptTextWithoutCommandData() {
        // trim() drops whatever spacing or line end surrounds the script text.
        assertEquals("HIDE", LVSCommandFactory.CreateCommand("HIDE").getScriptText().trim());
    }
}
