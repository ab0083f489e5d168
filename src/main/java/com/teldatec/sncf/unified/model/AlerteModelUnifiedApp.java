/*
 * Holds one exported line alert: the line id, a list of day flags and a list of time ranges. The
 * defaults make Gson write "" and [] for parts never set. The setters store the given list
 * reference itself.
 */
package com.teldatec.sncf.unified.model;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class AlerteModelUnifiedApp {
	
	// schema properties
	
	// Code UIC ligne favorisée
	private String ligne = "";

	// Liste jours concernés
	private List<JourModelUnifiedApp> jours = new ArrayList<JourModelUnifiedApp>();

	// Liste des horaires concernés
	private List<HoraireModelUnifiedApp> horaires = new ArrayList<HoraireModelUnifiedApp>();

	public String getLigne() {
		return ligne;
	}

	public void setLigne(String ligne) {
		this.ligne = ligne;
	}

	public List<JourModelUnifiedApp> getJours() {
		return jours;
	}

	public void setJours(List<JourModelUnifiedApp> jours) {
		this.jours = jours;
	}

	public List<HoraireModelUnifiedApp> getHoraires() {
		return horaires;
	}

	public void setHoraires(List<HoraireModelUnifiedApp> horaires) {
		this.horaires = horaires;
	}
}
