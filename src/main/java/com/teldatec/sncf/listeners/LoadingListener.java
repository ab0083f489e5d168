package com.teldatec.sncf.listeners;

/**
 * Listener de chargement.
 */
public interface LoadingListener {

    /**
     * Appelé quand l'état du chargement change
     *
     * @param loading Etat du chargement.
     */
    void onLoadingChanged(boolean loading);

    /**
     * Appelé pour afficher la liste.
     */
    void onShowList();

    /**
     * Appelé pour masquer la liste.
     */
    void onHideList();
}
