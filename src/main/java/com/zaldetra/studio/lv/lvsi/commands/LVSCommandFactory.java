/*
 * Creates a new undoable command with the given type on every call.
 */
package com.zaldetra.studio.lv.lvsi.commands;

public class LVSCommandFactory {

    public static LVSCommandUndoable CreateCommand(final String type) {
        final LVSCommandUndoable command = new LVSCommandUndoable();
        command.setType(type);
        return command;
    }
}
