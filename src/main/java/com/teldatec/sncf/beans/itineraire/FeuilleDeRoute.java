package com.teldatec.sncf.beans.itineraire;

import java.io.Serializable;

/**
 * Feuille de route : le trajet choisi avec les lieux de départ et d'arrivée de la recherche.
 */
public class FeuilleDeRoute implements Serializable {

	private Lieu lieuDepart;
	private Lieu lieuArrivee;
	private Trajet trajet;

	public FeuilleDeRoute(Lieu lieuDepart, Lieu lieuArrivee, Trajet trajet) {
		this.lieuDepart = lieuDepart;
		this.lieuArrivee = lieuArrivee;
		this.trajet = trajet;
	}

	public Lieu getLieuDepart() {
		return lieuDepart;
	}

	public Lieu getLieuArrivee() {
		return lieuArrivee;
	}

	public Trajet getTrajet() {
		return trajet;
	}
}
