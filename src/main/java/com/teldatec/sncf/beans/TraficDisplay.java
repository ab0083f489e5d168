/*
 * Builds one display entry from a JSON object: a state id string, a first-day flag, and a list of
 * Period objects built one per element of the "periods" array. A field that is absent or of the
 * wrong JSON type falls back to an empty string, false or an empty list instead of failing.
 */
package com.teldatec.sncf.beans;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TraficDisplay
{
	
	private String traficStateId;
	private boolean firstDay;
	private List<Period> periods;
	
	public TraficDisplay(JSONObject json)
	{
		init(json);
	}

	public void init(JSONObject json)
	{
		try
		{
			traficStateId = json.has("traficStateId") && json.get("traficStateId") instanceof String  ? (String)json.get("traficStateId") : "";
			firstDay = json.has("firstDay") && json.get("firstDay") instanceof Boolean ? (Boolean)json.get("firstDay") : false;
			
			periods = new ArrayList<Period>();
			if (json.has("periods") && json.get("periods") instanceof JSONArray)
			{
				JSONArray jArray = (JSONArray)json.get("periods");
				for (int i=0; i<jArray.length(); i++)
				{
					// The cast throws if an element is not a JSON object; the catch below then
					// ends parsing, and the periods read so far stay in the list.
					JSONObject jsonPeriod = (JSONObject)jArray.get(i);
					Period p = new Period(jsonPeriod);
					periods.add(p);
				}
			}
		}
		catch(Exception e)
		{
			Log.e("Transilien","[TraficDisplay] ERROR lors du parsing de la TraficDisplay "
					+ " - error=[" + e + "]");
		}
	}

	public String getTraficStateId() {
		return traficStateId;
	}

	public void setTraficStateId(String traficStateId) {
		this.traficStateId = traficStateId;
	}

	public boolean isFirstDay() {
		return firstDay;
	}

	public void setFirstDay(boolean firstDay) {
		this.firstDay = firstDay;
	}

	public List<Period> getPeriods() {
		return periods;
	}

	public void setPeriods(List<Period> periods) {
		this.periods = periods;
	}
	
	
}
