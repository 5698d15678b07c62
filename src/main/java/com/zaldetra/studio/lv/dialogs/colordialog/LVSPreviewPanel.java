/*
 * Shows two sample lines of localized text so the dialog can preview a foreground color against a
 * background color. The label texts are looked up once, in the constructor, from the resource
 * manager instance keyed by the owning frame's hash code written as a decimal string. After that
 * the two setters only restyle the labels that already exist.
 */
package com.zaldetra.studio.lv.dialogs.colordialog;

import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class LVSPreviewPanel extends JPanel 
{
  
  private JLabel labelTxtBk  = new JLabel();
  private JLabel labelColDemo = new JLabel();
	
  //--------------------------------------------------------------------------
  public LVSPreviewPanel(JFrame frame)
  {
  	super();
  	
  	setLayout(new GridLayout(2,1));
  	setVisible(true);
  	setBorder(new EmptyBorder(3, 5, 3, 5));
  	  	
  	labelTxtBk.setText(LVSResourceManager.instance (Integer.toString(frame.hashCode())).getString("ColorDialog.TextAndBackground"));
  	labelColDemo.setText(LVSResourceManager.instance (Integer.toString(frame.hashCode())).getString("ColorDialog.ColorDemonstration"));

  	add(labelTxtBk);
  	add(labelColDemo);
  }
  //--------------------------------------------------------------------------
  
  //--------------------------------------------------------------------------
  public void setForegroundColor(Color fg)
  {
    labelTxtBk.setForeground(fg);
    labelColDemo.setForeground(fg);
    repaint();
  }
  //--------------------------------------------------------------------------
  
  //--------------------------------------------------------------------------
   public void setBackgroundColor(Color bk)
  {
    // JLabel is non-opaque by default, so these label backgrounds are not painted on their own.
    // The visible backdrop comes from setting the panel's own background on the next line.
    labelTxtBk.setBackground(bk);
    labelColDemo.setBackground(bk);
    setBackground(bk);
    repaint();
  }
  //--------------------------------------------------------------------------
   
  
}
