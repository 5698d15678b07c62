/*
 * Lays out a message as one JLabel per line in a single-column grid, each line aligned as the
 * ALIGN constant asks, with any value other than center or right treated as left.
 */
package com.zaldetra.studio.lv.dialogs.messagedialog;

import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 * @short Implementation of the message box label
 *
 */
public class LVSMessageLabel extends JPanel {

   private Vector m_vStrings = null;

   public LVSMessageLabel(String szMessage,int alignement) {
     m_vStrings = splitToLines(szMessage);
     // The row count equals the line count, which is at least one, so the grid never gets zero
     // rows.
     setLayout(new GridLayout(m_vStrings.size(),1));
     int align = alignement == LVSMessageDialog.ALIGN_CENTER ? JLabel.CENTER
                 : alignement == LVSMessageDialog.ALIGN_RIGHT ? JLabel.RIGHT : JLabel.LEFT;
     Enumeration enm = m_vStrings.elements();
     while(enm.hasMoreElements()) {
      add(new JLabel((String)enm.nextElement(), align));
     }
     setOpaque(false);
   }

   /**
    * Splits on '\n' only, keeping empty pieces; for example "a\n\nb" gives "a", "", "b", a
    * trailing newline adds a final empty line, and text without a newline gives one element.
    */
   private Vector splitToLines(String text) {
     Vector vStrings = new Vector();
     int fromIndex = 0;
     int index = 0;
     do {
       index = text.indexOf('\n',fromIndex);
       if (index != -1) {
         vStrings.addElement(text.substring(fromIndex,index));
         fromIndex = index + 1 ;
       }
       else
         vStrings.addElement(text.substring(fromIndex,text.length()));
     }while (index != -1);

     return vStrings;
   }
}
