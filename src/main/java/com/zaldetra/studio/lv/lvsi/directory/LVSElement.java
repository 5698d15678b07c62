/*
 * Declares a named tree node with a path, text data, and string attributes that can be added,
 * tested, listed and updated.
 */
package com.zaldetra.studio.lv.lvsi.directory;

import java.util.Vector;

public interface LVSElement {

	String getName();

	String getData();

	void setData(String szData);
	
	String getPath();
	
	void addAttribute(LVSAttribute attribute);

	boolean hasAttribute(String name);

	String getAttributeValue(String name);

	Vector getAttributeList();

	 void setAttributeValue(String name,String value);
	
}
