/*
 * Stores departure and arrival place ids with a position number; fields stay null or 0 until their
 * setters are called, since the constructor sets nothing.
 */
package com.teldatec.sncf.beans.itineraire;

public class ItiHisto {
	private String id_lieu_depart;
	private String id_lieu_arrivee;
	private long position;
	public ItiHisto(){
		super();
	}
	public String getId_lieu_depart() {
		return id_lieu_depart;
	}
	public void setId_lieu_depart(String id_lieu_depart) {
		this.id_lieu_depart = id_lieu_depart;
	}
	public String getId_lieu_arrivee() {
		return id_lieu_arrivee;
	}
	public void setId_lieu_arrivee(String id_lieu_arrivee) {
		this.id_lieu_arrivee = id_lieu_arrivee;
	}
	public long getPosition() {
		return position;
	}
	public void setPosition(long position) {
		this.position = position;
	}

}
