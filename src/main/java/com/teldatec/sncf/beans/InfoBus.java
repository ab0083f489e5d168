/*
 * Parses bus information from JSON: a position, origin and destination names, work notices as
 * TraficState objects, timetable entries as HoraireBus objects, and the codesHafasOrigine and
 * codesHafasDestination lists. The JSON constructor checks each value's type before reading it and
 * falls back to -1 for coordinates, "" for strings and empty lists for arrays. Nested objects are
 * handed whole to the TraficState and HoraireBus constructors, which parse their own fields. The
 * no-argument constructor leaves every field null or 0, to be filled through the setters.
 */
package com.teldatec.sncf.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoBus implements Serializable {

	//***********************************************************************************************
	// Attributs
	//***********************************************************************************************	
	private float						latitude;							//			"latitude"
	private float						longitude;							//			"longitude"
	private String						origine;							//			"origine"
	private String 						destination;						//			"destination"
	private List<TraficState> 			infoTravaux;						//			"infoTravaux"
	private List<HoraireBus>			horaires;							//			"horaires"


	public List<String> getCodesHafasOrigine() {
		return codesHafasOrigine;
	}

	public void setCodesHafasOrigine(List<String> codesHafasOrigine) {
		this.codesHafasOrigine = codesHafasOrigine;
	}


	/**
	 * @return the codesHafasDestination
	 */
	public List<String> getCodesHafasDestination() {
		return codesHafasDestination;
	}

	/**
	 * @param codesHafasDestination the codesHafasDestination to set
	 */
	public void setCodesHafasDestination(List<String> codesHafasDestination) {
		this.codesHafasDestination = codesHafasDestination;
	}

	/** "codesHafasOrigine" */
	private List<String> codesHafasOrigine;

	/** "codesHafasDestination" */
	private List<String> codesHafasDestination;

	/**
	 * @return the latitude
	 */
	public float getLatitude() {
		return latitude;
	}
	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}
	/**
	 * @return the longitude
	 */
	public float getLongitude() {
		return longitude;
	}
	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
	/**
	 * @return the origine
	 */
	public String getOrigine() {
		return origine;
	}
	/**
	 * @param origine the origine to set
	 */
	public void setOrigine(String origine) {
		this.origine = origine;
	}
	/**
	 * @return the destination
	 */
	public String getDestination() {
		return destination;
	}
	/**
	 * @param destination the destination to set
	 */
	public void setDestination(String destination) {
		this.destination = destination;
	}
	/**
	 * @return the infoTravaux
	 */
	public List<TraficState> getInfoTravaux() {
		return infoTravaux;
	}
	/**
	 * @param infoTravaux the infoTravaux to set
	 */
	public void setInfoTravaux(List<TraficState> infoTravaux) {
		this.infoTravaux = infoTravaux;
	}
	/**
	 * @return the horaires
	 */
	public List<HoraireBus> getHoraires() {
		return horaires;
	}
	/**
	 * @param horaires the horaires to set
	 */
	public void setHoraires(List<HoraireBus> horaires) {
		this.horaires = horaires;
	}
	
	/** 
	 * @param infoBus
	 * 
	 * info BUS constructor 
	 * info BUS JSONObject parser
	 * 
	 * on verifie l'instance du JSONObject a chaque tour 
	 * 
	 */
	public InfoBus(JSONObject infoBus) {
		init(infoBus);
	}
	
	/**
	 * Leaves every list null, unlike the JSON constructor, so callers using this form must set the
	 * lists before reading them.
	 */
	public InfoBus() {}
	

	private void init(JSONObject infoBus) {
		try {
			// Any JSON number, integer or decimal, is accepted and narrowed to float; -1 marks a
			// missing or non-numeric coordinate.
			this.latitude=infoBus.has("latitude") && infoBus.get("latitude") instanceof Number ? ((Number)infoBus.get("latitude")).floatValue() : -1;
			this.longitude=infoBus.has("longitude") && infoBus.get("longitude") instanceof Number ? ((Number)infoBus.get("longitude")).floatValue() : -1;
			this.origine=infoBus.has("origine") && infoBus.get("origine") instanceof String ? (String)infoBus.get("origine") : "";
			this.destination=infoBus.has("destination") && infoBus.get("destination") instanceof String ? (String)infoBus.get("destination") : "";
			
			// Each list is created before its key is checked, so after a normal parse the getter
			// returns an empty list, not null, when the key is absent.
			this.infoTravaux = new ArrayList<TraficState>();
			if(infoBus.has("infoTravaux") && infoBus.get("infoTravaux") instanceof JSONArray){
				JSONArray infoTravaux_j = (JSONArray) infoBus.get("infoTravaux");
				
				JSONObject infoTravaux_jj;
				
				// parcours du JSONArray
				for( int l=0; l<infoTravaux_j.length(); l++ ){
					// Each element is expected to be an object and is passed whole to TraficState,
					// which reads its own keys.
					infoTravaux_jj = (JSONObject) infoTravaux_j.get(l);
					this.infoTravaux.add( new TraficState(infoTravaux_jj) );
				}
			}
			
			this.horaires = new ArrayList<HoraireBus>();
			if(infoBus.has("horaires") && infoBus.get("horaires") instanceof JSONArray){
				JSONArray horaires_j = (JSONArray) infoBus.get("horaires");
				
				JSONObject horaires_jj;
				
				// parcours du JSONArray
				for( int l=0; l<horaires_j.length(); l++ ){
					horaires_jj = (JSONObject) horaires_j.get(l);
					// HoraireBus has a package-private constructor, which is reachable here
					// because both classes share a package.
					this.horaires.add( new HoraireBus(horaires_jj) );
				}
			}

			this.codesHafasOrigine = new ArrayList<String>();
			if(infoBus.has("codesHafasOrigine") && infoBus.get("codesHafasOrigine") instanceof JSONArray) {
				JSONArray originJsonArray = (JSONArray) infoBus.get("codesHafasOrigine");
				for (int l = 0; l < originJsonArray.length(); l++) {
					// A non-string element is kept as "" instead of being dropped, so the list
					// length matches the JSON array and indexes line up with it.
					codesHafasOrigine.add(originJsonArray.get(l) instanceof String ? (String) originJsonArray.get(l) : "");
				}
			}

			this.codesHafasDestination = new ArrayList<String>();
			if(infoBus.has("codesHafasDestination") && infoBus.get("codesHafasDestination") instanceof JSONArray){
				JSONArray destinationJsonArray = (JSONArray) infoBus.get("codesHafasDestination");

				for( int l=0; l<destinationJsonArray.length(); l++ ){
					codesHafasDestination.add(destinationJsonArray.get(l) instanceof String ? (String)destinationJsonArray.get(l) : "");
				}
			}
			
		} catch(JSONException e){
			// A JSONException stops parsing: lists not yet created stay null, and a list being
			// filled keeps only the entries read so far.
			e.printStackTrace();
		}
	}
}
