/*
 * Holds the external code and name of a destination stop area, built either from a JSON object or
 * directly from the two strings. The JSON constructor stores each value only when the key holds a
 * string and otherwise stores an empty string, so its fields stay null only if the read itself
 * throws.
 */
package com.teldatec.sncf.beans;

import android.util.Log;

import org.json.JSONObject;

import java.io.Serializable;

public class DestinationPOI implements Serializable {
	
	private String stopAreaExternalCode;	//	"stopAreaExternalCode"
	private String stopAreaName;			//	"stopAreaName"

	public DestinationPOI(JSONObject destinationPoiJSONObject){
		init(destinationPoiJSONObject);
	}
	
	public  DestinationPOI(	String stopAreaExternalCode,
							String stopAreaName){
		this.stopAreaExternalCode = stopAreaExternalCode;
		this.stopAreaName = stopAreaName;
	}
	
	private void init(JSONObject destinationPoiJSONObject){
		try {
			// A key that is missing, JSON null or not a string (a number, for example) yields ""
			// rather than an exception, so the catch below is reached only for a failure such as a
			// null argument.
			this.stopAreaExternalCode=destinationPoiJSONObject.has("stopAreaExternalCode") && destinationPoiJSONObject.get("stopAreaExternalCode") instanceof String ? (String)destinationPoiJSONObject.get("stopAreaExternalCode") : "";
			this.stopAreaName=destinationPoiJSONObject.has("stopAreaName") && destinationPoiJSONObject.get("stopAreaName") instanceof String ? (String)destinationPoiJSONObject.get("stopAreaName") : "";
		} catch (Exception e) {
			Log.e("Transilien", "[DestinationPOI] ERROR lors du parsing du LignePOI nom=["+stopAreaExternalCode+"]");
		}
	}

	public String getStopAreaExternalCode() {
		return stopAreaExternalCode;
	}

	public String getStopAreaName() {
		return stopAreaName;
	}
}
