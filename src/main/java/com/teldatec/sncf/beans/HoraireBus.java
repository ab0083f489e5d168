package com.teldatec.sncf.beans;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One bus passage. The fields are package-private, so classes in this package may set them
 * directly.
 */
public class HoraireBus implements Serializable {

	float	latitude;							//			"latitude"
	float	longitude;							//			"longitude"
	String	direction;							//			"direction"
	String	name;								//			"name"
	long	timestampPassage;					//			"timestamp"
	String	journeyDetailRef;					//			"journeyDetailRef"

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
	 * @return the direction
	 */
	public String getDirection() {
		return direction;
	}
	/**
	 * @param origine the direction to set
	 */
	public void setDirection(String origine) {
		this.direction = origine;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the timestampPassage
	 */
	public long getTimestampPassage() {
		return timestampPassage;
	}
	/**
	 * @param timestampPassage the timestampPassage to set
	 */
	public void setTimestampPassage(long timestampPassage) {
		this.timestampPassage = timestampPassage;
	}

	/**
	 * @return the journeyDetailRef
	 */
	public String getJourneyDetailRef() {
		return journeyDetailRef;
	}
	/**
	 * @param journeyDetailRef the journeyDetailRef to set
	 */
	public void setJourneyDetailRef(String journeyDetailRef) {
		this.journeyDetailRef = journeyDetailRef;
	}


	/**
	 * Package-private, so only this package can build one from JSON.
	 */
	HoraireBus(JSONObject horaire){
		init(horaire);
	}

	private void init(JSONObject horaire) {
		try {
			// has() avoids the JSONException that get() throws on an absent key. A missing key, or
			// a value of another JSON type, gives -1 for numbers and "" for strings.
			this.latitude=horaire.has("latitude") && horaire.get("latitude") instanceof Number ? ((Number)horaire.get("latitude")).floatValue() : -1;
			this.longitude=horaire.has("longitude") && horaire.get("longitude") instanceof Number ? ((Number)horaire.get("longitude")).floatValue() : -1;
			this.direction=horaire.has("direction") && horaire.get("direction") instanceof String ? (String)horaire.get("direction") : "";
			this.name=horaire.has("name") && horaire.get("name") instanceof String ? (String)horaire.get("name") : "";
			// -1 marks an unknown passage time, so check for it before formatting.
			this.timestampPassage=horaire.has("timestamp") && horaire.get("timestamp") instanceof Long ? horaire.getLong("timestamp") : -1;
			this.journeyDetailRef=horaire.has("journeyDetailRef") && horaire.get("journeyDetailRef") instanceof String ? (String)horaire.get("journeyDetailRef") : "";
		} catch(JSONException e){
			e.printStackTrace();
		}
	}

}
