/*
 * Holds one transit line attached to a point of interest: its name, direction labels, raw type and
 * external code. It is built either from explicit values or from a JSON object. The JSON path
 * gives the text fields an empty-string default and turns a "directions" array into a String
 * array. getDrawableName derives a resource name from the type and name, and getPicto looks that
 * name up in R.drawable by reflection to load the icon.
 */
package com.teldatec.sncf.beans;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.teldatec.sncf.R;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

public class LignePOI implements Serializable {

	private String	nom;
	private String[]	directions;
	private String	type;
	private String	externalCode;

	public LignePOI( String nom, String[] directions, String type, String externalCode ) {

		super();
		this.nom = nom;
		this.directions = directions;
		this.type = type;
		this.externalCode = externalCode;
	}

	public LignePOI( JSONObject jsonObject ) {

		init(jsonObject);
	}
	private void init(JSONObject jsonObject) {

		try {
			// "nom" is preferred, and "ligne" supplies the name when "nom" is missing, not a
			// string or empty; nom ends as "" when neither key holds a string.
			nom = jsonObject.has("nom")?(jsonObject.get("nom") instanceof String ? (String) jsonObject.get("nom") : ""):"";
			if (nom.equals("")){
				nom = jsonObject.has("ligne") ? (jsonObject.get("ligne") instanceof String ? (String) jsonObject.get("ligne") : "") : "";				
			}
			// Only a value already typed as String[] is taken here; a parsed JSON array is a
			// JSONArray, which the loop below converts.
			directions = jsonObject.has("directions") ? (jsonObject.get("directions") instanceof String[] ? (String[]) jsonObject.get("directions") : null) : null;
			type = jsonObject.has("type") ? (jsonObject.get("type") instanceof String ? (String) jsonObject.get("type") : "") : "";
			externalCode = jsonObject.has("externalCode") ? (jsonObject.get("externalCode") instanceof String ? (String) jsonObject.get("externalCode") : "") : "";
			
			Log.d("json type", jsonObject.get("directions").getClass().toString());
			
			if (jsonObject.has("directions") && jsonObject.get("directions") instanceof JSONArray){
				JSONArray directionsJSONArray = (JSONArray) jsonObject.get("directions");
				directions = new String [directionsJSONArray.length()];
				for( int j = 0 ; j < directionsJSONArray.length() ; j++ ) {
					// A non-string element throws, the catch below logs it, and the remaining
					// slots stay null.
					directions[j] = (String) directionsJSONArray.get(j);
				}
			}
			
		} catch( Exception e ) {
			Log.e("Transilien", "[LignePOI] ERROR lors du parsing du LignePOI nom=[" + this.nom + "]");
		}
	}

	public String getNom() {

		return nom;
	}

	public String[] getDirections() {

		return directions;
	}

	public String getType() {

		return type;
	}

	public String getExternalCode() {

		return externalCode;
	}

	public Drawable getPicto(Context c) {

		Drawable d = null;
		String name = getDrawableName();
		if (name != null) {
			Field field;
			int resId = -1;
			try {
				// The lowercased name must match an R.drawable field exactly; on no match the
				// exception is logged and resId stays -1, so null is returned, as it also is for a
				// null context.
				field = R.drawable.class.getField(name.toLowerCase());
				resId = field.getInt(null);
			} catch( Exception e ) {
				Log.e("Transilien", "Failure to get drawable id. " + e.getMessage());
			}
			if ((resId != -1) && (c != null)) {
				d = ContextCompat.getDrawable(c, resId);
			}
		}
		return d;
	}

	public String getDrawableName() {

		// Any type other than exactly "Bus" gets the "m_" prefix; for example type "Bus" with name
		// "42" gives "b_42", while type "RapidTransit" gives "m_42".
		return type.equals("Bus") ? "b_" + getNom() : "m_" + getNom();
	}

}
