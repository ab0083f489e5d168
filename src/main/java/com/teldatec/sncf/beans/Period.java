/*
 * Holds a time window with begin and end dates and three flags, built from a JSON object or from a
 * pipe-separated string. Both paths parse dates with a twelve-digit year, month, day, hour and
 * minute pattern. Any missing part keeps its default, null for the dates and false for the flags.
 */
package com.teldatec.sncf.beans;

import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Period implements Serializable {

	/**
	 * This fixed version id is checked by Java serialization when a stored instance is read back.
	 */
	private static final long	serialVersionUID	= 78990059964240621L;

	private Date				begin;
	private Date				end;
	private boolean				encours;
	private boolean				prochain;
	private boolean				prochainPlus;

	public Period(JSONObject jsonObject) {

		super();
		init(jsonObject);
	}

	/**
	 * format
	 * begin|end|encours|prochain|prochainPlus
	 * ex:
	 * 201111160700|201111162300|true|true|true
	 * @param str
	 */
	public Period(String str) {

		super();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.FRANCE);
		// split takes a regular expression, so the pipe is escaped; unescaped, it would split
		// between every character.
		String[] tabPeriod = str.split("\\|");
		if( tabPeriod.length > 0 ) {
			try {
				// A malformed date prints its stack trace and leaves begin null; the later parts
				// are still read.
				begin = sdf.parse(tabPeriod[0]);
			} catch( ParseException e1 ) {
				e1.printStackTrace();
			}
		}
		if( tabPeriod.length > 1 ) {
			try {
				end = sdf.parse(tabPeriod[1]);
			} catch( ParseException e1 ) {
				e1.printStackTrace();
			}
		}
		if( tabPeriod.length > 2 ) {
			// parseBoolean yields true only for "true" in any letter case; any other text gives
			// false.
			encours = Boolean.parseBoolean(tabPeriod[2]);
		}
		if( tabPeriod.length > 3 ) {
			prochain = Boolean.parseBoolean(tabPeriod[3]);
		}
		if( tabPeriod.length > 4 ) {
			prochainPlus = Boolean.parseBoolean(tabPeriod[4]);
		}
	}

	public void init(JSONObject jsonObject) {

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.FRANCE);
			if( jsonObject.has("begin") ) {
				// A non-string begin becomes "", which fails to parse and jumps to the catch, so
				// end and the three flags are then not read.
				begin = sdf.parse(jsonObject.get("begin") instanceof String ? (String) jsonObject.get("begin") : "");
			}
			if( jsonObject.has("end") ) {
				end = sdf.parse(jsonObject.get("end") instanceof String ? (String) jsonObject.get("end") : "");
			}
			// The flags must be real JSON booleans; a string "true" counts as false.
			encours = jsonObject.has("encours") ? (jsonObject.get("encours") instanceof Boolean ? ((Boolean) jsonObject
					.get("encours")).booleanValue() : false) : false;
			prochain = jsonObject.has("prochain") ? (jsonObject.get("prochain") instanceof Boolean ? ((Boolean) jsonObject
					.get("prochain")).booleanValue() : false) : false;
			prochainPlus = jsonObject.has("prochainPlus") ? (jsonObject.get("prochainPlus") instanceof Boolean ? ((Boolean) jsonObject
					.get("prochainPlus")).booleanValue() : false) : false;
		} catch( Exception e ) {
			Log.e("Transilien", "[Period] ERROR lors du parsing de la Period  - error=[" + e + "]");
		}
	}

	public Date getBegin() {

		return begin;
	}

	public void setBegin(Date begin) {

		this.begin = begin;
	}

	public Date getEnd() {

		return end;
	}

	public void setEnd(Date end) {

		this.end = end;
	}

	public boolean isEncours() {

		return encours;
	}

	public void setEncours(boolean encours) {

		this.encours = encours;
	}

	public boolean isProchain() {

		return prochain;
	}

	public void setProchain(boolean prochain) {

		this.prochain = prochain;
	}

	public boolean isProchainPlus() {

		return prochainPlus;
	}

	public void setProchainPlus(boolean prochainPlus) {

		this.prochainPlus = prochainPlus;
	}

}
