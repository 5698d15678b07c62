/*
 * Shows a modal message box whose text is looked up by key and formatted with arguments, with an
 * icon picked by message type and a row of buttons picked by option type. Both constructors
 * resolve the title and then call initDialog, which builds the panels, creates all four buttons at
 * one common size, adds only the ones the option type needs, binds Escape and sizes the window.
 * Every string and icon comes from the resource manager instance keyed by the decimal hash code of
 * the frame, so that frame must be non-null and its instance prepared first, as main does. A
 * button press stores its option in m_option and hides the dialog, and the caller reads it with
 * getOption once setVisible(true) returns.
 */
package com.zaldetra.studio.lv.dialogs.messagedialog;

import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 *
 * @short Implementation of the message box
 *
 */
public class LVSMessageDialog extends JDialog {

   /**
    * Makes addNotify add the window insets to the size only on the first peer creation.
    */
   private boolean  frameSizeAdjusted = false;

   private JButton    m_okButton;
   private JButton    m_yesButton;
   private JButton    m_noButton;
   private JButton    m_cancelButton;
   private LVSMessageLabel msgLabel;

   private JLabel   imageLbl = null;
   private JPanel   mainPanel     = new JPanel();
   private JPanel   m_buttonsPanel = new JPanel();
   private JPanel   m_messagePanel = new JPanel();

   // Message Types
   /** Error message type */
   public static final int ERROR_MESSAGE = 0;
   /** Information message type */
   public static final int INFORMATION_MESSAGE = 1;
   /** Warning message type */
   public static final int WARNING_MESSAGE = 2;
   /** Question message type */
   public static final int QUESTION_MESSAGE = 3;

   /**
    * Set once in initDialog and read by getIcon, where a value outside the four message types
    * gives no icon.
    */
   private int m_messageType;

   // Option Type
   /** Ok option type */
   public static final int DEFAULT_OPTION = 0;
   /** Yes-No option type */
   public static final int YES_NO_OPTION = 1;
   /** Yes-No-Cancel option type */
   public static final int YES_NO_CANCEL_OPTION = 2;
   /** Ok-Cancel option type */
   public static final int OK_CANCEL_OPTION = 3;

   /**
    * Read by arrangeButtons, where a value outside the four option types adds no buttons at all.
    */
   private int m_optionType;

   // Option Key
   /** Ok button was pressed */
   public static final int OK_OPTION = 0;
   /** Cancel button was pressed */
   public static final int CANCEL_OPTION = 1;
   /** Yes button was pressed */
   public static final int YES_OPTION = 2;
   /** No button was pressed */
   public static final int NO_OPTION = 3;

   /**
    * Starts as CANCEL_OPTION, so a dialog closed by Escape or the window's close control, neither
    * of which writes this field, reports cancel.
    */
   protected int m_option = CANCEL_OPTION;

   /** Align message left */
   public static final int ALIGN_LEFT = 0;
   /** Align message center */
   public static final int ALIGN_CENTER = 1;
   /** Align message right */
   public static final int ALIGN_RIGHT = 2;

   private String    m_szMessage;
   /**
    * Serves only as the key source for the resource manager; in the dialog-owned constructor it is
    * the extra frame argument, not the owner.
    */
   private JFrame frame = null;

   /**
    * Constructor
    * @param frame parent frame of dialog
    * @param messageKey message key in resource file
    * @param args arguments
    * @param message_type the type of message
    * @param option_type the type of option
    * @param alignement alignment of text
    */
   public LVSMessageDialog(JFrame frame, String messageKey, Object[] args, int message_type, int option_type, int alignement) {
     // The hash code is taken before super runs, so a null frame fails here with a
     // NullPointerException.
     super(frame, LVSResourceManager.instance(Integer.toString(frame.hashCode())).getString("MessageDialogBox.title"), true);
     this.frame = frame;
     initDialog(messageKey,args,message_type,option_type,alignement);
   }

   /**
    * Constructor when parent is a dialog
    * @param dialog parent dialog of dialog box
    * @param messageKey the message key
    * @param args argument
    * @param message_type the type of message
    * @param option_type the type of option
    * @param alignement alignment of text
    * @param f the frame
    */
   public LVSMessageDialog(JDialog dialog, String messageKey, Object[] args, int message_type, int option_type, int alignement, JFrame f) {
     // Here the owner is the dialog, but the title still comes from the instance keyed by f, which
     // must therefore be non-null.
     super(dialog, LVSResourceManager.instance(Integer.toString(f.hashCode())).getString("MessageDialogBox.title"), true);
     this.frame= f;
     initDialog(messageKey,args,message_type,option_type,alignement);
   }

