/*
 * Serializable holder pairing a departure and destination Gare with a public line id that defaults
 * to 0.
 */
package com.teldatec.sncf.beans;

import java.io.Serializable;

public class InfoHolder implements Serializable {
	
	public int idLigne = 0;
	public Gare gareDep;
	public Gare gareDest;
	
	public InfoHolder(Gare gareDep, Gare gareDest) {
		
		this.gareDep = gareDep;
		this.gareDest = gareDest;
		
	}
}
