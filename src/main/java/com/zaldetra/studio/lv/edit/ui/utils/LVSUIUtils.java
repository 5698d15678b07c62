package com.zaldetra.studio.lv.edit.ui.utils;

import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * UI utilities. A set of static methods for UI processing.
 */
public class LVSUIUtils
{
    //UI configuration
	
	/**
	 * Creates a menu item and adds it to the input menu.
	 * @param menu - the menu where the created menu item is added
	 * @param actionCommand - the action command that will be produced when the menu item is selected; 
	 * it identifies the menu item
	 * @param label - the menu item label
	 * @param mnemonic - the keyboard mnemonic for the menu item
	 * @param accessibleDescription - the accessible description for the menu item
	 * @param action - the ActionListener that will listen for a menu item selection
	 * @param lvsUpdateUIListener - the listener that updates the menu item
	 * @param lvsUpdateUIManager - the item listener for updating manager
	 * @param frame - the frame within which resources are loaded
	 * @return the menu item created
	 * @see createMenuItem(JPopupMenu menu,...) this produces new menu item in popup menu.
	 */	
	public static LVSMenuItem createMenuItem(JMenu menu,
							String actionCommand, /* can be null */
							String label,
							String mnemonic,
                            String accessibleDescription,
							ActionListener action,
							LVSUpdateUIListener lvsUpdateUIListener,
							LVSUpdateUIManager lvsUpdateUIManager,
							JFrame frame/* can not be null */){LVSMenuItem mi = new LVSMenuItem(lvsUpdateUIManager);
		
		setMenuItemParams(mi, actionCommand, label, mnemonic, accessibleDescription, action, lvsUpdateUIListener, lvsUpdateUIManager, frame);
		menu.add(mi); 
		
		return mi;
	}

	/**
	 * Creates a menu item and adds it to the input menu.
	 * @param menu - the popup menu where the created menu item is added
	 * @param actionCommand - the action command that will be produced when the menu item is selected;
	 * it identifies the menu item
	 * @param label - the menu item label
	 * @param mnemonic - the keyboard mnemonic for the menu item
	 * @param accessibleDescription - the accessible description for the menu item
	 * @param action - the ActionListener that will listen for a menu item selection
	 * @param lvsUpdateUIListener - the listener that updates the menu item
	 * @param lvsUpdateUIManager - the listener manager that updates the menu item
	 * @param frame - the frame within which resources are loaded
	 * @return the menu item created
	 */	
	public static LVSMenuItem createMenuItem(JPopupMenu menu,
									String actionCommand, /* can be null */
									String label,
									String mnemonic,
                                    String accessibleDescription,
									ActionListener action,
									LVSUpdateUIListener lvsUpdateUIListener,
									LVSUpdateUIManager lvsUpdateUIManager,
									JFrame frame){
		LVSMenuItem mi = new LVSMenuItem(lvsUpdateUIManager);
			
		setMenuItemParams(mi, actionCommand, label, mnemonic, accessibleDescription, action, lvsUpdateUIListener, lvsUpdateUIManager, frame);
		
		menu.add(mi); 
			
		return mi;
	}
	
	/**
	 * Configures the created menu item.
	 * @param mi - the menu item to be configured
	 * @param actionCommand - the action command that will be produced when the menu item is selected;
	 * it identifies the menu item
	 * @param label - the menu item label
	 * @param mnemonic - the keyboard mnemonic for the menu item
	 * @param accessibleDescription - the accessible description for the menu item
	 * @param action - the ActionListener that will listen for a menu item selection
	 * @param lvsUpdateUIListener - the listener that updates the menu item
	 * @param lvsUpdateUIManager - the listener manager that updates the menu item
	 * @param frame - the frame within which resources are loaded	 	 
	 */
    public static void setMenuItemParams(	JMenuItem mi,
											String actionCommand, //can be null
											String label,
											String mnemonic,
                                            String accessibleDescription,
											ActionListener action,
											LVSUpdateUIListener lvsUpdateUIListener,
											LVSUpdateUIManager lvsUpdateUIManager,
											JFrame frame/* can not be null */){
        LVSResourceManager lvsResourceManager = LVSResourceManager.instance(Integer.toString(frame.hashCode()));
        
		mi.setText(lvsResourceManager.getString(label)); 
		lvsUpdateUIManager.addUpdateUIListener(mi, lvsUpdateUIListener); 	
		mi.setMnemonic(lvsResourceManager.getMnemonic(mnemonic));
		mi.getAccessibleContext().setAccessibleDescription(lvsResourceManager.getString(accessibleDescription));
		mi.addActionListener(action);
		mi.setActionCommand(actionCommand);		
	}
	//Create menu items

