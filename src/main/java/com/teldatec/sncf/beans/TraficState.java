/*
 * Represents one traffic or works message, filled from a JSON object by init: title, content, an
 * update date, a start date, validity periods, an id and a line. It is Serializable and
 * Comparable, and orders messages by their update date. The travaux flag is not read from JSON;
 * TraficInfos sets it on entries taken from its works arrays.
 */
package com.teldatec.sncf.beans;

import android.util.Log;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TraficState implements Serializable, Comparable<TraficState>
{
	private String titre;
	private String contenu;
	private Date date;
	private String ligne;
	private List<Period> validityPeriods;
	private Date start;
	private String id;
	private boolean isTravaux;
	
	public TraficState()
	{
		
	}
	
	public TraficState(JSONObject json)
	{
		init(json);
	}
	
	public void init(JSONObject json)
	{
		try
		{
			titre = json.has("titre") && json.get("titre") instanceof String ? (String)json.get("titre") : "";
			contenu =  json.has("contenu") && json.get("contenu") instanceof String ? (String)json.get("contenu") : "";
			
			// HH takes hours 0 to 23, whereas TraficInfos and TraficInfosLigne use kk, which takes
			// 1 to 24.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.FRANCE);
			// An absent update key falls back to the current time. A present value that is not a
			// string is parsed as the empty string and throws, which ends init with date still
			// null and start, periods, id and ligne not read.
			if (json.has("update"))
			{
				String dString = json.get("update") instanceof String ? (String)json.get("update") : "";
				date = dateFormat.parse(dString);
			}
			else
			{
				date = Calendar.getInstance().getTime();
			}
			
			if (json.has("start"))
			{
				String dString = json.get("start") instanceof String ? (String)json.get("start") : "";
				start = dateFormat.parse(dString);
			}
			else
			{
				start = Calendar.getInstance().getTime();
			}
			
			
			validityPeriods = new ArrayList<Period>();
			if (json.has("validityPeriods") && json.get("validityPeriods") instanceof JSONArray)
			{
				JSONArray jArray = (JSONArray)json.get("validityPeriods");
				for (int i=0; i<jArray.length(); i++)
				{
					JSONObject jsonPeriod = (JSONObject)jArray.get(i);
					Period p = new Period(jsonPeriod);
					validityPeriods.add(p);	
				}
			}

			// id stays null when the key is absent, and becomes "-1" when the key is present but
			// its value is not a string.
			if (json.has("id"))
			{
				id = json.get("id") instanceof String ? json.getString("id") : "-1";
			}
			
			if (json.has("ligne"))
			{
				ligne = json.get("ligne") instanceof String ? json.getString("ligne") : "";
			}
			
		}
		catch(Exception e)
		{
			Log.e("Transilien","[TraficState] ERROR lors du parsing du TraficState "
					+ "titre=[" + titre + "]"			
					+ " - error=[" + e + "]");
		}
	}
	
	public String getTitre() {
		return titre;
	}
	public void setTitre(String titre) {
		this.titre = titre;
	}
	public String getContenu() {
		return contenu;
	}
	public void setContenu(String contenu) {
		this.contenu = contenu;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	
	public String toString()
	{
		StringBuilder ret = new StringBuilder();
		ret.append("TraficState = {");
		ret.append("titre=[").append(titre).append("]");
		ret.append(" - contenu=[").append(contenu).append("]");
		ret.append(" - date=[").append(date).append("]");
		ret.append("}");
		return ret.toString();
	}

	public String getLigne() {
		return ligne;
	}

	public void setLigne(String ligne) {
		this.ligne = ligne;
	}

	public List<Period> getValidityPeriods() {
		return validityPeriods;
	}

	public void setValidityPeriods(List<Period> validityPeriods) {
		this.validityPeriods = validityPeriods;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isTravaux() {
		return isTravaux;
	}

	public void setTravaux(boolean isTravaux) {
		this.isTravaux = isTravaux;
	}
	
	/**
	 * Orders by update date, earliest first; both instances need a non-null date, or the
	 * comparison throws a NullPointerException.
	 */
	public int compareTo(TraficState ts)
	{
		return this.date.compareTo(ts.getDate());
	}
}
