package com.zaldetra.studio.lv.edit.ui.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * The LVSSplashWindow class provides a splash screen window along with a synchronized progress bar.
 * <p>
 * This is used to show the user a visual indication that the ActiveViewsDesktop is being loaded.
 *
 * @see AnimatingSurface
 * @see SplashViewer
 * @see javax.swing.JFrame
 * @see javax.swing.JWindow
 */
public class LVSSplashWindow
{
  /**
   * Maintains a JFrame that owns the splash window.
   */
  protected JFrame     frame         = new JFrame();
  /**
   * Implements a JWindow on top of a JFrame.
   */
  protected JWindow    window;
  /**
   * Contains a SplashViewer.
   */
  protected SplashViewer splashViewer;

  /**
   * The width of this splash window.
   */
  private final static int WIDTH = 367;
  /**
   * The height of this splash window.
   */
  private final static int HEIGHT = 225;

  /**
   * Creates a new LVSSplashWindow with the specified minimum and maximum
   * progress values and the specified JFrame.
   *
   * @param min The minimum progress value.
   * @param max The maximum progress value.
   * @param mainFrame The frame.
   */
  public LVSSplashWindow(int min, int max, JFrame mainFrame)
  {
    // Gives the owner frame a native peer without ever showing it, so the window has an owner that
    // can be displayed.
    frame.addNotify();

    // Set the layout to null so the viewer is placed absolutely.
    window = new JWindow(frame);
    window.getContentPane().setLayout(null);
    // The native peer exists before sizing and centering.
    window.addNotify();
    window.setSize( new Dimension(WIDTH,HEIGHT) );

    // Center the window on this screen.
    LVSUIUtils.centerComponent(window);

    // Add the different components of this splash screen.
    splashViewer = new SplashViewer(min,max,mainFrame);
    window.getContentPane().add(splashViewer);
  }

  /**
   * Shows the splash window.
   * <p>
   * Notifies the SplashViewer to start displaying the progress bar.
   */
  public void show()
  {
    splashViewer.startTimer();
    window.setVisible(true);
  }

  /**
   * Hides the splash window.
   */
  public void hide()
  {
    splashViewer.stopTimer();
    // Hides by releasing the native window and frame resources rather than calling
    // setVisible(false). removeNotify stops the timer as well.
    removeNotify();
  }

  /**
   * Set the specified value into the progress bar.
   * <p>
   * Pass control to the splashViewer in order to update the progress bar.
   *
   * @param value The progress value.
   */
  public void setValue(int value)
  {
    splashViewer.setValue(value);
  }

  /**
   * Remove all notifications associated with the window and its frame.
   */
  public void removeNotify()
  {
    splashViewer.stopTimer();
    window.removeNotify();
    frame.removeNotify();
  }

  /**
   * Finalize the LVSSplashWindow to ensure it is cleaned up.
   */
  public void finalize()
  {
    splashViewer.stopTimer();
    removeNotify();
  }

  /**
   * Test LVSSplashWindow.
   * <p>
   * Simulates the startup mechanism in the ActiveViewsDesktop application.
   *
   * @param args The command line arguments specified to the main method.
   */
  public static void main(String[] args)
  {
    try
    {
      JFrame f = new JFrame("Splash");
        f.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      LVSSplashWindow lvsSplash = new LVSSplashWindow(0,5,f);
      lvsSplash.show();
      // Make bar go back to 0
      lvsSplash.setValue(0);
      // Each step waits 3 seconds, longer than the roughly one second the delta animation takes,
      // so every step shows the bar holding still.
      Thread.sleep(3000);
      lvsSplash.setValue(1);
      Thread.sleep(3000);
      lvsSplash.setValue(2);
      Thread.sleep(3000);
      lvsSplash.setValue(3);
      Thread.sleep(3000);
      lvsSplash.setValue(4);
      Thread.sleep(3000);
      lvsSplash.setValue(5);
      Thread.sleep(3000);
      lvsSplash.hide();
    } catch (Exception e)
	{
		//do nothing
    }
  }

  /**
   * Splash screen component that draws the progress bar on top of a background image.
   * <p>
   * The setValue method sets an integer value for the progress bar between the specified
   * minimum and maximum values.
   * <p>
   * A timer widget is used to display an animated progress bar.
   */
  class SplashViewer extends AnimatingSurface implements ImageObserver, ActionListener
  {
    /**
     * Contains a background image.
     */
    private Image splashRulerLeft = null;

