/*
 * Builds the main editing window for a commands document: an edit view and a commands list share a
 * vertical split pane, and menu, toolbar, shortcut-bar and popup items run command actions against
 * the document. Most public methods pass straight through to the edit view. The inner action
 * classes follow one path: read the selection rectangles, optionally prefill a dialog from the
 * command being re-edited, clear the selections, then call a do...Command method on the document.
 * Each action also implements updateUIAction, so the update manager's updateUI recomputes button
 * enabled states from document and selection state. Counters recorded while inserting items tell
 * the remove methods how many entries to take back, so insert and remove calls must be paired on
 * the same bars.
 */
package com.zaldetra.studio.lv.edit.main;

import com.zaldetra.studio.lv.dialogs.colordialog.LVSColorDialog;
import com.zaldetra.studio.lv.dialogs.filldowndialog.LVSFillDownDialog;
import com.zaldetra.studio.lv.dialogs.finddialog.LVSFindDialog;
import com.zaldetra.studio.lv.dialogs.finddialog.LVSFindNextPressedEvent;
import com.zaldetra.studio.lv.dialogs.finddialog.LVSFindNextPressedListener;
import com.zaldetra.studio.lv.dialogs.fontdialog.LVSFontDialog;
import com.zaldetra.studio.lv.dialogs.labeldialog.LVSLabelDialog;
import com.zaldetra.studio.lv.dialogs.maskdialog.LVSMaskDialog;
import com.zaldetra.studio.lv.dialogs.messagedialog.LVSMessageDialog;
import com.zaldetra.studio.lv.dialogs.textdialog.LVSTextDialog;
import com.zaldetra.studio.lv.dialogs.urldialog.LVSURLDialog;
import com.zaldetra.studio.lv.edit.ui.utils.LVSItemListener;
import com.zaldetra.studio.lv.edit.ui.utils.LVSMenuItem;
import com.zaldetra.studio.lv.edit.ui.utils.LVSUIManager;
import com.zaldetra.studio.lv.edit.ui.utils.LVSUIUtils;
import com.zaldetra.studio.lv.edit.ui.utils.LVSUpdateUIListener;
import com.zaldetra.studio.lv.edit.ui.utils.LVSUpdateUIManager;
import com.zaldetra.studio.lv.help.LVSHelpManager;
import com.zaldetra.studio.lv.lvsi.bidi.LVSBidi;
import com.zaldetra.studio.lv.lvsi.commands.LVSCmdData;
import com.zaldetra.studio.lv.lvsi.commands.LVSDParamIdentifier;
import com.zaldetra.studio.lv.lvsi.matrix.LVSColor;
import com.zaldetra.studio.lv.lvsi.matrix.LVSFontInfo;
import com.zaldetra.studio.lv.lvsi.matrix.LVSRectangle;
import com.zaldetra.studio.lv.lvsi.request.LVSBitmapRequest;
import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Also acts as the ActionListener for the View and Help items and as the update listener that
 * keeps both instruction-list controls in step with the split pane.
 */
public class LVSCommandsEditor extends LVSEditor implements ActionListener, LVSUpdateUIListener {
  /**
   * Holds both views while the instruction list is shown. When the list is hidden, the split pane
   * is taken out of thisPanel and made invisible, so its isVisible() serves as the "list shown"
   * flag read by updateUIAction, onFrameResized and the resize listener.
   */
  protected JSplitPane splitPane = null;
  /**
   * Target of most forwarding methods. It sits in the top slot of the split pane, or directly in
   * the center of thisPanel while the list is hidden.
   */
  private LVSEditView lvsEditView = null;
  /**
   * Editor panel obtained from the base class. It is also handed to the document's overlay calls
   * in AddOverlayCommandAction.
   */
  protected JPanel thisPanel = null;

  private LVSCommandsListView lvsCommandsListView = null;
  /**
   * Kept so a double click in the commands list can trigger re-edit through doClick. It stays null
   * until insertMenuBar has run.
   */
  private LVSMenuItem reeditMenuItem = null;
  /**
   * Clicked programmatically by ReeditCommandAction to reopen the overlay URL dialog for an
   * overlay command.
   */
  private LVSMenuItem overlayMenuItem = null;
  /**
   * True only while that programmatic click runs. AddOverlayCommandAction reads it through
   * isInOverlayReediting to change an existing overlay instead of adding a new one.
   */
  private boolean overlayReediting = false;

  /**
   * Divider position as a fraction of the usable split height, from 0.0 to 1.0. It is kept while
   * the list is hidden, so showing the list again restores the same split.
   */
  protected double proportionalDividerLocation = 0.75;

  /**
   * Last find settings. Each Find Next press writes them, and they prefill the next find dialog.
   */
  private String szFindWhat = "";
  private boolean m_bMatchWholeWord = false;
  private boolean m_bMatchCase = false;

  /**
   * Topic passed to the help manager when HELP_INDEX is chosen.
   */
  static final String HELP_TOPIC = "LveMainWindow";

  /**
   * Number of entries, separators included, that this editor appended to the EDIT menu, the VIEW
   * menu and the toolbar. The matching remove methods consume these counts and then reset them to
   * zero.
   */
  private int nEditMenuItems = 0;
  private int nViewMenuItems = 0;
  private int nToolbarItems = 0;


  /**
   * A fresh update manager, wired to the given item listener, is installed before any view or item
   * is built. Everything that registers update listeners later reaches it through
   * getUpdateUIManager().
   */
  public LVSCommandsEditor(JFrame frame, String description, LVSItemListener lvsItemListener) {
    super(frame, description);

    LVSUpdateUIManager lvsCommandEditorUpdateUIManager = new LVSUpdateUIManager();
    lvsCommandEditorUpdateUIManager.setItemListenter(lvsItemListener);
    setUpdateUIManager(lvsCommandEditorUpdateUIManager);

    thisPanel = getEditorPanel();
    lvsEditView = new LVSEditView(this);
    // The 30-by-30 minimum sizes bound how far the divider can be dragged over either view.
    lvsEditView.setMinimumSize(new Dimension(30,30));
    lvsCommandsListView = new LVSCommandsListView(this);
    lvsCommandsListView.setMinimumSize(new Dimension(30,30));

    // Edit view goes in the top slot, commands list in the bottom slot.
    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, lvsEditView, lvsCommandsListView);
    thisPanel.add(splitPane, BorderLayout.CENTER);
    splitPane.setContinuousLayout(true);
    splitPane.setOneTouchExpandable(true);
    // Starts at an absolute 300 pixels. The stored fraction only reflects this after the first
    // resize or show event recomputes it.
    splitPane.setDividerLocation(300);

