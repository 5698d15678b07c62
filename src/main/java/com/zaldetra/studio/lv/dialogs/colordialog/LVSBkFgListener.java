package com.zaldetra.studio.lv.dialogs.colordialog;

/**
 * Interface de la classe LVSBkFgPanel pour indiquer que l'utilisateur
 * a cliqué sur le bouton background(Bk) ou foreground(Fg) et que le panel de 
 * sélection de couleur soit modifier.   
 */

public interface LVSBkFgListener {

	/**
	 * Mode pattern Observer. Méthode appelée en cas de changement de bouton sélectionné (background ou foreground).
	 *
	 */
	public void buttonChanged();
}
