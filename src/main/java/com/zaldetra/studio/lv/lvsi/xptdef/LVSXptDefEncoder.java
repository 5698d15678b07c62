/*
 * Turns column, row and block definitions into a list of script text lines. encode writes COL
 * lines, then NOROW lines, then FIRST and BLOCK lines, with each helper appending to the same
 * vector in that order. A null or empty input adds nothing for its section. Column indexes become
 * letters through int2Letter, and row indexes are written one-based.
 */
package com.zaldetra.studio.lv.lvsi.xptdef;

import java.util.Enumeration;
import java.util.Vector;

// CAUTION!!!!!!!
//
// *NEVER* make this class public
//
// CAUTION!!!!!!!


class LVSXptDefEncoder
{
   
   Vector encode(Vector vecColumns, Vector vecRows, Vector vecControledRects)
   {
   	Vector vecScript = new Vector();
   	
   	appendColumnsInfo(vecScript, vecColumns);
   	appendRowsInfo(vecScript, vecRows);
   	appendControledRectsInfo(vecScript, vecControledRects, vecColumns, vecRows);
   	
   	return vecScript;
   }

   /**
    * Writes one line per column in list order; letter B, offset 10, width 20 and excluded gives
    * "COL B 10 20 NO_PLAY".
    */
   protected void appendColumnsInfo(Vector vecScript, Vector vecColumns)
   {
      if(vecColumns==null||vecColumns.isEmpty()) return;
      if(vecScript==null) return;
      
		Enumeration enm = vecColumns.elements();
      while(enm.hasMoreElements())
      {
      	LVSXptDefRowColumnProperties prop = (LVSXptDefRowColumnProperties) enm.nextElement();
      	String colLine = "COL "+ prop.getLetter()+ " " + String.valueOf(prop.offset) + " " + String.valueOf(prop.width);
      	if(prop.exclude) colLine+= " NO_PLAY";
      	vecScript.addElement(colLine);
      }
   }

	/**
	 * Collapses each run of consecutive excluded rows into one "NOROW first last" line with
	 * one-based numbers; for exclude flags false, true, true, false, true it writes "NOROW 2 3"
	 * and then "NOROW 5 5".
	 */
	protected void appendRowsInfo(Vector vecScript, Vector vecRows)
	{
		if(vecRows==null||vecRows.isEmpty()) return;
		if(vecScript==null) return;
		
		String rowLine = "";
		int count = 0;
		String lastExcluded = "";
		boolean beginExclude = false;
	
		Enumeration enm=vecRows.elements();
		while(enm.hasMoreElements())
		{
			count++;
			LVSXptDefRowColumnProperties prop = (LVSXptDefRowColumnProperties) enm.nextElement();
			if(prop.exclude)
			{
				if(!beginExclude)
				{
			                
					rowLine="NOROW "+String.valueOf(count)+" ";
					lastExcluded = String.valueOf(count);
			                
					beginExclude = true;
				}
				else
				{
					lastExcluded = String.valueOf(count);
				}
			}
			else
			{
				// A kept row closes the open run and emits its line.
				if(beginExclude)
				{
					beginExclude = false;
					rowLine+=lastExcluded;
					vecScript.addElement(rowLine);
				}
			}
		}
		// A run still open at the last row is emitted here, otherwise it would be lost.
		if(beginExclude)
		{
			beginExclude=false;
			rowLine+=lastExcluded;
			vecScript.addElement(rowLine);
		}
	}
   
   /**
    * Maps a zero-based index to a one- or two-letter column name: 0 gives A, 25 gives Z, 26 gives
    * AA, 52 gives BA. The first letter comes from num / 26 minus one, so the result is defined
    * only for 0 through 701, which gives ZZ.
    */
   protected String int2Letter(int num)
   {
   	String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
   	int size = letters.length();
   	String letter = "";
   	int n = num / size;
   	if (n > 0) 
   	{
   		letter = String.valueOf(letters.charAt(n - 1));
   	}
   
   	n = num % size;
   	letter += letters.charAt(n);
   	
   	return letter;
   }
   
