/*
 * Holds one exported itinerary favourite as departure and destination place ids. Both default to
 * "", which Gson writes when a place is missing; the field names, underscores included, become the
 * JSON keys.
 */
package com.teldatec.sncf.unified.model;

@SuppressWarnings("unused")
public class ItineraireModelUnifiedApp {

	// Lieu de départ
	private String id_lieu_depart = ""; 
	
	// IDentifiant du lieu d'arrivée
	private String id_lieu_destination = "";

	public String getId_lieu_depart() {
		return id_lieu_depart;
	}

	public void setId_lieu_depart(String id_lieu_depart) {
		this.id_lieu_depart = id_lieu_depart;
	}

	public String getId_lieu_destination() {
		return id_lieu_destination;
	}

	public void setId_lieu_destination(String id_lieu_destination) {
		this.id_lieu_destination = id_lieu_destination;
	}
}
