package com.zaldetra.studio.lv.edit.ui.utils;

import com.zaldetra.studio.lv.misc.LVSFontCreator;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InputMapUIResource;
import javax.swing.plaf.UIResource;

/**
 * Provides common UI configuration for UI components.
 */
public class LVSUIManager {
	//fields
	private static Map instances = new HashMap();
	//UI configuration	
    private UIResource menuForegroundColor = new ColorUIResource(69, 80, 159);
    private UIResource menuBackgroundColor = new ColorUIResource(242, 240, 217);
    private UIResource componentBackgroundColor = new ColorUIResource(222, 222, 186);
    private UIResource componentForegroundColor = new ColorUIResource(Color.black);
    private UIResource menuFont = new FontUIResource("Arial", Font.PLAIN, 12);
    private UIResource editFont = new FontUIResource("Arial", Font.PLAIN, 12);
    //fields for showing the unicode font 
    private Font displayFont = null;
    //Font handling
    private static String[] availableFonts = new String[0];
    private static boolean availableFontsInitialized = false;
    
    /**
     * Constructor.
     */
	private LVSUIManager() {
		// The font list is static and filled only once per JVM, so later instances reuse the
		// sorted list instead of asking the graphics environment again.
		initializeAvailableFonts();
 		//Courier New is created even if it is not available on every machine.
		displayFont = LVSFontCreator.instance().createFont("Courier New", Font.PLAIN, 8, null);
	}
	
	/**
	 * Initializes the list of available fonts.
	 * The method is synchronized to prevent multiple threads from evaluating the list of available fonts at the same time.
	 */
	private static synchronized void initializeAvailableFonts(){
		if(availableFontsInitialized == false){
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			availableFonts = ge.getAvailableFontFamilyNames();
			// fontIsAvailable binary-searches this array with the same comparator, so it must stay
			// sorted by LVSAlphabeticComparator. Sorting by another order would make lookups miss
			// fonts that are installed.
			Arrays.sort(availableFonts, new LVSAlphabeticComparator());
			// The flag is set only after the array is filled and sorted. Both happen under the
			// class lock, which instance() also holds while it runs the constructor.
			availableFontsInitialized = true;
		}
	}
	
	/**
	 * Returns an instance of the LVSUIManager.
	 * The method is synchronized to prevent multiple threads from accessing the list of instances at the same time.
	 * @param objectId - the identifier of the window or application. If this instance is called multiple times with 
	 * the same objectId the same instance is returned
	 * @return an instance of LVSUIManager
	 */
	public synchronized static LVSUIManager instance(String objectId){
		// One manager per objectId. Entries are never removed, so each manager lives as long as
		// the class. A null id is also accepted, since HashMap allows a null key.
		Object obj = instances.get(objectId);
		if (obj != null){//if it is already created
			return (LVSUIManager)obj;
		}else{
			// The constructor loads the font list and creates the default display font before the
			// instance is published in the map.
			LVSUIManager newInstance = new LVSUIManager();
			instances.put(objectId, newInstance);
			return newInstance;
		}
	}
	//UI configuration
    /**
     * Sets the foreground color of the menu bar. 
     * @param c the color
     * @return always true
     */
    public boolean setMenuForegroundColor(Color c){
        // Only the field changes here. The color reaches Swing on the next initializeUI call. As a
        // UIResource, Swing treats it as a look-and-feel default, and a color set directly on a
        // component still overrides it.
        menuForegroundColor = new ColorUIResource(c);
        return true;
    }
    
    /**
     * Sets the background color of the menu bar. 
     * @param c the color
     * @return always true
     */
    public boolean setMenuBackgroundColor(Color c){
        menuBackgroundColor = new ColorUIResource(c);
        return true;
    }
    
    /** 
     * Sets the menu font. The name must be the logical name, not the full name.
     * @param name - the logical name of the font
     * @param style - the style of the font
     * @param size - the size of the font
     * @return always true
     */
    public boolean setMenuFont(String name, int style, int size){
        menuFont = new FontUIResource(name, style, size);
		return true;
    }
    
    /**
     * Sets the menu font. The method will try to set one of the fonts from the list until a successfull attempt.
     * @param menuFontsList a list of fonts. Each item is a logical name, not the full name
     * @param style - the style of the font
     * @param size - the size of the font
     * @return false if the input list is null or no font of the list is available
     */
    public boolean setMenuFont(List menuFontsList, int style, int size){
        if (menuFontsList == null) {
            return false;
        }
        // The list order is the priority order; the first installed name wins. An empty result
        // means no entry matched, and the current font is kept.
        String bestMenuFontName = findBestFont(menuFontsList);        
        if (bestMenuFontName.length() != 0){
            menuFont = new FontUIResource(bestMenuFontName, style, size);
            return true;
        }
        return false;
    }
    
