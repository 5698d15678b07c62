/*
 * Hosts a Swing editor for logical views that runs either inside an applet or standalone with
 * positional arguments. initialize builds everything in a fixed order: the commands document, then
 * connection, charset, font and language settings, then the two editors (commands and export
 * definition) as views of that document, then menus, toolbar, status and shortcut bars, and
 * finally the frame. Menu items and toolbar buttons get their enabled state through updateUIAction
 * callbacks registered with update-UI managers, and mouse and selection events copy accessible
 * descriptions into the status bar. toggleEditor moves the shared menu bar, toolbar and shortcut
 * bar from one editor to the other and rebuilds the common Edit menu items. Save and exit both go
 * through saveDocument and the document, with a save dialog for new or Save As saves and a confirm
 * prompt on exit when anything changed.
 */
package com.zaldetra.studio.lv.edit.main;

import com.zaldetra.studio.lv.dialogs.messagedialog.LVSMessageDialog;
import com.zaldetra.studio.lv.dialogs.savedialog.LVSSaveDialog;
import com.zaldetra.studio.lv.edit.ui.utils.LVSCheckBoxMenuItem;
import com.zaldetra.studio.lv.edit.ui.utils.LVSItemListener;
import com.zaldetra.studio.lv.edit.ui.utils.LVSMenuItem;
import com.zaldetra.studio.lv.edit.ui.utils.LVSSplashWindow;
import com.zaldetra.studio.lv.edit.ui.utils.LVSStatusBar;
import com.zaldetra.studio.lv.edit.ui.utils.LVSUIManager;
import com.zaldetra.studio.lv.edit.ui.utils.LVSUIUtils;
import com.zaldetra.studio.lv.edit.ui.utils.LVSUpdateUIListener;
import com.zaldetra.studio.lv.edit.ui.utils.LVSUpdateUIManager;
import com.zaldetra.studio.lv.help.LVSHelpManager;
import com.zaldetra.studio.lv.lvsi.bidi.LVSBidi;
import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicator;
import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicatorFactory;
import com.zaldetra.studio.lv.lvsi.directory.LVSDirectory;
import com.zaldetra.studio.lv.lvsi.directory.LVSXMLElement;
import com.zaldetra.studio.lv.lvsi.exception.LVSError;
import com.zaldetra.studio.lv.lvsi.exception.LVSException;
import com.zaldetra.studio.lv.lvsi.exception.LVSSeverity;
import com.zaldetra.studio.lv.lvsi.log.LVSLog;
import com.zaldetra.studio.lv.lvsi.xptdef.LVSXptDefinitionsUndo;
import com.zaldetra.studio.lv.res.LVSResourceManager;
import com.zaldetra.utils.languages.ascii.converter.Converter;
import com.zaldetra.utils.languages.unicode.UnicodeConfiguration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

/**
 * Acts as the ActionListener for the Tools menu item, the export definition button and
 * Preferences, as the update-UI listener that enables the export definition control, and as the
 * item listener that drives status bar text.
 */
public class LVSEdit extends JPanel implements ActionListener, LVSUpdateUIListener, LVSItemListener {
	int PREFERRED_WIDTH	= 680;  // Default width
	int PREFERRED_HEIGHT= 480; // Default height

	// Frame
	JFrame frame = null;

	// Applet reference
	LVSEditApplet applet = null;
	JSObject browserWin = null;

	// Toolbar
	JToolBar m_toolBar = null;
	// Toolbar panel
	JPanel toolBarPanel = null;
	// Toobar menu reference
	LVSCheckBoxMenuItem toolBarMenuItem = null;

	// Shortcut bar and status bar
	JPanel shortcutBar = null;
	LVSStatusBar lvsStatusBar = null;
	LVSCheckBoxMenuItem statusBarMenuItem = null;

	// Global menu
	JMenuBar m_menuBar = null;
	
	// Log 
	LVSLog lvsLog = null;

	/**
	 * One document backs both editors: each editor is added as a view, and updateAllViews hints
	 * choose which views refresh.
	 */
	LVSCommandsDocument lvsCommandsDocument = null;
	LVSCommandsEditor lvsCommandsEditor = null;
	LVSXptDefEditor lvsXptDefEditor = null;

	/**
	 * Created in initializeServerCommunication with the server URL, session attributes and
	 * charset, then handed to the document in initialize.
	 */
	LVSCommunicatorFactory communicatorFactory = null;

	/**
	 * Starts in non-Unicode mode and switches to Unicode only when the charset setting is UTF-8
	 * (case-insensitive); later name conversions check this mode.
	 */
	UnicodeConfiguration unicodeConfiguration = null;

	// Exit menu item
	LVSMenuItem exitMenuItem = null;

	// Export definition menu item
	LVSMenuItem exportDefinitionMenuItem = null;

	// Export definition button
	JButton exportDefinitionButton = null;

	// UI manager
	LVSUpdateUIManager lvsUpdateUIManager = null;

	// Goto page text field and button
	JTextField gotoPageTextField = null;
	/**
	 * Enabled only while the goto text field holds text and the document allows page jumps, as
	 * checked by the key listener and GotoPageCommandAction.updateUIAction.
	 */
	JButton gotoPageButton = null;

	// Number of Edit menu items
	int nEditMenuItems = 0;
	
	// Arguments
	String[] args;
	
	/**
	 * Applet mode: args stays null, and every setting is read from applet parameters instead. The
	 * whole UI is built and the frame shown before the constructor returns.
	 */
	public LVSEdit(JFrame frame, LVSEditApplet applet) {
		super();
		
		this.applet = applet;
		this.frame = frame;
		initialize();
	}
	
	
	/**
	 * Standalone mode: args must carry the positional settings read in
	 * initializeServerCommunication, so at least 20 entries are needed.
	 */
	public LVSEdit(JFrame frame, String[] args) {
		super();
		
		this.applet = null;
		this.frame = frame;
		this.args = args;
	
		initialize();
	}


	/**
	 * Builds and shows the editor while advancing a splash window; progressStep reaches 9 by the
	 * end. The order matters: the document must exist before initializeServerCommunication fills
	 * it, the editors before the toolbar that binds goto actions to the commands editor, and
	 * exitMenuItem before initializeFrame installs the close handler that clicks it.
	 */
	public void initialize() {
		int progressStep = 0;
		
		LVSSplashWindow lvsSplashWindow = new LVSSplashWindow(
					progressStep, 10, frame);
		lvsSplashWindow.show();
		lvsSplashWindow.setValue(progressStep);
		
		try {
			// Blocks the calling thread for one second so the splash window stays visible; a
			// second pause follows before it is hidden.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		
		progressStep++;
		lvsSplashWindow.setValue(progressStep);

		
		// Get the instance of the Log
		lvsLog = LVSLog.getInstance();

		String[] msg_args;
		String msg;
		
		// Built-in version passed to the document; the applet parameter WAVersion replaces it when
		// non-empty, and in standalone mode args[19] replaces it later.
		String version = "9.0.20";
		
		// In applet mode the resource manager for this frame's key is set up with the language
		// first, so the start message can be formatted and logged.
		if (isApplet()) {
			String uiLanguage = applet.getParameter("Language");

			// Every resource lookup in this class uses the frame's hash code as the key, so all of
			// them share the instance registered for this frame.
			LVSResourceManager.instance (
						Integer.toString(getFrame().hashCode()), uiLanguage);

			String waVersion = applet.getParameter("WAVersion");

			if ((waVersion != null) && (waVersion.length() > 0)) {
				version = waVersion;
			}		
			
			msg_args = new String[] {version};

			msg = LVSResourceManager.instance (
					Integer.toString(frame.hashCode())).formatString (
					"Edit.lv_editor_started_its_initalization", msg_args);

		    lvsLog.write(LVSLog.INFO, "LVSEdit", "initialize",
						0, 0,
						null, msg);
		}
		
		// Create the update UI components manager
		lvsUpdateUIManager = new LVSUpdateUIManager();

		// Hover and selection events from items registered with this manager come back to the
		// lvsItemListener methods below.
		lvsUpdateUIManager.setItemListenter(this);

		// Build the GUI
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));

		// Created before initializeServerCommunication, because that method calls its setters and
		// reads getDisplayFontSize.
		lvsCommandsDocument = new LVSCommandsDocument(this);
		
		// Standalone mode overwrites this inside initializeServerCommunication with args[19],
		// since that call runs afterwards.
		lvsCommandsDocument.setWAVersion(version);
		
		progressStep++;
		lvsSplashWindow.setValue(progressStep);
		
		// Initialize the connection between applet and server
		initializeServerCommunication();
		
		progressStep++;
		lvsSplashWindow.setValue(progressStep);

		// Created only after initializeServerCommunication has registered the UI language, so the
		// ready text comes from the right resources.
		lvsStatusBar = new LVSStatusBar(
					LVSResourceManager.instance (
							Integer.toString(frame.hashCode())).
									getString("Frame.ready_string"), 
					30, 1);

