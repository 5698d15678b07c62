package com.zaldetra.studio.lv.edit.ui.utils;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

/**
 * Creates a  StatusBar from a given number of indicators, and an initial text.
 * The StatusBar contains a status textfield, and a number of indicators, which
 * you can specify and control.
 */

public class LVSStatusBar extends JPanel {
    JTextField[] textField = null;

    public LVSStatusBar()  {
        this("", 30, 0);
    }

    public LVSStatusBar(String text, int columns, int indicators)  {
        if (indicators < 0) indicators = 0;
        textField = new JTextField[indicators+1];
        for (int i = 0; i < textField.length; i++) {
            textField[i] = new JTextField();
            textField[i].setEditable(false);
            if (i > 0) textField[i].setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            add (textField[i]);
        }
        textField[0].setColumns(columns);
        textField[0].setText(text);
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    }

    public JTextField getIndicator(int indicator)  {
        // Indicators follow the status field, so shift the index by one.
        if (++indicator >= 0 && indicator < textField.length)
            return textField[indicator];
        else
            return null;
    }

    public void setStatusText  (String text)    { textField[0].setText(text); }
    public void setStatusColumns(int columns)   { textField[0].setColumns(columns); }

    public void setIndicatorColumns(int indicator, int width)    {
        JTextField tf = getIndicator(indicator);
        if (tf != null) tf.setColumns(width);
    }

    public void setIndicatorText(int indicator, String text)   {
        JTextField tf = getIndicator(indicator);
        if (tf != null) tf.setText(text);
    }
}
