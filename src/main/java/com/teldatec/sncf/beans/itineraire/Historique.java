/*
 * Keeps a list of recent places, capped on each add.
 */
package com.teldatec.sncf.beans.itineraire;

import java.util.ArrayList;
import java.util.List;

public class Historique {
	
	private List<InfoHolderLieu>historique;
	
	public Historique(){
		this.historique = new ArrayList<InfoHolderLieu>();
	}

	public List<InfoHolderLieu> getHistorique() {
		return historique;
	}

	public void setHistorique(List<InfoHolderLieu> historique) {
		this.historique = historique;
	}
	
	// garde au plus les 5 derniers lieux
	public void addToHistorique(InfoHolderLieu holderLieu){
		this.historique.add(holderLieu);
		// Removing index 0 drops the oldest entry; adding a sixth leaves the last five, but only
		// one entry is removed per add.
		if(historique.size()>5){
			historique.remove(0);
		}
	}

}
