/*
 * Stores named values in a hash map for one undo step, read back with get; clone copies the object
 * but shares the same map, so a set on either copy shows in both.
 */
package com.zaldetra.studio.lv.lvsi.undo;

import java.util.HashMap;

//This class encapsulates some information, derived class will describe it
public class LVSState
    implements Cloneable
{
	protected HashMap m_map = null;
	
	public LVSState	()
	{
		m_map = new HashMap();
	}
	
   public void set(String name, Object value)
   {
   	m_map.put(name, value);
   }
   
   
   public Object get(String name)
   {
   	return m_map.get(name);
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
