package com.teldatec.sncf.beans.itineraire;

/**
 * One recent search of the history: its departure and arrival places.
 */
public class InfoHolderLieu {

	private Lieu depart;
	private Lieu arrivee;

	public InfoHolderLieu(Lieu depart, Lieu arrivee) {
		this.depart = depart;
		this.arrivee = arrivee;
	}

	public Lieu getDepart() {
		return depart;
	}

	public Lieu getArrivee() {
		return arrivee;
	}
}
