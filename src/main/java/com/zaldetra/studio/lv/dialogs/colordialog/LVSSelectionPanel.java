/*
 * Shows a two-part swatch that compares the color being picked with the one currently in use, next
 * to labels naming each half. The outer panel owns both colors: its setters store a color and
 * repaint, and the inner swatch panel reads the outer fields directly each time it paints. The
 * current color starts unset, while the new color starts as magenta.
 */
package com.zaldetra.studio.lv.dialogs.colordialog;

import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LVSSelectionPanel extends JPanel 
{
  
  protected Color m_newColor     = Color.magenta;
  protected Color m_currentColor;
  
  protected final static Color TEXT_COLOR =  new Color(69, 80, 159);          //rgb(69,80,159)
  protected final static Color BORDER_COLOR =  new Color(193, 203, 218);       //rgb(193,203,218)

  //--------------------------------------------------------------------------
  public LVSSelectionPanel(JFrame frame)
  {
  	super();
    
    setLayout(new FlowLayout(FlowLayout.LEFT));
    setVisible(true);
    setOpaque(false);
    
    // create new color panel
    LVSNewColorPanel panelNewColor = new LVSNewColorPanel();
    // 45×32 leaves room for the swatch drawn below, which uses x 0–41 and y 0–31.
    panelNewColor.setPreferredSize(new Dimension(45,32));
    
    // create labels
    JLabel labelNewColor = new JLabel();
    labelNewColor.setText(LVSResourceManager.instance (Integer.toString(frame.hashCode())).getString("ColorDialog.NewColor"));
    JLabel labelCurentColor = new JLabel();
    labelCurentColor.setText(LVSResourceManager.instance (Integer.toString(frame.hashCode())).getString("ColorDialog.CurrentColor"));
    
    // create panel
    JPanel panelGridColors = new JPanel();
    // Two grid rows, so the new-color label lines up with the upper half of the swatch and the
    // current-color label with the lower half.
    panelGridColors.setLayout(new GridLayout(2,1));
    panelGridColors.add(labelNewColor);
    panelGridColors.add(labelCurentColor);
    
    // add to panel
    add(panelNewColor); 
    add(panelGridColors);
  }
  //--------------------------------------------------------------------------
  
  //--------------------------------------------------------------------------
  public Color getCurrentColor()
  {
   return m_currentColor;
  }
  //--------------------------------------------------------------------------
  
  //--------------------------------------------------------------------------
  public void setCurrentColor(Color clCurrent)
  {
   m_currentColor = clCurrent;
   repaint();
  }
  //--------------------------------------------------------------------------
  
  //--------------------------------------------------------------------------
  public Color getNewColor()
  {
   return m_newColor;
  }
  //--------------------------------------------------------------------------
  
  //--------------------------------------------------------------------------
  public void setNewColor(Color clNew)
  {
   m_newColor = clNew;
   repaint();
  }
  //--------------------------------------------------------------------------
  
  //--------------------------------------------------------------------------
  class LVSNewColorPanel extends JPanel
  {
  	/**
  	 * Overrides paint without calling super, so only what is drawn here appears. The new color
  	 * fills x 1–40, y 1–15 and the current color fills x 1–40, y 17–31, so row 16 is not painted.
  	 * The border lines then frame the area at x 0 and 41 and at y 0 and 31.
  	 */
  	public void paint(Graphics g)
  	{
	  g.setColor(m_newColor);
	  g.fillRect(1,1,40,15);
	  g.setColor(m_currentColor);
  	  g.fillRect(1,17,40,15);
  	  
  	  // draw borders
  	  g.setColor(BORDER_COLOR);
      g.drawLine(0, 0, 40, 0);
      g.drawLine(0, 31, 40, 31);
      g.drawLine(0, 0, 0, 31);
      g.drawLine(41, 0, 41, 31);
  	}
  }
  //--------------------------------------------------------------------------
    
}
