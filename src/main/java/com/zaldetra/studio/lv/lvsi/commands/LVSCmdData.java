/*
 * Holds the settings of one step of a command: either a data entry (rectangle, text, font,
 * colours, freeze side, parameter label, overlay) or an operator string. The getters and setters
 * copy values in and out through clone or new String, so callers of these accessors get copies
 * rather than the stored rectangle, font, colour or parameter objects. Text is kept in escaped
 * form and unescaped on read. Overlay methods need a z-order manager set first through
 * setZOrderManager; without it they return false or 0, or do nothing, and with it they create or
 * change the overlay record and hand it to the manager, which keeps its place in the stacking
 * order.
 */
package com.zaldetra.studio.lv.lvsi.commands;

import com.zaldetra.studio.lv.lvsi.matrix.LVSColor;
import com.zaldetra.studio.lv.lvsi.matrix.LVSFontInfo;
import com.zaldetra.studio.lv.lvsi.matrix.LVSMatrix;
import com.zaldetra.studio.lv.lvsi.matrix.LVSRectangle;

public class LVSCmdData implements Cloneable {

    /**
     * Values for type: a CMD_DATA entry is written out with all its data fields, and any other
     * type is written out only with its operator string.
     */
    public static final int CMD_DATA = 0, CMD_OPERATOR = 1;

    /**
     * Starts at -1, which matches neither constant, until the constructor sets it.
     */
    protected int type = -1;
    protected LVSRectangle rect = null;
    /**
     * Stored in escaped form by setText, so code in this package that reads the field directly
     * gets the escaped text.
     */
    protected String text = null;
    protected LVSFontInfo font = null;
    protected LVSColor bkColor = null;
    protected LVSColor txtColor = null;
    protected String freezeDirection = null;
    protected LVSDParamIdentifier dParam = null;
    protected String operator = null;
    /**
     * Null until setOverlay or insertOverlay gets past its checks, and set back to null by
     * deleteOverlay.
     */
    protected LVSOverlayInfo overlayInfo = null;
    protected boolean forceDeafultFont = false;
    protected LVSZOrderManager m_zOrderManager = null;

    public LVSCmdData(final int type) {
        super();
        this.type = type;
    }

    public void setZOrderManager(LVSZOrderManager zOrderManager) {
        m_zOrderManager = zOrderManager;
    }

    @Override
    public Object clone() {
        Object theClone = null;
        try {
            theClone = super.clone();
        } catch (final CloneNotSupportedException e) {
            theClone = null;
        }
        return theClone;
    }

