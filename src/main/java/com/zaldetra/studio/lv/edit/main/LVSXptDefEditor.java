/*
 * Hosts the grid view for the document's definitions and routes selection, find, scroll and focus
 * requests straight to it. The editor adds items to the host's Edit and Help menus, toolbar and
 * shortcut bar, and counts what it added so the matching remove methods can take back the same
 * components. Each command is an inner action class that also acts as an update-UI listener,
 * enabling its button from the current selection or undo state whenever the update-UI manager
 * runs. Edits go through the definitions object from getExportDefinitions(). They then clear the
 * selections, repaint the editor panel and rerun updateUI so every button's enabled state follows
 * the change.
 */
package com.zaldetra.studio.lv.edit.main;

import com.zaldetra.studio.lv.dialogs.blockstyledialog.LVSBlockStyleAttributes;
import com.zaldetra.studio.lv.dialogs.blockstyledialog.LVSBlockStyleDialog;
import com.zaldetra.studio.lv.dialogs.finddialog.LVSFindDialog;
import com.zaldetra.studio.lv.dialogs.finddialog.LVSFindNextPressedEvent;
import com.zaldetra.studio.lv.dialogs.finddialog.LVSFindNextPressedListener;
import com.zaldetra.studio.lv.dialogs.messagedialog.LVSMessageDialog;
import com.zaldetra.studio.lv.edit.ui.utils.LVSItemListener;
import com.zaldetra.studio.lv.edit.ui.utils.LVSMenuItem;
import com.zaldetra.studio.lv.edit.ui.utils.LVSUIUtils;
import com.zaldetra.studio.lv.edit.ui.utils.LVSUpdateUIListener;
import com.zaldetra.studio.lv.edit.ui.utils.LVSUpdateUIManager;
import com.zaldetra.studio.lv.help.LVSHelpManager;
import com.zaldetra.studio.lv.lvsi.matrix.LVSRectangle;
import com.zaldetra.studio.lv.lvsi.undo.LVSUndoManager;
import com.zaldetra.studio.lv.lvsi.xptdef.LVSXptDefProperties;
import com.zaldetra.studio.lv.lvsi.xptdef.LVSXptDefRowColumnProperties;
import com.zaldetra.studio.lv.lvsi.xptdef.LVSXptDefinitionsUndo;
import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * The document editor to show and edit the export definitions of a commands document.
 */
public class LVSXptDefEditor extends LVSEditor implements ActionListener, LVSUpdateUIListener
{
	/**
	 * Created once in the constructor and never reassigned, so every delegating method below can
	 * use it without a null check.
	 */
	private LVSXptDefView		lvsXptDefView = null;

	/**
	 * Gets the document's current definitions object registered each time updateView handles the
	 * editor hint. isUndoAvailable and isRedoAvailable ask this manager, but the undo and redo
	 * actions call undo() and redo() on the definitions object itself.
	 */
	private LVSUndoManager		lvsUndoManager = new LVSUndoManager();

	/**
	 * Find settings kept between Find dialogs: FindCommandAction seeds each new dialog from these
	 * three fields, and every Find Next press writes them back, so the next dialog reopens with
	 * the last search.
	 */
	private String				szFindWhat = "";
    private boolean				m_bMatchWholeWord = false;
    private boolean				m_bMatchCase = false;

	/**
	 * Topic passed to the help manager when the HELP_INDEX command reaches actionPerformed.
	 */
	static final String			HELP_TOPIC = "LveExportDefWindow";

	/**
	 * Count every component this editor added to the Edit menu and the toolbar, separators
	 * included, so each insert step must increment exactly once per added component. insertMenuBar
	 * adds 16 entries, and insertToolBar adds 7, or 9 when help is shown; the remove methods take
	 * back exactly that many.
	 */
	private int					nEditMenuItems = 0;
	private int					nToolbarItems = 0;

	/** The menu item for formatting cells. */
	LVSMenuItem					formatCellsMenuItem = null;


	/**
	 * Gives this editor its own update-UI manager, wired to the caller's item listener, and places
	 * the view in the center of the editor panel; the 20 by 20 minimum size lets layouts shrink
	 * the view to that size.
	 */
	public LVSXptDefEditor(JFrame frame, String description, LVSItemListener lvsItemListener)
	{
		super(frame, description);

		LVSUpdateUIManager lvsXptDefUpdateUIManager = new LVSUpdateUIManager();
		lvsXptDefUpdateUIManager.setItemListenter(lvsItemListener);
		setUpdateUIManager(lvsXptDefUpdateUIManager);
				
		lvsXptDefView = new LVSXptDefView(this);
		lvsXptDefView.setMinimumSize(new Dimension(20,20));
		getEditorPanel().add(lvsXptDefView, BorderLayout.CENTER);
	}


