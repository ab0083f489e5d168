/*
 * Holds a served stop's name and its list of codesHafas codes, built from JSON or restored from a
 * Parcel. The list is created at the field declaration, so both constructors fill that same empty
 * list rather than replacing it.
 */
package com.teldatec.sncf.beans.bus_substitution;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusSubstitutionDesserte implements Parcelable {

    private List<String> codesHafas = new ArrayList<>();
    private String name;

    private static final String K_HAFAS = "codesHafas";
    private static final String K_NAME = "name";

    public BusSubstitutionDesserte(JSONObject jObject){
        this.name = "";

        try {
            // Each array element is cast to String, and a non-string element throws
            // ClassCastException, which the catch below does not handle. A JSONException partway
            // through keeps the codes already added and leaves name empty.
            if (jObject.has(K_HAFAS) && jObject.get(K_HAFAS) != null && jObject.get(K_HAFAS) instanceof JSONArray) {
                JSONArray jCodesHafas = jObject.getJSONArray(K_HAFAS);
                for (int i = 0; i < jCodesHafas.length(); i++) {
                    this.codesHafas.add((String) jCodesHafas.get(i));
                }
            }
            if (jObject.has(K_NAME) && jObject.get(K_NAME) != null && jObject.get(K_NAME) instanceof String) {
                this.name = jObject.getString(K_NAME);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected BusSubstitutionDesserte(Parcel in) {
        // readStringList appends into the list created at declaration. The list must be read
        // before name to match writeToParcel.
        in.readStringList(this.codesHafas);
        this.name = in.readString();
    }

    /**
     * Returns the live list, so a caller's changes alter this object and what it later writes to a
     * Parcel.
     */
    public List<String> getCodesHafas() { return this.codesHafas; }

    public String getName() { return this.name; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(codesHafas);
        dest.writeString(name);
    }

    public static final Creator<BusSubstitutionDesserte> CREATOR = new Creator<BusSubstitutionDesserte>() {
        @Override
        public BusSubstitutionDesserte createFromParcel(Parcel in) {
            return new BusSubstitutionDesserte(in);
        }

        @Override
        public BusSubstitutionDesserte[] newArray(int size) {
            return new BusSubstitutionDesserte[size];
        }
    };
}
