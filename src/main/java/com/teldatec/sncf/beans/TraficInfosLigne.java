/*
 * Parses the traffic information of one line from a JSON object into four maps (day traffic, night
 * traffic, day works and night works), each mapping a key to a list of TraficDisplay. It also
 * builds a map of TraficState by id and reads a last-update time. Each map is created only when
 * its JSON key holds an object, so a getter returns null for a section absent from the input.
 * Within a section, keys whose value is not of the expected type are skipped. Errors are reported
 * through Logger.error instead of being thrown.
 */
package com.teldatec.sncf.beans;

import com.teldatec.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TraficInfosLigne
{
	private String ligne;
	
	private Map<String, List<TraficDisplay>> traficDay;
	private Map<String, List<TraficDisplay>> travauxDay;
	
	private Map<String, List<TraficDisplay>> traficNight;
	private Map<String, List<TraficDisplay>> travauxNight;
	
	private Map<String, TraficState> traficStateById;
	
	private java.util.Date lastUpdate;
	
	/**
	 * Same twelve-digit year, month, day, hour (kk), minute pattern as TraficInfos, but built with
	 * the default locale, and no constructor gives lastUpdate a default value.
	 */
	private SimpleDateFormat dateformat;
	
	public TraficInfosLigne()
	{
		dateformat = new SimpleDateFormat("yyyyMMddkkmm");
	}
	
	/**
	 * init reads dateformat at its end, so the format is created before init is called.
	 */
	public TraficInfosLigne(JSONObject json)
	{
		dateformat = new SimpleDateFormat("yyyyMMddkkmm");
		
		init(json);
	}
	
	/**
	 * Sections run in order: traficDay, traficNight, travauxDay, travauxNight, traficStateById,
	 * then lastUpdate. An exception in one section, such as a failed cast of a non-object array
	 * element, ends parsing there. The map being filled keeps the entries put so far, and every
	 * later field stays as it was. Calling init again does not clear a map whose key is missing
	 * from the new input.
	 */
	public void init(JSONObject jTraficInfosLigne)
	{
		try
		{
			ligne = jTraficInfosLigne.has("ligne") && jTraficInfosLigne.get("ligne") instanceof String ? (String)jTraficInfosLigne.get("ligne") : "";
			
			if (jTraficInfosLigne.has("traficDay") && jTraficInfosLigne.get("traficDay") instanceof JSONObject)
			{
				traficDay = new HashMap<String, List<TraficDisplay>>();
				
				JSONObject jObj = (JSONObject)jTraficInfosLigne.get("traficDay");
				// Entries are read in the order JSONObject.keys() yields them, but they are stored
				// in a HashMap, so that order is not kept.
				Iterator<String> it = jObj.keys();
				while(it.hasNext())
				{
					String key = it.next();
					// A key whose value is not an array is left out of the map rather than stored
					// with an empty list.
					if ( jObj.get(key) instanceof JSONArray )
					{
						JSONArray jArray = (JSONArray)jObj.get(key);
						List<TraficDisplay> displays = new ArrayList<TraficDisplay>();
						for (int i=0; i<jArray.length(); i++)
						{
							JSONObject jsonTraficDisplay = (JSONObject)jArray.get(i);
							TraficDisplay t = new TraficDisplay(jsonTraficDisplay);
							displays.add(t);
						}
						traficDay.put(key, displays);
					}
				}
				
			}
			
			if(jTraficInfosLigne.has("traficNight") && jTraficInfosLigne.get("traficNight") instanceof JSONObject)
			{
				traficNight = new HashMap<String, List<TraficDisplay>>();
				
				JSONObject jObj = (JSONObject)jTraficInfosLigne.get("traficNight");
				Iterator<String> it = jObj.keys();
				
				while(it.hasNext())
				{
					String key = it.next();
					if ( jObj.get(key) instanceof JSONArray )
					{
						JSONArray jArray = (JSONArray)jObj.get(key);
						List<TraficDisplay> displays = new ArrayList<TraficDisplay>();
						for (int i=0; i<jArray.length(); i++)
						{
							JSONObject jsonTraficDisplay = (JSONObject)jArray.get(i);
							TraficDisplay t = new TraficDisplay(jsonTraficDisplay);
							displays.add(t);
						}
						traficNight.put(key, displays);
					}
				}
			}
			
			if (jTraficInfosLigne.has("travauxDay") && jTraficInfosLigne.get("travauxDay") instanceof JSONObject)
			{
				travauxDay = new HashMap<String, List<TraficDisplay>>();
				
				JSONObject jObj = (JSONObject)jTraficInfosLigne.get("travauxDay");
				Iterator<String> it = jObj.keys();
				
				while(it.hasNext())
				{
					String key = it.next();
					if ( jObj.get(key) instanceof JSONArray )
					{
						JSONArray jArray = (JSONArray)jObj.get(key);
						List<TraficDisplay> displays = new ArrayList<TraficDisplay>();
						for (int i=0; i<jArray.length(); i++)
						{
							JSONObject jsonTraficDisplay = (JSONObject)jArray.get(i);
							TraficDisplay t = new TraficDisplay(jsonTraficDisplay);
							displays.add(t);
						}
						travauxDay.put(key, displays);
					}
				}
			}
			
			if (jTraficInfosLigne.has("travauxNight") && jTraficInfosLigne.get("travauxNight") instanceof JSONObject)
			{
				travauxNight = new HashMap<String, List<TraficDisplay>>();
				
				JSONObject jObj = (JSONObject)jTraficInfosLigne.get("travauxNight");
				Iterator<String> it = jObj.keys();
				
				while(it.hasNext())
				{
					String key = it.next();
					if ( jObj.get(key) instanceof JSONArray )
					{
						JSONArray jArray = (JSONArray)jObj.get(key);
						List<TraficDisplay> displays = new ArrayList<TraficDisplay>();
						for (int i=0; i<jArray.length(); i++)
						{
							JSONObject jsonTraficDisplay = (JSONObject)jArray.get(i);
							TraficDisplay t = new TraficDisplay(jsonTraficDisplay);
							displays.add(t);
						}
						travauxNight.put(key, displays);
					}
				}
			}
			
			// Each value that is a JSON object becomes a TraficState stored under the same key;
			// any other value is skipped.
			if (jTraficInfosLigne.has("traficStateById") && jTraficInfosLigne.get("traficStateById") instanceof JSONObject)
			{
				traficStateById = new HashMap<String, TraficState>();
				
				JSONObject jObj = (JSONObject)jTraficInfosLigne.get("traficStateById");
				Iterator<String> it =  jObj.keys();
				
				while(it.hasNext())
				{
					String key = it.next();
					if (jObj.get(key) instanceof JSONObject)
					{
						JSONObject jObjValue = (JSONObject)jObj.get(key);
						TraficState state = new TraficState(jObjValue);
						traficStateById.put(key, state);
					}
				}	
			}
			
			// A missing or non-string lastUpdate makes the parse of the empty string throw, and
			// the catch then leaves lastUpdate null.
			String dString = jTraficInfosLigne.has("lastUpdate") && jTraficInfosLigne.get("lastUpdate") instanceof String ? (String)jTraficInfosLigne.get("lastUpdate") : "";
			lastUpdate = dateformat.parse(dString);
		}
		catch(Exception e)
		{
			// ligne is set here once the first step has run, so the message names the line being
			// parsed.
			Logger.error("Transilien","[TraficInfosLigne] ERROR lors du parsing de TraficInfosLigne ligne=[" + ligne + "]"
					+ " - erreur=[" + e + "]");
		}
	}

	public String getLigne() {
		return ligne;
	}

	public void setLigne(String ligne) {
		this.ligne = ligne;
	}

	public java.util.Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(java.util.Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public Map<String, List<TraficDisplay>> getTraficDay() {
		return traficDay;
	}

	public void setTraficDay(Map<String, List<TraficDisplay>> traficDay) {
		this.traficDay = traficDay;
	}

	public Map<String, List<TraficDisplay>> getTravauxDay() {
		return travauxDay;
	}

	public void setTravauxDay(Map<String, List<TraficDisplay>> travauxDay) {
		this.travauxDay = travauxDay;
	}

	public Map<String, List<TraficDisplay>> getTraficNight() {
		return traficNight;
	}

	public void setTraficNight(Map<String, List<TraficDisplay>> traficNight) {
		this.traficNight = traficNight;
	}

	public Map<String, List<TraficDisplay>> getTravauxNight() {
		return travauxNight;
	}

	public void setTravauxNight(Map<String, List<TraficDisplay>> travauxNight) {
		this.travauxNight = travauxNight;
	}

	public Map<String, TraficState> getTraficStateById() {
		return traficStateById;
	}

	public void setTraficStateById(Map<String, TraficState> traficStateById) {
		this.traficStateById = traficStateById;
	}
}