		// The factory and Unicode configuration exist only after initializeServerCommunication;
		// initializeDocument runs after both are set.
		lvsCommandsDocument.setCommunicatorFactory(communicatorFactory);
		
		lvsCommandsDocument.setUnicodeConfiguration(unicodeConfiguration);

		lvsCommandsDocument.initializeDocument();

		progressStep++;
		lvsSplashWindow.setValue(progressStep);

		lvsCommandsEditor = new LVSCommandsEditor(
					frame, "Logical View", this);

		// Both editors observe the same document; only the commands editor is placed in the panel
		// at first.
		lvsCommandsDocument.addView(lvsCommandsEditor);

		lvsXptDefEditor = new LVSXptDefEditor(
					frame, "Export Definition", this);

		lvsCommandsDocument.addView(lvsXptDefEditor);

		progressStep++;
		lvsSplashWindow.setValue(progressStep);

		// Applet setup
		if (isApplet()) {
			// Relative resources for both editors resolve against the applet code base.
			lvsCommandsEditor.setDocumentBaseUrl(applet.getCodeBase());
			lvsXptDefEditor.setDocumentBaseUrl(applet.getCodeBase());
		}
		
		progressStep++;
		lvsSplashWindow.setValue(progressStep);

		// Setup all the GUI
		// First, the top panel
		JPanel top = new JPanel();

		top.setLayout(new BorderLayout());

		add(top, BorderLayout.NORTH);

		// System logo
		JLabel logo = new JLabel(
					LVSResourceManager.instance (
							Integer.toString(frame.hashCode())).
									createImageIcon("logo.gif",	"logo.gif"));

		top.add(logo, BorderLayout.WEST);

		JPanel menuToolbarPanel = new JPanel();

		menuToolbarPanel.setLayout(new BorderLayout());

		top.add(menuToolbarPanel, BorderLayout.CENTER);

		// Menu bar
		JPanel menuPanel = new JPanel();

		menuPanel.setLayout(new BorderLayout());

		// The menu bar holds the File, View and Tools items owned by this class; each editor
		// inserts its own items into it below.
		m_menuBar = createMenus();
		menuPanel.add(m_menuBar, BorderLayout.CENTER);
		menuToolbarPanel.add(menuPanel, BorderLayout.NORTH);

		// Toolbar panel
		toolBarPanel = new JPanel();
		// The toolbar's goto buttons and menu items are bound to the commands editor here;
		// toggleEditor rebinds the common Edit items but leaves the toolbar goto buttons bound to
		// this editor.
		toolBarPanel.setLayout(new BorderLayout());

		// Toolbar
		m_toolBar = createToolBar(lvsCommandsEditor);
		toolBarPanel.add(m_toolBar, BorderLayout.WEST);
		
		// Adding toolbar panel to menuToolbarPanel
		menuToolbarPanel.add(toolBarPanel, BorderLayout.SOUTH);

		// Status Bar setup
		add(lvsStatusBar, BorderLayout.SOUTH);
		
		// Shortcut Bar setup
		JPanel shortcutBarPanel = new JPanel();
		shortcutBarPanel.setLayout(new FlowLayout(
			FlowLayout.CENTER, 1, 1));
		shortcutBar = new JPanel();
		shortcutBar.setLayout(null);
		shortcutBarPanel.add(shortcutBar);
		add(shortcutBarPanel, BorderLayout.WEST);
		
		// Adding editor details to the main panel
		add(lvsCommandsEditor.getEditorPanel(), BorderLayout.CENTER);

		// The editor inserts its menus before addCommonMenus runs, so the common Edit items end up
		// last; removeCommonMenus relies on that when it strips items from the end.
		lvsCommandsEditor.insertMenuBar(m_menuBar);
		lvsCommandsEditor.insertToolBar(m_toolBar);
		lvsCommandsEditor.insertShortcutBar(shortcutBar);
		addCommonMenus(lvsCommandsEditor);
		
		progressStep++;
		lvsSplashWindow.setValue(progressStep);

		// Initalize and show the frame
		initializeFrame();

		progressStep++;
		lvsSplashWindow.setValue(progressStep);
		
		// Update the GUI
		int hint = LVSCommandsDocument.PAGE_VIEW | LVSCommandsDocument.COMMANDS_EDITOR_VIEW | LVSCommandsDocument.COMMANDS_LIST_VIEW;
		// Refreshes the page view, the commands editor and the command list once the UI exists.
		lvsCommandsDocument.updateAllViews(hint);
		
		// Setup first status bar text
		lvsStatusBar.setStatusText(LVSResourceManager.instance (
					Integer.toString(frame.hashCode())).
							getString("Frame.ready_string"));

		LVSXptDefinitionsUndo lvsXptDefinitions =
					lvsCommandsDocument.getExportDefinitions();

		// If the loaded file already has export definitions, the editor starts in export
		// definition mode.
		if (lvsXptDefinitions.existInFile()) {
			toggleEditor(true);
		}

		progressStep++;
		lvsSplashWindow.setValue(progressStep);

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		
		lvsSplashWindow.hide();

		// The frame appears only after the splash window is hidden.
		frame.show();

