/*
 * Holds the formatting options for one block: style picks label, number, date or time, and the
 * encoder reads only the fields matching that style. Integer options default to -1, which matches
 * no constant, so no keyword is written for them.
 */
package com.zaldetra.studio.lv.lvsi.xptdef;

public class LVSXptDefProperties implements Cloneable
{
	// Constants
   public static final int LABEL_TYPE   = 0; // Don't change these
   public static final int NUMBER_TYPE    = 1;
   public static final int DATE_TYPE      = 2;
   public static final int TIME_TYPE      = 3;

   public static final int LEFT_JUSTIFICATION   = 0; // Don't change these
   public static final int RIGHT_JUSTIFICATION    = 1;
   public static final int CENTER_JUSTIFICATION     = 2;
   public static final int REPEAT_JUSTIFICATION    = 3;      

   public static final int FIXED_FORMAT = 0; // Don't change these
   public static final int SCIENTIFIC_FORMAT = 1;   
   public static final int CURRENCY_FORMAT = 2;   
   public static final int COMMA_FORMAT = 3; 
   public static final int PERCENT_FORMAT = 4; 
   public static final int GENERAL_FORMAT = 5; 
   public static final int PLUSMINUS_FORMAT  = 6; 

   public static final int DD_MMM_YY_FORMAT = 0; // Don't change these
   public static final int DD_MMM_FORMAT = 1; 
   public static final int MMM_YY_FORMAT = 2; 
   public static final int DATE_SHORT_FORMAT = 3; 
   public static final int DATE_LONG_FORMAT = 4;

   public static final int HH_MM_SS_FORMAT = 0; // Don't change these
   public static final int HH_MM_FORMAT = 1; 
   public static final int TIME_SHORT_FORMAT = 2; 
   public static final int TIME_LONG_FORMAT = 3;

   // Public members
   public int        style = -1;
   public int        justification = LEFT_JUSTIFICATION;
   public boolean    singleCell = false; // Only used if LABEL
   public int        numberFormat = -1;
   public long       decimalPlaces = -1;
   public int        dateFormat = -1;
   /**
    * Masks are written in quotes only when non-empty and must not be null, since the encoder and
    * equals call methods on them.
    */
   public String        dateMask = "";
   public int        timeFormat = -1;		
   public String        timeMask = "";
   public boolean    firstPage = false;
   public boolean    protectedData = false;
   
   /**
    * Every field is a primitive or an immutable String, so the shallow copy from super.clone does
    * not share changeable state with the original.
    */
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

   /**
    * Compares every field in turn and returns false at the first difference. The parameter type
    * makes this an overload, so code calling equals(Object), such as collections, still gets
    * identity comparison.
    */
   public boolean equals(LVSXptDefProperties obj)
   {
      if (obj == null)
      {
         return false;
      }
      if (this == obj)
      {
         return true;
      }

      if (style != obj.style)
      {
         return false;
      }
      if (justification != obj.justification)
      {
         return false;
      }
      if (singleCell != obj.singleCell)
      {
         return false;
      }
      if (numberFormat != obj.numberFormat)
      {
         return false;
      }
      if (decimalPlaces != obj.decimalPlaces)
      {
         return false;
      }
      if (dateFormat != obj.dateFormat)
      {
         return false;
      }
      if (dateMask.equals(obj.dateMask)==false)
      {
         return false;
      }
      if (timeFormat != obj.timeFormat)
      {
         return false;
      }
      if (timeMask.equals(obj.timeMask)==false)
      {
         return false;
      }
      if (firstPage != obj.firstPage)
      {
         return false;
      }
      if (protectedData != obj.protectedData)
      {
         return false;
      }

      return true;
   }
}
