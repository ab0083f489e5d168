package com.teldatec.sncf.listeners;

/**
 * Gestion de la fermeture d'un objet de vue.
 */
public interface DismissListener {
    /**
     * Appelé lorsqu'un objet est fermé
     */
    void onDismiss();
}
