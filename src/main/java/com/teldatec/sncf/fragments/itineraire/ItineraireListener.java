/*
 * Callbacks for showing a trajet's perturbations of a given type and for an openApp action.
 */
package com.teldatec.sncf.fragments.itineraire;

import com.teldatec.sncf.beans.itineraire.Perturbation;

import java.util.List;

public interface ItineraireListener {
    void onPerturbationsRequested(List<Perturbation> perturbations, int type);
    void openApp();
}