      /**
     * Contains a background image.
     */
    private Image  splashRulerTop = null;
     /**
     * Contains a background image.
     */
    private Image  splashBottom = null;

     /**
     * Contains a background image.
     */
    private Image  splashTopRight = null;

     /**
     * Contains a background image.
     */
    private Image  splashAni = null;

    /**
     * Contains the minimum progress value.
     */
    private int minimum = 0;
    /**
     * Contains the maximum progress value.
     */
    private int maximum = 10;
    /**
     * Contains the current progress value.
     */
    private int value = 0;

    /**
     * The timer used for the progress bar animation.
     */
    private Timer timer = null;
    /**
     * Used to calculate the progress bar animation value.
     */
    private int delta = 0;

    /**
     * Creates a new SplashViewer with the specified minimum and maximum progress values,
     * and the specified JFrame.
     *
     * @param min The minimum progress value.
     * @param max The maximum progress value.
     * @param mainFrame The frame
     */
    public SplashViewer(int min, int max, JFrame mainFrame)
    {
      super();

      minimum = min;
      maximum = max;

      setBackground( Color.white );
      // The content pane has a null layout, so this component only gets a size if it is set here.
      // Without it the component has zero size and nothing is drawn.
      setSize(WIDTH,HEIGHT);
      setLayout(null);

      setBackground(Color.white);

      // Load the background images.
      splashRulerLeft = new ImageIcon(getClass().getResource("/com/zaldetra/studio/lv/res/resources/images/splash/splash_ruler_left.gif")).getImage();
      splashRulerTop  = new ImageIcon(getClass().getResource("/com/zaldetra/studio/lv/res/resources/images/splash/splash_ruler_top.gif")).getImage();
      splashBottom  = new ImageIcon(getClass().getResource("/com/zaldetra/studio/lv/res/resources/images/splash/splash_bottom.gif")).getImage();
      splashTopRight  = new ImageIcon(getClass().getResource("/com/zaldetra/studio/lv/res/resources/images/splash/splash_top_right.gif")).getImage();
      splashAni  = new ImageIcon(getClass().getResource("/com/zaldetra/studio/lv/res/resources/images/splash/splash_ani.gif")).getImage();
    }

    // All activity is driven by calculating a delta for the animated
    // progress bar using a timer.
    /**
     * Start the progress bar animation.
     * <p>
     * Creates a delta timer with a 10 millisecond timer.
     * <p>
     * starts the timer.
     */
    public void startTimer()
    {
      // Each tick runs actionPerformed, which increments delta and repaints.
      timer = new Timer(10, this);
      timer.start();
    }

    /**
     * Stop the progress bar animation.
     */
    public void stopTimer()
    {
      // The null check lets hide, removeNotify and finalize all call this safely, even after the
      // timer has already stopped.
      if (timer != null)
      {
        timer.stop();
        timer = null;
      }
    }

    /**
     * Increment the delta used in the progress bar animation.
     */
    public void incrementDelta()
    {
      // Capped at 100 so the animation stops at the start of the next step. At one tick every 10
      // ms, that takes about one second.
      if (delta < 100)
      {
        delta += 1;
        repaint();
      }
    }

    /**
     * Reset the delta used in the progress bar animation.
     */
    public void resetDelta()
    {
      delta = 0;
    }

    /**
     * Get the delta used in the progress bar animation.
     * @return the delta
     */
    public int getDelta()
    {
      return delta;
    }

    /**
     * Override reset method.
     * <p>
     * Empty override since the LVSSplashWindow manages resets internally.
     *
     * @param w The width.
     * @param h The height.
     */
    public void reset(int w, int h)
    {
      // empty override
    }

    /**
     * Override step method.
     * <p>
     * Empty override since the LVSSplashWindow manages step updates internally.
     *
     * @param w The width.
     * @param h The height.
     */
    public void step(int w, int h)
    {
      // empty override
    }

    /**
     * Set a progress value.
     * <p>
     * Checks to see if the new value is within the specified range
     *
     * @param val The progress value.
     */
    public void setValue(int val)
    {
      if ((val >= minimum) && (val <= maximum))
      {
        // Restarts the animation from the new value so the bar does not jump ahead by the old
        // delta.
        resetDelta();
        value = val;
        repaint();
      }
    }

