/*
 * Holds one bus stop's position and name parsed from JSON, and carries it between Android
 * components as a Parcelable. The fields start at 0.0, 0.0 and an empty name. Each key replaces
 * its default only when it is present and holds the expected Java type, so an absent, mistyped or
 * JSON-null key leaves the default in place.
 */
package com.teldatec.sncf.beans.bus_substitution;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BusSubstitutionArret implements Parcelable {

    private double latitude;
    private double longitude;
    private String name;

    private static final String K_LAT = "latitude";
    private static final String K_LNG = "longitude";
    private static final String K_NAME = "name";

    public BusSubstitutionArret(JSONObject jObject){

        this.latitude = 0.0;
        this.longitude = 0.0;
        this.name = "";

        try {
            // The instanceof Double test means a coordinate written as a whole number, such as 2,
            // parses as an integer type and keeps 0.0. A JSONException stops the remaining keys,
            // which then keep their defaults.
            if (jObject.has(K_LAT) && jObject.get(K_LAT) != null && jObject.get(K_LAT) instanceof Double) {
                this.latitude = jObject.getDouble(K_LAT);
            }
            if (jObject.has(K_LNG) && jObject.get(K_LNG) != null && jObject.get(K_LNG) instanceof Double) {
                this.longitude = jObject.getDouble(K_LNG);
            }
            if (jObject.has(K_NAME) && jObject.get(K_NAME) != null && jObject.get(K_NAME) instanceof String) {
                this.name = jObject.getString(K_NAME);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads latitude, longitude and name in the order writeToParcel writes them. Changing one
     * order without the other shifts every value read back.
     */
    protected BusSubstitutionArret(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        name = in.readString();
    }

    public double getLatitude(){
        return this.latitude;
    }

    public double getLongitude(){
        return this.longitude;
    }

    public String getName(){
        return this.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(name);
    }

    public static final Creator<BusSubstitutionArret> CREATOR = new Creator<BusSubstitutionArret>() {
        @Override
        public BusSubstitutionArret createFromParcel(Parcel in) {
            return new BusSubstitutionArret(in);
        }

        @Override
        public BusSubstitutionArret[] newArray(int size) {
            return new BusSubstitutionArret[size];
        }
    };
}