   public void initDialog(String messageKey, Object[] args, int message_type, int option_type, int alignement) {
     m_optionType = option_type;
     m_messageType = message_type;
     getContentPane().setLayout(new BorderLayout());
     setVisible(false);
     setResizable(false);

     BorderLayout borderLayout = new BorderLayout();
     borderLayout.setVgap(5);

     mainPanel.setLayout(borderLayout);
     mainPanel.setBorder(new EmptyBorder(3,3,3,3));

     mainPanel.add(m_messagePanel,BorderLayout.NORTH);
     mainPanel.add(m_buttonsPanel,BorderLayout.SOUTH);
     getContentPane().add(mainPanel, BorderLayout.CENTER);

     m_messagePanel.setLayout(new BorderLayout(5,5));

     // Arguments are substituted into the keyed text; any '\n' in the result becomes a separate
     // line in LVSMessageLabel.
     m_szMessage = LVSResourceManager.instance(Integer.toString(frame.hashCode())).formatString(messageKey,args);

     msgLabel = new LVSMessageLabel(m_szMessage,alignement);
     m_messagePanel.add(msgLabel,BorderLayout.CENTER);

     ImageIcon icon = getIcon();
     // With no icon the WEST region stays empty and the label takes the full width.
     if (icon !=null) {
       imageLbl = new JLabel(icon);
       m_messagePanel.add(imageLbl,BorderLayout.WEST);
     }

     // createButtons must run first because arrangeButtons adds the button fields it fills, and
     // the default-button line below uses m_okButton.
     createButtons();
     arrangeButtons();

     getRootPane().setDefaultButton(m_okButton);
     // Escape hides the dialog without writing m_option, so getOption keeps its earlier value,
     // CANCEL_OPTION on a new dialog.
     InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
     inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "closeDialogBox");
     ActionMap actionMap = getRootPane().getActionMap();
     actionMap.put("closeDialogBox", new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
           setVisible(false);
         }
     });
     // Runs last so the preferred size includes the message, icon and the buttons actually added.
     setDialogSize();
   }

   /**
    * @return the option pressed
    */
   public int getOption() {
   return m_option;
   }

   /**
    * Each button gets its own listener bound to a fixed option code; the outer m_option is written
    * before buttonPressed, so an override of buttonPressed already sees the new choice.
    */
   public class ButtonPressed implements ActionListener {
     int m_pressedOption;

     ButtonPressed(int option) {
       m_pressedOption = option;
     }

     public void actionPerformed(ActionEvent e) {
       m_option = m_pressedOption;
       buttonPressed();
     }
   }

   /** Calls when a button is pressed */
   public void buttonPressed() {
     // Hiding a modal dialog returns control to the code blocked in setVisible(true), which can
     // then call getOption.
     setVisible(false);
   }

   private void createButtons() {
     m_okButton = new JButton(LVSResourceManager.instance(Integer.toString(frame.hashCode())).getString("DialogBox.ok"));
     m_okButton.addActionListener(new ButtonPressed(OK_OPTION));

     m_cancelButton = new JButton(LVSResourceManager.instance(Integer.toString(frame.hashCode())).getString("DialogBox.cancel"));
     m_cancelButton.addActionListener(new ButtonPressed(CANCEL_OPTION));

     m_yesButton = new JButton(LVSResourceManager.instance(Integer.toString(frame.hashCode())).getString("DialogBox.yes"));
     m_yesButton.addActionListener(new ButtonPressed(YES_OPTION));

     m_noButton = new JButton(LVSResourceManager.instance(Integer.toString(frame.hashCode())).getString("DialogBox.no"));
     m_noButton.addActionListener(new ButtonPressed(NO_OPTION));

     // The preferred sizes are read from the localized labels before being overwritten below, so
     // longer translations widen every button.
     Dimension dimOkButton = m_okButton.getPreferredSize();
     Dimension dimCancelButton = m_cancelButton.getPreferredSize();
     Dimension dimYesButton = m_yesButton.getPreferredSize();
     Dimension dimNoButton = m_noButton.getPreferredSize();
     Dimension sizeButton = new Dimension();

     // Width is the largest of 80 and the four preferred widths; for example widths 60, 95, 70 and
     // 65 give 95 for all buttons, while the height is fixed at 25.
     sizeButton.height = 25;
     sizeButton.width = 80;

     if (sizeButton.width < dimCancelButton.width) {
       sizeButton.width = dimCancelButton.width;
     }
     if (sizeButton.width < dimOkButton.width) {
       sizeButton.width = dimOkButton.width;
     }
     if (sizeButton.width < dimYesButton.width) {
       sizeButton.width = dimYesButton.width;
     }
     if (sizeButton.width < dimNoButton.width) {
       sizeButton.width = dimNoButton.width;
     }

     m_okButton.setPreferredSize(sizeButton);
     m_cancelButton.setPreferredSize(sizeButton);
     m_yesButton.setPreferredSize(sizeButton);
     m_noButton.setPreferredSize(sizeButton);
   }

   private void arrangeButtons() {
     m_buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

     // For example YES_NO_CANCEL_OPTION lays out Yes, No, Cancel from left to right, centered; the
     // buttons not added still exist but are never shown.
     switch(m_optionType) {
     case DEFAULT_OPTION:
       m_buttonsPanel.add(m_okButton);
       break;
     case YES_NO_OPTION:
       m_buttonsPanel.add(m_yesButton);
       m_buttonsPanel.add(m_noButton);
       break;
     case YES_NO_CANCEL_OPTION:
       m_buttonsPanel.add(m_yesButton);
       m_buttonsPanel.add(m_noButton);
       m_buttonsPanel.add(m_cancelButton);
       break;
     case OK_CANCEL_OPTION:
       m_buttonsPanel.add(m_okButton);
       m_buttonsPanel.add(m_cancelButton);
       break;
     default:
       break;
     }
   }

   private ImageIcon getIcon() {
     ImageIcon icon = null;
     // Each message type maps to one image file in the resource manager, and the result is null
     // for any other type.
     switch (m_messageType) {
     case ERROR_MESSAGE:
       icon = LVSResourceManager.instance(Integer.toString(frame.hashCode())).createImageIcon("error_icon.gif",
                                                               "error icon");
       break;
     case INFORMATION_MESSAGE:
       icon = LVSResourceManager.instance(Integer.toString(frame.hashCode())).createImageIcon("info_icon.gif",
                                                               "info icon");
       break;
     case WARNING_MESSAGE:
       icon = LVSResourceManager.instance(Integer.toString(frame.hashCode())).createImageIcon("warning_icon.gif",
                                                               "warning icon");
       break;
     case QUESTION_MESSAGE:
       icon = LVSResourceManager.instance(Integer.toString(frame.hashCode())).createImageIcon("question_icon.gif",
                                                               "question icon");
       break;
       default:
         break;
      }
      return icon;
   }

   private void setDialogSize() {
     // The window size is the main panel's preferred size plus the current insets of the dialog
     // frame.
     Dimension size = mainPanel.getPreferredSize();
     Insets insets = getInsets();
     setSize(insets.left + insets.right+size.width,insets.top+insets.bottom+size.height);
   }

   // Adjust the frame 
   public void addNotify() {
     // The size is read before super.addNotify creates the native peer, and after it the insets
     // are added to that earlier size, once.
     Dimension size = getSize();

     super.addNotify();
     if (frameSizeAdjusted)
       return;

     frameSizeAdjusted = true;

     // Adjust size of frame according to the insets
     Insets insets = getInsets();
     setSize(insets.left + insets.right+size.width,insets.top+insets.bottom+size.height);
   }

   public static void main(String[] args) {
     JFrame f = new JFrame("Message Dialog Box Test");
     // The resource manager instance for f is created before the dialog, whose constructor looks
     // up the same key.
     LVSResourceManager.instance(Integer.toString(f.hashCode()), "SimplifiedChinese");
     Object[] msg_args = {"KUKU"};
     String message = "Document.failed_to_save_lv";
     LVSMessageDialog msgDlg = new LVSMessageDialog(f, message, msg_args, INFORMATION_MESSAGE, DEFAULT_OPTION, ALIGN_CENTER);
     msgDlg.setTitle("About CONTROL-D/LV Studio");
     // The dialog is modal, so this call blocks until a button or Escape hides it, and only then
     // is the frame packed and shown.
     msgDlg.setVisible(true);
     f.pack();
     f.show();
   }
}
