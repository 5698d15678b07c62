/*
 * Holds a fixed 11×11 table of colors that serves as a swatch palette for this package's color
 * dialog. Each of the first ten rows is one hue family, starting with a pale tint in the first
 * column and ending with a dark shade in the last. The eleventh row runs through greys from near
 * white to a mid-dark grey. Nothing here is computed; callers read entries by row and column.
 */
package com.zaldetra.studio.lv.dialogs.colordialog;

import java.awt.Color;

/**
 * Package-private, so only classes in this package can name the table. It has no instance state,
 * and all access goes through the static field.
 */
class LVSPaletteMatrix
{
  /**
   * Indexed as [row][column], where the row selects the hue and the column the lightness step:
   * m_colorMatrix[1][0] is the palest red (255,212,212) and m_colorMatrix[1][6] is (220,0,0).
   * Valid indices run 0–10 on both axes, and anything outside throws
   * ArrayIndexOutOfBoundsException. The field is not final, and although Color objects are
   * immutable the arrays are not, so any code that assigns into a row changes the palette seen by
   * every other reader.
   */
  public static Color[][] m_colorMatrix =  new Color[][] {
                               {        //  1           2           3           4           5           6           7                   8                           9                   10                      11 
                                         new Color(255, 212, 240), new Color(255, 177, 226), new Color(255, 142, 212), new Color(255, 107, 198), new Color(255, 72, 184), new Color(255, 0, 170), new Color(255,0,170), new Color(220, 0, 146), new Color(150, 0, 98), new Color(115, 0, 74), new Color(80,0,50),
                                       },
                               {
                                         new Color(255, 212, 212), new Color(255, 177, 177), new Color(255, 142, 142), new Color(255, 107, 109), new Color(255, 72, 72), new Color(255, 37, 37), new Color(220, 0, 0), new Color(185, 0, 0), new Color(150, 0, 0), new Color(115, 0, 0), new Color(80, 0, 0),
                                       },
                               {
                                         new Color(255, 227, 212), new Color(255, 199, 177), new Color(255, 171, 142), new Color(255, 143, 107), new Color(255, 115, 72), new Color(255, 87, 37), new Color(255, 85, 0), new Color(220, 73, 0), new Color(150, 49, 0), new Color(115, 37, 0), new Color(80, 50, 0),
                                       },
                               {
                                         new Color(255, 240, 212), new Color(255, 226, 177), new Color(255, 212, 142), new Color(255, 212, 142), new Color(255, 198, 107), new Color(255, 170, 37), new Color(255, 170, 0), new Color(185, 122, 0), new Color(150, 98, 0), new Color(115, 74, 0), new Color(80, 50, 0),
                                       },
                               {
                                         new Color(255, 255, 212), new Color(255, 255, 177),new Color(255, 255, 142),new Color(255, 255, 107),new Color(255, 255, 72), new Color(255,255,0),  new Color(255, 255, 0), new Color(185,185,0),  new Color(150,150,0),  new Color(115,115,0),  new Color(80,80,0), 
                                       },
                               {
                                         new Color(212, 255, 212), new Color(177, 255, 177), new Color(142, 255, 142), new Color(107, 255, 107), new Color(72, 255, 72), new Color(37, 255, 37), new Color(0,220,0),  new Color(0,185, 0),   new Color(0, 150, 0),  new Color(0,115,0),   new Color(0,80,0),
                                       },
                               {
                                         new Color(212, 255, 240), new Color(177, 255, 226), new Color(142, 255, 212), new Color(107, 255, 198), new Color(72, 255, 184), new Color(0,255,170), new Color(0,220, 146),  new Color(0,185, 122), new Color(0, 150, 98), new Color(0,115,74),  new Color(0,80,50), 
                                       },
                               {
                                         new Color(212, 240, 255), new Color(177, 226, 255), new Color(142, 212, 255), new Color(107, 198, 255), new Color(72, 184, 255), new Color(37, 170, 255), new Color(0, 146, 220), new Color(0, 122, 185), new Color(0, 98, 150), new Color(0, 74, 155), new Color(0, 50, 80), 
                                       },
                               {
                                         new Color(212, 212, 255), new Color(177, 177, 255), new Color(142, 142, 255), new Color(107, 107, 255), new Color(72, 72, 255), new Color(37, 37, 255), new Color(0, 0, 255), new Color(0, 0, 185), new Color(0, 0, 150), new Color(0, 0, 115), new Color(0, 0, 80),
                                       },
                               {
                                         new Color(240, 212, 255), new Color(226, 177, 255), new Color(212, 142, 255), new Color(198, 107, 255), new Color(170, 37, 255), new Color(170, 0, 255), new Color(146, 0, 220), new Color(122, 0,220), new Color(98,0,150), new Color(74,0,115), new Color(50,0,80),
                                       },
                               {
                                         new Color(245, 244, 242), new Color(231, 229, 226), new Color(220,221, 222), new Color(202,202,204), new Color(192,192,192), new Color(182,182,182), new Color(156,156,156), new Color(146,146,146), new Color(128,128,128), new Color(122,122,122), new Color(110,110,110),                                         },
                             };


}
