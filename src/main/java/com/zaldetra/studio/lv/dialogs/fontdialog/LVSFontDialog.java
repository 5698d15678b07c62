/*
 * Builds a font-chooser dialog with five controls and a live preview. The controls are a family
 * combo filled from the local graphics environment, an editable size combo whose editor is a
 * digit-only text field, and four toggle panels for bold, italic, underline and strikethrough.
 * Combo item events, focus loss on the size field, clicks on the dialog's panels and the public
 * setters all lead to handleFontChangeEvent. That method reads the widgets back into m_fontName
 * and m_fontSize and passes a new Font and the line flags to the preview. m_lastValidfontSize is
 * written back into the size field when validation finds the typed size empty, zero or unparsable.
 * The size combo swaps in a look-and-feel-specific UI so that opening its popup selects the entry
 * matching the typed size.
 */
package com.zaldetra.studio.lv.dialogs.fontdialog;

import com.zaldetra.studio.lv.dialogs.base2pandialog.LVSBase2PanDialog;
import com.zaldetra.studio.lv.res.LVSResourceManager;
import com.sun.java.swing.plaf.motif.MotifComboBoxUI;
import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;

public class LVSFontDialog extends LVSBase2PanDialog {

    private JComboBox m_fontNameCombo;
    private ComboBoxEx m_fontSizeCombo;
    private LVSFontPreviewPanel m_previewPanel = new LVSFontPreviewPanel(getFrame());
    private LVSSeparatorPanel m_separatorPanel = new LVSSeparatorPanel(getFrame());
    /**
     * Each style toggle takes its pressed, normal and rollover icon names in that order, matching
     * LVSImagePanel's constructor parameters.
     */
    private LVSImagePanel m_boldPanel = new LVSImagePanel("bold_pressed.gif", "bold.gif", "bold_select.gif", getFrame());
    private LVSImagePanel m_italicPanel = new LVSImagePanel("italic_pressed.gif", "italic.gif", "italic_select.gif", getFrame());
    private LVSImagePanel m_underlinePanel = new LVSImagePanel("underline_pressed.gif", "underline.gif", "underline_select.gif", getFrame());
    private LVSImagePanel m_strikethroughPanel = new LVSImagePanel("strikethrough_pressed.gif", "strikethrough.gif", "strikethrough_select.gif", getFrame());
    private JTextField m_fontSizeTextField = new JTextField();
    /**
     * Stays null until handleFontChangeEvent or setFontName runs, because the family combo's
     * initial selection is made before its item listener is attached.
     */
    private String m_fontName;
    /**
     * Starts at 8 to agree with the first entry of the size list.
     */
    private int m_fontSize = 8;
    /**
     * Fallback size put back into the field when a typed size is rejected; updated by each
     * successful parse in handleFontChangeEvent and by setFontSize.
     */
    private int m_lastValidfontSize = m_fontSize;
    /**
     * Attached to the preview, separator, style toggles and every label and container panel, so a
     * click anywhere in the edit area either validates the size field or refreshes the preview.
     */
    ComponentsDefaultMouseListener defaultMouseListener = new ComponentsDefaultMouseListener();

    /**
     * AWT delivers mousePressed before mouseClicked, so a style toggle's own listener has already
     * flipped its state when this runs, and the refresh sees the new style.
     */
    public class ComponentsDefaultMouseListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {

