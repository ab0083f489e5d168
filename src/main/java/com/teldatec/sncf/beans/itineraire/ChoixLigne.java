package com.teldatec.sncf.beans.itineraire;

/**
 * An etape whose line the user keeps or avoids, with its switch state.
 */
public class ChoixLigne {

	private Etape etape;
	private boolean selected;

	public ChoixLigne(Etape etape, boolean selected){
		this.etape=etape;
		this.selected=selected;
	}

	public Etape getEtape() {
		return etape;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