		if (isApplet()) {
			msg = LVSResourceManager.instance (
						Integer.toString(frame.hashCode())).getString(
						"Edit.lv_editor_finished_its_initalization");

		    lvsLog.write(LVSLog.INFO, "LVSEdit", "initialize",
						0, 0,
						null, msg);
		}
	}


	/**
	 * Packs the frame around this panel and wires resize and close handling; the frame is shown
	 * later by initialize.
	 */
	public void initializeFrame() {
		setFrameTitle();
		
		ImageIcon ic = LVSResourceManager.instance (
					Integer.toString(frame.hashCode())).
							createImageIcon("frame.gif", "frame.gif");

		frame.setIconImage(ic.getImage());

		frame.getContentPane().add(this, BorderLayout.CENTER);
		
		frame.pack();
		
		frame.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent ce) {
				onFrameResized();
			}
		});

		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window runs the same Exit action as the menu, so unsaved changes
				// trigger the save prompt.
				exitMenuItem.doClick();
			}
		});

		// The frame stays open unless ExitAction disposes it or calls System.exit, for example
		// when the user picks Cancel.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		// Center the frame
		LVSUIUtils.centerComponent(frame);
	}


	/**
	 * When the document holds Bidi text in visual order, the name is converted to logical order
	 * before it is put into the title template.
	 */
	public void setFrameTitle() {
		String rlrName = lvsCommandsDocument.getRulerName();

		if (lvsCommandsDocument.isTextBidiConverted()) {
			rlrName = (new LVSBidi(rlrName)).visualToLogical();
		}

		String[] args = {rlrName};

		String frameTitle = LVSResourceManager.instance (
					Integer.toString(frame.hashCode())).
							formatString("Frame.title", args);
		
		frame.setTitle(frameTitle);
	}


	/**
	 * Builds the File, Edit, View, Insert, Tools and Help menus. The Edit menu starts empty and
	 * gets its items from the active editor and addCommonMenus. Each menu's action command is the
	 * key that getMenuByActionCommand later uses to find it.
	 */
	public JMenuBar createMenus() {
		// Local variable
		LVSMenuItem mi;

		// Preparing menu
		JMenuBar menuBar = new JMenuBar();
		menuBar.getAccessibleContext().setAccessibleName(
					LVSResourceManager.instance (
							Integer.toString(frame.hashCode())).
									getString("MenuBar.accessible_description"));
		
	    JMenu fileMenu = menuBar.add(new JMenu(LVSResourceManager.instance (
					Integer.toString(frame.hashCode())).getString(
					"FileMenu.file_label")));

		fileMenu.setActionCommand("FILE");

	    fileMenu.setMnemonic(LVSResourceManager.instance (
					Integer.toString(frame.hashCode()))
							.getMnemonic("FileMenu.file_mnemonic"));

		fileMenu.getAccessibleContext().setAccessibleDescription(
					LVSResourceManager.instance (
							Integer.toString(frame.hashCode())).
									getString("FileMenu.file_accessible_description"));

	    // Add items to the fileMenu
		// Save menu item
		mi = LVSUIUtils.createMenuItem(fileMenu,
					"FILE_SAVE", "FileMenu.save_label",
					"FileMenu.save_mnemonic", "FileMenu.save_accessible_description", 
					new SaveAction(this, lvsCommandsDocument),
					new SaveAction(this, lvsCommandsDocument), lvsUpdateUIManager,
					getFrame());

		// Save and Save As both use SaveAction; its actionPerformed tells them apart by action
		// command.
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, 
					InputEvent.CTRL_MASK));

		// Save as menu item
		mi = LVSUIUtils.createMenuItem(fileMenu,
					"FILE_SAVE_AS", "FileMenu.save_as_label",
					"FileMenu.save_as_mnemonic", "FileMenu.save_as_accessible_description",
					new SaveAction(this, lvsCommandsDocument), 
					new SaveAction(this, lvsCommandsDocument), lvsUpdateUIManager, getFrame());

		fileMenu.addSeparator();

		// Exit menu item
		exitMenuItem = LVSUIUtils.createMenuItem(fileMenu, "FILE_EXIT",
					"FileMenu.exit_label", "FileMenu.exit_mnemonic", 
					"FileMenu.exit_accessible_description", 
					new ExitAction(this, lvsCommandsDocument),
					new ExitAction(this, lvsCommandsDocument), lvsUpdateUIManager, getFrame());

		// Kept in a field so the window-closing handler can fire it with doClick.
		exitMenuItem.setAccelerator(
					KeyStroke.getKeyStroke(KeyEvent.VK_F4, 
									InputEvent.ALT_MASK));

		//  edit menu
	    JMenu editMenu = menuBar.add(new JMenu(LVSResourceManager.instance (
					Integer.toString(frame.hashCode())).getString(
					"EditMenu.edit_label")));

		editMenu.setActionCommand("EDIT");
		
	    editMenu.setMnemonic(LVSResourceManager.instance (
					Integer.toString(frame.hashCode())).getMnemonic(
					"EditMenu.edit_mnemonic"));

		editMenu.getAccessibleContext().setAccessibleDescription(
					LVSResourceManager.instance (
							Integer.toString(frame.hashCode())).
									getString("EditMenu.edit_accessible_description"));

		//  view menu
	    JMenu viewMenu = menuBar.add(new JMenu(LVSResourceManager.instance (
					Integer.toString(frame.hashCode())).getString(
					"ViewMenu.view_label")));

		viewMenu.setActionCommand("VIEW");

	    viewMenu.setMnemonic(LVSResourceManager.instance (
					Integer.toString(frame.hashCode())).getMnemonic(
					"ViewMenu.view_mnemonic"));

		viewMenu.getAccessibleContext().setAccessibleDescription(
					LVSResourceManager.instance (
							Integer.toString(frame.hashCode()))
									.getString("ViewMenu.view_accessible_description"));

		// Show/Hide toolbar
		toolBarMenuItem = LVSUIUtils.createCheckBoxMenuItem(viewMenu, "VIEW_TOOLBAR",
					"ViewMenu.toolbar_label", "ViewMenu.toolbar_mnemonic", 
					"ViewMenu.toolbar_accessible_description", true,
					new ShowHideToolBarAction(this), new ShowHideToolBarAction(this),
					lvsUpdateUIManager,	getFrame());

		// Show/Hide statusbar
		statusBarMenuItem = LVSUIUtils.createCheckBoxMenuItem(viewMenu, "VIEW_STATUSBAR",
					"ViewMenu.statusbar_label", "ViewMenu.statusbar_mnemonic", 
					"ViewMenu.statusbar_accessible_description", true,
					new ShowHideStatusBarAction(this), new ShowHideStatusBarAction(this),
					lvsUpdateUIManager, getFrame());

		//  insert menu
	    JMenu insertMenu = menuBar.add(new JMenu(LVSResourceManager.instance (
					Integer.toString(frame.hashCode())).getString(
					"InsertMenu.insert_label")));

		insertMenu.setActionCommand("INSERT");
		
	    insertMenu.setMnemonic(LVSResourceManager.instance (
					Integer.toString(frame.hashCode())).getMnemonic(
					"InsertMenu.insert_mnemonic"));

		insertMenu.getAccessibleContext().setAccessibleDescription(
					LVSResourceManager.instance (
							Integer.toString(frame.hashCode()))
									.getString("InsertMenu.insert_accessible_description"));

		//  tools menu
	    JMenu toolsMenu = menuBar.add(new JMenu(LVSResourceManager.instance (
					Integer.toString(frame.hashCode())).getString(
					"ToolsMenu.tools_label")));

		toolsMenu.setActionCommand("TOOLS");
		
	    toolsMenu.setMnemonic(LVSResourceManager.instance (
					Integer.toString(frame.hashCode())).getMnemonic(
					"ToolsMenu.tools_mnemonic"));

		toolsMenu.getAccessibleContext().setAccessibleDescription(
					LVSResourceManager.instance (
							Integer.toString(frame.hashCode()))
									.getString("ToolsMenu.tools_accessible_description"));

		// preferences menu item
		LVSUIUtils.createMenuItem(toolsMenu, "TOOLS_PREFERENCES",
					"ToolsMenu.preferences_label",
					"ToolsMenu.preferences_mnemonic",
					"ToolsMenu.preferences_accessible_description", this, this,
					lvsUpdateUIManager, getFrame());

		// The item created next swaps between TOOLS_XPTDEF and TOOLS_LV each time toggleEditor
		// runs.
		toolsMenu.addSeparator();
		
		// Export def menu item
		exportDefinitionMenuItem = LVSUIUtils.createMenuItem(
					toolsMenu, "TOOLS_XPTDEF", "ToolsMenu.export_defintion_label",
					"ToolsMenu.export_defintion_mnemonic", 
					"ToolsMenu.export_defintion_accessible_description", this, this,
					lvsUpdateUIManager, getFrame());

		//  help menu
	    JMenu helpMenu = menuBar.add(new JMenu(LVSResourceManager.instance (
					Integer.toString(frame.hashCode())).getString(
					"HelpMenu.help_label")));

		helpMenu.setActionCommand("HELP");
		
	    helpMenu.setMnemonic(LVSResourceManager.instance (
					Integer.toString(frame.hashCode())).getMnemonic(
					"HelpMenu.help_mnemonic"));

		helpMenu.getAccessibleContext().setAccessibleDescription(
					LVSResourceManager.instance (
							Integer.toString(frame.hashCode())).
									getString("HelpMenu.help_accessible_description"));

		// Add change listeners to all the menus
		// this resets the status bar text
		// when a menu changes state
		fileMenu.addChangeListener(createChangeListener());
		// Each menu gets its own listener, and each resets the status bar to the ready text when
		// that menu opens or closes.
		editMenu.addChangeListener(createChangeListener());
		viewMenu.addChangeListener(createChangeListener());
		insertMenu.addChangeListener(createChangeListener());
		toolsMenu.addChangeListener(createChangeListener());
		helpMenu.addChangeListener(createChangeListener());

		return menuBar;
	}


	// Add common menus
	private void addCommonMenus(LVSEditor lvsEditor) {
		// Appends a separator and five goto items bound to the given editor and its update-UI
		// manager, counting each in nEditMenuItems so removeCommonMenus knows how many to strip.
		LVSMenuItem mi;
		
		JMenu editMenu = LVSUIUtils.getMenuByActionCommand(m_menuBar, "EDIT");

		editMenu.addSeparator();
		nEditMenuItems++;

		// Goto first page menu item
		mi = LVSUIUtils.createMenuItem(editMenu, "EDIT_GOTO_FIRST_PAGE",
					"EditMenu.goto_first_page_label",
		            "EditMenu.goto_first_page_mnemonic",
					"EditMenu.goto_first_page_accessible_description",
		            new GotoPageCommandAction(lvsEditor),
					new GotoPageCommandAction(lvsEditor),
					lvsEditor.getUpdateUIManager(), getFrame());

		nEditMenuItems++;

		// Goto prev page menu item
		mi = LVSUIUtils.createMenuItem(editMenu, "EDIT_GOTO_PREV_PAGE",
					"EditMenu.goto_prev_page_label",
		            "EditMenu.goto_prev_page_mnemonic",
					"EditMenu.goto_prev_page_accessible_description",
		            new GotoPageCommandAction(lvsEditor),
					new GotoPageCommandAction(lvsEditor),
					lvsEditor.getUpdateUIManager(), getFrame());

		nEditMenuItems++;

		// Goto next page menu item
		mi = LVSUIUtils.createMenuItem(editMenu, "EDIT_GOTO_NEXT_PAGE",
					"EditMenu.goto_next_page_label",
		            "EditMenu.goto_next_page_mnemonic",
					"EditMenu.goto_next_page_accessible_description",
		            new GotoPageCommandAction(lvsEditor),
					new GotoPageCommandAction(lvsEditor),
					lvsEditor.getUpdateUIManager(), getFrame());

		nEditMenuItems++;

		// Goto last page menu item
		mi = LVSUIUtils.createMenuItem(editMenu, "EDIT_GOTO_LAST_PAGE",
					"EditMenu.goto_last_page_label",
		            "EditMenu.goto_last_page_mnemonic",
					"EditMenu.goto_last_page_accessible_description",
		            new GotoPageCommandAction(lvsEditor),
					new GotoPageCommandAction(lvsEditor),
					lvsEditor.getUpdateUIManager(), getFrame());

		nEditMenuItems++;

		// Goto page menu item
		mi = LVSUIUtils.createMenuItem(editMenu, "EDIT_GOTO_PAGE",
					"EditMenu.goto_page_label", "EditMenu.goto_page_mnemonic",
					"EditMenu.goto_page_accessible_description",
		            new GotoPageCommandAction(lvsEditor),
					new GotoPageCommandAction(lvsEditor),
					lvsEditor.getUpdateUIManager(), getFrame());

		// The count is now 6: one separator plus five goto items.
		nEditMenuItems++;
		
		// Setup an acceleration for the menu item
	    mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,
	        InputEvent.CTRL_MASK));
	}


	// Remove common menus
	private void removeCommonMenus(LVSEditor lvsEditor) {
		// Removes the last nEditMenuItems entries of the Edit menu and unregisters them from the
		// editor's update-UI manager.
		JMenu editMenu = LVSUIUtils.getMenuByActionCommand(
					m_menuBar, "EDIT");

		// Walks from the end. The short-circuit stops at index 0 or when the counter is used up.
		// With 9 items and a count of 6, indices 8 down to 3 are removed.
		for (int i = editMenu.getItemCount() - 1; 
							i >= 0 && nEditMenuItems-- > 0; i--) {
			lvsEditor.getUpdateUIManager().removeUpdateUIListener(
								editMenu.getItem(i));
			editMenu.remove(i);
		}

		// Resets the counter even when the menu held fewer items than the count.
		nEditMenuItems = 0;
	}


	// Change listener for menus
	private ChangeListener createChangeListener() {
		// Menus change state when they are opened, closed or selected, so the ready text replaces
		// any leftover hover description.
		return new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
						lvsStatusBar.setStatusText(
								LVSResourceManager.instance (
							        Integer.toString(frame.hashCode()))
									.getString("Frame.ready_string"));
					}
				};
	  }

	
	/* 
	 * Create the toolbar
	 */
	public JToolBar createToolBar(LVSEditor lvsEditor) {
	    // Light beige background for the toolbar.
	    Color backgroundColor = new Color(0xde, 0xde, 0xba);

	    // Toolbar
	    JToolBar toolBar = new JToolBar();

	    toolBar.setBackground(backgroundColor);
	    toolBar.setFloatable(false);
		
		// Save button
		LVSUIUtils.addToolItem(toolBar, "FILE_SAVE", "toolbar/save",
					"FileMenu.save_label", "FileMenu.save_accessible_description",
					"FileMenu.save_tooltip",
					new SaveAction(this, lvsCommandsDocument),
					new SaveAction(this, lvsCommandsDocument), 
					lvsUpdateUIManager,	getFrame());
		
		toolBar.addSeparator(new Dimension(3,3));
		
		// Export Definition button
		exportDefinitionButton = LVSUIUtils.createImageButton(
					"TOOLS_XPTDEF", "toolbar/exportdef",
					"ToolsMenu.export_defintion_label", 
					"ToolsMenu.export_defintion_accessible_description",
					"ToolsMenu.export_defintion_tooltip", this, this,
					lvsUpdateUIManager, getFrame());
		
	    toolBar.add(exportDefinitionButton);

		exportDefinitionButton.setRolloverIcon(
					LVSResourceManager.instance (
							Integer.toString(frame.hashCode())).
									createImageIcon("toolbar/exportdef_select.gif", ""));
					
		toolBar.addSeparator(new Dimension(3,3));
		
		// Goto page label
		JLabel gotoPageLabel = new JLabel(LVSResourceManager.instance (
							Integer.toString(frame.hashCode()))
									.getString("Toolbar.goto_page_label"));

		// The label's width is the width of its text plus five X's as padding, fixed as both
		// minimum and maximum so the toolbar layout cannot stretch it.
		Font f = gotoPageLabel.getFont();
		FontMetrics fm = gotoPageLabel.getFontMetrics(f);
		Dimension size = new Dimension(fm.stringWidth(
						gotoPageLabel.getText() + "XXXXX"), fm.getHeight());
		gotoPageLabel.setMinimumSize(size);
		gotoPageLabel.setMaximumSize(size);
		
		toolBar.add(gotoPageLabel);
		
		toolBar.addSeparator(new Dimension(3,3));
		
		// Text field for enter the page number
		gotoPageTextField = new JTextField("", 5);
		
		gotoPageTextField.setFont(f);
		// Sized to fit ten digits in the label's font.
		size = new Dimension(fm.stringWidth("0123456789"),
						fm.getHeight());
		gotoPageTextField.setMinimumSize(size);
		gotoPageTextField.setMaximumSize(size);
		// Rejects any inserted text that is not a non-negative number.
		gotoPageTextField.setDocument(new LongStyledDocument());

		toolBar.add(gotoPageTextField);
		
		toolBar.addSeparator(new Dimension(3,3));
		
		// Goto page button
		gotoPageButton = LVSUIUtils.addToolItem(
					toolBar, "TOOLBAR_GOTO_PAGE", "toolbar/goto_page",
					"EditMenu.goto_page_label", 
					"EditMenu.goto_page_accessible_description",
					"EditMenu.goto_page_tooltip",
					new GotoPageCommandAction(lvsEditor),
					new GotoPageCommandAction(lvsEditor),
					lvsEditor.getUpdateUIManager(), getFrame());

		// Starts disabled because the field starts empty.
		gotoPageButton.setEnabled(false);
		
		KeyAdapter keyListener = new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Runs after each key so the button follows the current text: enabled only for
				// non-empty text on a document that allows page jumps.
				boolean enable = !gotoPageTextField.getText().equals("");

				if (enable) {
					LVSCommandsDocument lvsComDocument =
								(LVSCommandsDocument) lvsCommandsEditor.
											getDocument();
					enable &= lvsComDocument.isGoToPageAllowed();
				}

				gotoPageButton.setEnabled(enable);
			}

			public void keyPressed(KeyEvent e) {
	            // Enter presses the goto button; doClick on a disabled button fires nothing, so a
	            // jump the document does not allow is not run.
	            if (e.getKeyCode() == KeyEvent.VK_ENTER &&
							!gotoPageTextField.getText().equals("")) {
					gotoPageButton.doClick();
				}
			}
		};
		
		// Key listener to check that there is a text in the gotoPageTextField
		gotoPageTextField.addKeyListener(keyListener);
		
		// Goto first page button
		LVSUIUtils.addToolItem(
					toolBar, "TOOLBAR_GOTO_FIRST_PAGE", "toolbar/first",
					"EditMenu.goto_first_page_label",
					"EditMenu.goto_first_page_accessible_description",
					"EditMenu.goto_first_page_tooltip",
					new GotoPageCommandAction(lvsEditor),
					new GotoPageCommandAction(lvsEditor), 
					lvsEditor.getUpdateUIManager(), getFrame());
		
		// Goto prev page button
		LVSUIUtils.addToolItem(
					toolBar, "TOOLBAR_GOTO_PREV_PAGE", "toolbar/back",
					"EditMenu.goto_prev_page_label",
					"EditMenu.goto_prev_page_accessible_description",
					"EditMenu.goto_prev_page_tooltip",
					new GotoPageCommandAction(lvsEditor),
					new GotoPageCommandAction(lvsEditor),
					lvsEditor.getUpdateUIManager(), getFrame());

		// Goto next page button
		LVSUIUtils.addToolItem(
					toolBar, "TOOLBAR_GOTO_NEXT_PAGE", "toolbar/next",
					"EditMenu.goto_next_page_label",
					"EditMenu.goto_next_page_accessible_description",
					"EditMenu.goto_next_page_tooltip",
					new GotoPageCommandAction(lvsEditor),
					new GotoPageCommandAction(lvsEditor),
					lvsEditor.getUpdateUIManager(), getFrame());

		// Goto last page button
		LVSUIUtils.addToolItem(
					toolBar, "TOOLBAR_GOTO_LAST_PAGE", "toolbar/last",
					"EditMenu.goto_last_page_label",
					"EditMenu.goto_last_page_accessible_description",
					"EditMenu.goto_last_page_tooltip",
					new GotoPageCommandAction(lvsEditor),
					new GotoPageCommandAction(lvsEditor),
					lvsEditor.getUpdateUIManager(), getFrame());

		return toolBar;
	}


	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// The Tools item and the export definition button carry TOOLS_XPTDEF or TOOLS_LV depending
		// on the active editor, so the same control switches editors in both directions.
		if (e.getActionCommand().equals("TOOLS_XPTDEF")) {
			toggleEditor(true);
		} else if (e.getActionCommand().equals("TOOLS_LV")) {
			toggleEditor(false);
		} else if (e.getActionCommand().equals("TOOLS_PREFERENCES")) {
			lvsCommandsDocument.doEditPreferences();
		}
	}


	public void updateUIAction(AbstractButton button) {
		// Only the TOOLS_XPTDEF state is updated here; a control carrying TOOLS_LV keeps its
		// current enabled state.
		if (button.getActionCommand().equals("TOOLS_XPTDEF")) {
			boolean enable = lvsCommandsDocument.isXptDefAllowed();

			button.setEnabled(enable);
		}
	}


	/* (non-Javadoc)
	 * @see com.zaldetra.studio.lv.edit.ui.utils.LVSItemListener#lvsItemListenerMouseEntered(java.awt.event.MouseEvent)
	 */
	public void lvsItemListenerMouseEntered(MouseEvent e) {
		// Shows the hovered button's accessible description as status text.
		if (e.getSource() instanceof AbstractButton) {
			AbstractButton button = (AbstractButton)e.getSource();
			lvsStatusBar.setStatusText(
						button.getAccessibleContext().getAccessibleDescription());
		}
	}


	/* (non-Javadoc)
	 * @see com.zaldetra.studio.lv.edit.ui.utils.LVSItemListener#lvsItemListenerSelectionChanged(javax.swing.AbstractButton)
	 */
	public void lvsItemListenerSelectionChanged(AbstractButton b) {
		// Does the same for keyboard or menu selection.
		lvsStatusBar.setStatusText(
					b.getAccessibleContext().getAccessibleDescription());
	}


	/* (non-Javadoc)
	 * @see com.zaldetra.studio.lv.edit.ui.utils.LVSItemListener#lvsItemListenerMouseExited(java.awt.event.MouseEvent)
	 */
	public void lvsItemListenerMouseExited(MouseEvent e) {
		// Restores the ready text when the pointer leaves an item.
		lvsStatusBar.setStatusText(LVSResourceManager.instance (
							Integer.toString(frame.hashCode())).
									getString("Frame.ready_string"));
	}


	// Create the frame for standalone mode
	static public JFrame createFrame() {
		// Plain frame; initializeFrame sets its title, icon, content and close behavior.
		return new JFrame();
	}


	/*
	 * We starts here only in a standalone mode test
	 */
	public static void main(String[] args) {
		// Constructing LVSEdit builds and shows the whole UI, so nothing else is needed here.
		JFrame mainFrame = createFrame();
		new LVSEdit(mainFrame, args);
	}


	public void showHideToolBar() {
		// The check box state has already flipped by the time its action runs, so it gives the new
		// visibility.
		boolean state = toolBarMenuItem.getState();

		toolBarPanel.setVisible(state);

		// Re-lays out the panel so the center editor takes or gives back the toolbar's space.
		invalidate();
		validate();
		repaint();
	}


	public void showHideStatusBar() {
		// Same pattern as showHideToolBar, for the status bar.
		boolean state = statusBarMenuItem.getState();

		lvsStatusBar.setVisible(state);
		
		invalidate();
		validate();
		repaint();
	}


	// return true if we run as applet
	public boolean isApplet() {
		// The presence of an applet reference alone decides applet versus standalone mode.
		return applet != null;
	}


	// Return the application frame
	public JFrame getFrame() {
		return frame;
	}


	// Return the status bar
	public LVSStatusBar getStatusBar() {
		return lvsStatusBar;
	}


	// Call when the main frame resized
	public void onFrameResized() {
		// Forwards the resize to the commands editor only.
		lvsCommandsEditor.onFrameResized();
	}


	// Toggle between commands editor and export definition editor
	public void toggleEditor(
			boolean exportDefinition) {
		
		// Swaps the centered editor and moves the shared menu bar, shortcut bar and toolbar to it,
		// showing a wait cursor while it works. true switches to the export definition editor,
		// false back to the commands editor.
		LVSUIUtils.setCursorToComponentTree(
					frame, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Drops the current listener registrations before the item and button are reconfigured
		// with this as listener again below.
		lvsUpdateUIManager.removeUpdateUIListener(exportDefinitionMenuItem);
		exportDefinitionMenuItem.removeActionListener(this);
		exportDefinitionButton.removeActionListener(this);

		LVSEditor removeEditor = null;
		LVSEditor addEditor = null;

		// The page view always refreshes; the flag for the incoming editor's view is added below.
		int hint = LVSCommandsDocument.PAGE_VIEW;

		if (exportDefinition) {
			LVSUIUtils.setMenuItemParams(
					exportDefinitionMenuItem, "TOOLS_LV",
					"ToolsMenu.logical_view_commands_label",
					"ToolsMenu.logical_view_commands_mnemonic",
					"ToolsMenu.logical_view_commands_accessible_description", 
					this, this, lvsUpdateUIManager,	getFrame());

			LVSUIUtils.setButtonParams(
					exportDefinitionButton, "TOOLS_LV",
					"toolbar/exportdef_reverse",
					"ToolsMenu.logical_view_commands_label",
					"ToolsMenu.logical_view_commands_accessible_description", 
					"ToolsMenu.logical_view_commands_tooltip", this, this,
					lvsUpdateUIManager,	getFrame());

			exportDefinitionButton.setRolloverIcon(
					LVSResourceManager.instance (
							Integer.toString(frame.hashCode())).
									createImageIcon("toolbar/exportdef_reverse_select.gif", ""));

			// Switching to export definitions: the item and button now offer the way back with
			// TOOLS_LV and the reverse icons.
			removeEditor = lvsCommandsEditor;
			addEditor = lvsXptDefEditor;
			
			hint |= LVSCommandsDocument.XPTDEF_EDITOR_VIEW;
		} else {
			LVSUIUtils.setMenuItemParams(
					exportDefinitionMenuItem, "TOOLS_XPTDEF",
					"ToolsMenu.export_defintion_label",
					"ToolsMenu.export_defintion_mnemonic",
					"ToolsMenu.export_defintion_accessible_description",
					this, this, lvsUpdateUIManager, getFrame());

			LVSUIUtils.setButtonParams(
					exportDefinitionButton, "TOOLS_XPTDEF",
					"toolbar/exportdef",
					"ToolsMenu.export_defintion_label",
					"ToolsMenu.export_defintion_accessible_description", 
					"ToolsMenu.export_defintion_tooltip", this, this,
					lvsUpdateUIManager,	getFrame());

			exportDefinitionButton.setRolloverIcon(
					LVSResourceManager.instance (
							Integer.toString(frame.hashCode())).
									createImageIcon("toolbar/exportdef_select.gif", ""));

			removeEditor = lvsXptDefEditor;
			addEditor = lvsCommandsEditor;	
			
			hint |= LVSCommandsDocument.COMMANDS_EDITOR_VIEW;			
		}

		// Replace the GUI
		removeEditor.removeMenuBar(m_menuBar);
		removeEditor.removeShortcutBar(shortcutBar);
		removeEditor.removeToolBar(m_toolBar);
		// The outgoing editor takes its menus and bars out before its common Edit items are
		// stripped from the end.
		remove(removeEditor.getEditorPanel());

		// Remove common menus
		removeCommonMenus(removeEditor);
		
		// Adding editor details to the main panel
		add(addEditor.getEditorPanel(), BorderLayout.CENTER);

		// The incoming editor inserts its menus before addCommonMenus, which keeps the common
		// items last for the next switch.
		addEditor.insertMenuBar(m_menuBar);
		addEditor.insertShortcutBar(shortcutBar);
		addEditor.insertToolBar(m_toolBar);

		// Add common menus
		addCommonMenus(addEditor);
		
		// Disable insert menu in export definition mode
		JMenu insertMenu = LVSUIUtils.getMenuByActionCommand(
								m_menuBar, "INSERT");

		// The Insert menu is available only in commands mode.
		insertMenu.setEnabled(!exportDefinition);

		lvsCommandsDocument.updateAllViews(hint);
		
		invalidate();
		validate();
		repaint();

		// A null cursor restores the inherited cursor across the component tree.
		LVSUIUtils.setCursorToComponentTree(frame, null);
	}


	/**
	 * Returns true only when the document reports a successful save. With create true, a save
	 * dialog collects the name, report mask, export definition flag and private/public type, and a
	 * Cancel returns false. With create false, the document saves under its current identity
	 * without a dialog.
	 */
	public boolean saveDocument(boolean create) {
		// Fallback name used when the document has no ruler name yet.
		String rlrName = LVSResourceManager.instance (
							Integer.toString(frame.hashCode())).getString(
							"Frame.defualt_lv_name");
		String repName = "";
		String repMask = "";
		boolean isPrivate = true;
		boolean saved = false;
		
		if (create) {
			// Logical view name
			if (lvsCommandsDocument.getRulerName() != null) {
				rlrName = lvsCommandsDocument.getRulerName();
			}
			
			// Report name
			if (lvsCommandsDocument.getReportName() != null) {
				repName = lvsCommandsDocument.getReportName();
			}

			// Private/public logical view
			int lvType = LVSSaveDialog.LV_TYPE_NOT_SUPPORTED;
				
			// Stays LV_TYPE_NOT_SUPPORTED unless the document supports private views; then the
			// dialog offers private or public, preset from the document.
			if (lvsCommandsDocument.isPrivateLVSupported()) {
				lvType = lvsCommandsDocument.isPrivateLV() ? LVSSaveDialog.LV_TYPE_PRIVATE : LVSSaveDialog.LV_TYPE_PUBLIC;
			}
				
			// Check if we need to reverse the Bidi texts
			if (lvsCommandsDocument.isTextBidiConverted()) {
				// The document keeps Bidi text in visual order, while the dialog shows logical
				// order; the values are converted back to visual after the dialog closes.
				rlrName = (new LVSBidi(rlrName)).visualToLogical();
				repName = (new LVSBidi(repName)).visualToLogical();
			}

			// The report mask starts as the report name; the user may edit it in the dialog.
			repMask = repName;

			// Export definitions
			LVSXptDefinitionsUndo lvsXptDefinitions =
						lvsCommandsDocument.getExportDefinitions();

			// The export definition box is preset when definitions are already in the file or have
			// unsaved changes.
			boolean saveXptDef = lvsXptDefinitions.existInFile() || 
						lvsXptDefinitions.isChanged();

			// Create save as dialog
			LVSSaveDialog lvsSaveDialog = new LVSSaveDialog(getFrame(), 
										rlrName, repName, repMask, saveXptDef, lvType);

			// Center the dialog
			LVSUIUtils.centerComponent(lvsSaveDialog);
				
			// Show the dialog
			lvsSaveDialog.show();
			
			// Any result other than OK, including closing the dialog, cancels the save.
			if (lvsSaveDialog.getOption() != JOptionPane.OK_OPTION) {
				return false;
			}
				
			rlrName = lvsSaveDialog.getLogicalViewName();
			repMask = lvsSaveDialog.getReportMask();
			saveXptDef = lvsSaveDialog.isXptdef();
				
			// If the dialog reports no type support, isPrivate keeps its default of true.
			if (lvsSaveDialog.getLVType() != LVSSaveDialog.LV_TYPE_NOT_SUPPORTED) {
				isPrivate = lvsSaveDialog.getLVType() == LVSSaveDialog.LV_TYPE_PRIVATE;
			}
				
			// Check if we need to convert to VISUAL before saving
			if (lvsCommandsDocument.isTextBidiConverted()) {
				rlrName = (new LVSBidi(rlrName)).logicalToVisual();
				repMask = (new LVSBidi(repMask)).logicalToVisual();
			}

			lvsLog.write(LVSLog.INFO, "LVSEdit", "DEBUG",
						LVSSeverity.LOW, 
						LVSError.GENERAL, null,
						"   report mask is " + repMask);
				
			// The title is refreshed only after a successful create, since the ruler name may have
			// changed.
			if (lvsCommandsDocument.doCreateLogicalView(
						rlrName, repMask, saveXptDef, isPrivate)) {
				saved = true;
					
				// Update the frame title
				setFrameTitle();
			}
		} else {
			if (lvsCommandsDocument.doSaveLogicalView()) {
				saved = true;
			}
		}
		
		return saved;
	}
		
	
	/**
	 * Gathers connection, charset, font, language and help settings, from applet parameters or
	 * from positional args, sets up the communicator factory and help manager, registers the
	 * language and fonts, then copies everything into the document. It must run after
	 * lvsCommandsDocument exists and before the status bar and editors are built.
	 */
	private void initializeServerCommunication() {
		// Define all the variables 
		String rulerId = null;
		String rulerName = null;
		String reportName = null;
		String proxyName = null;
		String proxyPort = null;
		String charSet = null;
		String displayFont = null;
		String editFont = null;
		String uiFont = null;
		String uiLanguage = null;
		String isPrivateLVSupported = null;
		String SID = null;
		String useDParamDisplayName = null;

		// A fresh Unicode configuration is shared with the communicator factory; the charset
		// checks below may switch it on.
		unicodeConfiguration = new UnicodeConfiguration();
		unicodeConfiguration.setUnicodeMode(false);
			
		communicatorFactory = new LVSCommunicatorFactory(unicodeConfiguration);
		
		if (isApplet ()) {
			charSet = applet.getParameter ("CharSet");
			
			// An empty CharSet parameter is treated as absent, so no name conversion or charset is
			// applied.
			if (charSet != null && charSet.equals("")) {
				charSet = null;
			}

			if ((charSet != null) && charSet.equalsIgnoreCase("UTF-8")) {
				unicodeConfiguration.setUnicodeMode(true);
			}
			
			////////////////////////////
			// Setup applet GUI resources
			uiFont = applet.getParameter ("uiFont");
			editFont = applet.getParameter ("editFont");
			displayFont = applet.getParameter ("displayFont");
			uiLanguage = applet.getParameter ("Language");
			////////////////////////////

			applet.getParameter("Location");
			// The session and report identifiers travel as named attributes on every communicator
			// the factory creates.
			communicatorFactory.setURL(applet.getParameter("Location"));
			communicatorFactory.addAttributes("SID", applet.getParameter("SID"));
			communicatorFactory.addAttributes("RID", applet.getParameter("RID"));
			communicatorFactory.addAttributes("FID", applet.getParameter("FID"));
			communicatorFactory.addAttributes("INDEX", applet.getParameter("Index"));
			communicatorFactory.setCharSet(charSet);

			// The name of the report
			reportName = applet.getParameter ("ReportName");

			if (reportName != null && reportName.equals ("")) {
				reportName = null;
			} else {
				// Without Unicode mode but with a charset, the report name is converted with
				// Converter for that charset; in UTF-8 mode it is used as given.
				if (!unicodeConfiguration.isUnicodeMode() && (charSet != null) && (charSet.length() > 0)) {
					reportName = Converter.convertString(reportName, charSet);
				}
			}

			////////////////////////////
			// The name of the ruler
			rulerName = applet.getParameter ("RulerName");

			// A missing or empty ruler name falls back to the default name from resources and is
			// not converted.
			if ((rulerName == null) ||
						(rulerName != null && rulerName.equals ("")))  {
				rulerName = LVSResourceManager.instance (
							Integer.toString(frame.hashCode())).
									getString("Frame.defualt_lv_name");
			} else {
				if (!unicodeConfiguration.isUnicodeMode() && (charSet != null) && (charSet.length() > 0)) {
					rulerName = Converter.convertString(rulerName, charSet);
				}
			}

			////////////////////////////
			// The id of the ruler
			rulerId = applet.getParameter ("RulerId");

			if (rulerId != null && rulerId.equals ("")) {
				rulerId = null;
			}

			////////////////////////////
			// Proxy name and port
			proxyName = applet.getParameter ("ProxyAddress");

			if (proxyName != null && proxyName.equals ("")) {
				proxyName = null;
			}

			proxyPort = applet.getParameter ("ProxyPort");

			if (proxyPort != null && proxyPort.equals ("")) {
				proxyPort = null;
			}
			
			String showHelp = applet.getParameter("ShowHelp");
			// Help is shown unless the parameter equals false, in any letter case; a missing
			// parameter means shown.
			boolean bShowHelp = showHelp == null || !showHelp.equalsIgnoreCase("false");

			// Help requests go through the applet context and use the same server URL as the
			// communicator factory.
			LVSHelpManager.instance(applet.getAppletContext(), communicatorFactory.getURLString(),
				applet.getParameter("HelpDir"), bShowHelp);

			useDParamDisplayName = applet.getParameter("DParamDisplayName");

			isPrivateLVSupported = applet.getParameter("IsPrivateLVSupported");
		} else {
			/////////////////////////////
			// Standalone defaults
			reportName = null;
			rulerId = null;
			// Defaults for standalone mode; the values that have positional arguments are replaced
			// from args just below.
			rulerName = LVSResourceManager.instance (
							Integer.toString(frame.hashCode())).
									getString("Frame.defualt_lv_name");
			proxyName = null;
			proxyPort = null;
			
			charSet = "8859_1";

			displayFont = "Courier New";
			editFont = "Arial";
			uiFont = "Arial";
			uiLanguage = "english";
			
			String helpDir = null;
			String url = "http://wa-server.example/wa";
			String usr = "<USERNAME>";
			String psw = "<PASSWORD>";
			String repos = "000003Repository repo-host.example";
			String fid = "/000005Demo/000005Bank Reports";
			String rid = "000003repo-host.example#00100000000000000000100T000000101";
			String index = "";
			
			// Strip the enclosing character from each argument
			for (int i = 0; i < args.length; i++) {
				// Strips the first and last character of each argument in place, changing the
				// caller's array; each argument must be at least two characters long. For example,
				// a five-character argument keeps its middle three characters.
				args[i] = args[i].substring(1, args[i].length() - 1);
			}
			
			// args[0] is unused
			SID = args[1];
			// Fixed order of positional arguments: 1 session id, 2 RID, 3 FID, 4 ruler id, 5
			// report name, 6 ruler name, 7 and 8 proxy, 9 charset, 10 to 12 fonts, 13 help dir, 14
			// language, 15 URL, 16 index, 17 and 18 flags, 19 version, 20 optional show-help.
			rid = args[2];
			fid = args[3];
			rulerId = args[4];

			if (rulerId != null && rulerId.equals ("")) {
				rulerId = null;
			}

			reportName = args[5];

			if (reportName != null && reportName.equals ("")) {
				reportName = null;
			}

			rulerName = args[6];

			if ((rulerName == null) ||
						(rulerName != null && rulerName.equals ("")))  {
				rulerName = LVSResourceManager.instance (
							Integer.toString(frame.hashCode())).
									getString("Frame.defualt_lv_name");
			}

			proxyName = args[7];

			if (proxyName != null && proxyName.equals ("")) {
				proxyName = null;
			}

			proxyPort = args[8];

			if (proxyPort != null && proxyPort.equals ("")) {
				proxyPort = null;
			}
			
			// The charset rules match applet mode: empty means none, and UTF-8 turns on Unicode
			// mode. Standalone names are not converted.
			charSet = args[9];
			
			if (charSet != null && charSet.equals("")) {
				charSet = null;
			}

			if ((charSet != null) && charSet.equalsIgnoreCase("UTF-8")) {
				unicodeConfiguration.setUnicodeMode(true);
			}
			
			displayFont = args[10];
			editFont = args[11];
			uiFont = args[12];
			helpDir = args[13];
			uiLanguage = args[14];
			
			url = args[15];
			index = args[16];
			useDParamDisplayName = args[17];
			isPrivateLVSupported = args[18];
			String version = args[19];
			// This replaces the version set in initialize, which ran before this call.
			lvsCommandsDocument.setWAVersion(version);
			
			String showHelp = "";

			// With only 20 arguments showHelp stays empty, and help is then shown.
			if (args.length > 20)
			    showHelp = args[20];

			boolean bShowHelp = showHelp == null || !showHelp.equalsIgnoreCase("false");
			
			// Unlike applet mode, help has no applet context here.
			communicatorFactory.setURL(url);
			communicatorFactory.addAttributes("SID", SID);
			communicatorFactory.addAttributes("RID", rid);
			communicatorFactory.addAttributes("FID", fid);
			communicatorFactory.addAttributes("INDEX", index);
			communicatorFactory.setCharSet(charSet);
			LVSHelpManager.instance(null, communicatorFactory.getURLString(), helpDir, bShowHelp);
		}

		// Registers the UI language for this frame's key; lookups made later in initialize use it.
		LVSResourceManager.instance (
				Integer.toString(getFrame().hashCode()), uiLanguage);
		
		// Menu and edit fonts are fixed at 12 point plain; the display font size comes from the
		// document.
		LVSUIManager.instance (
					Integer.toString(frame.hashCode())).
							setMenuFont(uiFont, Font.PLAIN, 12);
		LVSUIManager.instance (
					Integer.toString(frame.hashCode())).
							setEditFont(editFont, Font.PLAIN, 12);
		LVSUIManager.instance (
					Integer.toString(frame.hashCode())).
							setDisplayFont(displayFont, Font.PLAIN, 
										lvsCommandsDocument.getDisplayFontSize(),
										getFrame());

		LVSUIManager.instance (
					Integer.toString(frame.hashCode())).
							initializeUI(frame);
		
		// Copies the settings into the document; empty values were already turned into null above.
		lvsCommandsDocument.setRulerId			(rulerId);
		lvsCommandsDocument.setRulerName		(rulerName);
		lvsCommandsDocument.setReportName		(reportName);
		lvsCommandsDocument.setProxyName		(proxyName);
		lvsCommandsDocument.setProxyPort		(proxyPort);
		lvsCommandsDocument.setCharSet			(charSet);
		lvsCommandsDocument.setUILanguage		(uiLanguage);
		
		// Each flag is applied only when supplied: yes for the display name, true for private
		// views, both case-insensitive; otherwise the document keeps its own default.
		if (useDParamDisplayName != null) {
			lvsCommandsDocument.setUseDParamDisplayName(
									useDParamDisplayName.equalsIgnoreCase("yes"));
		}
		
		if (isPrivateLVSupported != null) {
			lvsCommandsDocument.setPrivateLVSupported(
									isPrivateLVSupported.equalsIgnoreCase("true"));
		}
	}



	/**
	 * Bound to the View menu toolbar check box; it has no enabled state to update.
	 */
	class ShowHideToolBarAction extends AbstractAction implements LVSUpdateUIListener {
		LVSEdit lvsEdit;
		
		protected ShowHideToolBarAction(LVSEdit lvsEdit) {
			this.lvsEdit = lvsEdit;
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			lvsEdit.showHideToolBar();
		}

		public void updateUIAction(AbstractButton button) {
		}
	}

	/**
	 * Bound to the View menu status bar check box; it has no enabled state to update.
	 */
	class ShowHideStatusBarAction extends AbstractAction implements LVSUpdateUIListener {
		LVSEdit lvsEdit;
		
		protected ShowHideStatusBarAction(LVSEdit lvsEdit) {
			this.lvsEdit = lvsEdit;
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			lvsEdit.showHideStatusBar();
		}
		
		public void updateUIAction(AbstractButton button) {
		}

	}

	/**
	 * This handles the save and save as commands
	 */
	public class SaveAction extends AbstractAction implements LVSUpdateUIListener {
		LVSEdit lvsEdit = null;
		LVSCommandsDocument lvsCommandsDocument = null;

		public SaveAction(LVSEdit lvsEdit,
			                LVSCommandsDocument lvsCommandsDocument) {
			this.lvsEdit = lvsEdit;
			this.lvsCommandsDocument = lvsCommandsDocument;
		}

	  public void actionPerformed(ActionEvent e) {
			// A document with no ruler id has never been saved, so even plain Save opens the
			// dialog.
			boolean create = lvsCommandsDocument.getRulerId() == null ||
						e.getActionCommand().equals("FILE_SAVE_AS");
			
			lvsEdit.saveDocument(create);
	  }

		public void updateUIAction(AbstractButton button) {
			// Enabled whenever the document allows saving.
			boolean enable = lvsCommandsDocument.isSaveAllowed();
			
			button.setEnabled(enable);
		}
	}

	/**
	 * This is handle the exit command
	 */
	public class ExitAction extends AbstractAction implements LVSUpdateUIListener {
		LVSEdit lvsEdit = null;
		LVSCommandsDocument lvsCommandsDocument = null;

		public ExitAction(LVSEdit lvsEdit, 
							LVSCommandsDocument lvsCommandsDocument) {
			this.lvsEdit = lvsEdit;
			this.lvsCommandsDocument = lvsCommandsDocument;
		}

	  public void actionPerformed(ActionEvent e) {
			LVSXptDefinitionsUndo lvsXptDefinitions =
						lvsCommandsDocument.getExportDefinitions();

			// The prompt appears only if the command list or the export definitions changed.
			boolean needSave =
						lvsCommandsDocument.isCommandListChanged() ||
						lvsXptDefinitions.isChanged();

			// If there is a change in the command list or
			// in the export definition we need to ask the user if he
			// wants to save the command list
			if (needSave) {
				// Create save policy dialog
				LVSMessageDialog msgDlg =
							new LVSMessageDialog(
										lvsEdit.getFrame(),
										"Frame.confirm_save_message",
										null,
										LVSMessageDialog.QUESTION_MESSAGE,
										LVSMessageDialog.YES_NO_CANCEL_OPTION,
										LVSMessageDialog.ALIGN_LEFT);

				// Center the component
				LVSUIUtils.centerComponent(msgDlg);

				// Show the dialog
				msgDlg.show();

				// No exits without saving; Cancel aborts the exit.
				int result = msgDlg.getOption();
				
				// Cancel ends here without exiting,
				// Yes saves the document before exiting
				if (result == LVSMessageDialog.CANCEL_OPTION) {
					return;
				} else if (result == LVSMessageDialog.YES_OPTION) {
					// Yes saves first, with a dialog if the view is new, and aborts the exit if
					// that save fails or is cancelled.
					boolean create = lvsCommandsDocument.getRulerId() == null;

					if (!lvsEdit.saveDocument(create)) {
						return;
					}
				}
			}
				
			// Exit from applet or application
			if (lvsEdit.isApplet()) {
				String[] msg_args;
				String msg;
				try {
					// Close the Logical View Editor window
					frame.setVisible(false);
					frame.dispose();
					
				} catch(JSException jse) {
					msg_args = new String[] {jse.getMessage()};

					msg = LVSResourceManager.instance (
								Integer.toString(frame.hashCode())).formatString(
								"Edit.failed_to_call_browser_win_method", msg_args);

					lvsLog.write(LVSLog.WARNING, "LVSEdit",
								"ExitAction::actionPerformed",
								LVSSeverity.LOW, LVSError.GENERAL,
								null, msg);
				}
				
				frame.dispose();
			} else {
				// Standalone mode ends the process; applet mode only disposes the frame.
				System.exit(0);
			}
	  }

		public void updateUIAction(AbstractButton button) {
		}
	}


	/**
	 * This handles the goto page command
	 */
	public class GotoPageCommandAction extends AbstractAction implements LVSUpdateUIListener {
		/**
		 * The editor this action works on; addCommonMenus creates a new set of actions for each
		 * editor on every switch.
		 */
		LVSEditor lvsEditor;
		
		public GotoPageCommandAction(LVSEditor lvsEditor) {
			this.lvsEditor = lvsEditor;
		}

	  public void actionPerformed(ActionEvent e) {
			// Page numbers from the document are zero-based, while doGotoPage receives a one-based
			// page string.
			LVSCommandsDocument lvsComDocument = (LVSCommandsDocument) lvsEditor.getDocument();
			
			String pageToGo = "";
			
			int res;
			
			// The toolbar goto sends the typed text as it is. EDIT_GOTO_PAGE computes nothing
			// here, so pageToGo stays empty.
			if (e.getActionCommand().equals("TOOLBAR_GOTO_PAGE")) {
				pageToGo = gotoPageTextField.getText();
			} else if (!e.getActionCommand().equals("EDIT_GOTO_PAGE")) {
				// Relative moves start from the current zero-based page.
				long pageNumber = lvsComDocument.getCurrentPageNumber();
				
				if (e.getActionCommand().equals("EDIT_GOTO_NEXT_PAGE") ||
							e.getActionCommand().equals("TOOLBAR_GOTO_NEXT_PAGE")) {
					pageNumber++;
				} else if (e.getActionCommand().equals("EDIT_GOTO_PREV_PAGE") ||
						e.getActionCommand().equals("TOOLBAR_GOTO_PREV_PAGE")) {
					pageNumber--;
				} else if (e.getActionCommand().equals("EDIT_GOTO_FIRST_PAGE") ||
							e.getActionCommand().equals("TOOLBAR_GOTO_FIRST_PAGE")) {
					pageNumber = 0;
				} else if (e.getActionCommand().equals("EDIT_GOTO_LAST_PAGE") ||
							e.getActionCommand().equals("TOOLBAR_GOTO_LAST_PAGE")) {
					pageNumber = lvsComDocument.getNumberOfPages() - 1;
				}
				
				// Clamps to the valid range, lower bound first. With 5 pages, next from page 4
				// gives 5 and is clamped to 4; previous from page 0 gives -1 and is clamped to 0.
				if (pageNumber < 0) {
					pageNumber = 0;
				}

				// With zero pages this bound sets -1 after the lower clamp, so the string sent is
				// 0.
				if (pageNumber >= lvsComDocument.getNumberOfPages()) {
					pageNumber = lvsComDocument.getNumberOfPages() - 1;
				}

				// Converts to one-based: page index 4 becomes the string 5.
				pageToGo = Long.toString(pageNumber + 1);

			}
			
			res = lvsComDocument.doGotoPage(pageToGo);
			
			// After a toolbar jump focus returns to the text field, and a failed jump selects the
			// text so it can be retyped.
			if (e.getActionCommand().equals("TOOLBAR_GOTO_PAGE")) {
				// Get the focus to the text field
				gotoPageTextField.requestFocus();
				
				if (res != LVSCommandsDocument.GOTO_PAGE_OK) {
					gotoPageTextField.selectAll();				
				}
			} else {
				lvsEditor.setFocus();
			}
			
			// Selections are cleared only after a successful jump.
			if (res != LVSCommandsDocument.GOTO_PAGE_OK) {
				return;
			}

			// The cast depends on which editor the action was built for.
			if (lvsEditor == lvsCommandsEditor) {
				((LVSCommandsEditor)lvsEditor).clearAllSelections(false,
							lvsComDocument.inReediting());
			} else if (lvsEditor == lvsXptDefEditor) {
				((LVSXptDefEditor)lvsEditor).clearAllSelections(false,
							lvsComDocument.inReediting());
			}
	  }

		public void updateUIAction(AbstractButton button) {
			// Enabled state reads the commands editor's document in every case.
			LVSCommandsDocument lvsComDocument =
						(LVSCommandsDocument) lvsCommandsEditor.getDocument();

			boolean enable = lvsComDocument.isGoToPageAllowed();

			// The toolbar goto also needs text in the field.
			if (enable && button.getActionCommand().equals("TOOLBAR_GOTO_PAGE")) {
				enable = enable && !gotoPageTextField.getText().equals("");
			} else if (enable && !button.getActionCommand().equals("EDIT_GOTO_PAGE")) {
				long pageNumber = lvsComDocument.getCurrentPageNumber();

			if (button.getActionCommand().equals("EDIT_GOTO_NEXT_PAGE") ||
							button.getActionCommand().equals("TOOLBAR_GOTO_NEXT_PAGE")) {
					// Next and Last are enabled only before the final page. Example: with 5 pages
					// and current index 4, 4 < 4 is false, so both are disabled.
					enable = enable && pageNumber < lvsComDocument.getNumberOfPages() - 1;
				} else if (button.getActionCommand().equals("EDIT_GOTO_PREV_PAGE") ||
						button.getActionCommand().equals("TOOLBAR_GOTO_PREV_PAGE")) {
					enable = enable && pageNumber > 0;
				} else if (button.getActionCommand().equals("EDIT_GOTO_FIRST_PAGE") ||
							button.getActionCommand().equals("TOOLBAR_GOTO_FIRST_PAGE")) {
					// First and Prev are enabled only after page index 0.
					enable = enable && pageNumber > 0;
				} else if (button.getActionCommand().equals("EDIT_GOTO_LAST_PAGE") ||
							button.getActionCommand().equals("TOOLBAR_GOTO_LAST_PAGE")) {
					enable = enable && pageNumber < lvsComDocument.getNumberOfPages() - 1;
				}
			}

			button.setEnabled(enable);
		}
	}


	/**
	 * Document for the goto text field. Each insertion is parsed on its own, so typing digits one
	 * by one always works, while pasted text such as 12a or -3 is dropped without notice.
	 */
	public class LongStyledDocument extends DefaultStyledDocument {
		/* (non-Javadoc)
		 * @see javax.swing.text.AbstractDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
		 */
		public void insertString(int offs, String text,
					AttributeSet attributes) throws BadLocationException {
			// Accept only non-negative numbers
			try {
				// Empty or non-numeric text throws here and is ignored by the catch.
				long number = Long.parseLong(text);

				if (number >= 0) {
					super.insertString(offs, text, attributes);
				}
			} catch (NumberFormatException e) {
			}
		}
	}

	/**
	 * Builds its own communicator factory, sharing this editor's Unicode configuration, to send a
	 * login request to a given URL and read back a session id.
	 */
	class WaConnector
	{
		protected LVSCommunicatorFactory communicatorFactoryWa;

		WaConnector(String urlPath)
		{
			communicatorFactoryWa = new LVSCommunicatorFactory(unicodeConfiguration);
			URL url;
			try
			{
				url = new URL(urlPath);
				communicatorFactoryWa.setURL(url);
			}
			catch (MalformedURLException e)
			{
				// On a malformed URL the factory is left without a URL.
				return;
			}
		}

		String login(String user, String password, String domain)
		{
			// Returns the session id from the reply, or null when the request fails, no reply
			// comes back or the reply has no sid element.
			LVSCommunicator communicator;
			try
			{
				communicator = communicatorFactoryWa.getCommunicator(LVSCommunicatorFactory.WA_COMMUNICATOR);
				LVSDirectory xmlDir = communicator.getOutputDirectory();
				// The request is an lv_root element with RequestType LoginRequest and User,
				// password and domain children; if the root cannot be created, an empty directory
				// is sent.
				LVSXMLElement root = (LVSXMLElement)xmlDir.createChild(null, "lv_root");
				if(root != null)
				{
					LVSXMLElement child = (LVSXMLElement)xmlDir.createChild(root, "RequestType");
					child.setData("LoginRequest");
					child = (LVSXMLElement)xmlDir.createChild(root, "User");
					child.setData(user);
					child = (LVSXMLElement)xmlDir.createChild(root, "password");
					child.setData(password);
					child = (LVSXMLElement)xmlDir.createChild(root, "domain");
					child.setData(domain);
				}
				
				// Sends the request and waits for the reply directory.
				LVSDirectory outDir = communicator.doRequest(xmlDir);
				
				if (outDir == null) {
					return null;
				}

				// The session id is read from the path wa_root, info, sid in the reply.
				LVSXMLElement element = (LVSXMLElement)outDir.getElement("wa_root\\info\\sid");
				
				if (element == null) {
					return null;
				}
				
				return element.getData();
			} catch (LVSException e) {
				// Communicator errors are turned into a null result instead of being thrown to the
				// caller.
				return null;
			}
		}
	}
}
