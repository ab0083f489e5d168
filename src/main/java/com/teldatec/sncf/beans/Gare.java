/*
 * Models a station parsed from JSON: codes, name, type, opening hours, flags, a list of Position
 * points and extra TR3A codes, plus helpers over station lists. init fills each field in its own
 * try, so one missing key falls back to "" or false without stopping the others. The positions
 * feed getLocations and getLocationsPlusPres, and the first position feeds sortAndUpdateDistance,
 * which stores a distance on each station before sorting with DistanceComparator. The static
 * helpers drop same-name duplicates, and isMixte asks GareProviderImpl for the full station list
 * to see whether one name has both RATP and non-RATP entries.
 */
package com.teldatec.sncf.beans;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.teldatec.sncf.interfaces.HasDisplayName;
import com.teldatec.sncf.comparators.DistanceComparator;
import com.teldatec.sncf.provider.GareProviderImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gare implements HasDisplayName, Serializable, Comparable<Gare>{
	
	/**
	 * A fixed serialVersionUID keeps serialized Gare objects readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 237025697172481857L;
	//***********************************************************************************************
	// Attributs
	//***********************************************************************************************
	/**
	 * "codeTR3A"
	 */
	private String codeTR3A;
	
	/**
	 * "name"
	 */
	private String name;
	
	/**
	 * "selectionnable"
	 */
	private String selectionnable;
	
	/**
	 * "positions" : liste de latitude / longitude
	 */
	private List<Position> positions;
	
	/**
	 * "type" : "RATP" pour une gare RATP
	 */
	private String type;
	
	/**
	 * "mapAvailable"
	 */ 
	private boolean mapAvailable;

	/**
	 * le code SNCF de la gare
	 */
	private String codeSNCF;
	
	/**
	 * "uicCarto"
	 */
	private String uicCarto;

	private String horaires;
	
	/**
	 * "rdvAgentAvailable"
	 */
	private boolean rdvAgentAvailable; 
	/**
	 * Les autres TR3A de la gare
	   "otherTR3A"
	 */
	private List<String> otherTR3A;
	/**
	 * Set only through setDistance; sortAndUpdateDistance stores metres from
	 * Location.distanceBetween, or -1 when no user location is known.
	 */
	private int distance;
	

	//***********************************************************************************************
	// Constructeurs
	//***********************************************************************************************	
	public Gare(){		
		// DO NOTHING
	}
	
	public Gare(JSONObject gareJsonObject){
		init(gareJsonObject);
	}
	
	/**
	 * init Gare from a JSONObject
	 * @param gareJsonObject
	 */
	public void init(JSONObject gareJsonObject){
		try {
		this.codeTR3A=gareJsonObject.getString("codeTR3A");
		}catch(JSONException jsone){
			this.codeTR3A="";
		}
		
		try {
		this.name=gareJsonObject.getString("name");
		}catch(JSONException jsone){
			this.name="";
		}
		
		try {
		this.selectionnable=gareJsonObject.getString("selectionnable");
		}catch(JSONException jsone){
			this.selectionnable="";
		}
		
		try {
		this.type=gareJsonObject.getString("type");
		}catch(JSONException jsone){
			this.type="";
		}
		
		try {
			this.uicCarto=gareJsonObject.getString("uicCarto");
		}catch(JSONException jsone){
			this.uicCarto="";
		}
		
		try {
			this.rdvAgentAvailable=gareJsonObject.getBoolean("rdvAgentAvailable");
		}catch(JSONException jsone){
			this.rdvAgentAvailable=false;
		}

		try {
			this.horaires=gareJsonObject.getString("horaires");
		}catch(JSONException jsone){
			this.horaires="";
		}
		// On retire le saut de ligne en fin d'horaire
		if(horaires.endsWith("\n"))
			horaires= horaires.substring(0, horaires.length()-1);
		try {
			this.mapAvailable=gareJsonObject.getBoolean("mapAvailable");
		}catch(JSONException jsone){
			this.mapAvailable=false;
		}
		try {
			this.codeSNCF = gareJsonObject.getString("codeSNCF");
		}catch(JSONException jsone){
			this.codeSNCF="";
		}

		// Positions
		this.positions = new ArrayList<Position>();
		
		JSONArray positionsJSONarray;
		try {
			positionsJSONarray = gareJsonObject.getJSONArray("positions");
			JSONObject posJson;
			
			for (int l=0; l<positionsJSONarray.length(); l++){
				posJson = (JSONObject) positionsJSONarray.get(l);
				Position pos = new Position();
				// A missing coordinate leaves the value Position starts with, and the point is
				// still added.
				try {
					pos.setLongitude(posJson.getDouble("longitude"));
				}catch(JSONException jsone){
				}
				try {
					pos.setLatitude(posJson.getDouble("latitude"));
				}catch(JSONException jsone){
				}
				this.positions.add(pos);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		otherTR3A = new ArrayList<String>();
		// An error part way through keeps the codes already read, and a missing key leaves
		// otherTR3A as an empty list.
		try {
			JSONArray tr3aJSONarray = gareJsonObject.getJSONArray("otherTR3A");
			
			String positionTR3A;
			for(int l=0;l<tr3aJSONarray.length();l++){
				positionTR3A = (String) tr3aJSONarray.get(l);
				otherTR3A.add(positionTR3A);
			}
		}catch(JSONException jsone){
		}
	}
	
	
	//***********************************************************************************************
	// Getters & Setters
	//***********************************************************************************************
	public String getCodeTR3A() {
		return codeTR3A;
	}

	public void setCodeTR3A(String codeTR3A) {
		this.codeTR3A = codeTR3A;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSelectionnable() {
		return selectionnable;
	}

	public void setSelectionnable(String selectionnable) {
		this.selectionnable = selectionnable;
	}

	public List<Position> getPositions() {
		return positions;
	}

	public void setPositions(List<Position> positions) {
		this.positions = positions;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public boolean isMapAvailable() {
		return mapAvailable;
	}

	public void setMapAvailable(boolean mapAvailable) {
		this.mapAvailable = mapAvailable;
	}
	
	/**
	 * return the localisations of this Gare
	 * une Location par position
	 */
	public List<Location> getLocations(){
		// One Location per Position, in list order; the conversion is done by
		// Position.getLocation.
		List<Location> localisations = new ArrayList<Location>();
		Location localisationSNCF;
		
		Iterator<Position> itPos = positions.iterator();
		while(itPos.hasNext()){
			localisationSNCF = itPos.next().getLocation();
			localisations.add(localisationSNCF);
		}
		return localisations;
	}
	
	/**
	 * return the localisation of this Gare which is more close to pPresDe
	 * renvoi la Location la plus proche du location envoyé
	 */
	public Location getLocationsPlusPres( Location pPresDe ){
		// A linear scan keeps the closest point so far; on equal distance the earlier point wins.
		// The result is null when pPresDe is null or there are no positions.
		Location locPlusPres = null;
		if(pPresDe != null){
			for(Location loc : getLocations()){
				if(	(null == locPlusPres) ||
						pPresDe.distanceTo(loc) < pPresDe.distanceTo(locPlusPres)){
					locPlusPres = loc;
				}
			}
		}
		
		return locPlusPres;
	}

	/**
	 * @return the otherTR3A
	 */
	public List<String> getOtherTR3A() {
		return otherTR3A;
	}

	/**
	 * @param otherTR3A the otherTR3A to set
	 */
	public void setOtherTR3A(List<String> otherTR3A) {
		this.otherTR3A = otherTR3A;
	}
	
	//***********************************************************************************************
	// Methods
	//***********************************************************************************************
	@Override
	public String toString(){
		return "Gare = {codeTR3A=["+codeTR3A+"] - name=["+name+"] - selectionnable=["+selectionnable+"] - type=["+type+"] - positions=["+positions+"]}";
	}

	@Override
	public int compareTo(Gare another) {
		// Orders by name with String.compareTo, which is case-sensitive and compares UTF-16 code
		// units, so "Zoo" sorts before "abc".
		return this.getName().compareTo(another.getName());
	}
	
	/** 
	 * Supprime les gares doublons qui auraient pu etre rajoutee 
	 */
	public static List<Gare> suppDoublons(List<Gare> listeGares){
		
		// Keeps the first station of each name and drops every RATP station; for [A non-RATP, A
		// RATP, B, A] the result is [A, B]. The input list is not modified, and every kept station
		// is compared against all earlier ones.
		List<Gare> listeGaresTmp=new ArrayList<Gare>();

		Iterator<Gare> it1 = listeGares.iterator();
		
		while(it1.hasNext() ){
			Gare g1 = it1.next();
			// On supprime les doublons et les gares RATP
			if(g1.isRATP()== false){
				boolean val=false;
				for(int j=0; j<listeGaresTmp.size(); j++){
					Gare g2 = listeGaresTmp.get(j);
					if(g1.getName().equals(g2.getName())){
						val=true;
					}	
				}
				if(val==false){
					listeGaresTmp.add(g1);
				}
			}
		}
		return listeGaresTmp;
	}
	
	/** 
	 * Supprime les gares doublons qui auraient pu etre rajoutee 
	 */
	public static List<Gare> suppDoublonsForAutoComplete(List<Gare> listeGares){
		
		// Same name-based deduplication without the RATP filter, so a RATP station survives if it
		// is the first with its name.
		List<Gare> listeGaresTmp=new ArrayList<Gare>();

		Iterator<Gare> it1 = listeGares.iterator();
		
		while(it1.hasNext() ){
			Gare g1 = it1.next();
			// On supprime les doublons
			boolean val=false;
			for(int j=0; j<listeGaresTmp.size(); j++){
				Gare g2 = listeGaresTmp.get(j);
				if(g1.getName().equals(g2.getName())){
					val=true;
				}	
			}
			if(val==false){
				listeGaresTmp.add(g1);
			}
		}
		return listeGaresTmp;
	}
	

	
	public boolean isRATP() {
		return "RATP".equals(type);
	}
	
	public boolean isMixte(Context c){
		// Scans the provider's list for entries with this station's name and stops as soon as one
		// RATP and one non-RATP entry have both been seen. The result is false when the list is
		// null or only one kind shares the name.
		boolean mixte = false;
		// liste des gares
		List<Gare> listeGares = GareProviderImpl.getInstance(c).getGares();
		
		if(listeGares != null){
			Iterator<Gare> it = listeGares.iterator();
			Gare g;
			
			mixte = false;
			boolean snctm = false;
			boolean ratpm = false;
			while( !mixte && it.hasNext() ){
				g = it.next();
				if(g != null && g.getName().equals(this.name) ){
					if(snctm || g.isRATP()==false){ snctm = true;}
					if(ratpm || g.isRATP()){ ratpm = true;}
					
					// Si la gares est à la fois RATP et SNCF
					if(snctm && ratpm){ mixte = true;}
				}
			}
		}
		return mixte;
	}
	
	
	/**
	 * When myLocation is non-null, each station needs at least one position, since only the first
	 * one is measured. The list is sorted in place and the same list is returned; with a null
	 * location every distance becomes -1 before sorting.
	 */
	public static List<Gare> sortAndUpdateDistance(List<Gare> gares, LatLng myLocation){
		
		for(Gare gare : gares){
			if(myLocation != null ){

				float[] results= {0};
				Location.distanceBetween(	myLocation.latitude,
											myLocation.longitude,
											gare.getPositions().get(0).getLatitude(),
											gare.getPositions().get(0).getLongitude(),
											results);

				// The float metres are truncated to int, so 1234.9 becomes 1234.
				gare.setDistance((int)results[0]);
			}
			else{
				gare.setDistance(-1);
			}
		}
		Collections.sort(gares,new DistanceComparator());
		return gares;
	}


	public void setDistance(int distance) {
		this.distance = distance;
	}
	
	public int getDistance() {
		return distance;
	}

	@Override
	public String getDisplayName() {
		// The display name required by HasDisplayName is the station name.
		return getName();
	}

	public String getHoraires() {
		return horaires;
	}

	public void setHoraires(String horaires) {
		this.horaires = horaires;
	}

	public String getUicCarto() {
		return uicCarto;
	}

	public void setUicCarto(String uicCarto) {
		this.uicCarto = uicCarto;
	}

	public boolean isRdvAgentAvailable() {
		return rdvAgentAvailable;
	}

	public void setRdvAgentAvailable(boolean rdvAgentAvailable) {
		this.rdvAgentAvailable = rdvAgentAvailable;
	}

	public String getCodeSNCF() {
		return codeSNCF;
	}

	public void setCodeSNCF(String codeSNCF) {
		this.codeSNCF = codeSNCF;
	}
}
