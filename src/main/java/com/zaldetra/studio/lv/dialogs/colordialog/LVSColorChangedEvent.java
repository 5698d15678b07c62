package com.zaldetra.studio.lv.dialogs.colordialog;

import java.awt.Color;
import java.util.EventObject;

/**
 * Evénement de changement de couleur.
 */

public class LVSColorChangedEvent extends EventObject {

	/** Couleur modifiée par l'événement. */
	protected Color m_color;

	/**
     * Constructeur. Construit l'événement en fonction de l'objet responsable
     * de cet événement et de la nouvelle couleur.
     * 
     * @param source Objet responsable de cet évenement.
     * @param c Nouvelle couleur changée.
     */
    public LVSColorChangedEvent(Object source, Color c) {
    	
        super(source);
        m_color = c;
    }
      
    /**
     * Retourne la nouvelle couleur.
     * 
     * @return Nouvelle couleur.
     */
    public Color getColor() { return m_color; }
}
