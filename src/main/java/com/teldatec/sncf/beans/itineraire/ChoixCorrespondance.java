/*
 * Pairs a Lieu with a selected flag; the no-argument constructor starts with a new empty Lieu,
 * unselected.
 */
package com.teldatec.sncf.beans.itineraire;

public class ChoixCorrespondance {
	
	
	private Lieu lieu;
	private boolean selected;
	
	public ChoixCorrespondance(){
		this.lieu=new Lieu();
		this.selected=false;
	}
	
	public ChoixCorrespondance(Lieu lieu, boolean selected){
		this.lieu=lieu;
		this.selected=selected;
	}

	public Lieu getLieu() {
		return lieu;
	}

	public void setLieu(Lieu lieu) {
		this.lieu = lieu;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	
}
