/*
 * Pairs a departure Gare with an arrival Gare, with optional InfoBus data attached by setter.
 * Identity comes from toStringForFile, the two stations' TR3A codes, so equals and hashCode ignore
 * names, infoBus and every other station field.
 */
package com.teldatec.sncf.beans;

public class Favoris{
	

	//***********************************************************************************************
	// Attributs
	//***********************************************************************************************	
	// La GareDepart
	Gare gareDepart;
	
	// La GareArrivee
	Gare gareArrive;

	private InfoBus	infoBus;

	//***********************************************************************************************
	// Constructeurs
	//***********************************************************************************************	
	public Favoris(){		
		// DO NOTHING
	}
	
	public Favoris(Gare gareDepart, Gare gareArrive){
		this.gareDepart = gareDepart;
		this.gareArrive = gareArrive;
	}

	
	//***********************************************************************************************
	// Getters & Setters
	//***********************************************************************************************
	public Gare getGareDepart() {
		return gareDepart;
	}

	public void setGareDepart(Gare gareDepart) {
		this.gareDepart = gareDepart;
	}

	public Gare getGareArrive() {
		return gareArrive;
	}

	public void setGareArrive(Gare gareArrive) {
		this.gareArrive = gareArrive;
	}

	public InfoBus getInfoBus() {
		return infoBus;
	}

	public void setInfoBus(InfoBus infoBus) {
		this.infoBus = infoBus;
	}

	//***********************************************************************************************
	// Methodes
	//***********************************************************************************************
	@Override
	public String toString() {
		return "Favori = {gareDepart=["+gareDepart+"] - gareArrive=["+gareArrive+"]}";
	}
	
	/**
	 * les codesTR3A des gares de départ et d'arrivée du favori
	 */
	public String toStringForFile() {
		// Without a departure the key is "", so every Favoris lacking a departure equals every
		// other one, whatever its arrival.
		if(null == gareDepart){
			return "";
		}else{
			// A missing arrival is written as the literal text "null"; for example codes "ABC" and
			// no arrival give "ABC,null", while "ABC" and "DEF" give "ABC,DEF".
			return gareDepart.getCodeTR3A()+","+(null != gareArrive ? gareArrive.getCodeTR3A() : "null");
		}
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof Favoris){
			if(toStringForFile().equals(((Favoris)o).toStringForFile())){
				return true;
			}
		}
		
		return false;
	}

	@Override
	public int hashCode() {
		// This hashes the same key that equals compares, keeping the two consistent. Changing
		// either station after adding the object to a hash-based collection therefore changes its
		// hash.
		return toStringForFile().hashCode();
	}
}