    // Recomputes the stored fraction whenever the edit view is resized or shown inside the visible
    // split pane. Dragging the divider resizes the top view, so it triggers this too. The check is
    // skipped while the split pane is hidden, so the saved fraction survives.
    lvsEditView.addComponentListener(new ComponentAdapter(){
      public void componentResized(ComponentEvent ce) {
        if(splitPane.isVisible()) {
          proportionalDividerLocation = computeDividerLocation();
        }
      }

      public void componentShown(ComponentEvent e) {
        if(splitPane.isVisible()) {
          proportionalDividerLocation = computeDividerLocation();
        }
      }
    });
  }

  /**
   * The hint is a bit set. Only when the COMMANDS_EDITOR_VIEW bit is present are both views
   * refreshed and the button states recomputed. A hint that combines COMMANDS_EDITOR_VIEW with
   * other bits still passes the mask test; other hints are ignored here.
   */
  public void updateView(int hint) {
  	if((hint & LVSCommandsDocument.COMMANDS_EDITOR_VIEW) == LVSCommandsDocument.COMMANDS_EDITOR_VIEW) {
  	  lvsEditView.updateView(hint);
  	  lvsCommandsListView.updateView(hint);
  	  getUpdateUIManager().updateUI();
  	}
  }

  /**
   * Passes the document size and the per-line heights and per-column widths to the edit view only.
   */
  public void updateSize(Dimension dim, Vector linesHeights, Vector columnsWidths) {
      lvsEditView.updateSize(dim, linesHeights, columnsWidths);
  }

  public void scrollToPos(Point newPosition) {
      lvsEditView.scrollToPos(newPosition);
  }

  /**
   * AddOverlayCommandAction passes this position to doOverlayCommand to place a new overlay.
   */
  public Point getScrollPos() {
    return lvsEditView.getScrollPos();
  }

  public void updatePointerPosition(Point pointerPosition) {
      lvsEditView.updatePointerPosition(pointerPosition);
  }

  /**
   * Selections are cleared first, with the document's re-editing flag, before the document moves
   * its current command. If select-overlays mode is on but the newly selected command does not
   * allow z-order changes, the mode is switched off through selectOverlaysMode. That call also
   * tells the document and refreshes the buttons.
   */
  public void changeCommandsListSelection(int index) {
    LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)getDocument();
    clearAllSelections(false, lvsCommandsDocument.inReediting());
    lvsCommandsDocument.doChangeSelection(index, isInSelectOverlaysMode());
    if(isInSelectOverlaysMode() && !lvsCommandsDocument.isChangeOverlayZOrderAllowed())
      selectOverlaysMode(false, true);
  }

  /**
   * Select-overlays state lives in the edit view; the document is told separately through
   * selectOverlaysMode.
   */
  public boolean isInSelectOverlaysMode() {
  	return lvsEditView.isInSelectOverlaysMode();
  }

  /**
   * Read by AddOverlayCommandAction to choose between doChangeOverlayParams and doOverlayCommand.
   */
  public boolean isInOverlayReediting() {
    return overlayReediting;
  }

  /**
   * Number of selection rectangles. Most updateUIAction methods below enable on this count, either
   * more than zero or exactly one.
   */
  public int getRectanglesSize() {
  	return lvsEditView.getRectanglesSize();
  }

  /**
   * Each action in this class that passes rectangles to the document fetches this vector before it
   * calls clearAllSelections.
   */
  public Vector getRectangles() {
  	return lvsEditView.getRectangles();
  }

  /**
   * Used by re-edit to put the current command's rectangles back into the view as the selection.
   */
  public void setRectangles(Vector vRectangles) {
    lvsEditView.setRectangles(vRectangles);
  }

  /**
   * Both flags go straight to the view. Every caller in this class except ClearMarksCommandAction
   * passes the document's inReediting() as the reedit flag.
   */
  public void clearAllSelections(boolean repaint, boolean reedit) {
  	lvsEditView.clearAllSelections(repaint, reedit);
  }

  public void clearActiveSelection() {
    lvsEditView.clearActiveSelection();
  }

  public void selectAll() {
    lvsEditView.selectAll();
  }

  /**
   * The document switches mode first, then the view, then all button states are refreshed, so the
   * overlays check box and the toggle button follow. Undo and Redo call this with the document's
   * own overlay mode to bring the view back in line after history changes.
   */
  public void selectOverlaysMode(boolean selectOverlays, boolean repaint) {
    LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)getDocument();
    if(selectOverlays)
      lvsCommandsDocument.doStartOverlaysMode();
    else
      lvsCommandsDocument.doStopOverlaysMode();
  	lvsEditView.selectOverlaysMode(selectOverlays, repaint);
    getUpdateUIManager().updateUI();
  }

  public void selectOverlay(int index, boolean repaint) {
  	lvsEditView.selectOverlay(index, repaint);
  }

  /**
   * deleteSource is true for Move and false for Copy; CopyCommandAction derives it from the action
   * command.
   */
  public void copyText(boolean deleteSource) {
  	lvsEditView.copyText(deleteSource);
  }

  public void pasteText() {
  	lvsEditView.pasteText();
  }

  public boolean isPasteTextAllowed() {
    return lvsEditView.isPasteTextAllowed();
  }

  public String getFindWhat() {
    return szFindWhat;
  }

  /**
   * new String copies the text; a null argument throws NullPointerException here.
   */
  public void setFindWhat(String szFindWhat) {
    this.szFindWhat = new String(szFindWhat);
  }

  public boolean getMatchWholeWord() {
    return m_bMatchWholeWord;
  }

  public void setMatchWholeWord(boolean bMatchWholeWord) {
    m_bMatchWholeWord = bMatchWholeWord;
  }

  public boolean getMatchCase() {
    return m_bMatchCase;
  }

  public void setMatchCase(boolean bMatchCase) {
    m_bMatchCase = bMatchCase;
  }

  /**
   * Returns false when no further match exists in the given direction. LVSFindNextActionListener
   * relies on that result to show its end-of-search message.
   */
  public boolean findNext(String stringToFind, boolean down, boolean matchCase, boolean matchWholeWord) {
    return lvsEditView.findNext(stringToFind, down, matchCase, matchWholeWord);
  }

  public void findReset() {
    lvsEditView.findReset();
  }

  /**
   * Appends this editor's items to the existing EDIT, VIEW, INSERT and HELP menus, found by action
   * command. Each EDIT and VIEW entry, separators included, increments its counter so
   * removeMenuBar can take back that many. INSERT and HELP items are not counted because
   * removeMenuBar empties those two menus completely. Each item receives two separate instances of
   * its action class.
   */
  public void insertMenuBar(JMenuBar menuBar) {
    LVSMenuItem mi;

    JMenu editMenu = LVSUIUtils.getMenuByActionCommand(menuBar, "EDIT");
    // The returned item is held in mi only long enough to set its keyboard accelerator.
    mi = LVSUIUtils.createMenuItem(editMenu, "EDIT_UNDO", "EditMenu.undo_label", "EditMenu.undo_mnemonic", "EditMenu.undo_accessible_description", new UndoCommandAction(this), new UndoCommandAction(this), getUpdateUIManager(), getFrame());
    nEditMenuItems++;
    mi.setAccelerator(KeyStroke.getKeyStroke('Z',InputEvent.CTRL_MASK));
    mi = LVSUIUtils.createMenuItem(editMenu, "EDIT_REDO", "EditMenu.redo_label", "EditMenu.redo_mnemonic", "EditMenu.redo_accessible_description", new RedoCommandAction(this), new RedoCommandAction(this), getUpdateUIManager(), getFrame());
    nEditMenuItems++;
    mi.setAccelerator(KeyStroke.getKeyStroke('Y',InputEvent.CTRL_MASK));
    editMenu.addSeparator();
    nEditMenuItems++;
    mi = LVSUIUtils.createMenuItem(editMenu, "EDIT_COPY", "EditMenu.copy_label", "EditMenu.copy_mnemonic", "EditMenu.copy_accessible_description", new CopyCommandAction(this), new CopyCommandAction(this), getUpdateUIManager(), getFrame());
    nEditMenuItems++;
    mi.setAccelerator(KeyStroke.getKeyStroke('C',InputEvent.CTRL_MASK));
    // Move uses CopyCommandAction, the same class as Copy; the action tells the two apart by the
    // EDIT_MOVE action command.
    mi = LVSUIUtils.createMenuItem(editMenu, "EDIT_MOVE", "EditMenu.move_label", "EditMenu.move_mnemonic", "EditMenu.move_accessible_description", new CopyCommandAction(this), new CopyCommandAction(this), getUpdateUIManager(), getFrame());
    nEditMenuItems++;
    mi.setAccelerator(KeyStroke.getKeyStroke('M',InputEvent.CTRL_MASK));
    mi = LVSUIUtils.createMenuItem(editMenu, "EDIT_PASTE", "EditMenu.paste_label", "EditMenu.paste_mnemonic", "EditMenu.paste_accessible_description", new PasteCommandAction(this), new PasteCommandAction(this), getUpdateUIManager(), getFrame());
    nEditMenuItems++;
    mi.setAccelerator(KeyStroke.getKeyStroke('V',InputEvent.CTRL_MASK));
    editMenu.addSeparator();
    nEditMenuItems++;
    // Clear mark and Clear all marks share one action class, selected by its clearAll flag. Escape
    // triggers only the single-mark version.
    mi = LVSUIUtils.createMenuItem(editMenu, "EDIT_CLEAR_MARK", "EditMenu.clear_mark_label", "EditMenu.clear_mark_mnemonic", "EditMenu.clear_mark_accessible_description", new ClearMarksCommandAction(this, false), new ClearMarksCommandAction(this, false), getUpdateUIManager(), getFrame());
    nEditMenuItems++;
    mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
    mi = LVSUIUtils.createMenuItem(editMenu, "EDIT_CLEAR_ALL_MARKS", "EditMenu.clear_all_marks_label", "EditMenu.clear_all_marks_mnemonic", "EditMenu.clear_all_marks_accessible_description", new ClearMarksCommandAction(this, true), new ClearMarksCommandAction(this, true), getUpdateUIManager(), getFrame());
    nEditMenuItems++;
    mi = LVSUIUtils.createMenuItem(editMenu, "EDIT_SELECT_ALL", "EditMenu.select_all_label", "EditMenu.select_all_mnemonic", "EditMenu.select_all_accessible_description", new SelectAllCommandAction(this), new SelectAllCommandAction(this), getUpdateUIManager(), getFrame());
    nEditMenuItems++;
    mi.setAccelerator(KeyStroke.getKeyStroke('A',InputEvent.CTRL_MASK));
    editMenu.addSeparator();
    nEditMenuItems++;
    // Stored so onCommandsListDoubleClicked can fire re-edit as if it were chosen from the menu.
    reeditMenuItem = LVSUIUtils.createMenuItem(editMenu, "EDIT_REEDIT", "EditMenu.reedit_label", "EditMenu.reedit_mnemonic", "EditMenu.reedit_accessible_description", new ReeditCommandAction(this), new ReeditCommandAction(this), getUpdateUIManager(), getFrame());
    nEditMenuItems++;
    LVSUIUtils.createMenuItem(editMenu, "EDIT_DELETE_LINE", "EditMenu.delete_line_label", "EditMenu.delete_line_mnemonic", "EditMenu.delete_line_accessible_description", new DeleteCurrentCommandAction(this), new DeleteCurrentCommandAction(this), getUpdateUIManager(), getFrame());
    nEditMenuItems++;
    LVSUIUtils.createMenuItem(editMenu, "EDIT_DELETE_TO_END", "EditMenu.delete_to_end_label", "EditMenu.delete_to_end_mnemonic", "EditMenu.delete_to_end_accessible_description", new DeleteToEndCommandAction(this), new DeleteToEndCommandAction(this), getUpdateUIManager(), getFrame());
    nEditMenuItems++;
    LVSUIUtils.createMenuItem(editMenu, "EDIT_DELETE_ALL", "EditMenu.delete_all_label", "EditMenu.delete_all_mnemonic", "EditMenu.delete_all_accessible_description", new DeleteAllCommandAction(this), new DeleteAllCommandAction(this), getUpdateUIManager(), getFrame());
    nEditMenuItems++;
    editMenu.addSeparator();
    nEditMenuItems++;
    // The check box starts unchecked. SelectOverlaysCommandAction.updateUIAction sets its state
    // from the view whenever it runs for this item.
    LVSUIUtils.createCheckBoxMenuItem(editMenu, "EDIT_SELECT_OVERLAYS", "EditMenu.select_overlays_label", "EditMenu.select_overlays_mnemonic", "EditMenu.select_overlays_accessible_description", false, new SelectOverlaysCommandAction(this), new SelectOverlaysCommandAction(this), getUpdateUIManager(), getFrame());
    nEditMenuItems++;
    editMenu.addSeparator();
    nEditMenuItems++;
    mi = LVSUIUtils.createMenuItem(editMenu, "EDIT_FIND", "EditMenu.find_label", "EditMenu.find_mnemonic", "EditMenu.find_accessible_description", new FindCommandAction(this), new FindCommandAction(this), getUpdateUIManager(), getFrame());
    nEditMenuItems++;
    mi.setAccelerator(KeyStroke.getKeyStroke('F',InputEvent.CTRL_MASK));

    // VIEW items use this editor as their action and are handled in actionPerformed below. The
    // instruction-list item starts checked because the constructor shows the split pane.
    JMenu viewMenu = LVSUIUtils.getMenuByActionCommand(menuBar, "VIEW");
    viewMenu.addSeparator();
    nViewMenuItems++;
    LVSUIUtils.createCheckBoxMenuItem(viewMenu, "VIEW_INSTRUCTION_LIST", "ViewMenu.instruction_list_label", "ViewMenu.instruction_list_mnemonic", "ViewMenu.instruction_list_accessible_description", true, this, this, getUpdateUIManager(), getFrame());
    nViewMenuItems++;
    viewMenu.addSeparator();
    nViewMenuItems++;
    // Pointer position display starts off and the selection bar starts on. Both only forward their
    // check state to the edit view.
    LVSUIUtils.createCheckBoxMenuItem(viewMenu, "VIEW_POINTER_POSITION", "ViewMenu.pointer_position_label", "ViewMenu.pointer_position_mnemonic", "ViewMenu.pointer_position_accessible_description", false, this, this, getUpdateUIManager(), getFrame());
    nViewMenuItems++;
    LVSUIUtils.createCheckBoxMenuItem(viewMenu, "VIEW_SELECTION_BAR", "ViewMenu.selection_bar_label", "ViewMenu.selection_bar_mnemonic", "ViewMenu.selection_bar_accessible_description", true, this, this, getUpdateUIManager(), getFrame());
    nViewMenuItems++;

    JMenu insertMenu = LVSUIUtils.getMenuByActionCommand(menuBar, "INSERT");
    LVSUIUtils.createMenuItem(insertMenu, "INSERT_COLOR", "InsertMenu.color_label", "InsertMenu.color_mnemonic", "InsertMenu.color_accessible_description", new ColorCommandAction(this), new ColorCommandAction(this), getUpdateUIManager(), getFrame());
    LVSUIUtils.createMenuItem(insertMenu, "INSERT_FONT", "InsertMenu.font_label", "InsertMenu.font_mnemonic", "InsertMenu.font_accessible_description", new FontCommandAction(this), new FontCommandAction(this), getUpdateUIManager(), getFrame());
    LVSUIUtils.createMenuItem(insertMenu, "INSERT_HIDE", "InsertMenu.hide_label", "InsertMenu.hide_mnemonic", "InsertMenu.hide_accessible_description", new HideCommandAction(this), new HideCommandAction(this), getUpdateUIManager(), getFrame());
    LVSUIUtils.createMenuItem(insertMenu, "INSERT_LABEL", "InsertMenu.label_label", "InsertMenu.label_mnemonic", "InsertMenu.label_accessible_description", new LabelCommandAction(this), new LabelCommandAction(this), getUpdateUIManager(), getFrame());
    LVSUIUtils.createMenuItem(insertMenu, "INSERT_TEXT", "InsertMenu.text_label", "InsertMenu.text_mnemonic", "InsertMenu.text_accessible_description", new TextCommandAction(this), new TextCommandAction(this), getUpdateUIManager(), getFrame());
    // Fill text reuses TextCommandAction, which reads INSERT_FILL_TEXT from the action command to
    // set its fill flag. Blank lines and blank columns likewise share BlankCommandAction.
    LVSUIUtils.createMenuItem(insertMenu, "INSERT_FILL_TEXT", "InsertMenu.fill_text_label", "InsertMenu.fill_text_mnemonic", "InsertMenu.fill_text_accessible_description", new TextCommandAction(this), new TextCommandAction(this), getUpdateUIManager(), getFrame());
    LVSUIUtils.createMenuItem(insertMenu, "INSERT_FREEZE", "InsertMenu.freeze_label", "InsertMenu.freeze_mnemonic", "InsertMenu.freeze_accessible_description", new FreezeCommandAction(this), new FreezeCommandAction(this), getUpdateUIManager(), getFrame());
    LVSUIUtils.createMenuItem(insertMenu, "INSERT_MASK", "InsertMenu.mask_label", "InsertMenu.mask_mnemonic", "InsertMenu.mask_accessible_description", new MaskCommandAction(this), new MaskCommandAction(this), getUpdateUIManager(), getFrame());
    LVSUIUtils.createMenuItem(insertMenu, "INSERT_FILL_DOWN", "InsertMenu.fill_down_label", "InsertMenu.fill_down_mnemonic", "InsertMenu.fill_down_accessible_description", new FillDownCommandAction(this), new FillDownCommandAction(this), getUpdateUIManager(), getFrame());
    LVSUIUtils.createMenuItem(insertMenu, "INSERT_UNIQUE", "InsertMenu.unique_label", "InsertMenu.unique_mnemonic", "InsertMenu.unique_accessible_description", new UniqueCommandAction(this), new UniqueCommandAction(this), getUpdateUIManager(), getFrame());
    // Stored so ReeditCommandAction can open the overlay dialog through doClick.
    overlayMenuItem = LVSUIUtils.createMenuItem(insertMenu, "INSERT_ADD_OVERLAY", "InsertMenu.add_overlay_label", "InsertMenu.add_overlay_mnemonic", "InsertMenu.add_overlay_accessible_description", new AddOverlayCommandAction(this), new AddOverlayCommandAction(this), getUpdateUIManager(), getFrame());
    LVSUIUtils.createMenuItem(insertMenu, "INSERT_BLANK_LINES", "InsertMenu.blank_lines_label", "InsertMenu.blank_lines_mnemonic", "InsertMenu.blank_lines_accessible_description", new BlankCommandAction(this), new BlankCommandAction(this), getUpdateUIManager(), getFrame());
    LVSUIUtils.createMenuItem(insertMenu, "INSERT_BLANK_COLUMNS", "InsertMenu.blank_columns_label", "InsertMenu.blank_columns_mnemonic", "InsertMenu.blank_columns_accessible_description", new BlankCommandAction(this), new BlankCommandAction(this), getUpdateUIManager(), getFrame());

    JMenu helpMenu = LVSUIUtils.getMenuByActionCommand(menuBar, "HELP");
    // The help index item and its F1 key are added only when the help manager reports that help is
    // available. The About item is always added.
    if(LVSHelpManager.instance().showHelp()) {
      mi = LVSUIUtils.createMenuItem(helpMenu, "HELP_INDEX", "HelpMenu.help_index_label", "HelpMenu.help_index_mnemonic", "HelpMenu.help_index_accessible_description", this, this, getUpdateUIManager(), getFrame());
      mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
      helpMenu.addSeparator();
    }
    LVSUIUtils.createMenuItem(helpMenu, "HELP_ABOUT", "HelpMenu.about_label", "HelpMenu.about_mnemonic", "HelpMenu.about_accessible_description", this, this, getUpdateUIManager(), getFrame());
  }

  /**
   * Every separator and button added increments nToolbarItems, so removeToolBar can strip that
   * many components from the end of the shared toolbar. The help block is counted only when it is
   * actually added.
   */
  public void insertToolBar(JToolBar toolBar) {
    toolBar.addSeparator(new Dimension(6, 3));
    nToolbarItems++;
    LVSUIUtils.addToolItem(toolBar, "EDIT_UNDO", "toolbar/undo", "EditMenu.undo_label", "EditMenu.undo_accessible_description", "EditMenu.undo_tooltip", new UndoCommandAction(this), new UndoCommandAction(this), getUpdateUIManager(), getFrame());
    nToolbarItems++;
    LVSUIUtils.addToolItem(toolBar, "EDIT_REDO", "toolbar/redo", "EditMenu.redo_label", "EditMenu.redo_accessible_description", "EditMenu.redo_tooltip", new RedoCommandAction(this), new RedoCommandAction(this), getUpdateUIManager(), getFrame());
    nToolbarItems++;

    toolBar.addSeparator(new Dimension(3, 3));
    nToolbarItems++;
    LVSUIUtils.addToolItem(toolBar, "EDIT_DELETE_LINE", "toolbar/delete", "EditMenu.delete_line_label", "EditMenu.delete_line_accessible_description", "EditMenu.delete_line_tooltip", new DeleteCurrentCommandAction(this), new DeleteCurrentCommandAction(this), getUpdateUIManager(), getFrame());
    nToolbarItems++;

    toolBar.addSeparator(new Dimension(3, 3));
    nToolbarItems++;
    LVSUIUtils.addToolItem(toolBar, "INSERT_FONT", "toolbar/font", "InsertMenu.font_label", "InsertMenu.font_accessible_description", "InsertMenu.font_tooltip", new FontCommandAction(this), new FontCommandAction(this), getUpdateUIManager(), getFrame());
    nToolbarItems++;

    toolBar.addSeparator(new Dimension(3, 3));
    nToolbarItems++;
    // Uses the background-color label, but the same ColorCommandAction as the Insert menu's color
    // item.
    LVSUIUtils.addToolItem(toolBar, "INSERT_COLOR", "toolbar/backcolor", "InsertMenu.bkcolor_label", "InsertMenu.color_accessible_description", "InsertMenu.color_tooltip", new ColorCommandAction(this), new ColorCommandAction(this), getUpdateUIManager(), getFrame());
    nToolbarItems++;
    // Built with createToggleButton instead of addToolItem, so it is added to the bar and counted
    // here directly. It starts selected until an update of its state runs.
    JToggleButton selectOverlayesButton = LVSUIUtils.createToggleButton("EDIT_SELECT_OVERLAYS", "toolbar/picture_mode", "EditMenu.select_overlays_label", "EditMenu.select_overlays_accessible_description", "EditMenu.select_overlays_tooltip", new SelectOverlaysCommandAction(this), new SelectOverlaysCommandAction(this), getUpdateUIManager(), getFrame());
    selectOverlayesButton.setSelected(true);
    toolBar.add(selectOverlayesButton);
    nToolbarItems++;
    // Shares the VIEW_INSTRUCTION_LIST command with the View menu check box; actionPerformed and
    // updateUIAction handle both component types.
    JToggleButton viewInstructionsList = LVSUIUtils.createToggleButton("VIEW_INSTRUCTION_LIST", "toolbar/showpane", "ViewMenu.instruction_list_label", "ViewMenu.instruction_list_accessible_description", "ViewMenu.instruction_list_tooltip", this, this, getUpdateUIManager(), getFrame());
    toolBar.add(viewInstructionsList);
    nToolbarItems++;

    toolBar.addSeparator(new Dimension(3, 3));
    nToolbarItems++;
    LVSUIUtils.addToolItem(toolBar, "EDIT_FIND", "toolbar/find", "EditMenu.find_label", "EditMenu.find_accessible_description", "EditMenu.find_tooltip", new FindCommandAction(this), new FindCommandAction(this), getUpdateUIManager(), getFrame());
    nToolbarItems++;

    if(LVSHelpManager.instance().showHelp()) {
      toolBar.addSeparator(new Dimension(3, 3));
      nToolbarItems++;
      LVSUIUtils.addToolItem(toolBar, "HELP_INDEX", "toolbar/help", "HelpMenu.help_index_label", "HelpMenu.help_index_accessible_description", "HelpMenu.help_index_tooltip", this, this, getUpdateUIManager(), getFrame());
      nToolbarItems++;
    }
  }

  /**
   * Twelve image buttons fill the six-by-two grid, two per row, in the order added. No counter is
   * kept because removeShortcutBar clears the whole panel.
   */
  public void insertShortcutBar(JPanel shortcutBar) {
    shortcutBar.setLayout(new GridLayout(6, 2));
    shortcutBar.add(LVSUIUtils.createImageButton("INSERT_HIDE", "shortcutbar/hide_text", "InsertMenu.hide_label", "InsertMenu.hide_accessible_description", "InsertMenu.hide_tooltip", new HideCommandAction(this), new HideCommandAction(this), getUpdateUIManager(), getFrame()));
    shortcutBar.add(LVSUIUtils.createImageButton("INSERT_TEXT", "shortcutbar/add_text", "InsertMenu.text_label", "InsertMenu.text_accessible_description", "InsertMenu.text_tooltip", new TextCommandAction(this), new TextCommandAction(this), getUpdateUIManager(), getFrame()));
    shortcutBar.add(LVSUIUtils.createImageButton("INSERT_FILL_DOWN", "shortcutbar/fill_down", "InsertMenu.fill_down_label", "InsertMenu.fill_down_accessible_description", "InsertMenu.fill_down_tooltip", new FillDownCommandAction(this), new FillDownCommandAction(this), getUpdateUIManager(), getFrame()));
    shortcutBar.add(LVSUIUtils.createImageButton("INSERT_FILL_TEXT", "shortcutbar/fill_text", "InsertMenu.fill_text_label", "InsertMenu.fill_text_accessible_description", "InsertMenu.fill_text_tooltip", new TextCommandAction(this), new TextCommandAction(this), getUpdateUIManager(), getFrame()));
    shortcutBar.add(LVSUIUtils.createImageButton("INSERT_UNIQUE", "shortcutbar/unique", "InsertMenu.unique_label", "InsertMenu.unique_accessible_description", "InsertMenu.unique_tooltip", new UniqueCommandAction(this), new UniqueCommandAction(this), getUpdateUIManager(), getFrame()));

    shortcutBar.add(LVSUIUtils.createImageButton("INSERT_LABEL", "shortcutbar/label", "InsertMenu.label_label", "InsertMenu.label_accessible_description", "InsertMenu.label_tooltip", new LabelCommandAction(this), new LabelCommandAction(this), getUpdateUIManager(), getFrame()));
    shortcutBar.add(LVSUIUtils.createImageButton("INSERT_FREEZE", "shortcutbar/freeze", "InsertMenu.freeze_label", "InsertMenu.freeze_accessible_description", "InsertMenu.freeze_tooltip", new FreezeCommandAction(this), new FreezeCommandAction(this), getUpdateUIManager(), getFrame()));
    shortcutBar.add(LVSUIUtils.createImageButton("INSERT_MASK", "shortcutbar/mask", "InsertMenu.mask_label", "InsertMenu.mask_accessible_description", "InsertMenu.mask_tooltip", new MaskCommandAction(this), new MaskCommandAction(this), getUpdateUIManager(), getFrame()));
    shortcutBar.add(LVSUIUtils.createImageButton("INSERT_ADD_OVERLAY", "shortcutbar/add_picture", "InsertMenu.add_overlay_label", "InsertMenu.add_overlay_accessible_description", "InsertMenu.add_overlay_tooltip", new AddOverlayCommandAction(this), new AddOverlayCommandAction(this), getUpdateUIManager(), getFrame()));
    shortcutBar.add(LVSUIUtils.createImageButton("EDIT_REEDIT", "shortcutbar/reedit_command", "EditMenu.reedit_label", "EditMenu.reedit_accessible_description", "EditMenu.reedit_tooltip", new ReeditCommandAction(this), new ReeditCommandAction(this), getUpdateUIManager(), getFrame()));
    shortcutBar.add(LVSUIUtils.createImageButton("INSERT_BLANK_LINES", "shortcutbar/blank_lines", "InsertMenu.blank_lines_label", "InsertMenu.blank_lines_accessible_description", "InsertMenu.blank_lines_tooltip", new BlankCommandAction(this), new BlankCommandAction(this), getUpdateUIManager(), getFrame()));
    shortcutBar.add(LVSUIUtils.createImageButton("INSERT_BLANK_COLUMNS", "shortcutbar/blank_columns", "InsertMenu.blank_columns_label", "InsertMenu.blank_columns_accessible_description", "InsertMenu.blank_columns_tooltip", new BlankCommandAction(this), new BlankCommandAction(this), getUpdateUIManager(), getFrame()));
  }

  /**
   * Must be given the same menu bar that insertMenuBar filled. Each removed item is unregistered
   * from the update manager before it is removed.
   */
  public void removeMenuBar(JMenuBar menuBar) {
    JMenu editMenu = LVSUIUtils.getMenuByActionCommand(menuBar, "EDIT");
    // The condition decrements before the body runs. With a count of 3, the body removes indexes
    // 2, 1 and 0, and the loop leaves the counter at -1, which the next line resets to 0. The
    // indexes count from the start of the EDIT menu.
    for( ; nEditMenuItems-- > 0; ) {
      getUpdateUIManager().removeUpdateUIListener(editMenu.getItem(nEditMenuItems));
      editMenu.remove(nEditMenuItems);
    }
    nEditMenuItems = 0;

    JMenu viewMenu = LVSUIUtils.getMenuByActionCommand(menuBar, "VIEW");
    // Walks back from the last VIEW entry and stops after nViewMenuItems removals or at index 0,
    // whichever comes first. With 5 counted entries and 9 items, it removes indexes 8 down to 4.
    for(int i = viewMenu.getItemCount() - 1; i >= 0 && nViewMenuItems-- > 0; i--) {
      getUpdateUIManager().removeUpdateUIListener(viewMenu.getItem(i));
      viewMenu.remove(i);
    }
    nViewMenuItems = 0;

    // INSERT and HELP are emptied completely, including any entries this editor did not add.
    JMenu insertMenu = LVSUIUtils.getMenuByActionCommand(menuBar, "INSERT");
    for(int i = 0; i < insertMenu.getItemCount(); i++)
      getUpdateUIManager().removeUpdateUIListener(insertMenu.getItem(i));
    insertMenu.removeAll();

    JMenu helpMenu = LVSUIUtils.getMenuByActionCommand(menuBar, "HELP");
    for(int i = 0; i < helpMenu.getItemCount(); i++)
      getUpdateUIManager().removeUpdateUIListener(helpMenu.getItem(i));
    helpMenu.removeAll();
  }

  public void removeToolBar(JToolBar toolBar) {
    // Removes up to nToolbarItems components from the end of the toolbar, using the same
    // decrement-in-condition loop as the VIEW menu. Each component is cast to JComponent, which
    // holds for the separators and buttons that insertToolBar adds.
    for(int i = toolBar.getComponentCount() - 1; i >= 0 && nToolbarItems-- > 0; i--) {
      getUpdateUIManager().removeUpdateUIListener((JComponent)toolBar.getComponent(i));
      toolBar.remove(i);
    }
    nToolbarItems = 0;
  }

  /**
   * Unregisters every component in the panel first, then removes them all at once.
   */
  public void removeShortcutBar(JPanel shortcutBar) {
    for(int i = shortcutBar.getComponentCount() - 1; i >= 0; i--) {
      getUpdateUIManager().removeUpdateUIListener((JComponent)shortcutBar.getComponent(i));
    }
    shortcutBar.removeAll();
  }

  /**
   * Dialog-driven actions call this after Cancel to return focus to the edit view.
   */
  public void setFocus() {
    lvsEditView.setFocus();
  }

  /**
   * For an overlay command, the view first clears its selections and selects the overlay at the
   * document's current command index. Then the stored re-edit item is clicked, which runs
   * ReeditCommandAction as if chosen from the menu. reeditMenuItem is set only by insertMenuBar,
   * so the menu bar must be in place first.
   */
  public void onCommandsListDoubleClicked(int index) {
    LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)getDocument();
    if(lvsCommandsDocument.getCurrentCommandType().equals("OVERLAY")) {
        lvsEditView.clearAllSelections(false, lvsCommandsDocument.inReediting());
        lvsEditView.selectOverlay(lvsCommandsDocument.getCurrentCommandIndex(), true);
    }
    reeditMenuItem.doClick();
  }

  /**
   * Builds a new popup on each trigger, with re-edit and the three delete items, then refreshes UI
   * state after showing it so the items match the current document.
   */
  public void onCommandsListPopupTriggered(int index, Component invoker, int x, int y) {
    // Resources are looked up per frame, keyed by the frame's hash code as a decimal string. The
    // same key is used for LVSUIManager in FontCommandAction.
    JPopupMenu popup = new JPopupMenu(LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("InstructionsListMenu.instructions_label"));
    LVSUIUtils.createMenuItem(popup, "EDIT_REEDIT", "EditMenu.reedit_label", "EditMenu.reedit_mnemonic", "EditMenu.reedit_accessible_description", new ReeditCommandAction(this), new ReeditCommandAction(this), getUpdateUIManager(), getFrame());
    popup.addSeparator();
    LVSUIUtils.createMenuItem(popup, "EDIT_DELETE_LINE", "EditMenu.delete_line_label", "EditMenu.delete_line_mnemonic", "EditMenu.delete_line_accessible_description", new DeleteCurrentCommandAction(this), new DeleteCurrentCommandAction(this), getUpdateUIManager(), getFrame());
    LVSUIUtils.createMenuItem(popup, "EDIT_DELETE_TO_END", "EditMenu.delete_to_end_label", "EditMenu.delete_to_end_mnemonic", "EditMenu.delete_to_end_accessible_description", new DeleteToEndCommandAction(this), new DeleteToEndCommandAction(this), getUpdateUIManager(), getFrame());
    LVSUIUtils.createMenuItem(popup, "EDIT_DELETE_ALL", "EditMenu.delete_all_label", "EditMenu.delete_all_mnemonic", "EditMenu.delete_all_accessible_description", new DeleteAllCommandAction(this), new DeleteAllCommandAction(this), getUpdateUIManager(), getFrame());
    popup.show(invoker, x, y);
    getUpdateUIManager().updateUI();
  }

  /**
   * Reapplies the stored fraction so the split keeps its proportion when the frame changes size.
   * Does nothing while the list is hidden.
   */
  public void onFrameResized() {
    if(splitPane.isVisible()) {
      splitPane.setDividerLocation(proportionalDividerLocation);
    }
  }

  /**
   * Divides the divider position by the height left for the two views and clamps the result to
   * 0..1. For a 410-pixel split pane with a 10-pixel divider at 300, the result is 300 / 400 =
   * 0.75.
   */
  protected double computeDividerLocation() {
    double height = splitPane.getHeight() - splitPane.getDividerSize();
    double proportion = splitPane.getDividerLocation() / height;
    proportion = Math.max(proportion, 0.0);
    proportion = Math.min(proportion, 1.0);
    return(proportion);
  }

  /**
   * Handles the VIEW and HELP commands whose items use this editor as their listener. All other
   * commands go to the inner action classes.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("VIEW_INSTRUCTION_LIST")) {
      boolean show = false;
      // JCheckBoxMenuItem is not a JToggleButton, so the menu item and the toolbar button are each
      // read through their own state method. Swing has already flipped that state by the time the
      // event fires.
      AbstractButton button = (AbstractButton)e.getSource();
      if(button instanceof JCheckBoxMenuItem) {
        JCheckBoxMenuItem b = (JCheckBoxMenuItem)button;
        show = b.getState();
      } else if(button instanceof JToggleButton) {
        JToggleButton b = (JToggleButton)button;
        show = b.isSelected();
      }
      if(show) {
        // While hidden, the edit view sits directly in thisPanel, so it is taken out before going
        // back into the split pane. JSplitPane fills an empty top slot first, so adding the edit
        // view before the list keeps the original order.
        thisPanel.remove(lvsEditView);
        splitPane.setVisible(true);
        splitPane.add(lvsEditView);
        splitPane.add(lvsCommandsListView);
        thisPanel.add(splitPane, BorderLayout.CENTER);
        // Lays out the split pane before the fractional divider is set, because
        // setDividerLocation(double) works from the pane's current height.
        thisPanel.validate();
        splitPane.setDividerLocation(proportionalDividerLocation);
      } else {
        // The fraction is saved first, while the split pane still holds its size and divider
        // position.
        proportionalDividerLocation = computeDividerLocation();
        splitPane.remove(lvsEditView);
        splitPane.remove(lvsCommandsListView);
        splitPane.setVisible(false);
        thisPanel.remove(splitPane);
        thisPanel.add(lvsEditView, BorderLayout.CENTER);
      }
      // Forces a relayout and repaint for either branch. The updateUI call then syncs whichever
      // instruction-list control was not clicked.
      thisPanel.invalidate();
      thisPanel.validate();
      thisPanel.repaint();
      getUpdateUIManager().updateUI();
    } else if(e.getActionCommand().equals("VIEW_POINTER_POSITION")) {
      // Only the View menu check box carries these two commands, so the source is cast straight to
      // JCheckBoxMenuItem.
      JCheckBoxMenuItem mi = (JCheckBoxMenuItem)e.getSource();
      boolean state = mi.getState();
      lvsEditView.showPointerPosition(state);
    } else if(e.getActionCommand().equals("VIEW_SELECTION_BAR")) {
      JCheckBoxMenuItem mi = (JCheckBoxMenuItem)e.getSource();
      boolean state = mi.getState();
      lvsEditView.showSelectionBar(state);
    } else if(e.getActionCommand().equals("HELP_INDEX")) {
      LVSHelpManager lvsHelpManager = LVSHelpManager.instance();
      if(lvsHelpManager != null) {
        lvsHelpManager.showHelp(HELP_TOPIC, frame);
      }
    } else if(e.getActionCommand().equals("HELP_ABOUT")) {
      // The About message takes the document's getWAVersion value as its single format argument.
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)getDocument();
      String[] msg_args = {lvsCommandsDocument.getWAVersion()};
      LVSMessageDialog msgDlg = new LVSMessageDialog(getFrame(), "HelpAboutDialog.HelpAbout", msg_args, LVSMessageDialog.INFORMATION_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_CENTER);
      msgDlg.setTitle(LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("HelpAboutDialog.title"));
      LVSUIUtils.centerComponent(msgDlg);
      msgDlg.show();
    }
  }

	/**
	 * Turns each two-character backslash-n escape into a real newline. After each replace, text is
	 * refreshed from the buffer so later indexes match it. The next search restarts at the same
	 * index, where a single newline now sits, so it moves past it. For example, a, backslash, n, b
	 * becomes a, newline, b.
	 */
	public String convertLVTextToPlainText(String text) {
	  StringBuffer sb = new StringBuffer(text);
    for(int fromIndex = 0; (fromIndex = text.indexOf("\\n", fromIndex)) != -1; ) {
      sb.replace(fromIndex, fromIndex + 2, "\n");
      text = sb.toString();
    }
    return(text);
  }

  /**
   * Inverse of convertLVTextToPlainText: each newline grows into the two-character escape. The
   * escape holds no newline, so the next search from the same index skips past it. A text with two
   * newlines ends up two characters longer.
   */
  public String convertPlainTextToLVText(String text) {
    StringBuffer sb = new StringBuffer(text);
    for(int fromIndex = 0; (fromIndex = text.indexOf("\n", fromIndex)) != -1; ) {
      sb.replace(fromIndex, fromIndex + 1, "\\n");
      text = sb.toString();
    }
    return(text);
  }

	/**
	 * Sets both the View check box and the toolbar toggle to whether the split pane is visible, so
	 * clicking one updates the other the next time updateUI runs.
	 */
	public void updateUIAction(AbstractButton button) {
    if (button.getActionCommand().equals("VIEW_INSTRUCTION_LIST")) {
      if(button instanceof JCheckBoxMenuItem) {
        JCheckBoxMenuItem b = (JCheckBoxMenuItem)button;
        b.setState(splitPane.isVisible());
      } else if(button instanceof JToggleButton) {
        JToggleButton b = (JToggleButton)button;
        b.setSelected(splitPane.isVisible());
      }
    }
  }

  //------- Menu items handlers -------

  public class SelectOverlaysCommandAction extends AbstractAction implements LVSUpdateUIListener {
    /**
     * Editor the action reads and drives. Each action class in this file keeps such a reference,
     * set by its constructor.
     */
    LVSCommandsEditor lvsCommandsEditor = null;

    public SelectOverlaysCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    /**
     * Takes the new mode from the clicked component's own state and passes it to the editor with
     * repaint.
     */
    public void actionPerformed(ActionEvent e) {
      boolean overlaysMode = false;
      AbstractButton button = (AbstractButton)e.getSource();
      if(button instanceof JCheckBoxMenuItem) {
        JCheckBoxMenuItem b = (JCheckBoxMenuItem)button;
        overlaysMode = b.getState();
      } else if(button instanceof JToggleButton) {
        JToggleButton b = (JToggleButton)button;
        overlaysMode = b.isSelected();
      }
      lvsCommandsEditor.selectOverlaysMode(overlaysMode, true);
    }

    /**
     * Enabled only while the document allows overlay z-order changes. The checked state mirrors
     * the view's select-overlays mode, overriding whatever the component showed before.
     */
    public void updateUIAction(AbstractButton button) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      boolean enable = lvsCommandsDocument.isChangeOverlayZOrderAllowed();
      boolean selected = lvsCommandsEditor.isInSelectOverlaysMode();
      button.setEnabled(enable);
      if(button instanceof JCheckBoxMenuItem) {
        JCheckBoxMenuItem b = (JCheckBoxMenuItem)button;
        b.setState(selected);
      } else if(button instanceof JToggleButton) {
        JToggleButton b = (JToggleButton)button;
        b.setSelected(selected);
      }
    }
  }

  /**
   * Undoes the last document command.
   */
  public class UndoCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public UndoCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    /**
     * Undo may change the document's overlay mode, so the editor is switched to that mode, which
     * also repaints and refreshes the buttons.
     */
    public void actionPerformed(ActionEvent e) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      lvsCommandsDocument.doUndoCommand();
      lvsCommandsEditor.selectOverlaysMode(lvsCommandsDocument.getOverlayMode(), true);
    }

    /**
     * Enabled while the document reports an undo step.
     */
    public void updateUIAction(AbstractButton button) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      boolean enable = lvsCommandsDocument.isUndoAvailble();
      button.setEnabled(enable);
    }
  }

  /**
   * Mirror of the undo action for redo.
   */
  public class RedoCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public RedoCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    public void actionPerformed(ActionEvent e) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      // As with undo, the view's overlay mode is realigned with the document after the step.
      lvsCommandsDocument.doRedoCommand();
      lvsCommandsEditor.selectOverlaysMode(lvsCommandsDocument.getOverlayMode(), true);
    }

    public void updateUIAction(AbstractButton button) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      boolean enable = lvsCommandsDocument.isRedoAvailble();
      button.setEnabled(enable);
    }
  }

  /**
   * Backs both Clear mark and Clear all marks.
   */
  public class ClearMarksCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;
    /**
     * True for Clear all marks, false for Clear mark.
     */
    boolean clearAll;

    public ClearMarksCommandAction(LVSCommandsEditor lvsCommandsEditor, boolean clearAll) {
      this.lvsCommandsEditor = lvsCommandsEditor;
      this.clearAll = clearAll;
    }

    /**
     * Clear all asks for a repaint and passes false for reedit, unlike the other callers of
     * clearAllSelections.
     */
    public void actionPerformed(ActionEvent e) {
      if(clearAll)
        lvsCommandsEditor.clearAllSelections(true, false);
      else
        lvsCommandsEditor.clearActiveSelection();
    }

    /**
     * Enabled whenever at least one selection rectangle exists.
     */
    public void updateUIAction(AbstractButton button) {
      boolean enable = lvsCommandsEditor.getRectanglesSize() > 0;
      button.setEnabled(enable);
    }
  }

  /**
   * Selects everything in the edit view.
   */
  public class SelectAllCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public SelectAllCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    public void actionPerformed(ActionEvent e) {
      lvsCommandsEditor.selectAll();
    }

    public void updateUIAction(AbstractButton button) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      // Enabling depends only on the document's isSelectAllowed.
      boolean enable = lvsCommandsDocument.isSelectAllowed();
      button.setEnabled(enable);
    }
  }

  /**
   * Puts the current command back into the view so a matching Insert action can rewrite it.
   */
  public class ReeditCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public ReeditCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    /**
     * Overlay commands instead reopen the overlay URL dialog through overlayMenuItem. The flag set
     * around doClick tells AddOverlayCommandAction it is changing an existing overlay. doClick
     * runs that action before returning, so the flag is cleared only afterwards.
     */
    public void actionPerformed(ActionEvent e) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      if(!lvsCommandsDocument.isReeditingAllowed()) {
        return;
      }
      if(lvsCommandsDocument.getCurrentCommandType().equals("OVERLAY")) {
        LVSCommandsEditor.this.overlayReediting = true;
        LVSCommandsEditor.this.overlayMenuItem.doClick();
        LVSCommandsEditor.this.overlayReediting = false;
        return;
      }
      // The current overlays mode is saved and then switched off, so it can be restored if the
      // command's rectangles prove unusable.
      boolean selectOverlaysMode = lvsCommandsEditor.isInSelectOverlaysMode();
      lvsCommandsEditor.selectOverlaysMode(false, false);
      // Re-editing is switched on before the rectangles are checked. A failure switches it back
      // off; success leaves it on, which keeps this action disabled through updateUIAction.
      lvsCommandsDocument.setReediting(true);
      Vector vRectangles = lvsCommandsDocument.getCurrentCommandRectangles();
      Dimension docSize = lvsCommandsDocument.getDocSize();
  	  LVSRectangle lvsRectangle, lvsAbsRect;
      boolean isOutOfBoundaries = false;
      Enumeration enm = vRectangles.elements();
      // Stops at the first rectangle whose absolute edges fall outside the document. Every edge
      // must be at least 0 and below the width or height. In a document 80 cells wide, a right
      // edge of 80 already counts as outside.
      while(!isOutOfBoundaries && enm.hasMoreElements()) {
        lvsRectangle = (LVSRectangle)enm.nextElement();
        lvsAbsRect = lvsCommandsDocument.relativeRectToAbsoluteRect(lvsRectangle, false);
        isOutOfBoundaries =
           lvsAbsRect.left < 0 ||
           lvsAbsRect.top < 0 ||
           lvsAbsRect.right < 0 ||
           lvsAbsRect.bottom < 0 ||
           lvsAbsRect.left >= docSize.width ||
           lvsAbsRect.top >= docSize.height ||
           lvsAbsRect.right >= docSize.width||
           lvsAbsRect.bottom >= docSize.height;
      }
      // On failure the warning is shown, re-editing is ended and the saved overlays mode is
      // restored, so the editor returns to its state before the click.
      if(isOutOfBoundaries) {
        LVSMessageDialog msgDlg = new LVSMessageDialog(lvsCommandsEditor.getFrame(), "CommandsEditor.selection_out_of_boundaries", null, LVSMessageDialog.WARNING_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
        LVSUIUtils.centerComponent(msgDlg);
        msgDlg.show();
        lvsCommandsDocument.setReediting(false);
        lvsCommandsEditor.selectOverlaysMode(selectOverlaysMode, true);
        return;
      }
      // On success the command's rectangles become the view's selection.
      lvsCommandsEditor.setRectangles(vRectangles);
    }

    /**
     * Disabled while already re-editing, so a second re-edit cannot start on top of the first.
     */
    public void updateUIAction(AbstractButton button) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      boolean enable = lvsCommandsDocument.isReeditingAllowed() && !lvsCommandsDocument.inReediting();
      button.setEnabled(enable);
    }
  }

  /**
   * Deletes the document's current command.
   */
  public class DeleteCurrentCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public DeleteCurrentCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    /**
     * Selections are cleared, with the re-editing flag, before the command is removed. DeleteToEnd
     * and DeleteAll follow the same order.
     */
    public void actionPerformed(ActionEvent e) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      lvsCommandsEditor.clearAllSelections(false, lvsCommandsDocument.inReediting());
      lvsCommandsDocument.doDeleteCurrentCommand();
    }

    public void updateUIAction(AbstractButton button) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      // Needs a current command (index -1 means none) and is off in select-overlays mode, like the
      // other delete actions.
      boolean enable = (lvsCommandsDocument.getCurrentCommandIndex() != -1) && !lvsCommandsEditor.isInSelectOverlaysMode();
      button.setEnabled(enable);
    }
  }

  public class DeleteToEndCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public DeleteToEndCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    public void actionPerformed(ActionEvent e) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      lvsCommandsEditor.clearAllSelections(false, lvsCommandsDocument.inReediting());
      lvsCommandsDocument.doDeleteToEndCommand();
    }

    public void updateUIAction(AbstractButton button) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      // Enabled when the current index is below the last index. With 5 commands, index 3 passes (3
      // < 4) and index 4 fails. With 3 commands and no current command, -1 < 2 also passes.
      boolean enable = (lvsCommandsDocument.getCurrentCommandIndex() < lvsCommandsDocument.getCommandsListSize() - 1) && !lvsCommandsEditor.isInSelectOverlaysMode();
      button.setEnabled(enable);
    }
  }

  public class DeleteAllCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public DeleteAllCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    public void actionPerformed(ActionEvent e) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      lvsCommandsEditor.clearAllSelections(false, lvsCommandsDocument.inReediting());
      lvsCommandsDocument.doDeleteAllCommand();
    }

    public void updateUIAction(AbstractButton button) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      // Enabled when at least one command exists and select-overlays mode is off.
      boolean enable = (lvsCommandsDocument.getCommandsListSize() > 0) && !lvsCommandsEditor.isInSelectOverlaysMode();
      button.setEnabled(enable);
    }
  }

  /**
   * Backs both Copy and Move.
   */
  public class CopyCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public CopyCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    public void actionPerformed(ActionEvent e) {
      // Only the EDIT_MOVE command asks the view to delete the source text.
      boolean deleteSource = e.getActionCommand().equals("EDIT_MOVE");
      lvsCommandsEditor.copyText(deleteSource);
    }

    /**
     * Needs a selection and the document's permission to add a command. The document is consulted
     * only when a selection exists. Most insert actions below use the same test.
     */
    public void updateUIAction(AbstractButton button) {
      boolean enable = lvsCommandsEditor.getRectanglesSize() > 0;
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      if(enable) {
        enable &= lvsCommandsDocument.isAddCommandAllowed();
      }
      button.setEnabled(enable);
    }
  }

  public class PasteCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public PasteCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    public void actionPerformed(ActionEvent e) {
      lvsCommandsEditor.pasteText();
    }

    /**
     * Enabling is left entirely to the edit view's isPasteTextAllowed.
     */
    public void updateUIAction(AbstractButton button) {
      boolean enable = lvsCommandsEditor.isPasteTextAllowed();
      button.setEnabled(enable);
    }
  }

  /**
   * Applies background, foreground and optional conditional coloring to the selection.
   */
  public class ColorCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public ColorCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    public void actionPerformed(ActionEvent e) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();

      // Defaults are white background and black foreground.
      Color bk = Color.white;
      Color fg = Color.black;
      String condColorValue = "";
      String condColorType = "";
      int openType = LVSColorDialog.FOREGROUND_TYPE;
      // When re-editing a color command, its first data entry supplies the colors. A color missing
      // from that entry reaches the dialog as null rather than as the default.
      if(lvsCommandsDocument.inReediting()) {
        String type = lvsCommandsDocument.getCurrentCommandType();
        if(lvsCommandsDocument.commandsAreEqual(type, "COLORTEXT")) {
          Vector vCmdDataList = lvsCommandsDocument.getCurrentCommandCmdDataList();
          if(vCmdDataList.size() > 0) {
            LVSCmdData lvsCmdData = (LVSCmdData)vCmdDataList.elementAt(0);
            LVSColor bkColor = lvsCmdData.getBkColor();
            LVSColor txtColor = lvsCmdData.getTxtColor();
            String condClrValue = lvsCmdData.getText();
            fg = bk = null;
            if(bkColor != null) {
              bk = new Color(bkColor.red, bkColor.green, bkColor.blue);
            }
            if(txtColor != null) {
              fg = new Color(txtColor.red, txtColor.green, txtColor.blue);
            }
            // A condition text marks conditional coloring: a COLORTEXT_ON_LINE command maps to the
            // Line type and any other matching type maps to String. Without a condition text, both
            // value and type stay empty.
            if(condClrValue != null) {
              condColorValue = condClrValue;
              if(type.equals("COLORTEXT_ON_LINE"))
                condColorType = "Line";
              else
                condColorType = "String";
            }
          }
        }
      }
      LVSColorDialog lvsColorDialog = new LVSColorDialog(lvsCommandsEditor.getFrame(), bk, fg);
      lvsColorDialog.setModal(true);
      lvsColorDialog.setColorConditionType(condColorType);

      // The condition is shown to the user in logical order and converted back to visual order
      // after OK, but only for documents whose text is bidi-converted.
      if(lvsCommandsDocument.isTextBidiConverted()) { //convert text to LOGICAL
        LVSBidi lvsBidi = new LVSBidi(condColorValue, true);
        condColorValue = lvsBidi.visualToLogical();
      }
      lvsColorDialog.setConditionValue(condColorValue);

      lvsColorDialog.setOpenTypeDialog(openType);
      LVSUIUtils.centerComponent(lvsColorDialog);
      lvsColorDialog.show();
      // Cancel leaves the document untouched and returns focus to the edit view. Each
      // dialog-driven action in this class follows the same pattern.
      if(lvsColorDialog.getOption() != JOptionPane.OK_OPTION) {
        lvsCommandsEditor.setFocus();
        return;      	
      }
      Color bkNewColor = lvsColorDialog.getSelectedBackgroundColor();
      Color fgNewColor = lvsColorDialog.getSelectedForegroundColor();
      condColorValue = lvsColorDialog.getConditionValue();

      if(lvsCommandsDocument.isTextBidiConverted()) { //convert text to VISUAL
        LVSBidi lvsBidi = new LVSBidi(condColorValue, true);
        condColorValue = lvsBidi.logicalToVisual();
      }
      condColorType = lvsColorDialog.getColorConditionType();
      // Rectangles are fetched before the selections are cleared, then passed to the document
      // together with the chosen colors and condition.
      Vector vRectangles = lvsCommandsEditor.getRectangles();
      lvsCommandsEditor.clearAllSelections(false, lvsCommandsDocument.inReediting());
      lvsCommandsDocument.doColorCommand(vRectangles, bkNewColor, fgNewColor, condColorValue, condColorType);
    }

    public void updateUIAction(AbstractButton button) {
       boolean enable = lvsCommandsEditor.getRectanglesSize() > 0;
       LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
       if(enable) {
         enable &= lvsCommandsDocument.isAddCommandAllowed();
       }
       button.setEnabled(enable);
    }
  }

  /**
   * Applies a font to the selection.
   */
  public class FontCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public FontCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    /**
     * Defaults come from the frame's display font, with underline and strike-through off. When
     * re-editing a font command, the font info from its first data entry replaces the defaults if
     * present.
     */
    public void actionPerformed(ActionEvent e) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();

      // LVSUIManager is looked up per frame with the hash-code key, once for each font property.
      LVSFontInfo lvsFontInfo = new LVSFontInfo(LVSUIManager.instance(Integer.toString(getFrame().hashCode())).getDisplayFont().getFontName(),
                                                LVSUIManager.instance(Integer.toString(getFrame().hashCode())).getDisplayFont().getSize(),
                                                LVSUIManager.instance(Integer.toString(getFrame().hashCode())).getDisplayFont().isBold(),
                                                LVSUIManager.instance(Integer.toString(getFrame().hashCode())).getDisplayFont().isItalic(),
                                                false, false);
      if(lvsCommandsDocument.inReediting()) {
        String type = lvsCommandsDocument.getCurrentCommandType();
        if(lvsCommandsDocument.commandsAreEqual(type, "FONT")) {
          Vector vCmdDataList = lvsCommandsDocument.getCurrentCommandCmdDataList();
          if(vCmdDataList.size() > 0) {
            LVSCmdData lvsCmdData = (LVSCmdData)vCmdDataList.elementAt(0);
            LVSFontInfo lvsFont = lvsCmdData.getFontInfo();
            if(lvsFont != null) {
            	lvsFontInfo = lvsFont;
            }
          }
        }
      }
      LVSFontDialog lvsFontDialog = new LVSFontDialog(lvsCommandsEditor.getFrame());
      lvsFontDialog.setFontName(lvsFontInfo.fontName);
      lvsFontDialog.setFontSize(lvsFontInfo.size);
      lvsFontDialog.setBold(lvsFontInfo.bold);
      lvsFontDialog.setItalic(lvsFontInfo.italic);
      lvsFontDialog.setUnderline(lvsFontInfo.underline);
      lvsFontDialog.setStrikeThrough(lvsFontInfo.strikethrough);
      LVSUIUtils.centerComponent(lvsFontDialog);
      lvsFontDialog.show();
      if(lvsFontDialog.getOption() != JOptionPane.OK_OPTION) {
        lvsCommandsEditor.setFocus();
        return;      	
      }
      // The dialog's choices are written into lvsFontInfo field by field before it is passed to
      // doFontCommand; the font name is copied with new String.
      lvsFontInfo.fontName = new String(lvsFontDialog.getFontName());
      lvsFontInfo.size = lvsFontDialog.getFontSize();
      lvsFontInfo.bold = lvsFontDialog.isBold();
      lvsFontInfo.italic = lvsFontDialog.isItalic();
      lvsFontInfo.underline = lvsFontDialog.isUnderline();
      lvsFontInfo.strikethrough = lvsFontDialog.isStrikethrough();
      Vector vRectangles = lvsCommandsEditor.getRectangles();
      lvsCommandsEditor.clearAllSelections(false, lvsCommandsDocument.inReediting());
      lvsCommandsDocument.doFontCommand(vRectangles, lvsFontInfo);
    }

    public void updateUIAction(AbstractButton button) {
       boolean enable = lvsCommandsEditor.getRectanglesSize() > 0;
       LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
       if(enable) {
         enable &= lvsCommandsDocument.isAddCommandAllowed();
       }
       button.setEnabled(enable);
    }
  }

  /**
   * Adds a hide command over the selection.
   */
  public class HideCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public HideCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    public void actionPerformed(ActionEvent e) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      Vector vRectangles = lvsCommandsEditor.getRectangles();
      lvsCommandsEditor.clearAllSelections(false, lvsCommandsDocument.inReediting());
      lvsCommandsDocument.doHideCommand(vRectangles);
    }

    public void updateUIAction(AbstractButton button) {
       // Enabled only for exactly one rectangle and when the document allows adding a command.
       boolean enable = lvsCommandsEditor.getRectanglesSize() == 1;
       LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
       if(enable) {
         enable &= lvsCommandsDocument.isAddCommandAllowed();
       }
       button.setEnabled(enable);
    }
  }

  /**
   * Adds or rewrites a label parameter over one rectangle.
   */
  public class LabelCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public LabelCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    public void actionPerformed(ActionEvent e) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      Vector vRectangles = lvsCommandsEditor.getRectangles();
      int typeOfLabel = LVSLabelDialog.TYPE_STRING; //0 = String; 1 = Number
      String label = new String("");
      // When re-editing a DPARAM command, its first data entry gives the label's display name and
      // type. A NUMBER type selects the number kind; any other type keeps the string kind.
      if(lvsCommandsDocument.inReediting()) {
        String type = lvsCommandsDocument.getCurrentCommandType();
        if(lvsCommandsDocument.commandsAreEqual(type, "DPARAM")) {
          Vector vCmdDataList = lvsCommandsDocument.getCurrentCommandCmdDataList();
          if(vCmdDataList.size() > 0) {
            LVSCmdData lvsCmdData = (LVSCmdData)vCmdDataList.elementAt(0);
            LVSDParamIdentifier dParam = lvsCmdData.getDParam();
            if(dParam.getType().equals("NUMBER")) {
              typeOfLabel = LVSLabelDialog.TYPE_NUMBER;
            }
            label = dParam.getDisplayName();
          }
        }
      }
  	  // Reads the first rectangle without a size check. updateUIAction enables this action only
  	  // for exactly one rectangle; an empty vector would throw ArrayIndexOutOfBoundsException
  	  // here.
  	  LVSRectangle lvsRectangle = (LVSRectangle)vRectangles.elementAt(0);
      // The dialog also receives the document's disallowed labels, the re-edit flag and the
      // negation of getUseDParamDisplayName.
      LVSLabelDialog lvsLabelDialog = new LVSLabelDialog(getFrame(), typeOfLabel, label, lvsRectangle, lvsCommandsDocument.getDParamNotAllowedLabels(), lvsCommandsDocument.inReediting(), !lvsCommandsDocument.getUseDParamDisplayName());
      LVSUIUtils.centerComponent(lvsLabelDialog);
      lvsLabelDialog.show();
      if(lvsLabelDialog.getOption() != JOptionPane.OK_OPTION) {
        lvsCommandsEditor.setFocus();
        return;      	
      }
      typeOfLabel = lvsLabelDialog.getLabelType();
      label = lvsLabelDialog.getLabel();
      lvsCommandsEditor.clearAllSelections(false, lvsCommandsDocument.inReediting());
      // The dialog's type constant is mapped back to the STRING or NUMBER word that the document
      // takes.
      lvsCommandsDocument.doLabelCommand(vRectangles, typeOfLabel == LVSLabelDialog.TYPE_STRING ? "STRING" : "NUMBER", label);
    }

    public void updateUIAction(AbstractButton button) {
       boolean enable = lvsCommandsEditor.getRectanglesSize() == 1;
       if(enable) {
         LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
         // Uses the document's DPARAM-specific permission check instead of isAddCommandAllowed.
         enable &= lvsCommandsDocument.isAddDparamCommandAllowed();
       }
       button.setEnabled(enable);
    }
  }

  /**
   * Serves both Insert text and Insert fill text.
   */
  public class TextCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public TextCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    public void actionPerformed(ActionEvent e) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      Vector vRectangles = lvsCommandsEditor.getRectangles();
      // Works on exactly one rectangle and returns silently for any other count.
      if(vRectangles.size() != 1) {
        return;
      }
      String text = new String();
      if(lvsCommandsDocument.inReediting()) {
        String type = lvsCommandsDocument.getCurrentCommandType();
        if(lvsCommandsDocument.commandsAreEqual(type, "TEXT")) {
          Vector vCmdDataList = lvsCommandsDocument.getCurrentCommandCmdDataList();
          if(vCmdDataList.size() > 0) {
            LVSCmdData lvsCmdData = (LVSCmdData)vCmdDataList.elementAt(0);
            text = lvsCmdData.getText();
          }
        }
      }
      // The fill flag comes from the action command, so the same class behaves differently per
      // item.
      boolean fillTextCommand = e.getActionCommand().equals("INSERT_FILL_TEXT");
      // Handle new line character
      text = lvsCommandsEditor.convertLVTextToPlainText(text);
      // On the way in, escapes become newlines first and visual order then becomes logical. On the
      // way out, newlines become escapes first and logical order then returns to visual.
      if(lvsCommandsDocument.isTextBidiConverted()) { //convert text to LOGICAL
        LVSBidi lvsBidi = new LVSBidi(text, true);
        text = lvsBidi.visualToLogical();
      }
      LVSTextDialog lvsTextDialog = new LVSTextDialog(getFrame(), text, fillTextCommand);
      LVSUIUtils.centerComponent(lvsTextDialog);
      lvsTextDialog.show();
      if(lvsTextDialog.getOption() != JOptionPane.OK_OPTION) {
        lvsCommandsEditor.setFocus();
        return;      	
      }
      // Handle new line character
      text = lvsCommandsEditor.convertPlainTextToLVText(lvsTextDialog.getText());
      if(lvsCommandsDocument.isTextBidiConverted()) { //convert text to VISUAL
        LVSBidi lvsBidi = new LVSBidi(text, true);
        text = lvsBidi.logicalToVisual();
      }
      lvsCommandsEditor.clearAllSelections(false, lvsCommandsDocument.inReediting());
      // The fill flag travels with the text so the document can tell fill text from plain text.
      lvsCommandsDocument.doTextCommand(vRectangles, text, fillTextCommand);
    }

    public void updateUIAction(AbstractButton button) {
       boolean enable = lvsCommandsEditor.getRectanglesSize() == 1;
       LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
       if(enable) {
         enable &= lvsCommandsDocument.isAddCommandAllowed();
       }
       button.setEnabled(enable);
    }
  }

  /**
   * Inserts an empty text command, for both blank lines and blank columns.
   */
  public class BlankCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public BlankCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    public void actionPerformed(ActionEvent e) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      Vector vRectangles = lvsCommandsEditor.getRectangles();
      if(vRectangles.size() != 1) {
        return;
      }
      lvsCommandsEditor.clearAllSelections(false, lvsCommandsDocument.inReediting());
      // Blank lines and blank columns take this same call; they differ only in when updateUIAction
      // enables them.
      lvsCommandsDocument.doTextCommand(vRectangles, "", false);
    }

    public void updateUIAction(AbstractButton button) {
       // Blank lines need a rectangle with left 1 and right -1. Blank columns need top 1 and
       // bottom -1, and must not also pass the lines test. A rectangle with left 1, top 1, right
       // -1, bottom -1 therefore enables only blank lines.
       boolean enable = lvsCommandsEditor.getRectanglesSize() == 1;
       if(enable) {
         Vector vRectangles = lvsCommandsEditor.getRectangles();
         LVSRectangle lvsRectangle = (LVSRectangle)vRectangles.elementAt(0);
         enable = false;
         if(button.getActionCommand().equals("INSERT_BLANK_LINES")) {
           enable = lvsRectangle.left == 1 && lvsRectangle.right == -1;
         } else if(button.getActionCommand().equals("INSERT_BLANK_COLUMNS")) {
           enable = lvsRectangle.top == 1 && lvsRectangle.bottom == -1 &&
                    !(lvsRectangle.left == 1 && lvsRectangle.right == -1);
         }
         LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
         if(enable) {
           enable &= lvsCommandsDocument.isAddCommandAllowed();
         }
       }
       button.setEnabled(enable);
    }
  }

  /**
   * Turns selected edge bands into freeze commands.
   */
  public class FreezeCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public FreezeCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    /**
     * getFreezes fills rects and freezes in step, one slot per selected rectangle. A count of 0
     * means the selection is not a valid freeze, and nothing happens.
     */
    public void actionPerformed(ActionEvent e) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      Vector vRectangles = lvsCommandsEditor.getRectangles();

      int freezesNum;
      int freezes[] = new int[LVSCommandsDocument.MAX_FREEZES_NUM];
      LVSRectangle rects[] = new LVSRectangle[LVSCommandsDocument.MAX_FREEZES_NUM];
      freezesNum = getFreezes(rects, freezes, vRectangles);
      if(freezesNum <= 0) {
        return;
      }

      lvsCommandsEditor.clearAllSelections(false, lvsCommandsDocument.inReediting());
      lvsCommandsDocument.doFreezeCommand(rects, freezes, freezesNum);
    }

    /**
     * Enabled when the document allows a freeze, between 1 and MAX_FREEZES_NUM rectangles are
     * selected, and getFreezes accepts them. The full check therefore runs on every UI refresh.
     */
    public void updateUIAction(AbstractButton button) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      boolean enable = lvsCommandsDocument.isAddFreezeCommandAllowed();
       if(enable) {
         enable = lvsCommandsEditor.getRectanglesSize() > 0 && lvsCommandsEditor.getRectanglesSize() <= LVSCommandsDocument.MAX_FREEZES_NUM;
       }
       if(enable) {
         int freezesNum;
         int freezes[] = new int[LVSCommandsDocument.MAX_FREEZES_NUM];
         LVSRectangle rects[] = new LVSRectangle[LVSCommandsDocument.MAX_FREEZES_NUM];
         Vector vRectangles = lvsCommandsEditor.getRectangles();
         freezesNum = getFreezes(rects, freezes, vRectangles);
         enable = freezesNum > 0;
       }
       button.setEnabled(enable);
    }

    // Freeze codes: 1 = left, 2 = top, 3 = right, 4 = bottom
  	public int getFreezes(LVSRectangle rects[], int freezes[], Vector vRectangles) {
      // Each selected rectangle, converted to absolute cells, must be either a full-width band at
      // the top or bottom edge or a full-height band at the left or right edge. Each edge can be
      // used once. A rectangle that fits none of these stops the loop, and the method returns 0.
      // The arrays need room for every rectangle in the vector; updateUIAction checks the count
      // against MAX_FREEZES_NUM before calling.
      int freezesNum = 0;
      boolean freezeLeft = false;
      boolean freezeTop = false;
      boolean freezeRight = false;
      boolean freezeBottom = false;
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      Dimension docSize = lvsCommandsDocument.getDocSize();

  	  LVSRectangle lvsRectangle, lvsAbsRectangle, lvsAbsRects[] = new LVSRectangle[LVSCommandsDocument.MAX_FREEZES_NUM];
      boolean valid = true;
  	  for(int i = 0; i < vRectangles.size() && valid; i++) {
        lvsRectangle = (LVSRectangle)vRectangles.elementAt(i);
        lvsAbsRectangle = lvsCommandsDocument.relativeRectToAbsoluteRect(lvsRectangle, false);
        lvsAbsRects[i] = lvsAbsRectangle;
        valid = false;
        // Full-width band. The top test runs first but requires the bottom to stop short of the
        // last row, so a band touching both top and bottom is treated as a bottom freeze.
        if(lvsAbsRectangle.left == 0 && lvsAbsRectangle.right == docSize.width - 1) {
          if(lvsAbsRectangle.top == 0 && lvsAbsRectangle.bottom != docSize.height - 1) {
            if(!freezeTop) {
              freezeTop = true;
              freezes[i] = LVSCommandsDocument.FREEZE_TOP;
              // The stored rectangle uses 1 and -1 for the spanning sides and shifts the absolute
              // edge by one. A top band ending at row 2 is stored with bottom 3.
              rects[i] = new LVSRectangle(1, 1, -1, lvsAbsRectangle.bottom + 1);
              valid = true;
              freezesNum++;
            }
          }
          else if(lvsAbsRectangle.bottom == docSize.height - 1) {
            if(!freezeBottom) {
              freezeBottom = true;
              freezes[i] = LVSCommandsDocument.FREEZE_BOTTOM;
              // A bottom band is stored relative to the height. In a 24-row document, a band
              // starting at row 20 becomes 20 - 24 = -4.
              rects[i] = new LVSRectangle(1, lvsAbsRectangle.top - docSize.height, -1, -1);
              valid = true;
              freezesNum++;
            }
          }
        }
        else if(lvsAbsRectangle.top == 0 && lvsAbsRectangle.bottom == docSize.height - 1) {
          if(lvsAbsRectangle.left == 0 && lvsAbsRectangle.right != docSize.width - 1) {
            if(!freezeLeft) {
              freezeLeft = true;
              freezes[i] = LVSCommandsDocument.FREEZE_LEFT;
              rects[i] = new LVSRectangle(1, 1, lvsAbsRectangle.right + 1, -1);
              valid = true;
              freezesNum++;
            }
          }
          else if(lvsAbsRectangle.right == docSize.width - 1) {
            if(!freezeRight) {
              freezeRight = true;
              freezes[i] = LVSCommandsDocument.FREEZE_RIGHT;
              rects[i] = new LVSRectangle(lvsAbsRectangle.left + 1, 1, -1, -1);
              valid = true;
              freezesNum++;
            }
          }
        }
      }
      // Every rectangle had to yield a freeze for valid to stay true, so freezesNum equals the
      // rectangle count here and index j lines up with both arrays. The absolute edges facing the
      // middle are gathered to check the opposite bands against each other.
      if(valid) {
        int left = Integer.MIN_VALUE;
        int right = Integer.MAX_VALUE;
        int top = Integer.MIN_VALUE;
        int bottom = Integer.MAX_VALUE;
      	for(int j = 0; j < freezesNum; j++) {
          switch(freezes[j]) {
            case LVSCommandsDocument.FREEZE_LEFT:
              left = (int)lvsAbsRects[j].right;
              break;
            case LVSCommandsDocument.FREEZE_TOP:
              top = (int)lvsAbsRects[j].bottom;
              break;
            case LVSCommandsDocument.FREEZE_RIGHT:
              right = (int)lvsAbsRects[j].left;
              break;
            case LVSCommandsDocument.FREEZE_BOTTOM:
              bottom = (int)lvsAbsRects[j].top;
              break;
              default:
                break;
          }
        }

        // Rejects opposite bands that share or cross a row or column. In a 24-row document, a top
        // band ending at row 10 and a bottom band starting at row 8 give 10 >= 8, so the result is
        // 0. With only one side set, the unused MIN and MAX defaults always pass.
        if(left >= right || top >= bottom)
          valid = false;
      }
      return(valid ? freezesNum : 0);
    }
  }

  /**
   * Adds or rewrites an include or exclude mask over the selection.
   */
  public class MaskCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public MaskCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    /**
     * Needs at least one rectangle. When re-editing, the command's data entries are collected in
     * order: data entries contribute their text and operator entries contribute their operator.
     */
    public void actionPerformed(ActionEvent e) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      Vector vRectangles = lvsCommandsEditor.getRectangles();
      if(vRectangles.size() == 0) {
        return;
      }

      int operationType = LVSMaskDialog.OP_INCLUDE;
      Vector vStrings = new Vector();
      if(lvsCommandsDocument.inReediting()) {
        String type = lvsCommandsDocument.getCurrentCommandType();
        if(lvsCommandsDocument.commandsAreEqual(type, "INCLUDE")) {
          // An EXCLUDE type reaches this branch only if commandsAreEqual matches it to INCLUDE;
          // the exact type then selects the operation.
          if(type.equals("EXCLUDE"))
            operationType = LVSMaskDialog.OP_EXCLUDE;
          Vector vCmdDataList = lvsCommandsDocument.getCurrentCommandCmdDataList();
          Enumeration enm = vCmdDataList.elements();
          while(enm.hasMoreElements()) {
            LVSCmdData lvsCmdData = (LVSCmdData)enm.nextElement();
            if(lvsCmdData.getType() == LVSCmdData.CMD_DATA)
              vStrings.addElement(lvsCmdData.getText());
            else if(lvsCmdData.getType() == LVSCmdData.CMD_OPERATOR)
              vStrings.addElement(lvsCmdData.getOperator());
          }
        }
      }

      LVSMaskDialog maskDlg = new LVSMaskDialog(lvsCommandsEditor.getFrame());
      // The dialog receives a fixed array of 20 slots filled from the start of the vector, while
      // the full vector goes to doMaskCommand.
      LVSRectangle rectArr[] = new LVSRectangle[20];
      for(int i = 0; i < 20 && i < vRectangles.size(); i++)
        rectArr[i] = (LVSRectangle)vRectangles.elementAt(i);

      maskDlg.setRectangles(rectArr);
      maskDlg.setOperationType(operationType);

      // Each collected string is shown to the user in logical order when the document's text is
      // bidi-converted.
      if(lvsCommandsDocument.isTextBidiConverted()) { //convert text to LOGICAL
        for(int i = 0; i < vStrings.size(); i++) {
          String text = (String)vStrings.elementAt(i);
          LVSBidi lvsBidi = new LVSBidi(text, true);
          text = lvsBidi.visualToLogical();
          vStrings.setElementAt(text, i);
        }
      }
      maskDlg.setStrings(vStrings);

      LVSUIUtils.centerComponent(maskDlg);
      maskDlg.show();

      if(maskDlg.getOption() != JOptionPane.OK_OPTION) {
        lvsCommandsEditor.setFocus();
        return;      	
      }

      lvsCommandsEditor.clearAllSelections(false, lvsCommandsDocument.inReediting());

      Vector vUserData = maskDlg.getUserData();
      if(lvsCommandsDocument.isTextBidiConverted()) { //convert text to VISUAL
        // With five entries, indexes 1 and 3 are converted back to visual order, while 0, 2 and 4
        // pass through unchanged.
        for(int i = 1; i < vUserData.size(); i++) {
          if(i % 2 == 0) { //only odd-index elements are converted
            continue;
          }
          String text = (String)vUserData.elementAt(i);
          LVSBidi lvsBidi = new LVSBidi(text, true);
          text = lvsBidi.logicalToVisual();
          vUserData.setElementAt(text, i);
        }
      }
      lvsCommandsDocument.doMaskCommand(vRectangles, vUserData);
    }

    public void updateUIAction(AbstractButton button) {
      boolean enable = lvsCommandsEditor.getRectanglesSize() > 0;
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      if(enable) {
        enable &= lvsCommandsDocument.isAddCommandAllowed();
      }
      button.setEnabled(enable);
    }
  }

  /**
   * Adds or rewrites a fill-down command.
   */
  public class FillDownCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public FillDownCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    /**
     * Defaults to skipping blank lines. When re-editing a matching command, an exact FILL_DOWN
     * type means blank lines were not skipped; any other type that commandsAreEqual matches means
     * they were.
     */
    public void actionPerformed(ActionEvent e) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      Vector vRectangles = lvsCommandsEditor.getRectangles();
      boolean bSkipBlankLines = true;

      if(lvsCommandsDocument.inReediting()) {
        String type = lvsCommandsDocument.getCurrentCommandType();
        if(lvsCommandsDocument.commandsAreEqual(type, "FILL_DOWN")) {
          bSkipBlankLines = !type.equals("FILL_DOWN");
        }
      }

      // LVSFillDownDialog is shared with Unique; the last argument selects the fill-down variant.
      LVSFillDownDialog fillDownDlg = new LVSFillDownDialog(lvsCommandsEditor.getFrame(), bSkipBlankLines, LVSFillDownDialog.FILL_DOWN_DIALOGBOX);
      LVSUIUtils.centerComponent(fillDownDlg);
      fillDownDlg.show();

      if(fillDownDlg.getOption() != JOptionPane.OK_OPTION) {
        lvsCommandsEditor.setFocus();
        return;      	
      }

      lvsCommandsEditor.clearAllSelections(false, lvsCommandsDocument.inReediting());
      lvsCommandsDocument.doFillDownCommand(vRectangles, fillDownDlg.skipBlankLines());
    }

    public void updateUIAction(AbstractButton button) {
      boolean enable = lvsCommandsEditor.getRectanglesSize() > 0;
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      if(enable) {
        enable &= lvsCommandsDocument.isAddCommandAllowed();
      }
      button.setEnabled(enable);
    }
  }

  /**
   * Adds or rewrites a unique command.
   */
  public class UniqueCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public UniqueCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    /**
     * Same flow as fill down, using the UNIQUE type and dialog variant. An exact UNIQUE type
     * clears the skip flag.
     */
    public void actionPerformed(ActionEvent e) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      Vector vRectangles = lvsCommandsEditor.getRectangles();
      boolean bSkipBlankLines = true;

      if(lvsCommandsDocument.inReediting()) {
        String type = lvsCommandsDocument.getCurrentCommandType();
        if(lvsCommandsDocument.commandsAreEqual(type, "UNIQUE")) {
          bSkipBlankLines = !type.equals("UNIQUE");
        }
      }

      LVSFillDownDialog uniqueDlg = new LVSFillDownDialog(lvsCommandsEditor.getFrame(), bSkipBlankLines, LVSFillDownDialog.UNIQUE_DIALOGBOX);
      LVSUIUtils.centerComponent(uniqueDlg);
      uniqueDlg.show();

      if(uniqueDlg.getOption() != JOptionPane.OK_OPTION) {
        lvsCommandsEditor.setFocus();
        return;      	
      }

      lvsCommandsEditor.clearAllSelections(false, lvsCommandsDocument.inReediting());
      lvsCommandsDocument.doUniqueCommand(vRectangles, uniqueDlg.skipBlankLines());
    }

    public void updateUIAction(AbstractButton button) {
      boolean enable = lvsCommandsEditor.getRectanglesSize() > 0;
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      if(enable) {
        enable &= lvsCommandsDocument.isAddCommandAllowed();
      }
      button.setEnabled(enable);
    }
  }

  /**
   * Adds an overlay, or changes one when started by the re-edit action.
   */
  public class AddOverlayCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public AddOverlayCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    /**
     * Any text re-edit is ended first. In overlay re-edit, the current command's URL and
     * stationery flag prefill the dialog. Otherwise the URL starts as the base URL's protocol plus
     * ://, or stays empty when the protocol is https or there is no base URL.
     */
    public void actionPerformed(ActionEvent e) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      if(lvsCommandsDocument.inReediting()) {
    	lvsCommandsDocument.setReediting(false);
      }
      String url = "";
      boolean bStationery = true;
      if(lvsCommandsEditor.isInOverlayReediting()) {
        lvsCommandsDocument.getCurrentCommandType();
        Vector vCmdDataList = lvsCommandsDocument.getCurrentCommandCmdDataList();
        if(vCmdDataList.size() > 0) {
          LVSCmdData lvsCmdData = (LVSCmdData)vCmdDataList.elementAt(0);
          url = lvsCmdData.getOverlayURL();
          bStationery = lvsCmdData.isOverlayStationery();
        }
      } else {
        URL docBaseUrl = lvsCommandsEditor.getDocumentBaseUrl();
        if(docBaseUrl != null) {
          String protocol = docBaseUrl.getProtocol();
          if(protocol.compareToIgnoreCase("https") != 0)
            url = protocol + "://";
        }
      }
      boolean urlApplied = false;
      // The dialog repeats until the document accepts the normalized URL. Only Cancel leaves
      // early, so a rejected URL reopens the dialog with the last normalized input and stationery
      // choice.
      do {
        LVSURLDialog lvsURLDialog = new LVSURLDialog(lvsCommandsEditor.getFrame(), url, bStationery);
        LVSUIUtils.centerComponent(lvsURLDialog);
        lvsURLDialog.show();

        if(lvsURLDialog.getOption() != JOptionPane.OK_OPTION) {
          lvsCommandsEditor.setFocus();
          return;      	
        }

        bStationery = lvsURLDialog.isOverlayStationery();
        url = lvsURLDialog.getURL();
        url = LVSBitmapRequest.normalizeURL(url);
        // Re-edit changes the existing overlay's parameters. A new overlay is placed using the
        // current scroll position. thisPanel is passed to both document calls.
        if(lvsCommandsEditor.isInOverlayReediting()) {
          urlApplied = lvsCommandsDocument.doChangeOverlayParams(url, bStationery, thisPanel);
        } else {
          urlApplied = lvsCommandsDocument.doOverlayCommand(url, bStationery, lvsCommandsEditor.getScrollPos(), thisPanel);
        }
      } while(!urlApplied);
      // When z-order changes are allowed, the editor enters overlays mode without repaint, then
      // selects the current command's overlay with repaint, so the new or changed overlay ends up
      // selected.
      if(lvsCommandsDocument.isChangeOverlayZOrderAllowed()) {
        lvsCommandsEditor.selectOverlaysMode(true, false);
        lvsCommandsEditor.selectOverlay(lvsCommandsDocument.getCurrentCommandIndex(), true);
      }
    }

    public void updateUIAction(AbstractButton button) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      boolean enable = lvsCommandsDocument.isAddCommandAllowed();
      button.setEnabled(enable);
    }
  }

  /**
   * Opens the find dialog.
   */
  public class FindCommandAction extends AbstractAction implements LVSUpdateUIListener {
    LVSCommandsEditor lvsCommandsEditor = null;

    public FindCommandAction(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    public void actionPerformed(ActionEvent e) {
      // A fresh dialog is prefilled with the last search settings, and a new listener is attached
      // each time, so its found flag starts false for every opening.
      LVSFindDialog lvsFindDialog = new LVSFindDialog(lvsCommandsEditor.getFrame(), lvsCommandsEditor.getFindWhat(), lvsCommandsEditor.getMatchWholeWord(), lvsCommandsEditor.getMatchCase());
      lvsFindDialog.addFindNextListener(new LVSFindNextActionListener(lvsCommandsEditor));
      LVSUIUtils.centerComponent(lvsFindDialog);
      lvsFindDialog.show();
    }

    public void updateUIAction(AbstractButton button) {
      LVSCommandsDocument lvsCommandsDocument = (LVSCommandsDocument)lvsCommandsEditor.getDocument();
      boolean enable = lvsCommandsDocument.isFindAllowed();
      button.setEnabled(enable);
    }
  }

  /**
   * Handles the Find Next presses of one dialog instance.
   */
  public class LVSFindNextActionListener implements LVSFindNextPressedListener {
    LVSCommandsEditor lvsCommandsEditor = null;
    /**
     * Set once any press during this dialog's lifetime finds a match; it selects between the two
     * end-of-search messages.
     */
    boolean foundFlag = false;

    public LVSFindNextActionListener(LVSCommandsEditor lvsCommandsEditor) {
      this.lvsCommandsEditor = lvsCommandsEditor;
    }

    /**
     * The pressed settings are stored back in the editor first, so the next dialog opens with them
     * even if the search fails. A failed search shows find_finished if an earlier press found
     * something, and find_finished_not_found otherwise. The flag is never reset, so after one
     * match every later failure reports finished.
     */
    public void FindNextPressed(LVSFindNextPressedEvent evt) {
      boolean matchWholeWord = evt.getMatchWholeWord();
      boolean matchCase = evt.getMatchCase();
      boolean down = evt.getDirection() == LVSFindDialog.DOWN_DIRECTION;
      String stringToFind = evt.getStringToFind();
      lvsCommandsEditor.setFindWhat(stringToFind);
      lvsCommandsEditor.setMatchWholeWord(matchWholeWord);
      lvsCommandsEditor.setMatchCase(matchCase);

      if(!lvsCommandsEditor.findNext(stringToFind, down, matchCase, matchWholeWord)) {
        String msg = null;
        if(foundFlag) {
          msg = "CommandsEditor.find_finished";
        } else {
          msg = "CommandsEditor.find_finished_not_found";
        }
        LVSMessageDialog msgDlg = new LVSMessageDialog(lvsCommandsEditor.getFrame(), msg, null, LVSMessageDialog.WARNING_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
        LVSUIUtils.centerComponent(msgDlg);
        msgDlg.show();
      } else {
        foundFlag = true;
      }
    }
  }
}
