/*
 * Pairs a rectangle with its formatting properties; the constructor stores its own clones of both
 * arguments, while clone shares rect and properties with the original.
 */
package com.zaldetra.studio.lv.lvsi.xptdef;

import com.zaldetra.studio.lv.lvsi.matrix.LVSRectangle;

public class LVSXptDefData
   implements Cloneable
{
   public LVSRectangle rect=null;
   public LVSXptDefProperties properties= null;
   
   public LVSXptDefData(LVSRectangle rect, LVSXptDefProperties properties)
   {
   	if(rect!=null)
   		this.rect = (LVSRectangle) rect.clone();
   	if(properties!=null)
      	this.properties=(LVSXptDefProperties) properties.clone();
   }
   
	public Object clone()
	{
		Object theClone = null;
		try
		{
			theClone = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			theClone = null;
		}
		return theClone;
	}

}
