package com.zaldetra.studio.lv.edit.ui.utils;

import javax.swing.AbstractButton;

/**
 * Listener interface for the LVSUpdateUIManager. The object that implements this interface is notified of
 * chages in UI. 
 */
public interface LVSUpdateUIListener 
{
	void updateUIAction(AbstractButton button);
}
