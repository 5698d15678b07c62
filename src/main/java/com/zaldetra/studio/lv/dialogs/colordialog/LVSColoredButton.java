/*
 * A button that draws itself as a plain swatch: a one-pixel outline in a fixed border color around
 * a fill in a changeable color. The caller sets the size and the border color in the constructor.
 * setColor swaps the fill and asks for a repaint, and getColor returns whatever fill is current.
 */
package com.zaldetra.studio.lv.dialogs.colordialog;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

//--------------------------------------------------------------
public class LVSColoredButton extends JButton {

  protected Color m_color;
  protected Color m_borderColor;

  //--------------------------------------------------------------------------
  public LVSColoredButton(int w, int h, Color c, Color borderColor) {
    setSize(w, h);
    m_color = c;
    m_borderColor = borderColor;
  }
  //--------------------------------------------------------------------------
  
  //--------------------------------------------------------------------------
  public Color getColor() {
    return m_color;
  }
  //--------------------------------------------------------------------------
  
  //--------------------------------------------------------------------------
  public void setColor(Color c) {
    m_color = c;
    repaint();
  }
  //--------------------------------------------------------------------------

  //--------------------------------------------------------------------------
  public void paint(Graphics g) {
    int w = getSize().width;
    int h = getSize().height;
    g.setColor(m_borderColor);
    g.drawRect(0, 0, w - 1, h - 1);
    g.setColor(m_color);
    g.fillRect(1, 1, w - 2, h - 2);
  }
  //--------------------------------------------------------------------------

}
//--------------------------------------------------------------