	/** 
	 * Creates a check box menu item and adds it to the input menu.
	 * @param menu - the menu where the created menu item is added
	 * @param actionCommand - the action command that will be produced when the menu item is selected;
	 * @param label - the menu item label
	 * @param mnemonic - the keyboard mnemonic for the menu item
	 * @param accessibleDescription - the accessible description for the menu item
	 * @param check - the initial state.
	 * @param action - the ActionListener that will listen for a menu item selection
	 * @param lvsUpdateUIListener - the listener that updates the menu item
	 * @param lvsUpdateUIManager - the listener manager that updates the menu item
	 * @param frame - the frame within which resources are loaded
	 * @return the created menu item
	 */
	public static LVSCheckBoxMenuItem createCheckBoxMenuItem(JMenu menu,
			String actionCommand, /* can be null */
			String label,
			String mnemonic,
            String accessibleDescription,
			boolean check,
			ActionListener action,
			LVSUpdateUIListener lvsUpdateUIListener,
			LVSUpdateUIManager lvsUpdateUIManager,
			JFrame frame){
		LVSCheckBoxMenuItem mi = new LVSCheckBoxMenuItem(lvsUpdateUIManager);

		setMenuItemParams(mi, actionCommand, label, mnemonic, accessibleDescription, action, lvsUpdateUIListener, lvsUpdateUIManager, frame);
	
		mi.setState(check);
		
		menu.add(mi);
		
		return mi;
	}
	
	//get Tools
	/**
	 * Adds new button on the toolBar.
	 * @param toolBar - the tool bar where the button is added
	 * @param actionCommand - the action command that will be produced when the button is pressed
	 * @param imageName - the base name of the image file
	 * @param label - the label
	 * @param accessibleDescription - the accessible description for the button
	 * @param tooltipText - the tooltip text (extracted from properties)
	 * @param listener - the ActionListener that will listen for a button pressing
	 * @param lvsUpdateUIListener - the listener that updates the button
	 * @param lvsUpdateUIManager - the listener manager that updates the button
	 * @param frame - the frame within which resources are loaded
	 * @return the created button
	 */
	public static JButton addToolItem(JToolBar toolBar,
									String actionCommand,
			     					String imageName, 
			     					String label,
                                    String accessibleDescription,
			     					String tooltipText,        
			                        ActionListener listener,
			                        LVSUpdateUIListener lvsUpdateUIListener,
			                        LVSUpdateUIManager lvsUpdateUIManager,
			                        JFrame frame/* can not be null */){
		LVSResourceManager lvsResourceManager = LVSResourceManager.instance(Integer.toString(frame.hashCode()));
		
		JButton b = new JButton();
		
		setButtonParams(b, actionCommand, imageName, label, accessibleDescription, tooltipText, listener, lvsUpdateUIListener, lvsUpdateUIManager, frame);
		
		toolBar.add(b);
		b.setRolloverIcon(lvsResourceManager.createImageIcon(imageName+"_select.gif", ""));
		
		return b;
	}
	
	/**
	 * Creates a new image button and returns it without adding it to a container.
	 */
	public static JButton createImageButton(String actionCommand,
			String imageName, 
			String label,
            String accessibleDescription,
			String tooltipText,        
            ActionListener listener,
            LVSUpdateUIListener lvsUpdateUIListener,
            LVSUpdateUIManager lvsUpdateUIManager,
            JFrame frame/* can not be null */){
		LVSResourceManager lvsResourceManager = LVSResourceManager.instance(Integer.toString(frame.hashCode()));
			
		JButton b = new JButton();
	
		setButtonParams(b, actionCommand, imageName, label, accessibleDescription, tooltipText, listener, lvsUpdateUIListener, lvsUpdateUIManager, frame);
			
		b.setRolloverIcon (lvsResourceManager.createImageIcon(imageName+"_select.gif", ""));
	
		return b;
	}
	/**
	 * Creates new toggle button and returns it.
	 * @param actionCommand - the action command that will be produced when the button is pressed
	 * @param imageName - the base name of the image file
	 * @param label - the label
	 * @param accessibleDescription - the accessible description for the button
	 * @param tooltipText - the tooltip text (extracted from properties)
	 * @param listener - the ActionListener that will listen for a button pressing
	 * @param lvsUpdateUIListener - the listener that updates the button
	 * @param lvsUpdateUIManager - the listener manager that updates the button
	 * @param frame - the frame within which resources are loaded
	 * @return the created button
	 */
	public static JToggleButton createToggleButton(String actionCommand,
			String imageName, 
			String label,
            String accessibleDescription,
			String tooltipText,        
            ActionListener listener,
            LVSUpdateUIListener lvsUpdateUIListener,
            LVSUpdateUIManager lvsUpdateUIManager,
            JFrame frame/* can not be null */){
		LVSResourceManager lvsResourceManager = LVSResourceManager.instance(Integer.toString(frame.hashCode()));
		JToggleButton b = new JToggleButton();
	
		setButtonParams(b, actionCommand, imageName, label, accessibleDescription, tooltipText, listener, lvsUpdateUIListener, lvsUpdateUIManager, frame);
			
		b.setRolloverIcon(lvsResourceManager.createImageIcon(imageName+"_select.gif", ""));
		b.setRolloverSelectedIcon(lvsResourceManager.createImageIcon(imageName+"_pressed_select.gif", ""));
	
		return b;
	}
	/** Configures the created button.
	 * @param b - the button to be configured
	 * @param actionCommand - the action command that will be produced when the button is pressed
	 * @param imageName - the image file base name
	 * @param label - the accessible name of the button
	 * @param accessibleDescription - the accessible description of the button
	 * @param tooltipText - the tooltip text taken from the properties
	 * @param listener - the ActionListener that will listen for a button pressing
	 * @param lvsUpdateUIListener - the listener that updates the button
	 * @param lvsUpdateUIManager - the listener manager that updates the button
	 * @param frame - the frame within which resources are loaded
	 */
	public static void setButtonParams(AbstractButton b,
									String actionCommand,
                                   String imageName, 
                                   String label,
								   String accessibleDescription,
                                   String tooltipText,        
                                   ActionListener listener,
                                   LVSUpdateUIListener lvsUpdateUIListener,
                                   LVSUpdateUIManager lvsUpdateUIManager,
								   JFrame frame/* can not be null */) {		
		LVSResourceManager lvsResourceManager = LVSResourceManager.instance(Integer.toString(frame.hashCode()));

		b.setIcon (lvsResourceManager.createImageIcon(imageName+".gif", ""));
	    b.setPressedIcon (lvsResourceManager.createImageIcon(imageName+"_pressed.gif", ""));
	    b.setDisabledIcon (lvsResourceManager.createImageIcon(imageName+"_dis.gif", ""));
	    b.setSelectedIcon (lvsResourceManager.createImageIcon(imageName+"_pressed.gif", ""));
	    
	    b.setToolTipText(lvsResourceManager.getString(tooltipText));
	    b.getAccessibleContext().setAccessibleName(label);
        b.getAccessibleContext().setAccessibleDescription(lvsResourceManager.getString(accessibleDescription));
	    
	    b.addActionListener(listener);
	    b.setActionCommand(actionCommand);
	    b.setFocusPainted(false);
	    b.setBorderPainted(false);
	    b.setContentAreaFilled(false);
	    b.setMargin(new Insets(0,0,0,0));
	    
	    lvsUpdateUIManager.addUpdateUIListener(b, lvsUpdateUIListener);
	}

