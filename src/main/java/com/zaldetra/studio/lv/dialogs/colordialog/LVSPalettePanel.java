/*
 * Shows an 11 by 11 grid of colour cells taken from LVSPaletteMatrix and reports the cell under a
 * mouse press to registered listeners. The inner panel paints the cells and grid lines.
 * ColorPressed maps the press position to a row and column, stores that colour in m_selectedColor
 * and calls notifyColorChanged. getSelectedColor returns null until the first press inside the
 * grid.
 */
package com.zaldetra.studio.lv.dialogs.colordialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class LVSPalettePanel extends JPanel
{
  protected Vector m_colorChangedListeners = new Vector();
  
  /**
   * Each cell is 9 pixels with a 1 pixel gap, so one step is 10 pixels. Eleven steps plus the last
   * grid line span 111 pixels, matching the preferred size set in the constructor.
   */
  protected static int SQR_EDGE = 9;
  protected static int SQR_GAP  = 1; 
  protected static Color CL_GRID_LINE = new Color(193, 203, 218);
  protected Color m_selectedColor;

  //--------------------------------------------------------------------------
  public LVSPalettePanel()
  {
  
  setLayout(new FlowLayout(FlowLayout.CENTER));
  setVisible(true);
  
  // create color palette
  LVSPaletteBasePanel panelBase = new LVSPaletteBasePanel();
  panelBase.setPreferredSize(new Dimension(111, 111));
  panelBase.addMouseListener(new ColorPressed());
  
  // add to panel
  add(panelBase);
 
  }
  //--------------------------------------------------------------------------
 
  //--------------------------------------------------------------------------
  public static void main(String args[]) 
  {
   JFrame aFrame = new JFrame();
   aFrame.getContentPane().setLayout( null );

	// With a null layout the frame does not size its children, so the panel is given its preferred
	// size by hand.
	JPanel p = new LVSPalettePanel();
	p.setSize( p.getPreferredSize() );
	aFrame.getContentPane().add( p );
 
	aFrame.setBounds( 50, 50, 300, 400 );
	aFrame.show();
  }
  //--------------------------------------------------------------------------
  
  //--------------------------------------------------------------------------
  class LVSPaletteBasePanel extends JPanel
  {
   public void paint(Graphics g)
   {
    // Cells start one pixel in, so the grid lines drawn afterwards at multiples of 10 fall in the
    // gaps. Row i, column j sits at x = 1 + 10j, y = 1 + 10i.
    int xCoord = 1;
    int yCoord = 1;

    // draw cells
    for(int i=0;i<11;i++)
    {
     for(int j=0;j<11;j++)
     {
      g.setColor(LVSPaletteMatrix.m_colorMatrix[i][j]);
      g.fillRect(xCoord, yCoord, SQR_EDGE, SQR_EDGE);
      xCoord += (SQR_EDGE + SQR_GAP);
     }
     yCoord += (SQR_EDGE + SQR_GAP);
     xCoord = 1;
    }
    
    // draw grid
    g.setColor(CL_GRID_LINE );
	// vertical lines first
	xCoord = 0;
	// Twelve lines at x = 0, 10, ..., 110 border the eleven columns, and the horizontal pass does
	// the same for the rows.
	for(int i=0;i<12;i++)
	{
	 g.drawLine(xCoord, 0, xCoord, 110);
 	 xCoord += (SQR_EDGE + SQR_GAP);
	}
	// horizontal lines then
	yCoord = 0;
	for(int i=0;i<12;i++)
	{
	 g.drawLine(0, yCoord, 110, yCoord);
 	 yCoord += (SQR_EDGE + SQR_GAP);
	}
  }
  }
  //--------------------------------------------------------------------------

  //--------------------------------------------------------------------------
  public Color getSelectedColor()
  {
   return m_selectedColor;
  }
  
  //--------------------------------------------------------------------------
  public class ColorPressed extends MouseAdapter
  {

   public void mousePressed(MouseEvent e)
   {
    int x = e.getX();
    int y = e.getY();
    
    // Presses outside the 110 pixel square are ignored. Inside it, dividing by the 10 pixel step
    // gives the cell, so x = 57, y = 23 picks row 2, column 5, matching the [row][column] order
    // used in painting.
    if(x < 110 && y < 110 &&
       x >= 0 && y >= 0)
    {
     int xCell = x / 10;
     int yCell = y / 10;
    
      m_selectedColor = LVSPaletteMatrix.m_colorMatrix[yCell][xCell];
      notifyColorChanged(); 
    }
   }
  }
  //--------------------------------------------------------------------------

 //--------------------------------------------------------------------------
 public void addColorChangedListener(LVSColorChangedListener l)
 {
  // A listener already present is not added again.
  if (!m_colorChangedListeners.contains(l))
  {
   m_colorChangedListeners.addElement(l);
  }
 }
 //--------------------------------------------------------------------------

 //--------------------------------------------------------------------------
 public void removeColorChangedListener(LVSColorChangedListener l)
 {
  if (m_colorChangedListeners.contains(l))
  {
   m_colorChangedListeners.removeElement(l);
  }
 }
 //--------------------------------------------------------------------------
	
 //--------------------------------------------------------------------------
 protected void notifyColorChanged()
 {
   LVSColorChangedEvent evt = new LVSColorChangedEvent(this, m_selectedColor);
   // Every listener receives the same event carrying the newly selected colour, in registration
   // order.
   int size = m_colorChangedListeners.size();
   for(int i=0; i<size ; i++)
   {
     LVSColorChangedListener l = (LVSColorChangedListener)m_colorChangedListeners.elementAt(i);
     l.ColorChanged(evt);
   }  
 }
 //--------------------------------------------------------------------------

}
