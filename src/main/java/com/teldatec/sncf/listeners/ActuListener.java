package com.teldatec.sncf.listeners;

import com.teldatec.sncf.beans.Actu;

/**
 * Reports the news item that was selected.
 */
public interface ActuListener {
    /**
     * Appelé quand une actualité est sélectionnée.
     *
     * @param actu Actualité sélectionnée.
     */
    void onActuSelected(Actu actu);
}
