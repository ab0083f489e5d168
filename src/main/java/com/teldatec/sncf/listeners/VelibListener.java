package com.teldatec.sncf.listeners;

import com.teldatec.sncf.beans.Velib;

/**
 * Single callback reporting the Vélib station that was selected.
 */
public interface VelibListener {
    /**
     * Appelé lorsqu'une station Vélib est sélectionnée
     *
     * @param velib Station sélectionnée.
     */
    void onVelibClick(Velib velib);
}
