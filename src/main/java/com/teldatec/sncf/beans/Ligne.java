/*
 * Models one transport line parsed from JSON. init fills the id, network, type, display position
 * and a Base64-decoded picture, falling back to a default for any missing field. The line id then
 * keys two parallel switches that pick a bundled picture as a Drawable or as a decoded Bitmap, and
 * getColorPicto samples that Bitmap for the line's colour. The type string selects a category
 * picture and label, and position drives the natural ordering in compareTo. Alert settings and the
 * info-trafic filter flag are held alongside and change only through their setters.
 */
package com.teldatec.sncf.beans;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;

import com.teldatec.sncf.R;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class Ligne implements Serializable, Comparable<Ligne> {

    /**
     * Fixed so that serialized instances stay readable while the class keeps a compatible shape.
     * Changing the fields without reviewing this value can make stored objects fail to
     * deserialize.
     */
    private static final long serialVersionUID = 463893138666925167L;
    
    /**
     * Values compared against the type field. getDrawableType and getLibelleType recognise only
     * RER, TRAIN, METRO and TRAM, so BUS and Velib get no picture and an empty label.
     */
    public static final String TYPE_RER   = "RER";
    public static final String TYPE_TRAIN = "TRAIN";
    public static final String TYPE_METRO = "METRO";
    public static final String TYPE_TRAM  = "TRAM";
    public static final String TYPE_BUS   = "BUS";
    public static final String TYPE_VELIB = "Velib";

    /**
     * These values match idLigne strings. The picture switches below compare against literals
     * rather than these constants, so both places need updating together.
     */
    public static final String PODCAST_1 = "1";
    public static final String PODCAST_2 = "2";
    public static final String PODCAST_3 = "3";
    public static final String PODCAST_3_BIS = "3bis";
    public static final String PODCAST_4 = "4";
    public static final String PODCAST_5 = "5";
    public static final String PODCAST_6 = "6";
    public static final String PODCAST_7 = "7";
    public static final String PODCAST_7_BIS = "7bis";
    public static final String PODCAST_8 = "8";
    public static final String PODCAST_9 = "9";
    public static final String PODCAST_10 = "10";
    public static final String PODCAST_11 = "11";
    public static final String PODCAST_12 = "12";
    public static final String PODCAST_13 = "13";
    public static final String PODCAST_14 = "14";


    public static final String PODCAST_A = "A";
    public static final String PODCAST_B = "B";
    public static final String PODCAST_C = "C";
    public static final String PODCAST_D = "D";
    public static final String PODCAST_E = "E";

    public static final String PODCAST_U = "U";
    public static final String PODCAST_H = "H";
    public static final String PODCAST_J = "J";
    public static final String PODCAST_K = "K";
    public static final String PODCAST_L = "L";
    public static final String PODCAST_N = "N";
    public static final String PODCAST_P = "P";
    public static final String PODCAST_R = "R";
    public static final String PODCAST_T4 = "T4";

    public static final String PODCAST_UN = "UN";

    public static final String PODCAST_T1 = "T1";
    public static final String PODCAST_T2 = "T2";
    public static final String PODCAST_T3a = "T3a";
    public static final String PODCAST_T3b = "T3b";
    public static final String PODCAST_T5 = "T5";
    public static final String PODCAST_T6 = "T6";
    public static final String PODCAST_T7 = "T7";
    public static final String PODCAST_T8 = "T8";

    /**
     * Key for the picture switches. It is "" when the JSON lacks it, and a null value makes those
     * switches throw NullPointerException.
     */
    private String idLigne;
    private String network;
    private String type;
    private byte[] picto;
    /**
     * Sort key for compareTo. It is -1 when the JSON has no position, which sorts such lines
     * before position 0.
     */
    private int position;
    /**
     * Not read from JSON; stays null until setAlertConf is called.
     */
    private AlertConf alertConf;
    /**
     * Starts true for every new or deserialized-from-JSON line, so a line counts as selected until
     * a caller clears it.
     */
    private boolean FilterInfoTraficChecked = true;


    public AlertConf getAlertConf() {
        return alertConf;
    }

    public void setAlertConf(AlertConf alertConf) {
        this.alertConf = alertConf;
    }

    public boolean isFilterInfoTraficChecked() {
        return FilterInfoTraficChecked;
    }

    public void setFilterInfoTraficChecked(boolean filterInfoTraficChecked) {
        FilterInfoTraficChecked = filterInfoTraficChecked;
    }

    /**
     * Leaves every field null or zero apart from the filter flag. Callers are expected to use the
     * setters or init.
     */
    public Ligne() {}

    public Ligne(JSONObject json) {
        init(json);
    }

    /**
     * Each field is read in its own try so that one missing or mistyped key only defaults that
     * field and the others still load. Calling init again overwrites all five parsed fields.
     */
    public void init(JSONObject json) {
        try {
            try { idLigne = json.getString("idLigne"); } catch(JSONException e) { idLigne = ""; }
            try { network = json.getString("network"); } catch(JSONException e) { network = ""; }
            try { type = json.getString("type"); } catch(JSONException e) { type = ""; }
            // getInt also fails on a non-numeric value, so a malformed position becomes -1 as
            // well.
            try { position = json.getInt("position"); } catch(JSONException e) { position = -1; }
            // Catches Exception, not just JSONException, because Base64.decode throws
            // IllegalArgumentException on bad input. Any failure leaves picto null.
            try { picto = Base64.decode(json.getString("picto"), Base64.DEFAULT); } catch(Exception e) { picto = null; }
        } catch(Exception e) {
            // Reached mainly when json itself is null. The NullPointerException escapes the
            // JSONException handlers, so the fields keep their earlier values and only this log
            // line records the failure.
            Log.e("Transilien", "[Ligne] ERROR lors du parsing de la Ligne idLigne=[" + idLigne + "]");
        }
    }

	/**
	 * Returns the bundled picture for idLigne, or null for an id without a case here, such as ""
	 * from a missing key. The cases must match getBitmapPicto so that both methods agree on which
	 * lines have a picture.
	 */
	public Drawable getDrawablePicto(Context context) {
        Drawable picto = null;
		// A String switch calls idLigne.hashCode(), so a null id throws NullPointerException
		// instead of falling through to null.
		switch (idLigne) {
		case "U": picto = ContextCompat.getDrawable(context, R.drawable.u); break;
		case "C": picto = ContextCompat.getDrawable(context, R.drawable.c); break;
		case "R": picto = ContextCompat.getDrawable(context, R.drawable.r); break;
		case "D": picto = ContextCompat.getDrawable(context, R.drawable.d); break;
		case "B": picto = ContextCompat.getDrawable(context, R.drawable.b); break;
		case "A": picto = ContextCompat.getDrawable(context, R.drawable.a); break;
		case "E": picto = ContextCompat.getDrawable(context, R.drawable.e); break;
        //Metros
        case "1": picto = ContextCompat.getDrawable(context, R.drawable.m_1); break;
        case "2": picto = ContextCompat.getDrawable(context, R.drawable.m_2); break;
        case "3": picto = ContextCompat.getDrawable(context, R.drawable.m_3); break;
        case "3bis": picto = ContextCompat.getDrawable(context, R.drawable.m_3bis); break;
        case "4": picto = ContextCompat.getDrawable(context, R.drawable.m_4); break;
        case "5": picto = ContextCompat.getDrawable(context, R.drawable.m_5); break;
        case "6": picto = ContextCompat.getDrawable(context, R.drawable.m_6); break;
        case "7": picto = ContextCompat.getDrawable(context, R.drawable.m_7); break;
        case "7bis": picto = ContextCompat.getDrawable(context, R.drawable.m_7bis); break;
        case "8": picto = ContextCompat.getDrawable(context, R.drawable.m_8); break;
        case "9": picto = ContextCompat.getDrawable(context, R.drawable.m_9); break;
        case "10": picto = ContextCompat.getDrawable(context, R.drawable.m_10); break;
        case "11": picto = ContextCompat.getDrawable(context, R.drawable.m_11); break;
        case "12": picto = ContextCompat.getDrawable(context, R.drawable.m_12); break;
        case "13": picto = ContextCompat.getDrawable(context, R.drawable.m_13); break;
        case "14": picto = ContextCompat.getDrawable(context, R.drawable.m_14); break;

        case "H": picto = ContextCompat.getDrawable(context, R.drawable.h); break;
        case "J": picto = ContextCompat.getDrawable(context, R.drawable.j); break;
        case "K": picto = ContextCompat.getDrawable(context, R.drawable.k); break;
        case "L": picto = ContextCompat.getDrawable(context, R.drawable.l); break;
        case "N": picto = ContextCompat.getDrawable(context, R.drawable.n); break;
        case "T1": picto = ContextCompat.getDrawable(context, R.drawable.tram_1); break;
        case "T2": picto = ContextCompat.getDrawable(context, R.drawable.tram_2); break;
        case "T3a": picto = ContextCompat.getDrawable(context, R.drawable.tram_3a); break;
        case "T3b": picto = ContextCompat.getDrawable(context, R.drawable.tram_3b); break;
        case "T4": picto = ContextCompat.getDrawable(context, R.drawable.tram_4); break;
        case "T5": picto = ContextCompat.getDrawable(context, R.drawable.tram_5); break;
        case "T6": picto = ContextCompat.getDrawable(context, R.drawable.tram_6); break;
        case "T7": picto = ContextCompat.getDrawable(context, R.drawable.tram_7); break;
        case "T8": picto = ContextCompat.getDrawable(context, R.drawable.tram_8); break;

        case "P": picto = ContextCompat.getDrawable(context, R.drawable.p); break;
		}
		return picto;
	}


	/**
	 * Same mapping as getDrawablePicto, but each call decodes a new Bitmap from resources. It
	 * returns null for an id without a case.
	 */
	public Bitmap getBitmapPicto(Context context) {
        Bitmap b = null;
		switch (idLigne) {
		case "U": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.u); break;
		case "C": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.c); break;
		case "R": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.r); break;
		case "D": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.d); break;
		case "B": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.b); break;
		case "A": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.a); break;
		case "E": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.e); break;
        //Metros
        case "1": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_1); break;
        case "2": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_2); break;
        case "3": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_3); break;
        case "3bis": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_3bis); break;
        case "4": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_4); break;
        case "5": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_5); break;
        case "6": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_6); break;
        case "7": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_7); break;
        case "7bis": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_7bis); break;
        case "8": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_8); break;
        case "9": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_9); break;
        case "10": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_10); break;
        case "11": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_11); break;
        case "12": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_12); break;
        case "13": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_13); break;
        case "14": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_14); break;

        case "H": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.h); break;
        case "J": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.j); break;
        case "K": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.k); break;
        case "L": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.l); break;
        case "N": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.n); break;
        case "T1": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.tram_1); break;
        case "T2": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.tram_2); break;
        case "T3a": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.tram_3a); break;
        case "T3b": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.tram_3b); break;
        case "T4": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.tram_4); break;
        case "T5": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.tram_5); break;
        case "T6": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.tram_6); break;
        case "T7": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.tram_7); break;
        case "T8": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.tram_8); break;

        case "P": b = BitmapFactory.decodeResource(context.getResources(), R.drawable.p); break;
		}
		return b;
	}

	/**
	 * Gives the line's main colour by taking the first sufficiently opaque pixel of its picture.
	 * It requires an idLigne that getBitmapPicto maps, because a null bitmap makes getWidth throw.
	 */
	public int getColorPicto(Context context) {

        // Minimum alpha out of 255, so pixels that are mostly transparent, such as anti-aliased
        // edges, are skipped.
        int osbMin = 224;
		Bitmap b = getBitmapPicto(context);
        // Opaque green, returned when no pixel reaches the alpha threshold.
        int color = 0xFF00FF00;
        boolean colorNotFound = true;

        // Parcourir les pixels (Un pixel est identifié par les coordonnées x et y)
		for (int x = 0; x < b.getWidth () && colorNotFound; x++) {
            // The scan runs column by column: x is fixed while y walks down, and both loops stop
            // once colorNotFound is false. For example, a pixel 0xE0123456 has alpha 0xE0 = 224,
            // so it is accepted.
            for (int y = 0; y < b.getHeight() && colorNotFound; y++) {

                if(Color.alpha(b.getPixel(x,y)) >= osbMin) {
                    color = b.getPixel(x,y);
                    colorNotFound = false;
                }
			}
		}

		// Forces full opacity. In the example, 0xE0123456 becomes 0xFF123456.
		return color | 0xFF000000;
	}

    /**
     * Returns null for BUS, Velib, an empty type or any other unmatched value. Callers must handle
     * the null.
     */
    public Drawable getDrawableType(Context context) {
    Drawable picto = null;
    if (TYPE_RER.equals(type)) {
        picto = ContextCompat.getDrawable(context, R.drawable.picto_rer);
    } else if (TYPE_TRAM.equals(type)) {
        picto = ContextCompat.getDrawable(context, R.drawable.picto_tram);
    } else if (TYPE_TRAIN.equals(type)) {
        picto = ContextCompat.getDrawable(context, R.drawable.picto_train_alerte);
    } else if (TYPE_METRO.equals(type)) {
        picto = ContextCompat.getDrawable(context, R.drawable.picto_metro_alerte);
    }
    return picto;
}

	/**
	 * Returns the matching type constant's text for the four recognised types, and "" otherwise,
	 * including for a null type.
	 */
	public String getLibelleType() {
        String libelle = "";
        if (TYPE_RER.equals(type)) {
            libelle = "RER";
        } else if (TYPE_TRAIN.equals(type)) {
            libelle = "TRAIN";
        } else if (TYPE_TRAM.equals(type)) {
            libelle = "TRAM";
        } else if (TYPE_METRO.equals(type)) {
            libelle = "METRO";
        }
        return libelle;
	}

    public String getIdLigne() {
        return idLigne;
    }
    public void setIdLigne(String idLigne) {
        this.idLigne = idLigne;
    }

    public String getNetwork() {
        return network;
    }
    public void setNetwork(String network) {
        this.network = network;
    }


    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }


    /**
     * Holds the raw bytes decoded from the JSON picto field, or null if it was absent or not valid
     * Base64. The switch-based picture methods never read it.
     */
    public byte[] getPicto() {
        return picto;
    }

    public void setPicto(byte[] picto) {
        this.picto = picto;
    }

    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("Ligne = {");
        result.append("idLigne=[");
        result.append(this.idLigne + "] - ");
        result.append("network=[");
        result.append(this.network + "] - ");
        result.append("type=[");
        result.append(this.type + "] - ");
        result.append("position=[");
        result.append(this.position + "] - ");
        result.append("picto=[");
        // Arrays.toString prints every byte, so a large picture makes this string long. A null
        // picto prints as null.
        result.append(Arrays.toString(this.picto) + "]");
        result.append("}");
        return result.toString();
    }

    @Override
    public int compareTo(final Ligne ligne) {
        // Ascending by position. For example, positions 2 and 5 give -3, so position 2 sorts
        // first.
        return this.position - ligne.getPosition();
    }
}
