package com.teldatec.sncf.listeners;

import com.teldatec.sncf.beans.POI;

/**
 * Two separate events: a point of interest picked, and the filter toggled.
 */
public interface PoiListener {
    /**
     * Appelé quand un point d'intérêt est sélectionné.
     *
     * @param poi POI sélectionné.
     */
    void onPoiSelected(POI poi);

    /**
     * Appelé quand le filtre est activé ou désactivé.
     *
     * @param statut Statut du filtre.
     */
    void onPoiFilterChanged(boolean statut);
}
