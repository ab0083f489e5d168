/*
 * Callback that receives the Trajet whose row the user tapped.
 */
package com.teldatec.sncf.fragments.itineraire;

import com.teldatec.sncf.beans.itineraire.Trajet;

public interface TrajetSelectionListener {
    void onTrajetSelected(Trajet trajet);
}
