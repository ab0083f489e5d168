package com.teldatec.sncf.unified.model;

/**
 * "Trajetfavori"
 * 
 */
@SuppressWarnings("unused")
public class TrajetModelUnifiedApp {

	// Code UIC de la gare de départ
	private String gareDepartUIC = "";

	// Code UIC de la gare de destination
	private String gareDestinationUIC = "";

	public String getGareDepartUIC() {
		return gareDepartUIC;
	}

	public void setGareDepartUIC(String gareDepartUIC) {
		this.gareDepartUIC = gareDepartUIC;
	}

	public String getGareDestinationUIC() {
		return gareDestinationUIC;
	}

	public void setGareDestinationUIC(String gareDestinationUIC) {
		this.gareDestinationUIC = gareDestinationUIC;
	}
}