    /** 
     * Sets the edit font. The name must be the logical name, not the full name.
     * @param name - the logical name of the font
     * @param style - the style of the font
     * @param size - the size of the font
     * @return always true
     */
    public boolean setEditFont(String name, int style, int size){
        editFont = new FontUIResource(name, style, size);
		return true;
    }
    
    /**
     * Sets the edit font. The method will try to set one of the fonts from the list until a successfull attempt.
     * @param editFontsList a list of fonts. Each item is a logical name, not the full name
     * @param style - the style of the font
     * @param size - the size of the font
     * @return false if the input list is null or no font of the list is available
     */
    public boolean setEditFont(List editFontsList, int style, int size){
        if (editFontsList == null) {
            return false;
        }
        // As with the menu font, the list is tried in order, and the edit font is left unchanged
        // when nothing matches.
        String bestEditFontName = findBestFont(editFontsList);        
        if (bestEditFontName.length() != 0){
            editFont = new FontUIResource(bestEditFontName, style, size);
            return true;
        }
        return false;
    }

    /** 
     * Gets the display font (unicode font)
     * @return the current display font
     */
    public Font getDisplayFont(){
    	return displayFont;
    }
    /** 
     * Sets the display font (unicode font)
     * @param name - the logical name of the font
     * @param style - the style of the font
     * @param size - the size of the font
     * @return always true
     */
	public boolean setDisplayFont(String name, int style, int size, JFrame frame){
    	// This single-name variant skips the availability check. What happens with an unknown name
    	// is left to LVSFontCreator.
    	displayFont = LVSFontCreator.instance().createFont(name, style, size, frame);
    	return true;
	}
    
    /**
     * Sets the display font. The method will try to set one of the fonts from the list until a successfull attempt.
     * @param displayFontsList a list of fonts. Each item is a logical name, not the full name
     * @param style - the style of the font
     * @param size - the size of the font
     * @return false if the input list is null or no font of the list is available
     */
    public boolean setDisplayFont(List displayFontsList, int style, int size, JFrame frame){
    	if (displayFontsList == null) {
    		return false;
    	}
    	String bestDisplayFontName = findBestFont(displayFontsList);        
    	if (bestDisplayFontName.length() != 0){
    		// The frame is passed on to LVSFontCreator, as in the single-name variant.
    		displayFont = LVSFontCreator.instance().createFont(bestDisplayFontName, style, size, frame);
    		return true;
    	}
    	return false;
    }
    
    //Font handling
    /**
     * Finds the first available font in the input list.
     * @param fonts a list of fonts. Each item is a logical name, not the full name.
     * @return the first available font name, or an empty string if none is available
     */
    private String findBestFont(List fonts){
    	for (ListIterator listIterator = (fonts).listIterator(); listIterator.hasNext(); ) {
    		// Every item must be a String, otherwise the cast throws ClassCastException.
    		String fontName = (String)listIterator.next();
    		if(fontIsAvailable(fontName)){
    			return fontName;
    		}
    	}
        return "";
    }
    
    /**
     * Checks whether a font is available on the current machine.
     * The method is not synchronized because availableFonts is read-only.
     * @param fontName the logical name of the font
     * @return true if the font is available
     */
    public boolean fontIsAvailable(String fontName){
		int index = -1; 
		// The array is never null once an instance exists, because the constructor already loaded
		// it. Before that it is empty, and every lookup fails.
		if (availableFonts != null){
			// binarySearch returns a negative insertion point when the name is absent, so a result
			// of 0 or more means an exact match under the comparator.
			index = Arrays.binarySearch(availableFonts, fontName, new LVSAlphabeticComparator());
		}		
		return (index >= 0); 
    }
    
    /**
     * Sets the common UI configuration.
     * It changes the next resources:
     * "CheckBox.font", "Viewport.font", "RadioButtonMenuItem.font", "ToolBar.font", "ToggleButton.font", 
     * "Panel.font", "Menu.font", "InternalFrame.font", "MenuBar.font", "Button.font", "Label.font", "InternalFrame.titleFont",
     * "ScrollPane.font", "MenuItem.font", "DesktopIcon.font", "ToolTip.font",
     * "List.font", "RadioButton.font, "CheckBoxMenuItem.font", "PopupMenu.font", "TitledBorder.font", "ComboBox.font"
     * "TextField.font", "PasswordField.font", "TextArea.font", "TextPane.font", "EditorPane.font".
     * @see setMenuForegroundColor
     * @see setMenuBackgroundColor
     * @see setMenuFont
     * @see setMenuFont
     * @see setDisplayFont
     * @see setDisplayFont
     */
    public void initializeUI(){
    	// With no frame, components that already exist keep their old fonts and colors. Only
    	// components created afterwards pick up the new defaults.
    	initializeUI(null);
    }

