package com.teldatec.sncf.listeners;

/**
 * Listener sur les indexes de la liste.
 */
public interface IndexListener {
    /**
     * Appelé lorsqu'un index est sélectionné.
     *
     * @param index Index sélectionné.
     */
    void onIndexSelected(int index);
}
