/*
 * Receives LVSFindNextPressedEvent whenever a find-next request is fired.
 */
package com.zaldetra.studio.lv.dialogs.finddialog;

import java.util.EventListener;

public interface LVSFindNextPressedListener extends EventListener {
	public void FindNextPressed(LVSFindNextPressedEvent evt);
}
