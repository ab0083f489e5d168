/*
 * Holds a raw map of extra request parameters and restores it from private shared preferences,
 * where load expects a JSON object string under the parameters key. toString gives the same JSON
 * form. PushManager merges these values into registration and acknowledgement requests.
 */
package com.teldatec.pushnotifs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraParameters {
	Map values;

	public ExtraParameters() {
		values = new HashMap();
	}

	/**
	 * A null argument becomes a new empty HashMap, so put never meets a null map.
	 */
	public ExtraParameters(Map values) {
		if (values != null) {
			this.values = values;
		} else {
			this.values = new HashMap();
		}
	}
	static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(
				"teldatec_pushnotifs_extraparameters_save",
				Context.MODE_PRIVATE);
	}
	
	public static ExtraParameters load(Context context){
		final SharedPreferences prefs = getPreferences(context);
		// The empty default makes the JSONObject constructor throw, which is logged, so a first
		// load returns an empty instance.
		String values = prefs.getString("parameters", "");
		ExtraParameters resu = new ExtraParameters(new HashMap());
		try {
			JSONObject v = new JSONObject(values);
			Iterator<String> keys = v.keys();
			while(keys.hasNext()) {
				String key = keys.next();
				resu.put(key, v.optString(key));
			}
		} catch (JSONException e) {
			PushLog.logVerbose(e.getMessage());
		}
		
		return resu;
	}

	public Map getValues() {
		return values;
	}

	public void put(String key, String value) {
		values.put(key, value);
	}
	
	@Override
	public String toString() {
		return new JSONObject(values).toString();
	}
}
