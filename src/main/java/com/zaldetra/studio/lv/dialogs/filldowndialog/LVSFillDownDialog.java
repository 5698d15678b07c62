/*
 * Shows a dialog with one checkbox that lets the user choose whether blank lines are skipped. The
 * dialogBoxType argument picks the title resource and help topic for either the fill-down variant
 * or the unique variant. The constructor sets the title and help topic, builds the checkbox panel,
 * then sets the buttons and size, and refreshes the OK button state. The caller reads
 * skipBlankLines() once the dialog is dismissed.
 */
package com.zaldetra.studio.lv.dialogs.filldowndialog;

import com.zaldetra.studio.lv.dialogs.base2pandialog.LVSBase2PanDialog;
import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JFrame;

/**
 *  LVSFillDownDialog is to specify which fill-down scope shall be applied.  
 */
public class LVSFillDownDialog extends LVSBase2PanDialog {
	private JCheckBox skipBlankLinesChkBox = null;
	/**
	 * Any value other than FILL_DOWN_DIALOGBOX, not only UNIQUE_DIALOGBOX, selects the second
	 * title and the unique help topic.
	 */
	public static int FILL_DOWN_DIALOGBOX = 0;
	public static int UNIQUE_DIALOGBOX = 1;
	 public LVSFillDownDialog(JFrame frame,boolean bSkipBlankLines,int dialogBoxType) {
	    super(frame,
	    		LVSResourceManager.instance(Integer.toString(frame.hashCode())).getString(dialogBoxType==(FILL_DOWN_DIALOGBOX)?"FillDownDialog.title":"FillDownDialog.title2"),
	    		true);
	    setHelpTopic(dialogBoxType==(FILL_DOWN_DIALOGBOX)?"LveFillDownWindow":"LveUniqueWindow");
	    setEditPanel(bSkipBlankLines);
	    setButtons();
	    setDialogSize();
	    updateOkButtonStatus();
	  }

	 /**
	  * Always returns true, so the checkbox state never affects whether OK is enabled.
	  */
	 public boolean checkStatusForOkButton() {
		    return true;
	}
	 private void setEditPanel(boolean bSkipBlankLines) {
		 skipBlankLinesChkBox = new JCheckBox();
		 // Uses the same frame-hash key as the title lookup, so both strings come from one
		 // resource set.
		 skipBlankLinesChkBox.setText(LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("FillDownDialog.SkipBlankLines"));
		 skipBlankLinesChkBox.setSelected(bSkipBlankLines);
		 
		    m_firstPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		    m_firstPanel.add(skipBlankLinesChkBox);
	}
	 /**
	  * Starts as the constructor's bSkipBlankLines and reflects the user's last toggle.
	  */
	 public boolean skipBlankLines(){
		 return this.skipBlankLinesChkBox.isSelected();
	 }
	 public void okPressed() {
		    setVisible(false);
		    super.okPressed();
	}
	 
	  public static void main(String[] args) {
		    JFrame f = new JFrame("Fill-Down Dialog Box Test");
		    // Opens the fill-down variant with the checkbox pre-selected.
		    LVSFillDownDialog fillDownDlg = new LVSFillDownDialog(f,true,FILL_DOWN_DIALOGBOX);
		    fillDownDlg.show();
		  }

}