    /**
     * Override render method.
     * <p>
     * Draws the background images and the progress bar.
     *
     * @param w The width
     * @param h The height.
     * @param g2 The Graphics2D object.
     */
    public void render(int w, int h, Graphics2D g2)
    {
      drawImages(g2);

      drawProgressBar(g2);
    }

    /**
     * Draws the background image on the given Graphics2D object.
     * @param g2 The Graphics2D object to render to
     */
    public void drawImages(Graphics2D g2)
    {
		  // Fixed positions inside the 367x225 window. The top ruler is at y 0 and the other
		  // images start at y 16, below it.
		  g2.drawImage(splashRulerTop, 0, 0, this);
			  
     g2.drawImage(splashRulerLeft, 0, 16, this);
     g2.drawImage(splashAni, 15, 16, this);
     g2.drawImage(splashTopRight, 183, 16, this);
     // The bottom strip starts at y 197, which is behind the progress bar drawn at y 200.
     g2.drawImage(splashBottom, 15, 197, this);
    }

    /**
     * Draws the progress bar on the given Graphics2D object.
     * <p>
     * Uses the current progress value in the rendering.
     *
     * @param g2 The Graphics2D object to render to.
     */
    public void drawProgressBar(Graphics2D g2)
    {
      // The bar spans y 200 to 212, which stays inside the window height of 225.
      final int x = 36;
      final int y = 200;

      final int width = 120;
      final int height = 12;

      // Background for progress bar.
      g2.setColor( new Color(149,149,148) );
      g2.fillRect(x,y,width,height);

      // Fraction of the range already reached. For example, min 0, max 5 and value 2 give p = 0.4.
      // There is no guard here, so callers must pass a maximum larger than the minimum.
      double p = (value - minimum) / (double) (maximum - minimum);

      // Delta adds up to one more step, but only below the maximum, so the bar never passes 100%.
      // For example, value 2 of 0..5 with delta 50 adds 0.5 / 5 = 0.1, which makes p 0.5.
      if (value < maximum)
      {
        // Take delta into account.
        p += (getDelta() / 100.0) / (double) (maximum - minimum);
      }

      if (value >= minimum)
      {
        // With a width of 120, p = 0.5 gives a 60 pixel bar. The delta share makes it grow
        // smoothly between steps.
        int progressWidth = (int) Math.round(p * width);

        // Border for progress bar value.
        g2.setColor( new Color(110,109,107) );
        g2.drawRect(x,y,progressWidth - 1,height - 1);

        // Create gradient for progress bar value.
        g2.setPaint( new GradientPaint(new Point(x+1,y+1),new Color(255,206,56),  new Point(x+1,y+height-2), new Color(221,109,107 )) );
        g2.fillRect(x+1,y+1,progressWidth - 2,height - 2);
      }

      g2.setPaint(null);

      // Show percentage with text in the right position.

        final Font f = new Font("Arial",Font.PLAIN, 10);
      g2.setFont(f);
      final FontMetrics fm = g2.getFontMetrics();

      // Uses the same p as the bar, including the delta share, so the label moves with the
      // animation, for example 50% rather than 40%.
      Long percent = new Long(Math.round(p * 100));
      g2.setColor( new Color(44,66,103) );
      // The text starts 5 pixels right of the bar (x 161). Adding the ascent to y puts the top of
      // the text level with the top of the bar.
      g2.drawString(percent.toString() + "%", x+width+5, y + fm.getAscent());
    }

    /**
     * Override imageUpdate method.
     * <p>
     * Repaint the progress viewer if the component is showing.
     * @param img The image to be loaded.
     * @param infoflags The imageflags for the image.
     * @param x the x coordinate of the rectangle for the image.
     * @param y the y coordinate of the rectangle for the image.
     * @param width the width of the rectangle for the image.
     * @param height the height of the rectangle for the image.
     * @return true to continue load, false when to abort.
     */
    public boolean imageUpdate(Image img, int infoflags,
                               int x, int y, int width, int height)
    {
      // Repaints once an image is fully loaded, and again for each new frame of a multi-frame
      // image.
      if (isShowing() && (infoflags & ALLBITS) != 0)
      {
        repaint();
      }
      if (isShowing() && (infoflags & FRAMEBITS) != 0)
      {
        repaint();
      }

      // Keep receiving image updates only while showing.
      return isShowing();
    }

    /**
     * Override actionPerformed method to increment the delta for the progress bar.
     *
     * @param e The ActionEvent object.
     */
    public void actionPerformed(ActionEvent e)
    {
      incrementDelta();
    }
  }
}
