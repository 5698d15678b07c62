/*
 * Keeps an ordered list of button–listener pairs and, on updateUI, calls each pair's listener with
 * its own button, in the order the pairs were added. Registering a button also hooks its mouse
 * enter and exit events to whichever item listener is set when the event fires, so
 * setItemListenter may be called before or after buttons are added.
 */
package com.zaldetra.studio.lv.edit.ui.utils;

import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

/**
 * LVSUpdateUIManager updates UI when some user action is performed. 
 */
public class LVSUpdateUIManager {
	
	protected Vector listeners = new Vector();
	protected LVSItemListener theLvsItemListener = null;
	
	public void setItemListenter(LVSItemListener lvsItemListener){
		theLvsItemListener = lvsItemListener;
	}
	
	public LVSItemListener getItemListenter(){
		return theLvsItemListener;
	}
	
	public void addUpdateUIListener(AbstractButton button, LVSUpdateUIListener listener){
		// Duplicates are not checked, so adding the same pair twice makes updateUI call that
		// listener twice.
		listeners.addElement( new LVSComponentListenerPair(button, listener) );
		
		// forwards mouse enter/exit events of the button to the item listener
        button.addMouseListener(new MouseInputAdapter() {
            public void mouseEntered(MouseEvent e) {
            	if (theLvsItemListener != null){
            		theLvsItemListener.lvsItemListenerMouseEntered(e);
            	}
            }
            public void mouseExited(MouseEvent e) {
            	if (theLvsItemListener != null){
            		theLvsItemListener.lvsItemListenerMouseExited(e);
            	}
            }
        });
	}
    
	/**
	 * Matches by identity and removes only the first pair found, so a listener shared by several
	 * buttons needs one call per button.
	 */
	public void removeUpdateUIListener(LVSUpdateUIListener listener){
		for (int i=0; i<listeners.size(); i++) {
			LVSComponentListenerPair lvsComponentListenerPair = (LVSComponentListenerPair)listeners.elementAt(i);
			if (listener == lvsComponentListenerPair.listener) {
				listeners.removeElementAt(i);
				return;
			}
		}
	}
	
	public void removeUpdateUIListener(JComponent com){
		// Only buttons are ever stored, so any other component leaves the list unchanged.
		if (com instanceof AbstractButton) {
			for (int i=0; i<listeners.size(); i++) {
				LVSComponentListenerPair lvsComponentListenerPair = (LVSComponentListenerPair)listeners.elementAt(i);
				if ( com == lvsComponentListenerPair.button ) {
					listeners.removeElementAt(i);
					return;
				}
			}
		}
	}	

	public void updateUI(){
	    Enumeration enm = listeners.elements();
	    while (enm.hasMoreElements()) {
			LVSComponentListenerPair lvsComponentListenerPair = (LVSComponentListenerPair)enm.nextElement();
			lvsComponentListenerPair.listener.updateUIAction(lvsComponentListenerPair.button);
	    }    	
	}
	/**
	 * The fields are read directly by the loops above.
	 */
	private class LVSComponentListenerPair {
		
		public AbstractButton button			= null;
		public LVSUpdateUIListener listener     = null;
		
		LVSComponentListenerPair(AbstractButton button, LVSUpdateUIListener listener){
			this.button = button;
			this.listener = listener;
		}
	}	
}
