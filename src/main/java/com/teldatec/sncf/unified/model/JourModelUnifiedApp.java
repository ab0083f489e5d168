/*
 * Holds the day selection of an exported alert as seven int fields, one per weekday. Every setter
 * passes its value through checkValue, so each field only ever holds 0 or 1. SNCFExportProvider
 * converts each AlertConf day boolean into that form.
 */
package com.teldatec.sncf.unified.model;

@SuppressWarnings("unused")
public class JourModelUnifiedApp {

	// Dimanche
	private int dimanche = 0;
	
	// Samedi
	private int samedi = 0;
	
	// Vendredi
	private int vendredi = 0;
	
	// Jeudi
	private int jeudi = 0;
	
	// Mercredi
	private int mercredi = 0;
	
	// Mardi
	private int mardi = 0;
	
	// Lundi
	private int lundi = 0;


	public int getLundi() {
		return lundi;
	}

	public void setLundi(int lundi) {
		this.lundi = checkValue(lundi);
	}

	public int getMardi() {
		return mardi;
	}

	public void setMardi(int mardi) {
		this.mardi = checkValue(mardi);
	}

	public int getMercredi() {
		return mercredi;
	}

	public void setMercredi(int mercredi) {
		this.mercredi = checkValue(mercredi);
	}

	public int getJeudi() {
		return jeudi;
	}

	public void setJeudi(int jeudi) {
		this.jeudi = checkValue(jeudi);
	}

	public int getVendredi() {
		return vendredi;
	}

	public void setVendredi(int vendredi) {
		this.vendredi = checkValue(vendredi);
	}

	public int getSamedi() {
		return samedi;
	}

	public void setSamedi(int samedi) {
		this.samedi = checkValue(samedi);
	}

	public int getDimanche() {
		return dimanche;
	}

	public void setDimanche(int dimanche) {
		this.dimanche = checkValue(dimanche);
	}

	// private methods
	
	private int checkValue(int boolValue) {
		// Any value other than 0 or 1 throws; for example setLundi(2) raises IllegalStateException
		// and lundi stays at its previous value.
		if ((0 != boolValue) && (1 != boolValue))
			throw new IllegalStateException("Value must be 1 (true) or 0 (false)");
		return boolValue;
	}
}
