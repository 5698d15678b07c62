package com.zaldetra.studio.lv.lvsi.xptdef;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class LVSXptDefinitionsTest {

    /** Definitions read with a list of excluded rows that holds no entry: the default rows, none excluded. */
    @Test
    public void emptyExcludedRowList() {
        // Only the excluded-row list is given, and it is empty. The result is the default 100 rows
        // and no script lines.
        LVSXptDefinitions definitions = new LVSXptDefinitions(null, new Vector(), null, null);
        assertEquals(100, definitions.getNumberOfRows());
        assertEquals(0, definitions.getXptDefScript().size());
    }
}
