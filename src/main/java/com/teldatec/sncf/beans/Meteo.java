/*
 * Carries one weather reading: temperature, wind direction and force, a symbol code, a timestamp,
 * and text fields, filled from JSON or through setters. The JSON constructor copies a key only
 * when it holds the expected Java type. Absent or mistyped keys therefore leave the ints at 0 and
 * the references at null. The timestamp is parsed from a fixed text pattern on input and can be
 * rendered with any pattern on output.
 */
package com.teldatec.sncf.beans;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Meteo {
	
	private int temperature;
	private int windDir;
	private int windForce;
	private int symb;
	private Date time;
	private String weather;
	private String tr3a;
	private String name;
	private String daynight;
	
	public Meteo() {

		super();
	}

	public Meteo (JSONObject jsonObject){
		try {
			// The Integer check means a number sent with a fractional part arrives as another
			// numeric type and is skipped, leaving the field at 0; the same holds for the other
			// int keys.
			if(jsonObject.has("temp") && jsonObject.get("temp") instanceof Integer){
				setTemperature(jsonObject.getInt("temp"));
			}
			if(jsonObject.has("winddir") && jsonObject.get("winddir") instanceof Integer){
				setWindDir(jsonObject.getInt("winddir"));
			}
			if (jsonObject.has("windforce") && jsonObject.get("windforce") instanceof Integer){
				setWindForce(jsonObject.getInt("windforce"));
			}
			if(jsonObject.has("symb") && jsonObject.get("symb") instanceof Integer){
				setSymb(jsonObject.getInt("symb"));
			}
			if(jsonObject.has("time") && jsonObject.get("time") instanceof String){
				setTime(jsonObject.getString("time"));
			}
			if(jsonObject.has("weather") && jsonObject.get("weather") instanceof String){
				setWeather(jsonObject.getString("weather"));
			}
			if(jsonObject.has("id") && jsonObject.get("id") instanceof String){
				// The JSON key "id" is stored in tr3a.
				setTr3a(jsonObject.getString("id"));
			}
			if(jsonObject.has("name") && jsonObject.get("name") instanceof String){
				setName(jsonObject.getString("name"));
			}
			if(jsonObject.has("daynight") && jsonObject.get("daynight") instanceof String){
				setDaynight(jsonObject.getString("daynight"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getTemperature() {

		return temperature;
	}

	public void setTemperature( int temp ) {

		this.temperature = temp;
	}

	public int getWindDir() {

		return windDir;
	}

	public void setWindDir( int windDir ) {

		this.windDir = windDir;
	}

	public int getWindForce() {

		return windForce;
	}

	public void setWindForce( int windForce ) {

		this.windForce = windForce;
	}

	public int getSymb() {

		return symb;
	}

	public void setSymb( int symb ) {

		this.symb = symb;
	}

	public Date getTime() {

		return time;
	}
	
	public String getTime(String pattern) {

		// time must already be set before calling; the French locale makes month and day names
		// come out in French.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.FRANCE);
		String dateStr = sdf.format(this.time);
		return dateStr;
	}

	public void setTime( Date time ) {

		this.time = time;
	}
	
	public void setTime(String dateStr) {
		
		// kk is the hour of day from 1 to 24, so the expected text is year-month-day, a literal T,
		// then hour and minute with no seconds.
		String pattern = "yyyy'-'MM'-'dd'T'kk':'mm";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
		try {
			// On a parse failure the stack trace is printed and time keeps its previous value.
			this.time = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public String getWeather() {

		return weather;
	}

	public void setWeather( String weather ) {

		this.weather = weather;
	}
	
	public String getTr3a() {

		return tr3a;
	}

	public void setTr3a( String tr3a ) {

		this.tr3a = tr3a;
	}

	public String getName() {

		return name;
	}

	public void setName( String name ) {

		this.name = name;
	}

	public String getDaynight() {

		return daynight;
	}

	public void setDaynight( String daynight ) {

		this.daynight = daynight;
	}
	
}