	public void updateView(int hint)
	{
		// Bit test on the hint: a combined hint such as PAGE_VIEW | XPTDEF_EDITOR_VIEW passes,
		// while a hint without the editor bit is ignored entirely.
		if ((hint & LVSCommandsDocument.XPTDEF_EDITOR_VIEW) == LVSCommandsDocument.XPTDEF_EDITOR_VIEW)
		{
			LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)getDocument();
			// Registers the definitions object the document holds at this moment, so undo
			// availability follows the current definitions before the buttons are re-evaluated
			// below.
			lvsUndoManager.addUndoableEditor(lvsCommandsDocument.getExportDefinitions());

			lvsXptDefView.updateView(hint);
			getUpdateUIManager().updateUI();
		}
	}
	
	/**
	 * Passes the overall size and the per-row heights and per-column widths straight to the view;
	 * this editor keeps no layout state of its own.
	 */
	public void updateSize(Dimension dim, Vector linesHeights, Vector columnsWidths)
	{
		lvsXptDefView.updateSize(dim, linesHeights, columnsWidths);
	}
	
	public void scrollToPos(Point newPosition)
	{
		lvsXptDefView.scrollToPos(newPosition);
	}
	
	/**
	 * This editor does not track the pointer, so the call is accepted and ignored.
	 */
	public void updatePointerPosition(Point pointerPosition)
	{
	}

	public int getSelectionsSize()
	{
		return lvsXptDefView.getSelectionsSize();
	}

	public Vector getSelections()
	{
		return lvsXptDefView.getSelections();
	}

	public void clearAllSelections(boolean repaint, boolean reedit)
	{
		lvsXptDefView.clearAllSelections(repaint, reedit);
	}

	public void clearActiveSelection()
	{
		lvsXptDefView.clearActiveSelection();
	}

	public void selectAll()
	{
		lvsXptDefView.selectAll();
	}

    public String getFindWhat()
    {
        return szFindWhat;
    }

    /**
     * Stores a copy of the argument; a null argument makes the String constructor throw
     * NullPointerException.
     */
    public void setFindWhat(String szFindWhat)
    {
        this.szFindWhat = new String(szFindWhat);
    }

    public boolean getMatchWholeWord()
    {
        return m_bMatchWholeWord;
    }

    public void setMatchWholeWord(boolean bMatchWholeWord)
    {
        m_bMatchWholeWord = bMatchWholeWord;
    }

    public boolean getMatchCase()
    {
        return m_bMatchCase;
    }

    public void setMatchCase(boolean bMatchCase)
    {
        this.m_bMatchCase = bMatchCase;
    }

    /**
     * Returns the view's result unchanged; false means the view found no further match in the
     * chosen direction, which LVSFindNextActionListener turns into an end-of-search message.
     */
    public boolean findNext(String stringToFind, boolean down, boolean matchCase, boolean matchWholeWord)
    {
        return lvsXptDefView.findNext(stringToFind, down, matchCase, matchWholeWord);
    }

    public void findReset()
    {
        lvsXptDefView.findReset();
    }


	/**
	 * The Edit items are created in menu order, and nEditMenuItems is incremented after each item
	 * and separator. removeMenuBar relies on these 16 entries filling indices 0 to 15 of the Edit
	 * menu.
	 */
	public void insertMenuBar(JMenuBar menuBar)
	{
		JMenu editMenu = LVSUIUtils.getMenuByActionCommand(menuBar, "EDIT");

		LVSMenuItem mi = LVSUIUtils.createMenuItem(editMenu, "EDIT_UNDO", "EditMenu.undo_label", "EditMenu.undo_mnemonic", "EditMenu.undo_accessible_description", new UndoCommandAction(this), new UndoCommandAction(this), getUpdateUIManager(), getFrame());
		nEditMenuItems++;
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));

		mi = LVSUIUtils.createMenuItem(editMenu, "EDIT_REDO", "EditMenu.redo_label", "EditMenu.redo_mnemonic", "EditMenu.redo_accessible_description", new RedoCommandAction(this), new RedoCommandAction(this), getUpdateUIManager(), getFrame());
		nEditMenuItems++;
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK));

		editMenu.addSeparator();
		nEditMenuItems++;
		// Escape with no modifier clears only the active selection (clearAll is false); Clear All
		// Marks below passes true and has no accelerator.
		mi = LVSUIUtils.createMenuItem(editMenu, "EDIT_CLEAR_MARK", "EditMenu.clear_mark_label", "EditMenu.clear_mark_mnemonic", "EditMenu.clear_mark_accessible_description", new ClearMarksCommandAction(this, false), new ClearMarksCommandAction(this, false), getUpdateUIManager(), getFrame());
		nEditMenuItems++;
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));

		LVSUIUtils.createMenuItem(editMenu, "EDIT_CLEAR_ALL_MARKS", "EditMenu.clear_all_marks_label", "EditMenu.clear_all_marks_mnemonic", "EditMenu.clear_all_marks_accessible_description", new ClearMarksCommandAction(this, true), new ClearMarksCommandAction(this, true), getUpdateUIManager(), getFrame());
		nEditMenuItems++;

		mi = LVSUIUtils.createMenuItem(editMenu, "EDIT_SELECT_ALL", "EditMenu.select_all_label", "EditMenu.select_all_mnemonic", "EditMenu.select_all_accessible_description", new SelectAllCommandAction(this), new SelectAllCommandAction(this), getUpdateUIManager(), getFrame());
		nEditMenuItems++;
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));

		editMenu.addSeparator();
		nEditMenuItems++;
		// Kept in a field so a double click in the view can trigger the same command through
		// doClick.
		formatCellsMenuItem = LVSUIUtils.createMenuItem(editMenu, "EDIT_CELLS_FORMAT", "EditMenu.cells_format_label", "EditMenu.cells_format_mnemonic", "EditMenu.cells_format_accessible_description", new CellsFormatCommandAction(this), new CellsFormatCommandAction(this), getUpdateUIManager(), getFrame());
		nEditMenuItems++;

		editMenu.addSeparator();
		nEditMenuItems++;
		// Exclude and Include share one action class, which tells them apart by comparing the
		// action command with "EDIT_EXCLUDE".
		LVSUIUtils.createMenuItem(editMenu, "EDIT_EXCLUDE", "EditMenu.exclude_label", "EditMenu.exclude_mnemonic", "EditMenu.exclude_accessible_description", new IncludeExcludeCommandAction(this), new IncludeExcludeCommandAction(this), getUpdateUIManager(), getFrame());
		nEditMenuItems++;
		LVSUIUtils.createMenuItem(editMenu, "EDIT_INCLUDE", "EditMenu.include_label", "EditMenu.include_mnemonic", "EditMenu.include_accessible_description", new IncludeExcludeCommandAction(this), new IncludeExcludeCommandAction(this), getUpdateUIManager(), getFrame());
		nEditMenuItems++;

		editMenu.addSeparator();
		nEditMenuItems++;
		LVSUIUtils.createMenuItem(editMenu, "EDIT_CLEAR_ALL_DEFINITIONS", "EditMenu.clear_all_definitions_label", "EditMenu.clear_all_definitions_mnemonic", "EditMenu.clear_all_definitions_accessible_description", new ClearAllDefinitionsCommandAction(this), new ClearAllDefinitionsCommandAction(this), getUpdateUIManager(), getFrame());
		nEditMenuItems++;
		LVSUIUtils.createMenuItem(editMenu, "EDIT_CLEAR_CELLS_FORMAT", "EditMenu.clear_cells_format_label", "EditMenu.clear_cells_format_mnemonic", "EditMenu.clear_cells_format_accessible_description", new ClearCellsFormatCommandAction(this), new ClearCellsFormatCommandAction(this), getUpdateUIManager(), getFrame());
		nEditMenuItems++;

		editMenu.addSeparator();
		nEditMenuItems++;
		mi = LVSUIUtils.createMenuItem(editMenu, "EDIT_FIND", "EditMenu.find_label", "EditMenu.find_mnemonic", "EditMenu.find_accessible_description", new FindCommandAction(this), new FindCommandAction(this), getUpdateUIManager(), getFrame());
		nEditMenuItems++;
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));


		JMenu helpMenu = LVSUIUtils.getMenuByActionCommand(menuBar, "HELP");

		// Help Index and its separator are added only when the help manager reports help is shown.
		// Both Help items use this editor as their action, so they end up in actionPerformed
		// below.
		if (LVSHelpManager.instance().showHelp())
		{
			mi = LVSUIUtils.createMenuItem(helpMenu, "HELP_INDEX", "HelpMenu.help_index_label", "HelpMenu.help_index_mnemonic", "HelpMenu.help_index_accessible_description", this, this, getUpdateUIManager(), getFrame());
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
			helpMenu.addSeparator();
		}

		LVSUIUtils.createMenuItem(helpMenu, "HELP_ABOUT", "HelpMenu.about_label", "HelpMenu.about_mnemonic", "HelpMenu.about_accessible_description", this, this, getUpdateUIManager(), getFrame());
	}

	
	/**
	 * Each added component, separators included, is counted in nToolbarItems, because
	 * removeToolBar takes exactly that many components off the end of the toolbar.
	 */
	public void insertToolBar(JToolBar toolBar)
	{
		toolBar.addSeparator(new Dimension(6,3));
		
		nToolbarItems++;
		LVSUIUtils.addToolItem(toolBar, "EDIT_UNDO", "toolbar/undo", "EditMenu.undo_label", "EditMenu.undo_accessible_description", "EditMenu.undo_tooltip", new UndoCommandAction(this), new UndoCommandAction(this), getUpdateUIManager(), getFrame());
		nToolbarItems++;
		LVSUIUtils.addToolItem(toolBar, "EDIT_REDO", "toolbar/redo", "EditMenu.redo_label", "EditMenu.redo_accessible_description", "EditMenu.redo_tooltip", new RedoCommandAction(this), new RedoCommandAction(this), getUpdateUIManager(), getFrame());
		nToolbarItems++;

		toolBar.addSeparator(new Dimension(3,3));
		nToolbarItems++;
		LVSUIUtils.addToolItem(toolBar, "EDIT_CLEAR_CELLS_FORMAT", "toolbar/clear", "EditMenu.clear_cells_format_label", "EditMenu.clear_cells_format_accessible_description", "EditMenu.clear_cells_format_tooltip", new ClearCellsFormatCommandAction(this), new ClearCellsFormatCommandAction(this), getUpdateUIManager(), getFrame());
		nToolbarItems++;

		toolBar.addSeparator(new Dimension(3,3));
		nToolbarItems++;
		LVSUIUtils.addToolItem(toolBar, "EDIT_FIND", "toolbar/find", "EditMenu.find_label", "EditMenu.find_accessible_description", "EditMenu.find_tooltip", new FindCommandAction(this), new FindCommandAction(this), getUpdateUIManager(), getFrame());
		nToolbarItems++;

		if (LVSHelpManager.instance().showHelp())
		{
			toolBar.addSeparator(new Dimension(3,3));
			nToolbarItems++;
			LVSUIUtils.addToolItem(toolBar, "HELP_INDEX", "toolbar/help", "HelpMenu.help_index_label", "HelpMenu.help_index_accessible_description", "HelpMenu.help_index_tooltip", this, this, getUpdateUIManager(), getFrame());
			nToolbarItems++;
		}
	}
	
	/**
	 * A 2 by 2 grid holds the four shortcut buttons; they are not counted because
	 * removeShortcutBar empties the whole panel.
	 */
	public void insertShortcutBar(JPanel shortcutBar)
	{
		shortcutBar.setLayout(new GridLayout(2, 2));

		shortcutBar.add(LVSUIUtils.createImageButton("XPTDEF_RESET", "shortcutbar/reset", "EditMenu.clear_all_definitions_label", "EditMenu.clear_all_definitions_accessible_description", "EditMenu.clear_all_definitions_tooltip", new ClearAllDefinitionsCommandAction(this), new ClearAllDefinitionsCommandAction(this), getUpdateUIManager(), getFrame()));
		shortcutBar.add(LVSUIUtils.createImageButton("XPTDEF_CELLS_FORMAT", "shortcutbar/format_cells", "EditMenu.cells_format_label", "EditMenu.cells_format_accessible_description", "EditMenu.cells_format_tooltip", new CellsFormatCommandAction(this), new CellsFormatCommandAction(this), getUpdateUIManager(), getFrame()));
		shortcutBar.add(LVSUIUtils.createImageButton("EDIT_EXCLUDE", "shortcutbar/exclude", "EditMenu.exclude_label", "EditMenu.exclude_accessible_description", "EditMenu.exclude_tooltip", new IncludeExcludeCommandAction(this), new IncludeExcludeCommandAction(this), getUpdateUIManager(), getFrame()));
		// Any action command other than "EDIT_EXCLUDE" counts as include for
		// IncludeExcludeCommandAction, so this button's "XPTDEF_INCLUDE" command acts as Include.
		shortcutBar.add(LVSUIUtils.createImageButton("XPTDEF_INCLUDE", "shortcutbar/include", "EditMenu.include_label", "EditMenu.include_accessible_description", "EditMenu.include_tooltip", new IncludeExcludeCommandAction(this), new IncludeExcludeCommandAction(this), getUpdateUIManager(), getFrame()));
	}
	
	/**
	 * Removes the Edit entries at indices n-1 down to 0, so it assumes this editor's items were
	 * the only ones in the Edit menu. The whole Help menu is emptied, whoever added its items.
	 */
	public void removeMenuBar(JMenuBar menuBar)
	{
		JMenu editMenu = LVSUIUtils.getMenuByActionCommand(menuBar, "EDIT");

		// Post-decrement: with 16 items the body runs with 15 down to 0 and removes the highest
		// index first, so lower indices stay valid. The final failed test leaves the counter at
		// -1, hence the reset below.
		while (nEditMenuItems-- > 0)
		{
			getUpdateUIManager().removeUpdateUIListener(editMenu.getItem(nEditMenuItems));
			editMenu.remove(nEditMenuItems);
		}
		nEditMenuItems = 0;

		JMenu helpMenu = LVSUIUtils.getMenuByActionCommand(menuBar, "HELP");
		// Unregisters every Help item from the update-UI manager before removeAll, so no listener
		// stays registered for a removed component.
		for (int i = 0; i < helpMenu.getItemCount(); i++)
		{
			getUpdateUIManager().removeUpdateUIListener(helpMenu.getItem(i));
		}
		
		helpMenu.removeAll();
	}
	
	/**
	 * Walks backward from the last component and stops after nToolbarItems removals. With 9
	 * counted items and 12 components, indices 11 down to 3 are removed and the first 3 stay.
	 */
	public void removeToolBar(JToolBar toolBar)
	{
		for (int i = toolBar.getComponentCount() - 1; i >= 0; i--)
		{
			if (nToolbarItems-- > 0)
			{
				getUpdateUIManager().removeUpdateUIListener((JComponent)toolBar.getComponent(i));
				toolBar.remove(i);
			}
			else
			{
				break;
			}
		}
		// The post-decrement in the loop can leave the counter negative, so it is reset for the
		// next insertToolBar.
		nToolbarItems = 0;
	}
	
	/**
	 * Unregisters every shortcut button from the update-UI manager before emptying the panel.
	 */
	public void removeShortcutBar(JPanel shortcutBar)
	{
		for (int i = shortcutBar.getComponentCount() - 1; i >= 0; i--)
		{
			lvsUpdateUIManager.removeUpdateUIListener((JComponent)shortcutBar.getComponent(i));
		}
		shortcutBar.removeAll();
	}
	
	public void setFocus()
	{
		lvsXptDefView.setFocus();
	}
	
	/**
	 * Handles only the two Help commands that were given this editor as their action; any other
	 * command falls through and does nothing.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals("HELP_INDEX"))
		{
			LVSHelpManager lvsHelpManager = LVSHelpManager.instance();
			if (lvsHelpManager != null)
			{
				lvsHelpManager.showHelp(HELP_TOPIC, getFrame());
			}
		}
		else if (e.getActionCommand().equals("HELP_ABOUT"))
		{
			LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)getDocument();
			// The document's version string is the single argument formatted into the About
			// message.
			String msg_args[] = { lvsCommandsDocument.getWAVersion() };

			LVSMessageDialog msgDlg = new LVSMessageDialog(getFrame(), "HelpAboutDialog.HelpAbout", msg_args, LVSMessageDialog.INFORMATION_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_CENTER);
			// The resource manager instance is looked up by the frame's hash code as a string, so
			// the title comes from the resources tied to this frame.
			msgDlg.setTitle(LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("HelpAboutDialog.title"));
			LVSUIUtils.centerComponent(msgDlg);
			msgDlg.show();
		}
	}
	
	/**
	 * The Help items are registered with this editor as their listener; doing nothing here leaves
	 * them always enabled.
	 */
	public void updateUIAction(AbstractButton button)
	{
	}


	/**
	 * Converts each selection into a zero-based block rectangle. Columns come from the selection's
	 * from and to columns; rows come from the rectangle's 1-based top and bottom minus one.
	 * Example: top 3, bottom 5, columns 2 to 4 give the block (2, 2, 4, 4). A bottom of 0 or less
	 * is open-ended and is copied unchanged, so bottom -1 stays -1.
	 */
	public Vector getSelectedBlocks()
	{
		Vector vBlocks = new Vector(getSelectionsSize());
		Vector vSelections = getSelections();

		for (Enumeration enm = vSelections.elements(); enm.hasMoreElements(); )
		{
			LVSSelection lvsSelection = (LVSSelection)enm.nextElement();

			LVSRectangle lvsRect = lvsSelection.getRectangle();

			float left = lvsSelection.getFromColumn();
			float top = lvsRect.top - 1;
			float right = lvsSelection.getToColumn();
			float bottom = (lvsRect.bottom > 0) ? lvsRect.bottom - 1 : lvsRect.bottom;

			LVSRectangle lvsBlock = new LVSRectangle(left, top, right, bottom);
			
			vBlocks.addElement(lvsBlock);
		}
		
		return vBlocks;
	}

	public boolean isUndoAvailable()
	{
		return lvsUndoManager.canUndo();
	}

	public boolean isRedoAvailable()
	{
		return lvsUndoManager.canRedo();
	}


	/**
	 * A left-button double click reruns Format Cells through its menu item, so the same action
	 * code runs. formatCellsMenuItem is set only by insertMenuBar, so that must have run first.
	 */
	public void notifyViewMouseClicked(MouseEvent e)
	{
		// Handle double click mouse to launch the Block style dialog box.
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK && e.getClickCount() == 2)
		{
			formatCellsMenuItem.doClick();
		}
	}


	/**
	 * Opens a new Find dialog seeded with the stored find settings. Each dialog gets a new Find
	 * Next listener, so the found flag starts over per dialog.
	 */
	public class FindCommandAction extends AbstractAction implements LVSUpdateUIListener
	{
		LVSXptDefEditor		lvsXptDefEditor;

		public FindCommandAction(LVSXptDefEditor lvsXptDefEditor)
		{
			this.lvsXptDefEditor = lvsXptDefEditor;
		}

		public void actionPerformed(ActionEvent e)
		{
			LVSFindDialog lvsFindDialog = new LVSFindDialog(lvsXptDefEditor.getFrame(), lvsXptDefEditor.getFindWhat(), lvsXptDefEditor.getMatchWholeWord(), lvsXptDefEditor.getMatchCase());
			lvsFindDialog.addFindNextListener(new LVSFindNextActionListener(lvsXptDefEditor));
			LVSUIUtils.centerComponent(lvsFindDialog);
			lvsFindDialog.show();
		}

		public void updateUIAction(AbstractButton button)
		{
			LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsXptDefEditor.getDocument();

			boolean enable = lvsCommandsDocument.isFindAllowed();
			
			button.setEnabled(enable);
		}
	}

	/**
	 * Handles each Find Next press: it saves the dialog's settings into the editor and then
	 * searches from the current position.
	 */
	public class LVSFindNextActionListener implements LVSFindNextPressedListener
	{
		LVSXptDefEditor			lvsXptDefEditor;
		/**
		 * Becomes true after the first successful search in this dialog and is never cleared. When
		 * a later search fails, it picks the "finished" message rather than the "not found" one.
		 */
		boolean					foundFlag = false;

		public LVSFindNextActionListener(LVSXptDefEditor lvsXptDefEditor)
		{
			this.lvsXptDefEditor = lvsXptDefEditor;
		}

		public void FindNextPressed(LVSFindNextPressedEvent evt)
		{
			boolean matchWholeWord = evt.getMatchWholeWord();
			boolean matchCase = evt.getMatchCase();
			boolean down = evt.getDirection() == LVSFindDialog.DOWN_DIRECTION;
			String stringToFind = evt.getStringToFind();

			// Saved before searching, so the settings persist even when this search finds nothing.
			lvsXptDefEditor.setFindWhat(stringToFind);
			lvsXptDefEditor.setMatchWholeWord(matchWholeWord);
			lvsXptDefEditor.setMatchCase(matchCase);

			if (!lvsXptDefEditor.findNext(stringToFind, down, matchCase, matchWholeWord))
			{
				String msg = null;
				if (foundFlag)
				{
					msg = "CommandsEditor.find_finished";
				}
				else
				{
					msg = "CommandsEditor.find_finished_not_found";
				}

				LVSMessageDialog msgDlg = new LVSMessageDialog(lvsXptDefEditor.getFrame(), msg, null, LVSMessageDialog.WARNING_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
				LVSUIUtils.centerComponent(msgDlg);
				msgDlg.show();
			}
			else
			{
				foundFlag = true;
			}	
		}
	}

	/**
	 * clearAll picks between clearing every selection with a repaint and clearing only the active
	 * one. updateUI then disables the commands that need a selection.
	 */
	public class ClearMarksCommandAction extends AbstractAction implements LVSUpdateUIListener
	{
		LVSXptDefEditor		lvsXptDefEditor;
		boolean				clearAll;

		public ClearMarksCommandAction(LVSXptDefEditor lvsXptDefEditor, boolean clearAll)
		{
			this.lvsXptDefEditor = lvsXptDefEditor;
			this.clearAll = clearAll;
		}

		public void actionPerformed(ActionEvent e)
		{
			if (clearAll)
			{
				lvsXptDefEditor.clearAllSelections(true, false);
			}
			else
			{
				lvsXptDefEditor.clearActiveSelection();
			}
			lvsXptDefEditor.getUpdateUIManager().updateUI();
		}

		public void updateUIAction(AbstractButton button)
		{
			// Enabled only while at least one selection exists.
			boolean enable = lvsXptDefEditor.getSelectionsSize() > 0;
			button.setEnabled(enable);
		}
	}

	public class SelectAllCommandAction extends AbstractAction implements LVSUpdateUIListener
	{
		LVSXptDefEditor		lvsXptDefEditor;

		public SelectAllCommandAction(LVSXptDefEditor lvsXptDefEditor)
		{
			this.lvsXptDefEditor = lvsXptDefEditor;
		}

		public void actionPerformed(ActionEvent e)
		{
			lvsXptDefEditor.selectAll();
			lvsXptDefEditor.getUpdateUIManager().updateUI();
		}

		/**
		 * Select All is always enabled: this listener never changes the button.
		 */
		public void updateUIAction(AbstractButton button)
		{
		}
	}

	/**
	 * Undo checks availability again at click time, because the button state may be stale.
	 * Selections are cleared without repainting, and the panel is then repainted once.
	 */
	public class UndoCommandAction extends AbstractAction implements LVSUpdateUIListener
	{
		LVSXptDefEditor		lvsXptDefEditor;

		public UndoCommandAction(LVSXptDefEditor lvsXptDefEditor)
		{
			this.lvsXptDefEditor = lvsXptDefEditor;
		}

		public void actionPerformed(ActionEvent e)
		{
			if (lvsXptDefEditor.isUndoAvailable())
			{
				// getDocument() here resolves to the enclosing editor's method, not to the
				// lvsXptDefEditor field; the two are the same object when the action was built
				// with this.
				LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)getDocument();
				LVSXptDefinitionsUndo lvsXptDefinitionsUndo = lvsCommandsDocument.getExportDefinitions();
				lvsXptDefinitionsUndo.undo();
				lvsXptDefEditor.clearAllSelections(false, false);
				lvsXptDefEditor.getEditorPanel().repaint();
				// Re-evaluates all buttons, so Undo and Redo enablement follows the new undo
				// manager state.
				lvsXptDefEditor.getUpdateUIManager().updateUI();
			}
		}

		public void updateUIAction(AbstractButton button)
		{
			button.setEnabled(lvsXptDefEditor.isUndoAvailable());
		}
	}

	/**
	 * Mirrors UndoCommandAction: it rechecks availability, then clears selections, repaints once
	 * and refreshes the buttons.
	 */
	public class RedoCommandAction extends AbstractAction implements LVSUpdateUIListener
	{
		LVSXptDefEditor		lvsXptDefEditor;

		public RedoCommandAction(LVSXptDefEditor lvsXptDefEditor)
		{
			this.lvsXptDefEditor = lvsXptDefEditor;
		}

		public void actionPerformed(ActionEvent e)
		{
			if (lvsXptDefEditor.isRedoAvailable())
			{
				LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)getDocument();
				LVSXptDefinitionsUndo lvsXptDefinitionsUndo = lvsCommandsDocument.getExportDefinitions();
				lvsXptDefinitionsUndo.redo();
				lvsXptDefEditor.clearAllSelections(false, false);
				lvsXptDefEditor.getEditorPanel().repaint();
				lvsXptDefEditor.getUpdateUIManager().updateUI();
			}
		}

		public void updateUIAction(AbstractButton button)
		{
			button.setEnabled(lvsXptDefEditor.isRedoAvailable());
		}
	}

	/**
	 * Format Cells reads the common properties of the selected blocks to prefill the block style
	 * dialog. On OK it writes the dialog's properties back to the same blocks; on cancel the
	 * selections are kept and focus returns to the view.
	 */
	public class CellsFormatCommandAction extends AbstractAction implements LVSUpdateUIListener
	{
		LVSXptDefEditor		lvsXptDefEditor;

		public CellsFormatCommandAction(LVSXptDefEditor lvsXptDefEditor)
		{
			this.lvsXptDefEditor = lvsXptDefEditor;
		}

		public void actionPerformed(ActionEvent e)
		{
			LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsXptDefEditor.getDocument();
			LVSXptDefinitionsUndo lvsXptDefinitions = lvsCommandsDocument.getExportDefinitions();

			// The blocks are captured before the dialog opens and before selections are cleared,
			// so the properties are applied to exactly the cells that were selected.
			Vector vBlocks = lvsXptDefEditor.getSelectedBlocks();

			LVSXptDefProperties lvsXptDefProperties = lvsXptDefinitions.getProperties(vBlocks);
			LVSBlockStyleDialog lvsBlockStyleDialog = new LVSBlockStyleDialog(LVSXptDefEditor.this.getFrame());
			// When getProperties returns null, the dialog opens with its own defaults instead of
			// prefilled values.
			if (lvsXptDefProperties != null)
			{
				initDialog(lvsBlockStyleDialog, lvsXptDefProperties);
			}

			LVSUIUtils.centerComponent(lvsBlockStyleDialog);
			lvsBlockStyleDialog.show();

			// getOption is read right after show(), so this code relies on show() blocking until
			// the dialog closes.
			if (lvsBlockStyleDialog.getOption() != JOptionPane.OK_OPTION)
			{
				// Dialog was not approved.
				lvsXptDefEditor.setFocus();
				return;
			}

			// Selections are cleared before the properties are written; the repaint below then
			// draws the new formatting without selection marks.
			lvsXptDefEditor.clearAllSelections(false, false);

			lvsXptDefProperties = getDialogData(lvsBlockStyleDialog);
			lvsXptDefinitions.setProperties(vBlocks, lvsXptDefProperties);
			lvsXptDefEditor.getEditorPanel().repaint();
			lvsXptDefEditor.getUpdateUIManager().updateUI();
		}

		public void updateUIAction(AbstractButton button)
		{
			boolean enable = lvsXptDefEditor.getSelectionsSize() > 0;
			button.setEnabled(enable);
		}


		/**
		 * Turns each property constant into the string value the dialog expects, choosing by
		 * style: label, number, date or time. getDialogData parses these same strings back, so
		 * both methods must change together.
		 */
		public void initDialog(LVSBlockStyleDialog dlg, LVSXptDefProperties xptDefProperties)
		{
			Hashtable map = new Hashtable();

			if (xptDefProperties.style == LVSXptDefProperties.LABEL_TYPE)
			{
				dlg.setCellType(LVSBlockStyleAttributes.LABEL_TYPE);

				String formatLabelVal = null;
				if (xptDefProperties.justification == LVSXptDefProperties.LEFT_JUSTIFICATION)
				{
					formatLabelVal = "Left";
				}
				else if (xptDefProperties.justification == LVSXptDefProperties.RIGHT_JUSTIFICATION)
				{
					formatLabelVal = "Right";
				}
				else if (xptDefProperties.justification == LVSXptDefProperties.CENTER_JUSTIFICATION)
				{
					formatLabelVal = "Centered";
				}
				else if (xptDefProperties.justification == LVSXptDefProperties.REPEAT_JUSTIFICATION)
				{
					formatLabelVal = "Repeated";
				}
				
				map.put("LabelFormat", formatLabelVal);
				
				if (xptDefProperties.singleCell)
				{
					map.put("SingleCell", "true");
				}
			}
			else if (xptDefProperties.style == LVSXptDefProperties.NUMBER_TYPE)
			{
				dlg.setCellType(LVSBlockStyleAttributes.NUMBER_TYPE);
				
				String formatNumberVal = null;
				if (xptDefProperties.numberFormat == LVSXptDefProperties.FIXED_FORMAT)
				{
					formatNumberVal = "Fixed";
				}
				else if (xptDefProperties.numberFormat == LVSXptDefProperties.SCIENTIFIC_FORMAT)
				{
					formatNumberVal = "Scientific";
				}
				else if (xptDefProperties.numberFormat == LVSXptDefProperties.CURRENCY_FORMAT)
				{
					formatNumberVal = "Currency";
				}
				else if (xptDefProperties.numberFormat == LVSXptDefProperties.COMMA_FORMAT)
				{
					formatNumberVal = "Comma";
				}
				else if (xptDefProperties.numberFormat == LVSXptDefProperties.PERCENT_FORMAT)
				{
					formatNumberVal = "Percent";
				}
				else if (xptDefProperties.numberFormat == LVSXptDefProperties.GENERAL_FORMAT)
				{
					formatNumberVal = "General";
				}
				else if (xptDefProperties.numberFormat == LVSXptDefProperties.PLUSMINUS_FORMAT)
				{
					formatNumberVal = "Signed";
				}

				map.put("NumberFormat", formatNumberVal);
				
				// A decimalPlaces value of -1 means none is set, and the key is then left out of
				// the map.
				if (xptDefProperties.decimalPlaces != -1)
				{
					map.put("DeciamlPlaces", (new Long(xptDefProperties.decimalPlaces)).toString());
				}
			}
			else if (xptDefProperties.style == LVSXptDefProperties.DATE_TYPE)
			{
				dlg.setCellType(LVSBlockStyleAttributes.DATE_TYPE);

				String formatDateVal = null;
				if (xptDefProperties.dateFormat == LVSXptDefProperties.DD_MMM_YY_FORMAT)
				{
					formatDateVal = "dd_mm_yy";
				}
				else if (xptDefProperties.dateFormat == LVSXptDefProperties.DD_MMM_FORMAT)
				{
					formatDateVal = "dd_mm";
				}
				else if (xptDefProperties.dateFormat == LVSXptDefProperties.MMM_YY_FORMAT)
				{
					formatDateVal = "mm_yy";
				}
				else if (xptDefProperties.dateFormat == LVSXptDefProperties.DATE_SHORT_FORMAT)
				{
					formatDateVal = "Short";
				}
				else if (xptDefProperties.dateFormat == LVSXptDefProperties.DATE_LONG_FORMAT)
				{
					formatDateVal = "Long";
				}
				
				map.put(LVSBlockStyleAttributes.FORMAT_DATE, formatDateVal);
				map.put(LVSBlockStyleAttributes.DECODING_MASK, xptDefProperties.dateMask);
			}
			else if (xptDefProperties.style == LVSXptDefProperties.TIME_TYPE)
			{
				dlg.setCellType(LVSBlockStyleAttributes.TIME_TYPE);

				String formatTimeVal = null;
				if (xptDefProperties.timeFormat == LVSXptDefProperties.HH_MM_SS_FORMAT)
				{
					formatTimeVal = "seconds";
				}
				else if (xptDefProperties.timeFormat == LVSXptDefProperties.HH_MM_FORMAT)
				{
					formatTimeVal = "NoSeconds";
				}
				else if (xptDefProperties.timeFormat == LVSXptDefProperties.TIME_SHORT_FORMAT)
				{
					formatTimeVal = "Short";
				}
				else if (xptDefProperties.timeFormat == LVSXptDefProperties.TIME_LONG_FORMAT)
				{
					formatTimeVal = "Long";
				}
				
				map.put(LVSBlockStyleAttributes.FORMAT_TIME, formatTimeVal);
				map.put(LVSBlockStyleAttributes.DECODING_MASK, xptDefProperties.timeMask);
			}

			dlg.setAttributesMap(map);

			// First-page-only and protected are only ever switched on here; when false the dialog
			// keeps its own default.
			if (xptDefProperties.firstPage)
			{
				dlg.setFirstPageOnly(true);
			}
			
			if (xptDefProperties.protectedData)
			{
				dlg.setProtected(true);
			}
		}

	
		/**
		 * Builds a new properties object from the dialog, the inverse of initDialog. A format
		 * string with no matching branch leaves that field at the properties object's default, and
		 * first page and protected are only set when the dialog reports true.
		 */
		public LVSXptDefProperties getDialogData(LVSBlockStyleDialog dlg)
		{
			LVSXptDefProperties xptDefProperties = new LVSXptDefProperties();
			Hashtable map = dlg.getAttributesMap();
			
			int nCellType = dlg.getCellType();
			if (nCellType == LVSBlockStyleAttributes.LABEL_TYPE)
			{
				xptDefProperties.style = LVSXptDefProperties.LABEL_TYPE;

				String formatVal = (String)map.get("LabelFormat");
				if (formatVal.equals("Left"))
				{
					xptDefProperties.justification = LVSXptDefProperties.LEFT_JUSTIFICATION;
				}
				else if (formatVal.equals("Right"))
				{
					xptDefProperties.justification = LVSXptDefProperties.RIGHT_JUSTIFICATION;
				}
				else if (formatVal.equals("Centered"))
				{
					xptDefProperties.justification = LVSXptDefProperties.CENTER_JUSTIFICATION;
				}
				else if (formatVal.equals("Repeated"))
				{
					xptDefProperties.justification = LVSXptDefProperties.REPEAT_JUSTIFICATION;
				}

				String singleCellval = (String)map.get("SingleCell");

				if (singleCellval.equals("true"))
				{
					xptDefProperties.singleCell = true;
				}
			}
			else if (nCellType == LVSBlockStyleAttributes.NUMBER_TYPE)
			{
				xptDefProperties.style = LVSXptDefProperties.NUMBER_TYPE;

				String formatVal = (String)map.get("NumberFormat");

				dlg.setCellType(LVSBlockStyleAttributes.NUMBER_TYPE);

				if (formatVal.equals("Fixed"))
				{
					xptDefProperties.numberFormat = LVSXptDefProperties.FIXED_FORMAT;
				}
				else if (formatVal.equals("Scientific"))
				{
					xptDefProperties.numberFormat = LVSXptDefProperties.SCIENTIFIC_FORMAT;
				}
				else if (formatVal.equals("Currency"))
				{
					xptDefProperties.numberFormat = LVSXptDefProperties.CURRENCY_FORMAT;
				}
				else if (formatVal.equals("Comma"))
				{
					xptDefProperties.numberFormat = LVSXptDefProperties.COMMA_FORMAT;
				}
				else if (formatVal.equals("Percent"))
				{
					xptDefProperties.numberFormat = LVSXptDefProperties.PERCENT_FORMAT;
				}
				else if (formatVal.equals("General"))
				{
					xptDefProperties.numberFormat = LVSXptDefProperties.GENERAL_FORMAT;
				}
				else if (formatVal.equals("Signed"))
				{
					xptDefProperties.numberFormat = LVSXptDefProperties.PLUSMINUS_FORMAT;
				}

				String szDecPlaces = (String)map.get("DeciamlPlaces");
				// Long.parseLong throws NumberFormatException if the dialog's decimal places value
				// is not a whole number.
				long decPlaces = Long.parseLong(szDecPlaces);
				xptDefProperties.decimalPlaces = decPlaces;
			}
			else if (nCellType == LVSBlockStyleAttributes.DATE_TYPE)
			{
				xptDefProperties.style = LVSXptDefProperties.DATE_TYPE;
	
				String formatVal = (String)map.get(LVSBlockStyleAttributes.FORMAT_DATE);

				dlg.setCellType(LVSBlockStyleAttributes.DATE_TYPE);

				if (formatVal.equals("dd_mm_yy"))
				{
					xptDefProperties.dateFormat = LVSXptDefProperties.DD_MMM_YY_FORMAT;
				}
				else if (formatVal.equals("dd_mm"))
				{
					xptDefProperties.dateFormat = LVSXptDefProperties.DD_MMM_FORMAT;
				}
				else if (formatVal.equals("mm_yy"))
				{
					xptDefProperties.dateFormat = LVSXptDefProperties.MMM_YY_FORMAT;
				}
				else if (formatVal.equals("Short"))
				{
					xptDefProperties.dateFormat = LVSXptDefProperties.DATE_SHORT_FORMAT;
				}
				else if (formatVal.equals("Long"))
				{
					xptDefProperties.dateFormat = LVSXptDefProperties.DATE_LONG_FORMAT;
				}

				xptDefProperties.dateMask = (String)map.get(LVSBlockStyleAttributes.DECODING_MASK);
			}
			else if (nCellType == LVSBlockStyleAttributes.TIME_TYPE)
			{
				xptDefProperties.style = LVSXptDefProperties.TIME_TYPE;
	
				String formatVal = (String)map.get(LVSBlockStyleAttributes.FORMAT_TIME);

				dlg.setCellType(LVSBlockStyleAttributes.TIME_TYPE);

				if (formatVal.equals("seconds"))
				{
					xptDefProperties.timeFormat = LVSXptDefProperties.HH_MM_SS_FORMAT;
				}
				else if (formatVal.equals("NoSeconds"))
				{
					xptDefProperties.timeFormat = LVSXptDefProperties.HH_MM_FORMAT;
				}
				else if (formatVal.equals("Short"))
				{
					xptDefProperties.timeFormat = LVSXptDefProperties.TIME_SHORT_FORMAT;
				}
				else if (formatVal.equals("Long"))
				{
					xptDefProperties.timeFormat = LVSXptDefProperties.TIME_LONG_FORMAT;
				}

				xptDefProperties.timeMask = (String)map.get(LVSBlockStyleAttributes.DECODING_MASK);
			}

			if (dlg.getFirstPageOnly())
			{
				xptDefProperties.firstPage = true;
			}
			
			if (dlg.getProtected())
			{
				xptDefProperties.protectedData = true;
			}

			return xptDefProperties;
		}


	}

	/**
	 * Sets the exclude flag on every row or column covered by a whole-row or whole-column
	 * selection; cell selections are skipped. Rectangle rows are 1-based, and -1 marks an open
	 * end.
	 */
	public class IncludeExcludeCommandAction extends AbstractAction implements LVSUpdateUIListener
	{
		LVSXptDefEditor		lvsXptDefEditor;

		public IncludeExcludeCommandAction(LVSXptDefEditor lvsXptDefEditor)
		{
			this.lvsXptDefEditor = lvsXptDefEditor;
		}

		public void actionPerformed(ActionEvent e)
		{
			// Exclude only for "EDIT_EXCLUDE"; the Include menu item and the "XPTDEF_INCLUDE"
			// shortcut button both run as include.
			boolean exclude = e.getActionCommand().equals("EDIT_EXCLUDE") ? true : false;
			LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsXptDefEditor.getDocument();
			LVSXptDefinitionsUndo lvsXptDefinitions = lvsCommandsDocument.getExportDefinitions();

			Vector vColumnProperties = lvsXptDefinitions.getColumns();
			Vector vRowProperties = lvsXptDefinitions.getRows();

			Vector vSelections = lvsXptDefEditor.getSelections();
			for (Enumeration enm = vSelections.elements(); enm.hasMoreElements(); )
			{
				LVSSelection lvsSelection = (LVSSelection)enm.nextElement();

				LVSRectangle lvsRect = lvsSelection.getRectangle();

				// Check if we have row selections or column selections.
				boolean entireRows = lvsRect.left == 1.0f && lvsRect.right == -1.0f;
				boolean entireCols = lvsRect.top == 1.0f && lvsRect.bottom == -1.0f;

				if (entireRows)
				{
					int fromLine = (int)lvsRect.top - 1;
					int toLine = (int)lvsRect.bottom > 0 ? (int)lvsRect.bottom - 1: vRowProperties.size() - 1;

					for (int line = fromLine; line <= toLine; line++)
					{
						lvsXptDefinitions.setRowProperties(line, exclude);
					}
				}

				if (entireCols)
				{
					int fromCol = lvsSelection.getFromColumn();
					// A negative to-column means the selection runs to the last column.
					int toCol = lvsSelection.getToColumn() >= 0 ? lvsSelection.getToColumn() : vColumnProperties.size() - 1;

					for (int col = fromCol; col <= toCol; col++)
					{
						LVSXptDefRowColumnProperties colProperties = (LVSXptDefRowColumnProperties)vColumnProperties.elementAt(col);
						// The column's current width is passed back unchanged, so only the exclude
						// flag changes.
						lvsXptDefinitions.setColumnProperties(col, colProperties.width, exclude);
					}
				}
			}

			lvsXptDefEditor.clearAllSelections(false, false);

			lvsXptDefEditor.getEditorPanel().repaint();
			lvsXptDefEditor.getUpdateUIManager().updateUI();
		}

		/**
		 * Enabled only when every selection covers whole rows or whole columns. If all covered
		 * rows and columns share one exclude state, Exclude is enabled only when they are included
		 * and Include only when they are excluded. A mix of states leaves both enabled, and no
		 * selection disables both.
		 */
		public void updateUIAction(AbstractButton button)
		{
			boolean exclude = button.getActionCommand().equals("EDIT_EXCLUDE") ? true : false;
			LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsXptDefEditor.getDocument();
			LVSXptDefinitionsUndo lvsXptDefinitions = lvsCommandsDocument.getExportDefinitions();

			Vector vSelections = lvsXptDefEditor.getSelections();
			Vector vColumnProperties = lvsXptDefinitions.getColumns();
			Vector vRowProperties = lvsXptDefinitions.getRows();

			boolean enable = vSelections.size() > 0;

			Vector vSelectedRows = new Vector();
			Vector vSelectedCols = new Vector();

			for (Enumeration enm = vSelections.elements(); enable && enm.hasMoreElements(); )
			{
				LVSSelection lvsSelection = (LVSSelection)enm.nextElement();

				LVSRectangle lvsRect = lvsSelection.getRectangle();

				// Check if we have row selections or column selections.
				boolean entireRows = lvsRect.left == 1.0f && lvsRect.right == -1.0f;
				boolean entireCols = lvsRect.top == 1.0f && lvsRect.bottom == -1.0f;

				// Don't process if not either (ie. cell selection)
				enable = entireRows || entireCols;

				if (entireRows)
				{
					int fromLine = (int)lvsRect.top - 1;
					int toLine = (int)lvsRect.bottom > 0 ? (int)lvsRect.bottom - 1: vRowProperties.size() - 1;

					for (int line = fromLine; line <= toLine; line++)
					{
						vSelectedRows.addElement(new Integer(line));
					}
				}

				if (entireCols)
				{
					int fromCol = lvsSelection.getFromColumn();
					int toCol = lvsSelection.getToColumn() >= 0 ? lvsSelection.getToColumn() : vColumnProperties.size() - 1;

					for (int col = fromCol; col <= toCol; col++)
					{
						vSelectedCols.addElement(new Integer(col));
					}
				}
			}

			if (enable)
			{
				boolean sameInRows = true;
				boolean sameInCols = true;
				boolean rowsType = false;
				boolean colsType = false;
	
				if (vSelectedRows.size() > 0)
				{
					boolean prev = false;
					for (int i = 0; i < vSelectedRows.size(); i++)
					{
						int line = ((Integer)vSelectedRows.elementAt(i)).intValue();

						LVSXptDefRowColumnProperties rowProperties = (LVSXptDefRowColumnProperties)vRowProperties.elementAt(line);
		
						// The first row sets the reference state. Every later row is compared with
						// it, because prev is never updated, and the first difference stops the
						// scan.
						if (i <= 0)
						{
							rowsType = (prev = rowProperties.exclude);
						}
						else
						{
							sameInRows = prev == rowProperties.exclude;
						}
		
						if (!sameInRows)
						{
							break;
						}
					}
				}
	
				if (vSelectedCols.size() > 0)
				{
					boolean prev = false;
					for (int i = 0; i < vSelectedCols.size(); i++)
					{
						int col = ((Integer)vSelectedCols.elementAt(i)).intValue();
		
						LVSXptDefRowColumnProperties colProperties = (LVSXptDefRowColumnProperties)vColumnProperties.elementAt(col);
		
						if (i <= 0)
						{
							colsType = (prev = colProperties.exclude);
						}
						else
						{
							sameInCols = prev == colProperties.exclude;
						}
		
						if (!sameInCols)
						{
							break;
						}
					}
				}
		
				boolean same = false;
				boolean type = false;
		
				// When both rows and columns are covered, they count as uniform only if each group
				// is uniform and both groups share the same state.
				if (vSelectedRows.size() > 0 && vSelectedCols.size() > 0)
				{
					same = sameInRows && sameInCols && rowsType == colsType;
					type = rowsType;
				}
				else if (vSelectedRows.size() > 0)
				{
					same = sameInRows;
					type = rowsType;
				}
				else if (vSelectedCols.size() > 0)
				{
					same = sameInCols;
					type = colsType;
				}
				
				// Example: rows 0 to 2 all excluded make same true and type true, so Exclude is
				// disabled and Include enabled.
				if (same)
				{
					if (exclude)
					{
						enable = !type;
					}
					else
					{
						enable = type;
					}
				}
			}

			button.setEnabled(enable);
		}
	}

	/**
	 * Resets all row and column settings and deletes every block, then notifies the document's
	 * views. Its listener does nothing, so the command is always enabled.
	 */
	public class ClearAllDefinitionsCommandAction extends AbstractAction implements LVSUpdateUIListener
	{
		LVSXptDefEditor		lvsXptDefEditor;

		public ClearAllDefinitionsCommandAction(LVSXptDefEditor lvsXptDefEditor)
		{
			this.lvsXptDefEditor = lvsXptDefEditor;
		}

		public void actionPerformed(ActionEvent e)
		{
			LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsXptDefEditor.getDocument();
			LVSXptDefinitionsUndo lvsXptDefinitions = lvsCommandsDocument.getExportDefinitions();

			lvsXptDefinitions.resetRowColumns();
			lvsXptDefinitions.deleteAllBlocks();

			lvsXptDefEditor.clearAllSelections(false, false);

			// The hint includes XPTDEF_EDITOR_VIEW, so updateView's bit test passes whenever this
			// editor receives it.
			int hint = (LVSCommandsDocument.PAGE_VIEW | LVSCommandsDocument.XPTDEF_EDITOR_VIEW);
			lvsCommandsDocument.updateAllViews(hint);
		}

		public void updateUIAction(AbstractButton button)
		{
		}
	}

	/**
	 * Removes the formatting from the selected blocks by passing null properties; enabled only
	 * while something is selected.
	 */
	public class ClearCellsFormatCommandAction extends AbstractAction implements LVSUpdateUIListener
	{
		LVSXptDefEditor		lvsXptDefEditor;

		public ClearCellsFormatCommandAction(LVSXptDefEditor lvsXptDefEditor)
		{
			this.lvsXptDefEditor = lvsXptDefEditor;
		}

		public void actionPerformed(ActionEvent e)
		{
			LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsXptDefEditor.getDocument();
			LVSXptDefinitionsUndo lvsXptDefinitions = lvsCommandsDocument.getExportDefinitions();

			// Blocks must be read before the selections are cleared, because getSelectedBlocks
			// builds them from the current selections.
			Vector vBlocks = lvsXptDefEditor.getSelectedBlocks();
			lvsXptDefEditor.clearAllSelections(false, false);
			lvsXptDefinitions.setProperties(vBlocks, null);
			lvsXptDefEditor.getEditorPanel().repaint();
			lvsXptDefEditor.getUpdateUIManager().updateUI();
		}

		public void updateUIAction(AbstractButton button)
		{
			boolean enable = lvsXptDefEditor.getSelectionsSize() > 0;
			button.setEnabled(enable);
		}
	}

}