            // Clicks on these panels leave focus in the size field, so the check that focusLost
            // performs is repeated here before anything is refreshed.
            if (m_fontSizeTextField.hasFocus()) {
                int nFontSize;
                try {
                    nFontSize = Integer.parseInt(m_fontSizeTextField.getText());
                    // Only positive sizes refresh; "0" or "" restores the last valid size in the
                    // field and leaves the preview as it was.
                    if (nFontSize > 0) {
                        handleFontChangeEvent();
                    } else {
                        nFontSize = m_lastValidfontSize;
                        m_fontSizeTextField.setText(Integer.toString(nFontSize));
                    }
                } catch (NumberFormatException ex) {
                    nFontSize = m_lastValidfontSize;
                    m_fontSizeTextField.setText(Integer.toString(nFontSize));
                }
            } else {
                handleFontChangeEvent();
            }
        }
    }

    public LVSFontDialog(JFrame parent) {
        // The resource manager is looked up by the parent frame's hash code as a string, the same
        // key used for every label and icon in this dialog.
        super(parent, LVSResourceManager.instance(Integer.toString(parent.hashCode())).getString("FontDialog.title"), true);

        setHelpTopic("LveFontWindow");
        setEditPanel();
        setButtons();
        setDialogSize();

        // These components come from field initializers, so they are wired here; the labels and
        // panels created inside setEditPanel are wired as they are made.
        m_previewPanel.addMouseListener(defaultMouseListener);
        m_separatorPanel.addMouseListener(defaultMouseListener);
        m_boldPanel.addMouseListener(defaultMouseListener);
        m_italicPanel.addMouseListener(defaultMouseListener);
        m_underlinePanel.addMouseListener(defaultMouseListener);
        m_strikethroughPanel.addMouseListener(defaultMouseListener);
    }

    private void setEditPanel() {

        String szFontNameLbl = LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("FontDialog.FontNameLabel");
        JLabel fontLbl = new JLabel();
        fontLbl.addMouseListener(defaultMouseListener);

        fontLbl.setText(szFontNameLbl);
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // Family names installed on this machine fill the name combo; index 0 is selected before
        // the item listener is added, so no change event fires for it.
        String[] fontNames = ge.getAvailableFontFamilyNames();

        m_fontNameCombo = new JComboBox(fontNames);
        m_fontNameCombo.setBackground(Color.white);
        m_fontNameCombo.setSelectedIndex(0);
        // Listen to the itemStateChange() of the combo box
        m_fontNameCombo.addItemListener(new ItemListener() {

            // Fires for both the deselected and the newly selected item; each call reads the
            // combo's current selection, so both produce the same font.
            public void itemStateChanged(ItemEvent event) {
                handleFontChangeEvent();
            }
        });
        Dimension size = m_fontNameCombo.getPreferredSize();
        // Keeps the computed width but fixes the height at 20 to line up with the size combo.
        m_fontNameCombo.setPreferredSize(new Dimension(size.width, 20));

        JPanel panelFontName = new JPanel();
        panelFontName.addMouseListener(defaultMouseListener);

        panelFontName.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelFontName.add(fontLbl);
        panelFontName.add(m_fontNameCombo);

        String szFontSizeLbl = LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("FontDialog.FontSizeLabel");
        JLabel fontSizeLbl = new JLabel();
        fontSizeLbl.addMouseListener(defaultMouseListener);

        fontSizeLbl.setText(szFontSizeLbl);
        String[] fontSizes = {"8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"};
        m_fontSizeCombo = new ComboBoxEx(fontSizes);
        m_fontSizeCombo.setBackground(Color.white);
        m_fontSizeCombo.setSelectedIndex(0);
        // Editable so sizes outside the list, such as 13, can be typed through the custom editor
        // installed below.
        m_fontSizeCombo.setEditable(true);
        size = m_fontSizeCombo.getPreferredSize();
        m_fontSizeCombo.setPreferredSize(new Dimension(70, 20));

        m_fontSizeTextField.setText(fontSizes[0]);
        m_fontSizeTextField.setPreferredSize(new Dimension(30, 20));
        // The digit-only document filters every insertion into the size field, whether typed or
        // set from code.
        m_fontSizeTextField.setDocument(new FontSizeStyledDocument());
        m_fontSizeTextField.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
            }

            public void focusLost(FocusEvent e) {
                // Check for valid font size

                JTextComponent c = (JTextComponent) e.getSource();
                String s = c.getText();
                // A temporary loss, such as focus moving to a popup or another window, is ignored;
                // only a permanent move away validates the field.
                if (e.isTemporary()) {
                    return;
                }
                int nFontSize;
                try {
                    // A positive value like "14" refreshes the preview; "0" or an unparsable
                    // string such as "" puts back the last valid size without refreshing.
                    nFontSize = Integer.parseInt(s);
                    if (nFontSize > 0) {
                        handleFontChangeEvent();
                    } else {
                        nFontSize = m_lastValidfontSize;
                        c.setText(Integer.toString(nFontSize));
                    }
                } catch (NumberFormatException ex) {
                    nFontSize = m_lastValidfontSize;
                    c.setText(Integer.toString(nFontSize));
                }
            }
        });
        // The shared text field becomes the combo's editor, so typed sizes pass through the digit
        // filter and the focus check, and handleFontChangeEvent reads the size from this field.
        m_fontSizeCombo.setEditor(new FontSizeEditor(m_fontSizeTextField));

        // Listen to the "itemStateChanged" of the combo box
        m_fontSizeCombo.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent event) {
                // The chosen entry is copied into the text field first because
                // handleFontChangeEvent reads the size from the field, not from the combo.
                m_fontSizeTextField.setText(m_fontSizeCombo.getSelectedItem().toString());
                handleFontChangeEvent();
            }
        });

        JPanel panelFontSize = new JPanel();
        panelFontSize.addMouseListener(defaultMouseListener);


        panelFontSize.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelFontSize.add(fontSizeLbl);
        panelFontSize.add(m_fontSizeCombo);

        // One row of four equal cells with a 2-pixel gap, holding bold, italic, underline and
        // strikethrough in that order.
        GridLayout gridStyleButtons = new GridLayout(1, 4);
        gridStyleButtons.setHgap(2);
        JPanel panelFontStyle = new JPanel();
        panelFontStyle.addMouseListener(defaultMouseListener);

        panelFontStyle.setLayout(gridStyleButtons);
        panelFontStyle.add(m_boldPanel);
        panelFontStyle.add(m_italicPanel);
        panelFontStyle.add(m_underlinePanel);
        panelFontStyle.add(m_strikethroughPanel);

        JPanel panelFontProperties = new JPanel();
        panelFontProperties.addMouseListener(defaultMouseListener);

        panelFontProperties.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelFontProperties.add(panelFontName);
        panelFontProperties.add(panelFontSize);
        panelFontProperties.add(panelFontStyle);


        JPanel panelGrid = new JPanel();
        panelGrid.addMouseListener(defaultMouseListener);
        // Two equal-height rows: the name, size and style controls above the separator.
        panelGrid.setLayout(new GridLayout(2, 1));
        panelGrid.add(panelFontProperties);
        panelGrid.add(m_separatorPanel);
        size = panelGrid.getPreferredSize();
        // The preview takes the grid's preferred width with a fixed height of 90 and fills the
        // CENTER of m_firstPanel below the grid.
        m_previewPanel.setPreferredSize(new Dimension(size.width, 90));

        m_firstPanel.setLayout(new BorderLayout());
        m_firstPanel.add(panelGrid, BorderLayout.NORTH);
        m_firstPanel.add(m_previewPanel, BorderLayout.CENTER);
    }

    public LVSFontDialog() {
        // Creates its own JFrame owner, which also serves as the key for the resource lookups.
        this(new JFrame());
    }

    public LVSFontDialog(String sTitle) {
        this();
        setTitle(sTitle);
    }

    public void setVisible(boolean b) {
        if (b) {
            // Each time the dialog is shown it is moved to (50, 50) first.
            setLocation(50, 50);
        }
        super.setVisible(b);
    }

   /**
    * Always true: size validity is enforced when the size field loses focus or the dialog is
    * clicked, not when OK is pressed.
    */
   public boolean checkStatusForOkButton() {
        // there is a check when leaving the fields (see setEditPanel)
        return true;
    }

   public void okPressed() {
        // Hides the dialog before the base class handles the OK action.
        setVisible(false);
        super.okPressed();
    }

    /**
     * Demo launcher: preselects a family, size 24 and bold, shows the dialog and prints which
     * option closed it.
     */
    public static void main(String[] args) {
        LVSFontDialog dlg = new LVSFontDialog(new JFrame());
        dlg.setFontName("Book Antiqua");
        dlg.setFontSize(24);
        dlg.setBold(true);
        dlg.show();
        if (dlg.getOption() == JOptionPane.CANCEL_OPTION) {
            System.out.println("Cancel");
            System.out.println(2);

        } else {
            System.out.println("OK");
            System.out.println(0);
        }
    }

    /**
     * The style getters read the toggle panels directly, so they reflect clicks even before any
     * refresh.
     */
    public boolean isBold() {
        return m_boldPanel.isPressed();
    }

    public boolean isItalic() {
        return m_italicPanel.isPressed();
    }

    public boolean isUnderline() {
        return m_underlinePanel.isPressed();
    }

    public boolean isStrikethrough() {
        return m_strikethroughPanel.isPressed();
    }

    public void setFontName(String szFontName) {
        m_fontName = szFontName;
        // Selecting through the model lets the combo report a changed selection to its item
        // listener, which refreshes the preview; an equal selection fires nothing.
        ComboBoxModel model = m_fontNameCombo.getModel();
        model.setSelectedItem(m_fontName);
    }

    public void setFontSize(int nFontSize) {
        // Sets both the size and its fallback and writes the field; the size combo's own selection
        // is not changed.
        m_lastValidfontSize = nFontSize;
        m_fontSize = nFontSize;
        m_fontSizeTextField.setText(Integer.toString(nFontSize));
        handleFontChangeEvent();
    }

    public void setBold(boolean bBold) {
        // setPressed and setUnpressed raise no mouse events, so the preview is refreshed
        // explicitly in both branches, as in the other style setters.
        if (bBold) {
            m_boldPanel.setPressed();
            handleFontChangeEvent();
        } else {
            m_boldPanel.setUnpressed();
            handleFontChangeEvent();
        }
    }

    public void setItalic(boolean bItalic) {
        if (bItalic) {
            m_italicPanel.setPressed();
            handleFontChangeEvent();
        } else {
            m_italicPanel.setUnpressed();
            handleFontChangeEvent();
        }
    }

    public void setUnderline(boolean bUnderline) {
        if (bUnderline) {
            m_underlinePanel.setPressed();
            handleFontChangeEvent();
        } else {
            m_underlinePanel.setUnpressed();
            handleFontChangeEvent();
        }
    }

    public void setStrikeThrough(boolean bStrikethrough) {
        if (bStrikethrough) {
            m_strikethroughPanel.setPressed();
            handleFontChangeEvent();
        } else {
            m_strikethroughPanel.setUnpressed();
            handleFontChangeEvent();
        }
    }

    public String getFontName() {
        // Holds the family read at the last change event or passed to setFontName, not necessarily
        // what the combo shows now.
        return m_fontName;
    }

    public int getFontSize() {
        return m_fontSize;
    }

    protected void handleFontChangeEvent() {
        // Reads the widgets into state and rebuilds the preview font.
        m_fontName = (String) m_fontNameCombo.getSelectedItem();
        String sFontSize = m_fontSizeTextField.getText();
        try {
            // A parsed size also becomes the new fallback; if the field is unparsable, the
            // previous fallback is reused, so "14" followed by "" keeps the size at 14.
            m_fontSize = m_lastValidfontSize = Integer.parseInt(sFontSize);
        } catch (NumberFormatException e) {
            m_fontSize = m_lastValidfontSize;
        }

        // Bold and italic map to Font style bits, and both pressed gives BOLD | ITALIC; underline
        // and strikethrough are not Font styles, so they go to the preview as separate flags.
        int mask = 0;
        mask |= (m_boldPanel.isPressed() ? Font.BOLD : 0);
        mask |= (m_italicPanel.isPressed() ? Font.ITALIC : 0);
        m_previewPanel.setUnderline(m_underlinePanel.isPressed());
        m_previewPanel.setStrikeThrough(m_strikethroughPanel.isPressed());
        Font newFont = new Font(m_fontName, mask, m_fontSize);
        m_previewPanel.setSampleFont(newFont);
        // The layout is invalidated and the dialog repainted so the preview shows the new font.
        invalidate();
        repaint();
    }

    /**
     * Called as the size popup opens so the list highlights the typed size; a typed value not in
     * the list, such as "13", leaves the selection unchanged.
     */
    public void popupShown() {
        ComboBoxModel model = m_fontSizeCombo.getModel();

        for (int i = 0; i < model.getSize(); i++) {
            if (m_fontSizeTextField.getText().equals(model.getElementAt(i).toString())) {
                // Selecting a matching entry fires the size combo's item listener, which writes
                // the same text back into the field and refreshes the preview.
                m_fontSizeCombo.setSelectedIndex(i);
                break;
            }
        }
    }

    public class FontSizeStyledDocument extends DefaultStyledDocument {

        /**
         * Each insertion, a typed character or pasted text, is kept only if the whole inserted
         * string parses as a non-negative long; "7" passes, while "a", "-" or pasted "12a" are
         * dropped silently.
         */
        public void insertString(int offs, String str, AttributeSet attrs) throws BadLocationException {
            try {
                long l = Long.parseLong(str);
                if (l >= 0) {
                    super.insertString(offs, str, attrs);
                }
            } catch (NumberFormatException e) {
                // Font size accepts digits only
            }
        }
    }

    public class FontSizeEditor extends BasicComboBoxEditor {

        public FontSizeEditor(JTextField editor) {
            // Stores the given field in BasicComboBoxEditor's protected editor field, so the combo
            // edits the dialog's own text field rather than creating its own.
            this.editor = editor;
        }

        public Component getEditorComponent() {
            return editor;
        }
    }

    public class ComboBoxEx extends JComboBox {

        public ComboBoxEx(Object[] items) {
            super(items);
        }

        // Detect Look and Feel and instanciate a new class that extends the
        // Look and Feel's ComboBox UI
        public void updateUI() {
            // Any other look and feel keeps the UI that UIManager supplies, so popupShown is never
            // triggered with it.
            System.out.println("Updating UI");
            Object ui = (ComboBoxUI) UIManager.getUI(this);
            if (ui instanceof MetalComboBoxUI) {
                ui = new MyMetalComboBoxUI();
            } else {
                if (ui instanceof MotifComboBoxUI) {
                    ui = new MyMotifComboBoxUI();
                } else if (ui instanceof WindowsComboBoxUI) {
                    ui = new MyWindowsComboBoxUI();
                }
            }
            setUI((ComboBoxUI) ui);
        }

        // Adds a listener that syncs the selection with the text field when the popup is shown
        protected void initializePopup(BasicComboPopup popup) {
            // The listener calls back into the enclosing dialog, so every popup this combo creates
            // stays in step with the size field.
            popup.addPopupMenuListener(new PopupMenuListener() {

                public void popupMenuCanceled(PopupMenuEvent e) {
                    // Ignore this event
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    System.out.println("Firing POPUP hidden");
                }

                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    // Fired when the Popup appears:
                    System.out.println("Firing POPUP shown");
                    // Notify the popup Shown event
                    popupShown();
                }
            });

        }

        class MyMetalComboBoxUI extends MetalComboBoxUI {

            protected ComboPopup createPopup() {
                // Builds the look and feel's own popup and attaches the sync listener before
                // returning it to the base UI; the Windows and Motif variants below do the same.
                MetalComboPopup popup = new MetalComboPopup(comboBox);
                initializePopup(popup);
                return popup;
            }
        }

        class MyWindowsComboBoxUI extends WindowsComboBoxUI {

            protected ComboPopup createPopup() {
                WindowsComboPopup popup = new WindowsComboPopup(comboBox);
                initializePopup(popup);
                return popup;
            }
        }

        class MyMotifComboBoxUI extends MotifComboBoxUI {

            protected ComboPopup createPopup() {
                MotifComboPopup popup = new MotifComboPopup(comboBox);
                initializePopup(popup);
                return popup;
            }
        }
    }
}
