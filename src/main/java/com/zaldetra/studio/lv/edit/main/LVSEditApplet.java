/*
 * Applet entry point: init builds a new frame and hands it, with this applet, to LVSEdit.
 */
package com.zaldetra.studio.lv.edit.main;

import javax.swing.JApplet;
import javax.swing.JFrame;

public class LVSEditApplet extends JApplet
{
    public LVSEditApplet()
    {
    }


    public void init()
    {
        JFrame mainFrame = new JFrame();
        new LVSEdit( mainFrame, this );
    }
    
}
