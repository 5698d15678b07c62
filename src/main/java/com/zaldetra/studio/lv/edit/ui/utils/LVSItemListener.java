package com.zaldetra.studio.lv.edit.ui.utils;

import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * LVSItemListener is an interface used to notify listeners when the selection
 * state of an item has changed.
 * <p>
 * The api for LVSItemListener has three methods, lvsItemListenerSelectionChanged,
 * lvsItemListenerMouseExited and lvsItemListenerMouseEntered.
 * <p>
 * The mouse methods are defined so that implementations can add extra
 * state feedback to the user.
 * <p>
 * Check the specific implementations for more information.
 * 
 * @see LVSMenuItem
 * @see LVSCheckBoxMenuItem
 * @see LVSUpdateUIManager
 */
public interface LVSItemListener
{
    /**
     * Notify this listener when the selection state of an item
     * has changed.
     */
    public void lvsItemListenerSelectionChanged(AbstractButton lvsItemSelectable);

    /**
     * This is intended for implementations to obtain feedback when the selection
     * state of an item has probably not changed. An example would be a menu item
     * where the user released the mouse button and the menu has disappeared, but
     * the mouse cursor is still over the jumpable component.
     */

    public void lvsItemListenerMouseExited(MouseEvent e);

    /**
     * This is intended for implementations that want to be notified when the mouse
     * cursor enters a jumpable item.
     */

    public void lvsItemListenerMouseEntered(MouseEvent e);
}
