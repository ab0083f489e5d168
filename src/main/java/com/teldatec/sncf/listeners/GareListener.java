package com.teldatec.sncf.listeners;

import com.teldatec.sncf.beans.Gare;

/**
 * Reports the station that was selected, as a Gare bean.
 */
public interface GareListener {
    /**
     * Appelé quand une gare est sélectionnée.
     *
     * @param gare Gare sélectionnée.
     */
    void onGareSelected(Gare gare);
}
