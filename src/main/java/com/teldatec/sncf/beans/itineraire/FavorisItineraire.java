package com.teldatec.sncf.beans.itineraire;

/**
 * Itinéraire favori : un lieu de départ et un lieu d'arrivée, rangés dans la table
 * favoris_itineraire par leurs ids.
 */
public class FavorisItineraire {

	private Lieu lieuDepart;
	private Lieu lieuArrivee;

	/**
	 * Both places stay null until the setters are called.
	 */
	public FavorisItineraire() {
	}

	public FavorisItineraire(Lieu lieuDepart, Lieu lieuArrivee) {
		this.lieuDepart = lieuDepart;
		this.lieuArrivee = lieuArrivee;
	}

	public Lieu getLieuDepart() {
		return lieuDepart;
	}

	public void setLieuDepart(Lieu lieuDepart) {
		this.lieuDepart = lieuDepart;
	}

	public Lieu getLieuArrivee() {
		return lieuArrivee;
	}

	public void setLieuArrivee(Lieu lieuArrivee) {
		this.lieuArrivee = lieuArrivee;
	}
}
