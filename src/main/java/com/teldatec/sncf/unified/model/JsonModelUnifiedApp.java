/*
 * Root object of the export JSON, serialised by Gson in SNCFExportProvider. Its four lists become
 * the keys "gares", "trajets", "itineraires" and "alertes". Each list defaults to empty, so an
 * unset one is written as []. The setters replace the list reference outright, and with Gson's
 * default settings a list set to null is left out of the output.
 */
package com.teldatec.sncf.unified.model;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class JsonModelUnifiedApp {

	// Liste des gares favorites
	private List<GareModelUnifiedApp> gares = new ArrayList<GareModelUnifiedApp>();

	// Liste des trajets favorites
	private List<TrajetModelUnifiedApp> trajets = new ArrayList<TrajetModelUnifiedApp>();

	// Liste de lieux géographiques favoris, à l'Il-de-France, pour l'
	// "itinairefavorisville"
	private List<ItineraireModelUnifiedApp> itineraires = new ArrayList<ItineraireModelUnifiedApp>();

	// Liste des alertes configurées par l'utilisateur
	private List<AlerteModelUnifiedApp> alertes = new ArrayList<AlerteModelUnifiedApp>();

	public List<GareModelUnifiedApp> getGares() {
		return gares;
	}

	public void setGares(List<GareModelUnifiedApp> gares) {
		this.gares = gares;
	}

	public List<TrajetModelUnifiedApp> getTrajets() {
		return trajets;
	}

	public void setTrajets(List<TrajetModelUnifiedApp> trajets) {
		this.trajets = trajets;
	}

	public List<ItineraireModelUnifiedApp> getItineraires() {
		return itineraires;
	}

	public void setItineraires(List<ItineraireModelUnifiedApp> itineraires) {
		this.itineraires = itineraires;
	}

	public List<AlerteModelUnifiedApp> getAlertes() {
		return alertes;
	}

	public void setAlertes(List<AlerteModelUnifiedApp> alertes) {
		this.alertes = alertes;
	}
}
