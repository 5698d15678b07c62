/*
 * Models a command as a type string, a list of data or operator entries and an optional target
 * point, all encoded into one script line. encode fills the inherited attribute list from the
 * entries, passes it to a shared encoder and then clears it again. The result is cached in
 * m_script and refreshed by addCmdData and setTargetPoint, and it is rebuilt on every read when
 * the first entry has an overlay. apply sends this script to a page through an apply request,
 * together with the scripts of all earlier commands in the owning list and that list's preferences
 * and version.
 */
package com.zaldetra.studio.lv.lvsi.commands;

import com.zaldetra.studio.lv.lvsi.directory.LVSAttribute;
import com.zaldetra.studio.lv.lvsi.exception.LVSException;
import com.zaldetra.studio.lv.lvsi.log.LVSLog;
import com.zaldetra.studio.lv.lvsi.matrix.LVSPage;
import com.zaldetra.studio.lv.lvsi.matrix.LVSPoint;

import java.util.Enumeration;
import java.util.Vector;

public class LVSCommand extends LVSCommandAttributesContainer {

    protected LVSCommandList m_commandList = null;
    protected String m_type = null;
    protected LVSPoint m_ptTarget = null;
    protected Vector m_cmdData = null;
    protected boolean m_isChanged = false;
    protected String m_script = null;
    /**
     * Static, so a single encoder, created on the first encode, serves every command.
     */
    protected static LVSEncoder m_encoder = null;

    /*package*/
    LVSCommand() {
        super();
        m_cmdData = new Vector();
    }

    /*package*/
    void setCommandList(final LVSCommandList commandList) {
        m_commandList = commandList;
    }

    public boolean isChanged() {
        return m_isChanged;
    }

    public void resetIsChangedFlag() {
        m_isChanged = false;
    }

    public String getType() {
        // new String throws NullPointerException here while no type has been set.
        return new String(m_type);
    }

    public void setType(final String type) {
        m_type = new String(type);
    }

    /**
     * Returns shallow clones in the same order; an entry whose clone comes back null is left out,
     * so the result can be shorter than the stored list.
     */
    public Vector getCmdDataList() {
        final Vector cmdDataList = new Vector(m_cmdData.size());
        final Enumeration enm = m_cmdData.elements();
        LVSCmdData cmdData = null;
        LVSCmdData cmdDataCopy = null;
        while (enm.hasMoreElements()) {
            cmdData = (LVSCmdData) enm.nextElement();
            cmdDataCopy = (LVSCmdData) cmdData.clone();
            if (cmdDataCopy != null)
                cmdDataList.addElement(cmdDataCopy);
        }
        return cmdDataList;
    }

    public void addCmdData(final LVSCmdData cmdData) {
        // Stores the given object itself, not a copy, so later changes to it reach this command
        // but show in the cached script only after the next encode.
        m_cmdData.addElement(cmdData);
        m_isChanged = true;
        m_script = this.encode();
    }

    public LVSPoint getTargetPoint() {
        return m_ptTarget;
    }

    public void setTargetPoint(final LVSPoint pt) {
        m_ptTarget = new LVSPoint(pt.x, pt.y);
        m_isChanged = true;
        m_script = encode();
    }

    /*package*/
    String getDParamDisplayName() {
        // Only the first entry is checked, and getDParam returns a clone, so the display name is
        // read from a copy.
        if (m_cmdData.isEmpty())
            return null;
        LVSDParamIdentifier dParam = null;
        final LVSCmdData cmdData = (LVSCmdData) m_cmdData.elementAt(0);
        dParam = cmdData.getDParam();
        if (dParam == null)
            return null;
        return dParam.getDisplayName();
    }

    public String getScriptText() {
        if (!m_cmdData.isEmpty()) {
            final LVSCmdData cmdData = (LVSCmdData) m_cmdData.elementAt(0);
            if (cmdData.getOverlayURL() != null) // Overlays must be reencoded with each call in case z-order changed
                m_script = null;
        }

        if (m_script == null)
            m_script = this.encode();

        return m_script;
    }