	/**
	 * Gets a menu from the menu bar.
	 * @param menuBar - the menu bar to look for menu
	 * @param actionCommand - the action command that identifies the component
	 * @return the found component if exists in menu bar. If not null is returned.
	 */	
	public static JMenu getMenuByActionCommand(JMenuBar menuBar, String actionCommand){
		JMenu menu = null;
		
		for (int i = 0; (i<menuBar.getMenuCount() && menu==null); i++) {
			 JMenu tempMenu = menuBar.getMenu(i);			   
			 if ( (tempMenu != null) && (actionCommand.equals(tempMenu.getActionCommand())) ) menu = tempMenu;
		}
			
		return menu;	   
	}
    /**
     * Sets new location in the center of the screen.
     * @param component the component which location changes.
     */
    public static void centerComponent(Component component)
    {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension screenSize = tk.getScreenSize();

        Dimension size = component.getSize();

        screenSize.height = screenSize.height/2;
        screenSize.width = screenSize.width/2;
        size.height = size.height/2;
        size.width = size.width/2;

        int y = screenSize.height - size.height;
        int x = screenSize.width - size.width;
        component.setLocation(x,y);
    }

    /**
     * Calculates screen coordinates from the client ones.
     * @param point - client coordinates
     * @param component - the component from which the client and screen coordinates system is calculated
     * @return the screen coordinates of the given client point    
     */
    public static Point clientToScreen(Point point, Component component)
    {
        Point screen = component.getLocationOnScreen();

        return new Point(screen.x + point.x, screen.y + point.y);
    }

    /**
     * Calculates client coordinates from the screen ones.
     * @param point - screen coordinates
     * @param component - the component from which the client and screen coordinates system is calculated
     * @return of a client point for the given screen coordinates point
     */
    public static Point screenToClient(Point point, Component component)
    {
        Point screen = component.getLocationOnScreen();

        return new Point(point.x - screen.x, point.y - screen.y);
    }
    
	/**
	 * Sets the mouse cursor to the input component and all it's children.
	 * @param c - the component
	 * @param cursor - the cursor
	 */
	public static void setCursorToComponentTree(Component c, Cursor cursor)
	{		
		setCursorToComponentTree0(c, cursor);
	}
	
	private static void setCursorToComponentTree0(Component c, Cursor cursor)
	{		
		if (c instanceof JComponent)	((JComponent)c).setCursor(cursor);

		//get all children
		Component[] children = null;	
		if (c instanceof JMenu){ children = ((JMenu)c).getMenuComponents(); }
		else if (c instanceof Container){ children = ((Container)c).getComponents(); } 
			
		if (children != null)
		{
			for (int i=0; i<children.length; i++)
			{
				setCursorToComponentTree0(children[i], cursor);
			}  				
		}//if (children != null)
	}
}
