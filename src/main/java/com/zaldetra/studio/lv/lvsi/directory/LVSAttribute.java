/*
 * Holds one attribute name/value pair, copying both strings on construction.
 */
package com.zaldetra.studio.lv.lvsi.directory;

public class LVSAttribute {
	public LVSAttribute(String aName, String aValue){
		name = new String(aName);
		value = new String(aValue);  
	}
	
	public 	String  name;
	public 	String  value;

}
