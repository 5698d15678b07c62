package com.zaldetra.studio.lv.edit.ui.utils;

import javax.swing.JCheckBoxMenuItem;

/**
 * LVSCheckBoxMenuItem is an extension of JCheckBoxMenuItem that informs its
 * listeners whenever the selection state has changed.
 * <p>
 * Use the LVSCheckBoxMenuItem constructor to specify a LVSUpdateUIManager.
 * <p>
 * Invoke the LVSCheckBoxMenuItem.menuSelectionChanged() method when the selection state
 * of the menu item has changed.
 * <p>
 * An LVSItemListener will be notified when the selection state of the check box
 * menu item has changed.
 * 
 * @see LVSUpdateUIManager
 * @see LVSItemListener
 * @see JCheckBoxMenuItem
 */
public class LVSCheckBoxMenuItem extends JCheckBoxMenuItem
{
    /**
     * A wrapper around this menu item and several others.
     */
    LVSUpdateUIManager lvsUpdateUIManager = null;

    /**
     * LVSCheckBoxMenuItem constructor.
     * <p>
     * Associate this menu item with a LVSUpdateUIManager.
     * 
     * @param lvsUpdateUIManager
     *            A LVSUpdateUIManager.
     */
    public LVSCheckBoxMenuItem(LVSUpdateUIManager lvsUpdateUIManager)
    {
        super();

        this.lvsUpdateUIManager = lvsUpdateUIManager;
    }

    /**
     * Override the menuSelectionChanged method to post a message when the
     * selection state of this menu item changes.
     * <p>
     * Pass control to the JMenuItem.menuSelectionChanged method.
     * <p>
     * Ask the LVSUpdateUIManager for the listener and post a message identifying
     * the selected menu item.
     * 
     * @see JMenuItem
     * @see LVSItemListener
     */

    public void menuSelectionChanged(boolean isIncluded)
    {
        super.menuSelectionChanged(isIncluded);

        LVSItemListener lvsItemListener = lvsUpdateUIManager.getItemListenter();
        if (lvsItemListener != null)
        {
            lvsItemListener.lvsItemListenerSelectionChanged(this);
        }
    }
}