    protected String encode() {
        String script = null;

        // Without an operation type no script is produced, and null is returned with the
        // attributes left untouched.
        if (m_type == null)
            return script;

        // Attributes left over from an earlier encode are cleared so that each script holds only
        // current values.
        m_vecAttributes.clear();
        this.addAttribute(new LVSAttribute("Operation", m_type));

        final Enumeration enm = m_cmdData.elements();
        while (enm.hasMoreElements()) {
            final LVSCmdData cmdData = (LVSCmdData) enm.nextElement();
            if (cmdData.type == LVSCmdData.CMD_DATA) {
                // Uses the stored field directly, so the attribute carries the escaped text rather
                // than what getText returns.
                if (cmdData.text != null)
                    this.addAttribute(new LVSAttribute("TextToWrite", cmdData.text));
                if (cmdData.font != null)
                    this.addFontToAttributtes(cmdData.font);
                if (cmdData.freezeDirection != null)
                    this.addAttribute(new LVSAttribute("FreezeSide", cmdData.freezeDirection));
                if (cmdData.getOverlayURL() != null) {
                    this.addAttribute(new LVSAttribute("OverlayURL", cmdData.getOverlayURL()));
                    final String value = "" + cmdData.getOverlayZOrder();
                    this.addAttribute(new LVSAttribute("ZOrder", value));
                    if (cmdData.isOverlayStationery())
                        this.addAttribute(new LVSAttribute("Stationery", "Stationery"));
                }
                if (cmdData.dParam != null) {
                    // A missing label is chosen once and written back into the entry's own
                    // parameter object, so later encodes reuse it: a fresh identifier from the
                    // command list when useDisplayName is set, otherwise the display name itself.
                    if (cmdData.dParam.identifier == null) {
                        if (cmdData.dParam.useDisplayName)
                            cmdData.dParam.identifier = LVSCommandList.getDParamIdentifier();
                        else
                            cmdData.dParam.identifier = cmdData.dParam.displayName;
                    }
                    this.addAttribute(new LVSAttribute("Label", cmdData.dParam.identifier));
                    this.addAttribute(new LVSAttribute("DiplayName", cmdData.dParam.displayName));
                    this.addAttribute(new LVSAttribute("Type", cmdData.dParam.type));
                }
                if (cmdData.rect != null)
                    this.addRectToAttributes(cmdData.rect);
                if (cmdData.txtColor != null)
                    this.addColorToAttributes(cmdData.txtColor, true);
                if (cmdData.bkColor != null)
                    this.addColorToAttributes(cmdData.bkColor, false);
                if (cmdData.getForceDefaultFont())
                    this.addAttribute(new LVSAttribute("Force", "Force"));
            } else
                this.addAttribute(new LVSAttribute("Operator", cmdData.operator));
        }
        if (m_ptTarget != null) {
            this.addPointToAttributes(m_ptTarget);
        }

        if (m_encoder == null)
            m_encoder = new LVSEncoder();

        script = m_encoder.encode(this);
        // Cleared again so the container holds attributes only while an encode is running.
        m_vecAttributes.clear();

        return script;
    }

    public void apply(final LVSPage page)
            throws LVSException {
        final Vector vecScript = new Vector(20);

        String script = this.getScriptText();
        if (script != null)
            vecScript.addElement(script);

        if (m_commandList != null) {
            // Walking backwards and inserting each line at position 0 keeps list order: for this
            // command at index 2, cmd1 and then cmd0 go to the front, giving cmd0, cmd1, this. The
            // preferences and then the version are put in front after that, so the final order is
            // version, preferences, cmd0, cmd1, this.
            final int indexPrev = m_commandList.getCommandIndex(this) - 1;
            for (int i = indexPrev; i >= 0; i--) {
                final LVSCommand command = m_commandList.getCommand(i);
                final String commandLine = command.getScriptText();
                if (commandLine != null)
                    vecScript.insertElementAt(commandLine, 0);

            }
            if (m_commandList.m_preferences != null) {
                final String szNumFormat = m_commandList.m_preferences.encode();
                if (szNumFormat != null)
                    vecScript.insertElementAt(szNumFormat, 0);
            }
            vecScript.insertElementAt(m_commandList.getVersion(), 0);
        }

        // The request is sent only when the command belongs to a list, because the communicator
        // factory and the unicode configuration come from that list; a lone command builds its
        // script but sends nothing.
        if (vecScript.size() > 0 && m_commandList != null) {
            final LVSApplyRequest applyRequest = new LVSApplyRequest(m_commandList.getCommunicatorFactory(),
                    m_commandList.getUnicodeConfiguration());

            try {
                applyRequest.requestApply(vecScript, page);
            } catch (final LVSException e) {
                // The failure is logged with its severity and error code and then thrown again as
                // a new LVSException with the same error, severity and message.
                LVSLog.getInstance().write(LVSLog.ERROR, "LVSCommand", "apply",
                        e.severity(), e.error(), null, e.getMessage());
                throw new LVSException(e.error(), e.severity(), e.getMessage());
            }
        }
    }

    /*package*/
    void prepareForDelete() {
        // Only the first entry's overlay is removed from the z-order list.
        final LVSCmdData cmdData = m_cmdData.isEmpty() ? null : (LVSCmdData) m_cmdData.elementAt(0);
        if (cmdData != null)
            cmdData.deleteOverlay();
    }
}