   /**
    * Each element must be an LVSXptDefData with non-null rect and properties. BLOCK lines are
    * gathered in vecBlockScript and added after the loop, so every FIRST line lands before every
    * BLOCK line.
    */
   protected void appendControledRectsInfo(Vector vecScript, Vector vecControledRects, Vector vecColumns, Vector vecRows)
   {
      if(vecControledRects==null||vecControledRects.isEmpty()) return;
      if(vecScript==null) return;
      
      Vector vecBlockScript = new Vector();
      
   	Enumeration enm = vecControledRects.elements();
   	while(enm.hasMoreElements())
   	{
   		LVSXptDefData data = (LVSXptDefData) enm.nextElement();
         String firstLine = "FIRST ";         
         String rectLine = "BLOCK ";
         // Coordinates are truncated to int; left and right become column letters and top and
         // bottom one-based row numbers, so left 1, top 0, right 3, bottom 9 gives "BLOCK
         // B1..D10".
         Float fNum = new Float(data.rect.left);
         rectLine += int2Letter(fNum.intValue());
         
         fNum = new Float(data.rect.top);
         rectLine += String.valueOf(fNum.intValue()+1)+"..";
         
         if(data.properties.firstPage)
         {
         	// fNum still holds top here, so the FIRST line starts with the block's first row.
         	firstLine+=String.valueOf(fNum.intValue()+1)+" ";
         }         
         
         
         // A negative right is written as "@" and a negative bottom as "-1", the latter in both
         // the BLOCK and FIRST lines.
         if (data.rect.right >= 0.0)
         {
            fNum = new Float(data.rect.right);
            rectLine += int2Letter(fNum.intValue());
         }
         else
         	rectLine += "@";
         
         if (data.rect.bottom >= 0.0)
         {
            fNum = new Float(data.rect.bottom);
            rectLine += String.valueOf(fNum.intValue()+1);
            if(data.properties.firstPage)
            	firstLine+=String.valueOf(fNum.intValue()+1);
         }
         else
         {
         	rectLine+="-1";
         	if(data.properties.firstPage)
         		firstLine+="-1";
         }
         
         if(data.properties.firstPage)
         	vecScript.addElement(firstLine);
         
         // The space separates the range from the style keywords; with an unknown style, such as
         // the default -1, the line ends with this space.
         rectLine += " ";
         
      	switch (data.properties.style)
         {
         	case LVSXptDefProperties.LABEL_TYPE:
         		rectLine += "LABEL";
               // Left justification adds no keyword; only the other three are written.
               switch(data.properties.justification)
               {
               	case LVSXptDefProperties.RIGHT_JUSTIFICATION:
               		rectLine += " RIGHT";
               		break;
               	case LVSXptDefProperties.CENTER_JUSTIFICATION:
               		rectLine += " CENTER";
               		break;
               	case LVSXptDefProperties.REPEAT_JUSTIFICATION:
               		rectLine+=" REPEAT";
               		break;
               	default:
                  	break;
               }
               if (data.properties.singleCell)
               	rectLine += " GROUPED";
               if (data.properties.firstPage)
               	rectLine += " FIRST";
               
   				break;
   			case LVSXptDefProperties.NUMBER_TYPE:
               rectLine += "NUMBER";
   				// Unmatched format values, including the default -1, add no keyword.
   				switch (data.properties.numberFormat)
               {
                  case LVSXptDefProperties.FIXED_FORMAT:
                     rectLine += " FIXED";
                     break;
                  case LVSXptDefProperties.SCIENTIFIC_FORMAT:
                     rectLine += " SCIENTIFIC";
                     break;
                  case LVSXptDefProperties.CURRENCY_FORMAT:
                     rectLine += " CURRENCY";
                     break;
                  case LVSXptDefProperties.COMMA_FORMAT:
                     rectLine += " COMMA";
                     break;
                  case LVSXptDefProperties.PERCENT_FORMAT:
                     rectLine += " PERCENT";
                     break;
                  case LVSXptDefProperties.GENERAL_FORMAT:
                     rectLine += " GENERAL";
                     break;
                  case LVSXptDefProperties.PLUSMINUS_FORMAT:
                     rectLine += " PLUS";
                     break;
                  default:
                     break;
               }
               if (data.properties.firstPage)
               	rectLine += " FIRST";
               // Decimal places go in quotes only when above zero, so the default -1 writes
               // nothing; fixed format, firstPage set and 2 places give NUMBER FIXED FIRST "2".
               if (data.properties.decimalPlaces > 0)
               	rectLine += " \"" + String.valueOf(data.properties.decimalPlaces) + "\"";
   				break;
   			case LVSXptDefProperties.DATE_TYPE:
                 rectLine+="DATE";

                 switch(data.properties.dateFormat)
                 {
                   case LVSXptDefProperties.DD_MMM_YY_FORMAT:
                           rectLine+=" DD_MMM_YY";break;
                   case LVSXptDefProperties.DD_MMM_FORMAT:
                           rectLine+=" DD_MMM";break;
                   case LVSXptDefProperties.MMM_YY_FORMAT:
                           rectLine+=" MMM_YY";break;
                   case LVSXptDefProperties.DATE_SHORT_FORMAT:
                           rectLine+=" DATE_SHORT";break;
                   case LVSXptDefProperties.DATE_LONG_FORMAT:
                           rectLine+=" DATE_LONG";break;
                   default:break;
                 }
                 // A non-empty mask is appended in double quotes after the date keyword; the time
                 // mask below follows the same rule.
                 if(data.properties.dateMask.length()!=0)
                        rectLine+=" \""+data.properties.dateMask+"\"";
   				break;
   			case LVSXptDefProperties.TIME_TYPE:
                 rectLine+="TIME";

                 switch(data.properties.timeFormat)
                 {
                   case LVSXptDefProperties.HH_MM_SS_FORMAT:
                           rectLine+=" HH_MM_SS";break;
                   case LVSXptDefProperties.HH_MM_FORMAT:
                           rectLine+=" HH_MM";break;
                   case LVSXptDefProperties.TIME_SHORT_FORMAT:
                           rectLine+=" TIME_SHORT";break;
                   case LVSXptDefProperties.TIME_LONG_FORMAT:
                           rectLine+=" TIME_LONG";break;
                   default:break;
                 }
                 if(data.properties.timeMask.length()!=0)
                        rectLine+=" \""+data.properties.timeMask+"\"";
	   			break;
	   		default:
				break;
   		}
		vecBlockScript.addElement(rectLine);   		
   	}
   	
		enm = vecBlockScript.elements();
		while(enm.hasMoreElements())
		{
			String line = (String) enm.nextElement();
			vecScript.addElement(line);			
		}
		   
   }
   
}
