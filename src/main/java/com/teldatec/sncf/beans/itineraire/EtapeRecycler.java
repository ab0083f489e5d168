/*
 * Wraps one Etape with display strings and flags set by the caller through setters. Nothing here
 * derives the strings from the Etape, so they can disagree with it unless the caller keeps them in
 * step.
 */
package com.teldatec.sncf.beans.itineraire;

public class EtapeRecycler {
	
	private Etape etape;
	/**
	 * Defaults to false until setFav is called.
	 */
	private boolean isFav;
	
	/**
	 * Preformatted text for display, all null until set; setEtape does not fill or clear them.
	 */
	private String departString;
	private String arriveeString;
	private String dateDepartString;
	private String dateArriveeString;
	private String dureeTotaleString;
	private String zoneString;
	private String co2TransportString;
	private String co2VoitureString;
	
	/**
	 * Both start false; setFirst and setLast are independent, so a single entry may be marked as
	 * both.
	 */
	private boolean isFirst=false;
	private boolean isLast=false;
	
	public Etape getEtape() {
		return etape;
	}
	public void setEtape(Etape etape) {
		this.etape = etape;
	}
	public boolean isFav() {
		return isFav;
	}
	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}
	public String getDepartString() {
		return departString;
	}
	public void setDepartString(String departString) {
		this.departString = departString;
	}
	public String getArriveeString() {
		return arriveeString;
	}
	public void setArriveeString(String arriveeString) {
		this.arriveeString = arriveeString;
	}
	public String getDateDepartString() {
		return dateDepartString;
	}
	public void setDateDepartString(String dateDepartString) {
		this.dateDepartString = dateDepartString;
	}
	public String getDateArriveeString() {
		return dateArriveeString;
	}
	public void setDateArriveeString(String dateArriveeString) {
		this.dateArriveeString = dateArriveeString;
	}
	public String getDureeTotaleString() {
		return dureeTotaleString;
	}
	public void setDureeTotaleString(String dureeTotaleString) {
		this.dureeTotaleString = dureeTotaleString;
	}
	
	
	public String getZoneString() {
		return zoneString;
	}
	public void setZoneString(String zoneString) {
		this.zoneString = zoneString;
	}
	
	public String getCo2TransportString() {
		return co2TransportString;
	}
	public void setCo2TransportString(String co2TransportString) {
		this.co2TransportString = co2TransportString;
	}
	public String getCo2VoitureString() {
		return co2VoitureString;
	}
	public void setCo2VoitureString(String co2VoitureString) {
		this.co2VoitureString = co2VoitureString;
	}
	public boolean isFirst() {
		return isFirst;
	}
	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	public boolean isLast() {
		return isLast;
	}
	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}
	
	

}
