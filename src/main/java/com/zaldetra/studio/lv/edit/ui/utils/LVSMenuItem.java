package com.zaldetra.studio.lv.edit.ui.utils;

import javax.swing.JMenuItem;

/**
 * LVSMenuItem is an extension of JMenuItem that informs its listeners whenever
 * the selection state has changed.
 * <p>
 * Use the LVSMenuItem constructor to specify a LVSUpdateUIManager.
 * <p>
 * Invoke the LVSMenuItem.menuSelectionChanged() method when the selection state
 * of the menu item has changed.
 * <p>
 * An LVSItemListener will be notified when the selection state of the menu item
 * has changed.
 * 
 * @see LVSUpdateUIManager
 * @see LVSItemListener
 * @see JMenuItem
 */
public class LVSMenuItem extends JMenuItem
{
    /**
     * A wrapper around several menu items and entire menu.
     */
    LVSUpdateUIManager lvsUpdateUIManager = null;

    /**
     * LVSMenuItem constructor.
     * <p>
     * Associate this menu item with a LVSUpdateUIManager.
     *
     * @param lvsUpdateUIManager
     *            A LVSUpdateUIManager.
     */
    public LVSMenuItem(LVSUpdateUIManager lvsUpdateUIManager)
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
