/*
 * Contract for panels that move attribute values between a Hashtable and their UI controls.
 */
package com.zaldetra.studio.lv.dialogs.blockstyledialog;

import java.util.Hashtable;

interface AttributesPanel 
{
	abstract Hashtable fillsAttributesFromUI();
	abstract void fillsUIFromAttributes(Hashtable map);	
}
