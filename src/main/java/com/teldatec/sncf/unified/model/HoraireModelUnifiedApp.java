/*
 * Holds one exported time range as start and end hours. Both setters route through checkValue, so
 * a stored value is always within 0 to 24.
 */
package com.teldatec.sncf.unified.model;

@SuppressWarnings("unused")
public class HoraireModelUnifiedApp {

	// heure de fin
	private int heureFin = 0;

	// heure de début
	private int heureDebut = 0;

	public int getHeureDebut() {
		return heureDebut;
	}

	public void setHeureDebut(int heureDebut) {
		this.heureDebut = checkValue(heureDebut);
	}

	public int getHeureFin() {
		return heureFin;
	}

	public void setHeureFin(int heureFin) {
		this.heureFin = checkValue(heureFin);
	}

	// private methods
	
	private int checkValue(int hour) {
		// Both bounds are inclusive: 0 and 24 pass, while -1 or 25 throw, and the field keeps its
		// previous value.
		if ((hour < 0) || (hour > 24))
			throw new IllegalStateException("The value is an hour and thus must be between 0 and 24");
		return hour;
	}
}
