/*
 * Holds traffic information for one line, parsed from a JSON object into six lists of TraficState:
 * current traffic, works, and a forecast and an extended forecast version of each, plus a
 * last-update time. The JSON constructor first gives every field a default (empty lists, the
 * current time and the date format) and then calls init. init reads each array in turn and
 * replaces the matching list. Entries from the three works arrays are flagged with
 * setTravaux(true), so they can still be told apart from traffic entries.
 */
package com.teldatec.sncf.beans;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TraficInfos
{
	private String ligne;
	private List<TraficState> trafic;
	private List<TraficState> travaux;
	private List<TraficState> previsionsTrafic;
	private List<TraficState> previsionsTravaux;
		
	private List<TraficState> previsionsTraficPlus;
	private List<TraficState> previsionsTravauxPlus;	
	
	private java.util.Date lastUpdate;
	
	/**
	 * Twelve digits: year, month, day, hour in the 1 to 24 range (kk), then minutes.
	 */
	private SimpleDateFormat dateformat;
	
	/**
	 * Starts every list empty and lastUpdate at the current time, so a fresh instance returns
	 * empty lists and a non-null date.
	 */
	public TraficInfos()
	{
		trafic = new ArrayList<TraficState>();
		travaux = new ArrayList<TraficState>();
		previsionsTrafic = new ArrayList<TraficState>();
		previsionsTravaux = new ArrayList<TraficState>();
		previsionsTraficPlus = new ArrayList<TraficState>();
		previsionsTravauxPlus = new ArrayList<TraficState>();
		lastUpdate = new java.util.Date();
		dateformat = new SimpleDateFormat("yyyyMMddkkmm", Locale.FRANCE);
	}
	
	/**
	 * Defaults are set before init runs because init uses dateformat at its end and leaves
	 * unchanged any field it does not reach.
	 */
	public TraficInfos(JSONObject json)
	{
		trafic = new ArrayList<TraficState>();
		travaux = new ArrayList<TraficState>();
		previsionsTrafic = new ArrayList<TraficState>();
		previsionsTravaux = new ArrayList<TraficState>();
		previsionsTraficPlus = new ArrayList<TraficState>();
		previsionsTravauxPlus = new ArrayList<TraficState>();
		lastUpdate = new java.util.Date();
		dateformat = new SimpleDateFormat("yyyyMMddkkmm", Locale.FRANCE);
		
		init(json);
	}
	
	/**
	 * Each section allocates a new list before checking its key, so a missing or non-array key
	 * yields an empty list, and a second call to init discards earlier contents. The sections run
	 * in a fixed order: an exception in one, such as an array element that is not an object, skips
	 * every later section and leaves those fields as they were.
	 */
	public void init(JSONObject json)
	{
		try
		{
			// ligne is read first so the catch message can name the line even when a later step
			// fails.
			ligne = json.has("ligne") && json.get("ligne") instanceof String ? (String)json.get("ligne") : "";
			
			trafic = new ArrayList<TraficState>();
			if (json.has("trafic") && json.get("trafic") instanceof JSONArray)
			{
				JSONArray jArray = (JSONArray)json.get("trafic");
				for (int i=0; i<jArray.length(); i++)
				{
					JSONObject jsonTraficState = (JSONObject)jArray.get(i);
					TraficState t = new TraficState(jsonTraficState);
					trafic.add(t);
				}
			}
			
			travaux = new ArrayList<TraficState>();
			if (json.has("travaux") && json.get("travaux") instanceof JSONArray)
			{
				JSONArray jArray = (JSONArray)json.get("travaux");
				for (int i=0; i<jArray.length(); i++)
				{
					JSONObject jsonTraficState = (JSONObject)jArray.get(i);
					TraficState t = new TraficState(jsonTraficState);
					// Only the works lists set this flag; traffic entries keep the default false.
					t.setTravaux(true);
					travaux.add(t);
				}
			}
			
			previsionsTrafic = new ArrayList<TraficState>();
			if (json.has("previsionsTrafic") && json.get("previsionsTrafic") instanceof JSONArray)
			{
				JSONArray jArray = (JSONArray)json.get("previsionsTrafic");
				for (int i=0; i<jArray.length(); i++)
				{
					JSONObject jsonTraficState = (JSONObject)jArray.get(i);
					TraficState t = new TraficState(jsonTraficState);
					previsionsTrafic.add(t);
				}
			}
			
			previsionsTravaux = new ArrayList<TraficState>();
			if (json.has("previsionsTravaux") && json.get("previsionsTravaux") instanceof JSONArray)
			{
				JSONArray jArray = (JSONArray)json.get("previsionsTravaux");
				for (int i=0; i<jArray.length(); i++)
				{
					JSONObject jsonTraficState = (JSONObject)jArray.get(i);
					TraficState t = new TraficState(jsonTraficState);
					t.setTravaux(true);
					previsionsTravaux.add(t);
				}
			}
			
			previsionsTraficPlus = new ArrayList<TraficState>();
			if (json.has("previsionsTraficPlus") && json.get("previsionsTraficPlus") instanceof JSONArray)
			{
				JSONArray jArray = (JSONArray)json.get("previsionsTraficPlus");
				for (int i=0; i<jArray.length(); i++)
				{
					JSONObject jsonTraficState = (JSONObject)jArray.get(i);
					TraficState t = new TraficState(jsonTraficState);
					previsionsTraficPlus.add(t);
				}
			}
			
			previsionsTravauxPlus = new ArrayList<TraficState>();
			if (json.has("previsionsTravauxPlus") && json.get("previsionsTravauxPlus") instanceof JSONArray)
			{
				JSONArray jArray = (JSONArray)json.get("previsionsTravauxPlus");
				for (int i=0; i<jArray.length(); i++)
				{
					JSONObject jsonTraficState = (JSONObject)jArray.get(i);
					TraficState t = new TraficState(jsonTraficState);
					t.setTravaux(true);
					previsionsTravauxPlus.add(t);
				}
			}
			
			// When lastUpdate is absent or not a string, parsing the empty string throws a
			// ParseException, and the catch leaves lastUpdate at the creation time set by the
			// constructor. A valid value whose last four digits are 1430 gives 14:30.
			String dString = json.has("lastUpdate") && json.get("lastUpdate") instanceof String  ? (String)json.get("lastUpdate") : "";
			lastUpdate = dateformat.parse(dString);	
		}
		catch(Exception e)
		{
			Log.e("Transilien","[TraficInfos] ERROR lors du parsing de TraficInfos ligne=[" + ligne + "]"
					+ " - erreur=[" + e + "]");
		}		
	}

	public java.util.Date getLastUpdate()
	{
		return lastUpdate;
	}

	public void setLastUpdate(java.util.Date lastUpdate)
	{
		this.lastUpdate = lastUpdate;
	}
	
	public String getLigne() {
		return ligne;
	}

	public void setLigne(String ligne) {
		this.ligne = ligne;
	}

	public List<TraficState> getTrafic() {
		return trafic;
	}

	public void setTrafic(List<TraficState> trafic) {
		this.trafic = trafic;
	}

	public List<TraficState> getTravaux() {
		return travaux;
	}

	public void setTravaux(List<TraficState> travaux) {
		this.travaux = travaux;
	}

	public List<TraficState> getPrevisionsTrafic() {
		return previsionsTrafic;
	}

	public void setPrevisionsTrafic(List<TraficState> previsionsTrafic) {
		this.previsionsTrafic = previsionsTrafic;
	}

	public List<TraficState> getPrevisionsTravaux() {
		return previsionsTravaux;
	}

	public void setPrevisionsTravaux(List<TraficState> previsionsTravaux) {
		this.previsionsTravaux = previsionsTravaux;
	}
	
	/**
	 * Each list prints through its own toString, which calls TraficState.toString per element; the
	 * two Plus lists are not included.
	 */
	public String toString()
	{
		StringBuilder ret = new StringBuilder();
		ret.append("TraficInfos = {");
		ret.append("ligne=[").append(ligne).append("]");
		ret.append(" - trafic=[").append(trafic).append("]");
		ret.append(" - travaux=[").append(travaux).append("]");
		ret.append(" - previsionsTrafic=[").append(previsionsTrafic).append("]");
		ret.append(" - previsionsTravaux=[").append(previsionsTravaux).append("]");
		ret.append(" - lastUpdate=[").append(lastUpdate).append("]");
		ret.append("}");
		return ret.toString();
	}

	public List<TraficState> getPrevisionsTraficPlus() {
		return previsionsTraficPlus;
	}

	public void setPrevisionsTraficPlus(List<TraficState> previsionsTraficPlus) {
		this.previsionsTraficPlus = previsionsTraficPlus;
	}

	public List<TraficState> getPrevisionsTravauxPlus() {
		return previsionsTravauxPlus;
	}

	public void setPrevisionsTravauxPlus(List<TraficState> previsionsTravauxPlus) {
		this.previsionsTravauxPlus = previsionsTravauxPlus;
	}
	
	
}
