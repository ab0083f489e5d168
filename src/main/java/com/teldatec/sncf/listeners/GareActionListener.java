package com.teldatec.sncf.listeners;

import com.teldatec.sncf.beans.Gare;

/**
 * Listener pour les gares où une action est ensuite effectuée
 */
public interface GareActionListener {

    /**
     * Receives the station on which the follow-up action applies.
     */
    void onGareAction(Gare gare);

}
