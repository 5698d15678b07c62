package com.zaldetra.studio.lv.dialogs.conditionspanel;

/**************************************************
 * class: LVSConditionStringNotify                *
 * -----------------------------------------------*
 * Listens to watching changes in string condition*
 * and fire methods in watching class             *
 **************************************************/

public interface LVSConditionStringNotify
{
	public void conditionStringChanged();

}
