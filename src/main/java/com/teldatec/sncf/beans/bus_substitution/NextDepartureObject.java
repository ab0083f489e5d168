/*
 * Holds one upcoming bus departure: stop code, direction, journey reference, position, name,
 * timestamp and two URL strings. It is built from one element of a JSON array or rebuilt from a
 * Parcel, and the two paths must agree on field order. Every field starts from a default (empty
 * string, 0.0 or 0), so no getter returns null after JSON parsing.
 */
package com.teldatec.sncf.beans.bus_substitution;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class NextDepartureObject implements Parcelable {

    private String codeHafas;
    private String direction;
    private String journeyDetailRef;
    private double latitude;
    private double longitude;
    private String name;
    private long timestamp;
    private String urlDetailBus;
    private String urlSuiviBus;

    private static final String K_HAFAS = "codeHafas";
    private static final String K_DIR = "direction";
    private static final String K_JOURNEY = "journeyDetailRef";
    private static final String K_LAT = "latitude";
    private static final String K_LONG = "longitude";
    private static final String K_NAME = "name";
    private static final String K_TIME = "timestamp";
    private static final String K_URL_DETAIL = "urlDetailBus";
    private static final String K_URL_SUIVI = "urlSuiviBus";

    public NextDepartureObject(JSONObject jObject){
        this.codeHafas = "";
        this.direction = "";
        this.journeyDetailRef = "";
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.name = "";
        this.timestamp = 0;
        this.urlDetailBus = "";
        this.urlSuiviBus = "";

        // Each key is copied only if it is present and holds the exact Java type checked.
        // Otherwise the default set above remains. A JSONException stops the remaining keys, which
        // keep their defaults.
        try {
            if (jObject.has(K_HAFAS) && jObject.get(K_HAFAS) != null && jObject.get(K_HAFAS) instanceof String) {
                this.codeHafas = jObject.getString(K_HAFAS);
            }
            if (jObject.has(K_DIR) && jObject.get(K_DIR) != null && jObject.get(K_DIR) instanceof String) {
                this.direction = jObject.getString(K_DIR);
            }
            if (jObject.has(K_JOURNEY) && jObject.get(K_JOURNEY) != null && jObject.get(K_JOURNEY) instanceof String) {
                this.journeyDetailRef = jObject.getString(K_JOURNEY);
            }
            // Whole-number coordinates such as 48 parse as an integer type and fail the Double
            // test, leaving 0.0.
            if (jObject.has(K_LAT) && jObject.get(K_LAT) != null && jObject.get(K_LAT) instanceof Double) {
                this.latitude = jObject.getDouble(K_LAT);
            }
            if (jObject.has(K_LONG) && jObject.get(K_LONG) != null && jObject.get(K_LONG) instanceof Double) {
                this.longitude = jObject.getDouble(K_LONG);
            }
            if (jObject.has(K_NAME) && jObject.get(K_NAME) != null && jObject.get(K_NAME) instanceof String) {
               this.name = jObject.getString(K_NAME);
            }
            // Only a value held as a Long is taken. A number the JSON parser stores as an Integer
            // or Double leaves timestamp at 0, so 0 means no usable timestamp was read.
            if (jObject.has(K_TIME) && jObject.get(K_TIME) != null && jObject.get(K_TIME) instanceof Long) {
                this.timestamp = jObject.getLong(K_TIME);
            }
            if (jObject.has(K_URL_DETAIL) && jObject.get(K_URL_DETAIL) != null && jObject.get(K_URL_DETAIL) instanceof String) {
                this.urlDetailBus = jObject.getString(K_URL_DETAIL);
            }
            if (jObject.has(K_URL_SUIVI) && jObject.get(K_URL_SUIVI) != null && jObject.get(K_URL_SUIVI) instanceof String) {
                this.urlSuiviBus = jObject.getString(K_URL_SUIVI);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the nine fields in the order writeToParcel writes them: three strings, two doubles, a
     * string, a long, then two strings. A mismatch in type or position shifts every later value.
     */
    protected NextDepartureObject(Parcel in) {
        codeHafas = in.readString();
        direction = in.readString();
        journeyDetailRef = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        name = in.readString();
        timestamp = in.readLong();
        urlDetailBus = in.readString();
        urlSuiviBus = in.readString();
    }

    public String getCodeHafas() {
        return codeHafas;
    }

    public String getDirection() {
        return direction;
    }

    public String getJourneyDetailRef() {
        return journeyDetailRef;
    }

    public double getLatitude(){ return latitude;}

    public double getLongitude(){ return longitude;}

    public String getName(){ return name;}

    public long getTimestamp(){ return timestamp;}

    public String getUrlDetailBus(){ return urlDetailBus;}

    public String getUrlSuiviBus(){ return urlSuiviBus;}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added or moved here must be read back at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codeHafas);
        dest.writeString(direction);
        dest.writeString(journeyDetailRef);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(name);
        dest.writeLong(timestamp);
        dest.writeString(urlDetailBus);
        dest.writeString(urlSuiviBus);
    }

    public static final Creator<NextDepartureObject> CREATOR = new Creator<NextDepartureObject>() {
        @Override
        public NextDepartureObject createFromParcel(Parcel in) {
            return new NextDepartureObject(in);
        }

        @Override
        public NextDepartureObject[] newArray(int size) {
            return new NextDepartureObject[size];
        }
    };
}