    public int getType() {
        return type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public LVSRectangle getRectangle() {
        if (rect == null)
            return null;
        return (LVSRectangle) rect.clone();
    }

    public void setRectangle(final LVSRectangle rectNew) {
        if (rectNew == null)
            rect = null;
        else
            rect = (LVSRectangle) rectNew.clone();
    }

    public String getText() {
        if (text == null)
            return null;
        return LVSEscapeChars.unEscapeChars(text);
    }

    public void setText(final String textNew) {
        if (textNew == null)
            text = null;
        else {
            text = LVSEscapeChars.setEscapeChars(textNew);
        }
    }

    public LVSFontInfo getFontInfo() {
        if (font == null)
            return null;
        return (LVSFontInfo) font.clone();
    }

    public void setFontInfo(final LVSFontInfo fontNew) {
        if (fontNew == null)
            font = null;
        else
            font = (LVSFontInfo) fontNew.clone();
    }

    public LVSColor getBkColor() {
        if (bkColor == null)
            return null;
        return (LVSColor) bkColor.clone();
    }

    public void setBkColor(final LVSColor colorNew) {
        if (colorNew == null)
            bkColor = null;
        else
            bkColor = (LVSColor) colorNew.clone();
    }

    public LVSColor getTxtColor() {
        if (txtColor == null)
            return null;
        return (LVSColor) txtColor.clone();
    }

    public void setTxtColor(final LVSColor colorNew) {
        if (colorNew == null)
            txtColor = null;
        else
            txtColor = (LVSColor) colorNew.clone();
    }

    public String getFreezeDirection() {
        if (this.freezeDirection == null)
            return null;
        return new String(this.freezeDirection);
    }

    public void setFreezeDirection(final String directionNew) {
        if (directionNew == null)
            freezeDirection = null;
        else
            freezeDirection = new String(directionNew);
    }

    public LVSDParamIdentifier getDParam() {
        if (dParam == null)
            return null;
        return (LVSDParamIdentifier) dParam.clone();
    }

    public void setDParam(final LVSDParamIdentifier dParamNew) {
        if (dParamNew == null)
            dParam = null;
        else
            dParam = (LVSDParamIdentifier) dParamNew.clone();
    }

    public String getOperator() {
        if (operator == null)
            return null;
        return new String(operator);
    }

    /*package*/
    void setForceDefaultFont(final boolean force) {
        forceDeafultFont = force;
    }

    /*package*/
    boolean getForceDefaultFont() {
        return forceDeafultFont;
    }

    public void setOperator(final String operatorNew) {
        if (operatorNew == null)
            operator = null;
        else
            operator = new String(operatorNew);
    }

    /**
     * Changes the URL and stationery flag of the existing record in place without calling the
     * manager, so the stacking position stays as it was; url must not be null, since new
     * String(null) throws NullPointerException.
     */
    public boolean changeOverlay(final String url, final boolean bStationery) {
        if (m_zOrderManager == null || overlayInfo == null)
            return false;
        overlayInfo.overlayURL = new String(url);
        overlayInfo.bStationery = bStationery;

        return true;
    }

    /**
     * Only OVERLAY_BACK or OVERLAY_FRONT is accepted, and any other type returns false before the
     * field is touched; otherwise the field gets a fresh record and the result of the manager's
     * addToZOrder is returned.
     */
    public boolean setOverlay(final String url, final int type, final boolean bStationery) {
        if (m_zOrderManager == null)
            return false;
        if (type != LVSMatrix.OVERLAY_BACK &&
                type != LVSMatrix.OVERLAY_FRONT)
            return false;
        overlayInfo = new LVSOverlayInfo();
        overlayInfo.overlayType = type;
        overlayInfo.overlayURL = new String(url);
        overlayInfo.bStationery = bStationery;

        return m_zOrderManager.addToZOrder(overlayInfo);
    }

    public boolean insertOverlay(final String url, final int zOrder, final boolean bStationery) {
        if (m_zOrderManager == null)
            return false;
        // Zero has no side, so it is refused; for example, zOrder -2 gives an OVERLAY_BACK record
        // with zOrder -2, and 3 gives an OVERLAY_FRONT record with zOrder 3.
        if (zOrder == 0)
            return false;
        overlayInfo = new LVSOverlayInfo();
        // negative z-order places the overlay below the page, positive above
        if (zOrder < 0)
            overlayInfo.overlayType = LVSMatrix.OVERLAY_BACK;
        else
            overlayInfo.overlayType = LVSMatrix.OVERLAY_FRONT;

        overlayInfo.overlayURL = new String(url);
        overlayInfo.zOrder = zOrder;
        overlayInfo.bStationery = bStationery;

        return m_zOrderManager.insertOverlay(overlayInfo);
    }

    public String getOverlayURL() {
        if (overlayInfo == null)
            return null;

        return new String(overlayInfo.overlayURL);
    }

    public int getOverlayType() {
        if (overlayInfo == null)
            return LVSMatrix.NOT_OVERLAY;
        return overlayInfo.overlayType;
    }

    public boolean setOverlayType(final int type) {
        if (m_zOrderManager == null)
            return false;
        if (type != LVSMatrix.OVERLAY_BACK &&
                type != LVSMatrix.OVERLAY_FRONT)
            return false;
        // overlayInfo is passed on as it is, even when it is null; the check above has already
        // rejected any type other than back or front.
        return m_zOrderManager.changeOverlayType(overlayInfo, type);
    }

    /**
     * Asks the manager for the current position instead of reading overlayInfo.zOrder, so the
     * value follows later bringForward or sendBack moves; returns 0 when there is no manager.
     */
    public int getOverlayZOrder() {
        if (m_zOrderManager == null)
            return 0;
        return m_zOrderManager.getOverlayZOrder(overlayInfo);
    }

    public boolean isOverlayStationery() {
        if (overlayInfo == null)
            return false;
        return overlayInfo.bStationery;
    }

    /**
     * Each of the four stacking moves hands the current record to the manager and returns the
     * manager's result, or returns false when there is no manager.
     */
    public boolean bringForward() {
        if (m_zOrderManager == null)
            return false;
        return m_zOrderManager.bringForward(overlayInfo);
    }

    public boolean sendBackward() {
        if (m_zOrderManager == null)
            return false;
        return m_zOrderManager.sendBackward(overlayInfo);
    }

    public boolean bringFront() {
        if (m_zOrderManager == null)
            return false;
        return m_zOrderManager.bringFront(overlayInfo);
    }

    public boolean sendBack() {
        if (m_zOrderManager == null)
            return false;
        return m_zOrderManager.sendBack(overlayInfo);
    }

    /*package*/
    void deleteOverlay() {
        if (m_zOrderManager == null)
            return;
        if (overlayInfo != null) {
            m_zOrderManager.deleteOverlayFromZOrderList(overlayInfo);
            overlayInfo = null;
        }
    }
}