    /**
     * Sets the common UI configuration.
     * It changes the next resources:
     * "CheckBox.font", "Viewport.font", "RadioButtonMenuItem.font", "ToolBar.font", "ToggleButton.font", 
     * "Panel.font", "Menu.font", "InternalFrame.font", "MenuBar.font", "Button.font", "Label.font", "InternalFrame.titleFont",
     * "ScrollPane.font", "MenuItem.font", "DesktopIcon.font", "ToolTip.font",
     * "List.font", "RadioButton.font, "CheckBoxMenuItem.font", "PopupMenu.font", "TitledBorder.font", "ComboBox.font"
     * "TextField.font", "PasswordField.font", "TextArea.font", "TextPane.font", "EditorPane.font".
     * @param the instance of the main frame, this value can be null. Is used in update of the component tre UI 
     * @see setMenuForegroundColor
     * @see setMenuBackgroundColor
     * @see setMenuFont
     * @see setMenuFont
     * @see setDisplayFont
     * @see setDisplayFont
     */
    public void initializeUI(JFrame mainFrame/* can be null*/){
        // UIManager defaults are shared by the whole JVM, not held per instance. If several
        // managers call initializeUI, the last call wins for every window.
        UIManager.put("CheckBox.font", menuFont);
        UIManager.put("Viewport.font", menuFont);
        UIManager.put("RadioButtonMenuItem.font", menuFont);
        UIManager.put("ToolBar.font", menuFont);
        UIManager.put("ToggleButton.font", menuFont);
        UIManager.put("Panel.font", menuFont);
        UIManager.put("Menu.font", menuFont);
        UIManager.put("InternalFrame.font", menuFont);
        UIManager.put("MenuBar.font", menuFont);
        UIManager.put("Button.font", menuFont);
        UIManager.put("Label.font", menuFont);
        UIManager.put("InternalFrame.titleFont", menuFont);
        UIManager.put("ScrollPane.font", menuFont);
        UIManager.put("MenuItem.font", menuFont);
        UIManager.put("DesktopIcon.font", menuFont);
        UIManager.put("ToolTip.font", menuFont);
        UIManager.put("List.font", menuFont);
        UIManager.put("RadioButton.font", menuFont);
        UIManager.put("CheckBoxMenuItem.font", menuFont);
        UIManager.put("PopupMenu.font", menuFont);
        UIManager.put("TitledBorder.font", menuFont);
        UIManager.put("ComboBox.font", menuFont);
        
        // Text-entry components use the edit font; the other components above use the menu font.
        UIManager.put("TextArea.font", editFont);
        UIManager.put("TextField.font", editFont); 
        UIManager.put("PasswordField.font", editFont);
        UIManager.put("EditorPane.font", editFont);
        UIManager.put("TextPane.font", editFont);
        UIManager.put("Menu.foreground", menuForegroundColor);
        UIManager.put("Menu.background", menuBackgroundColor);
        UIManager.put("MenuItem.foreground", menuForegroundColor);
        UIManager.put("MenuItem.background", menuBackgroundColor);
        UIManager.put("CheckBoxMenuItem.foreground", menuForegroundColor);
        UIManager.put("CheckBoxMenuItem.background", menuBackgroundColor);
        UIManager.put("RadioButtonMenuItem.foreground", menuForegroundColor);
        UIManager.put("RadioButtonMenuItem.background", menuBackgroundColor);
        UIManager.put("MenuBar.foreground", menuForegroundColor);
        UIManager.put("MenuBar.background", menuBackgroundColor);
        UIManager.put("PopupMenu.foreground", menuForegroundColor);
        UIManager.put("PopupMenu.background", menuBackgroundColor);

        // Non-menu containers and controls get the component colors, while the menu keys above get
        // the menu colors.
        UIManager.put("Panel.background", componentBackgroundColor);
        UIManager.put("Panel.foreground", componentForegroundColor);
        UIManager.put("ToolBar.background", componentBackgroundColor);
        UIManager.put("ToolBar.foreground", componentForegroundColor);
        UIManager.put("Label.background", componentBackgroundColor);
        UIManager.put("Label.foreground", componentForegroundColor);
        UIManager.put("ToolTip.background", componentBackgroundColor);
        UIManager.put("ToolTip.foreground", componentForegroundColor);
        UIManager.put("Button.background", componentBackgroundColor);
        UIManager.put("Button.foreground", componentForegroundColor);
        UIManager.put("ToggleButton.background", componentBackgroundColor);
        UIManager.put("ToggleButton.foreground", componentForegroundColor);
        UIManager.put("RadioButton.background", componentBackgroundColor);
        UIManager.put("RadioButton.foreground", componentForegroundColor);
        UIManager.put("ComboBox.background", componentBackgroundColor);
        UIManager.put("ComboBox.foreground", componentForegroundColor);
        UIManager.put("CheckBox.background", componentBackgroundColor);
        UIManager.put("CheckBox.foreground", componentForegroundColor);
        UIManager.put("DesktopIcon.background", componentBackgroundColor);
        UIManager.put("DesktopIcon.foreground", componentForegroundColor);
        
		// set Ctrl+Ins, Shift+Ins and Shift+Del Copy, Paste, Cut features in all TextFields, TextAreas, 
		// FormattedTextFields, TextPanes and EditorPanes
        InputMapUIResource inputMap = null;  
        //TextField
        inputMap = (InputMapUIResource) UIManager.get("TextField.focusInputMap");
        // The cast assumes the look and feel supplies an InputMapUIResource; any other InputMap
        // type throws ClassCastException. A null map means the look and feel defines none, and
        // that component type is skipped. The shared map is edited in place, so every component of
        // this type gets the bindings. Repeated calls rebind the same keys to the same
        // DefaultEditorKit action names.
        if (inputMap != null){
        	inputMap.put(KeyStroke.getKeyStroke("control INSERT"), "copy-to-clipboard");
            inputMap.put(KeyStroke.getKeyStroke("shift INSERT"), "paste-from-clipboard");
            inputMap.put(KeyStroke.getKeyStroke("shift DELETE"), "cut-to-clipboard");
        	UIManager.put("TextField.focusInputMap", inputMap);        	
        }
        //PasswordField
        inputMap = (InputMapUIResource)UIManager.get("PasswordField.focusInputMap");
        if (inputMap != null){
        	inputMap.put(KeyStroke.getKeyStroke("control INSERT"), "copy-to-clipboard");
            inputMap.put(KeyStroke.getKeyStroke("shift INSERT"), "paste-from-clipboard");
            inputMap.put(KeyStroke.getKeyStroke("shift DELETE"), "cut-to-clipboard");
        	UIManager.put("PasswordField.focusInputMap", inputMap);
        }
        //TextArea
        inputMap = (InputMapUIResource)UIManager.get("TextArea.focusInputMap");
        if (inputMap != null){
        	inputMap.put(KeyStroke.getKeyStroke("control INSERT"), "copy-to-clipboard");
            inputMap.put(KeyStroke.getKeyStroke("shift INSERT"), "paste-from-clipboard");
            inputMap.put(KeyStroke.getKeyStroke("shift DELETE"), "cut-to-clipboard");
        	UIManager.put("TextArea.focusInputMap", inputMap);
        }
        //EditorPane (not text but HTML component)
        inputMap = (InputMapUIResource) UIManager.get("EditorPane.focusInputMap");
        if (inputMap != null){
        	inputMap.put(KeyStroke.getKeyStroke("control INSERT"), "copy-to-clipboard");
            inputMap.put(KeyStroke.getKeyStroke("shift INSERT"), "paste-from-clipboard");
            inputMap.put(KeyStroke.getKeyStroke("shift DELETE"), "cut-to-clipboard");
            UIManager.put("EditorPane.focusInputMap", inputMap);
        }
        //TextPane
        inputMap = (InputMapUIResource)UIManager.get("TextPane.focusInputMap");
        if (inputMap != null){
        	inputMap.put(KeyStroke.getKeyStroke("control INSERT"), "copy-to-clipboard");
            inputMap.put(KeyStroke.getKeyStroke("shift INSERT"), "paste-from-clipboard");
            inputMap.put(KeyStroke.getKeyStroke("shift DELETE"), "cut-to-clipboard");
        	UIManager.put("TextPane.focusInputMap", inputMap);
        }
        //FormattedTextField
        inputMap = (InputMapUIResource)UIManager.get("FormattedTextField.focusInputMap");
        if (inputMap != null){
        	inputMap.put(KeyStroke.getKeyStroke("control INSERT"), "copy-to-clipboard");
            inputMap.put(KeyStroke.getKeyStroke("shift INSERT"), "paste-from-clipboard");
            inputMap.put(KeyStroke.getKeyStroke("shift DELETE"), "cut-to-clipboard");
        	UIManager.put("FormattedTextField.focusInputMap", inputMap);
        }    
        
        // updateComponentTreeUI reinstalls the UI delegates of this frame and its children so they
        // read the new defaults. Other open windows are not refreshed. Like other Swing updates,
        // this belongs on the event dispatch thread.
        if (mainFrame != null){
        	SwingUtilities.updateComponentTreeUI(mainFrame); 
        }
    }    
}
