/*
 * Callback for itinerary steps: a tap on one step, and perturbations loaded for the step at a
 * given index.
 */
package com.teldatec.sncf.listeners;

import com.teldatec.sncf.beans.itineraire.Etape;
import com.teldatec.sncf.beans.itineraire.Perturbation;

import java.util.List;

public interface EtapeListener {
    void onEtapeClick(Etape etape);
    void onPerturbationsLoaded(List<Perturbation> perturbations, int etapeIndex);
}
