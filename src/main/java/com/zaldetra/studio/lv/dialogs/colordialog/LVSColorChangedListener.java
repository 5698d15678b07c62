package com.zaldetra.studio.lv.dialogs.colordialog;

import java.util.EventListener;

/**
 * Modèle de conception Observateur. Interface que doit implémenter une classe pour
 * écouter les changements de couleurs.
 * 
 */

public interface LVSColorChangedListener extends EventListener {

	 /**
     * Modification de la couleur sélectionnée par l'utilisateur.
     * 
     * @param evt Evénement à envoyer.
     */
    public void ColorChanged(LVSColorChangedEvent evt);
}
