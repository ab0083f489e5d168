package com.teldatec.sncf.listeners;

/**
 * Listener pour rafraîchir l'UI
 */
public interface RefreshListener {

    /**
     * Appelé lorsque que la vue doit être rafraîchie.
     */
    void onRefresh();

}
