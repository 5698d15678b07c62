package com.zaldetra.studio.lv.dialogs.messagedialog;

import java.util.EventObject;

/**
 *
 * @short New size of decorator.
 *
 */
public class LVSSizeEvent extends EventObject {

   int m_xSize;
   int m_ySize;

   /**
    *
    * @param source source of event
    * @param x width of new size
    * @param y height of new size
    */
   public LVSSizeEvent(Object source, int x, int y) {
     super(source);
     m_xSize = x;
     m_ySize = y;
   }

   /**
    *
    * @return the width
    */
   public int getWidth() {
   return m_xSize;
   }

   /**
    *
    * @return the height
    */
   public int getHeight() {
   return m_ySize;
   }
}
