package com.sun.java.swing.plaf.windows;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Stand-in for the Windows look-and-feel's combo box UI, which a Linux JDK lacks:
 * LVSFontDialog only extends it and creates its popup.
 */
public class WindowsComboBoxUI extends BasicComboBoxUI {

    /**
     * Nothing here is Windows-specific, unlike the JDK class, which paints combo boxes in the
     * Windows style.
     */
    protected class WindowsComboPopup extends BasicComboPopup {

        public WindowsComboPopup(JComboBox cBox) {
            super(cBox);
        }
    }
}
