package com.zaldetra.studio.lv.edit.ui.utils;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A panel that draws itself through the reset, step and render hooks.
 * <p>
 * reset is called when the size changes, step before each frame and render to draw the frame.
 */
public abstract class AnimatingSurface extends JPanel
{
  /**
   * The size of the last frame drawn.
   */
  private int lastWidth = -1, lastHeight = -1;

  public abstract void reset(int w, int h);

  public abstract void step(int w, int h);

  public abstract void render(int w, int h, Graphics2D g2);

  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    int w = getWidth();
    int h = getHeight();
    if ((w != lastWidth) || (h != lastHeight))
    {
      reset(w, h);
      lastWidth = w;
      lastHeight = h;
    }
    step(w, h);
    render(w, h, (Graphics2D) g);
  }
}
