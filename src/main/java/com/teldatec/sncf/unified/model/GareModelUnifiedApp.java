package com.teldatec.sncf.unified.model;

@SuppressWarnings("unused")
public class GareModelUnifiedApp {

	// Code UIC de la gare favorite
	private String codeUIC = "";

	public String getCodeUIC() {
		return codeUIC;
	}

	public void setCodeUIC(String codeUIC) {
		this.codeUIC = codeUIC;
	}
}
