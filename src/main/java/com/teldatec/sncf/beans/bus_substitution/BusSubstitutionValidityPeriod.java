/*
 * Describes a validity window for a bus substitution: begin and end as raw strings, plus the three
 * flags encours, prochain and prochainPlus. The JSON constructor first sets every field to a
 * default, then replaces each one only if its key holds a value of the expected type. An absent,
 * mistyped or JSON-null key therefore leaves the default in place. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.teldatec.sncf.beans.bus_substitution;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BusSubstitutionValidityPeriod implements Parcelable {

    private String begin;
    private boolean encours;
    private String end;
    private boolean prochain;
    private boolean prochainPlus;

    private static final String K_BEGIN = "begin";
    private static final String K_ENCOURS = "encours";
    private static final String K_END = "end";
    private static final String K_PROCHAIN = "prochain";
    private static final String K_PROCHAIN_PLUS = "prochainPlus";

    public BusSubstitutionValidityPeriod(JSONObject jObject){

        begin = "";
        encours = false;
        end = "";
        prochain = false;
        prochainPlus = false;

        // One JSONException ends the parse, and keys not yet reached keep their defaults. A flag
        // sent as the string "true" fails the Boolean check and stays false.
        try {
            if (jObject.has(K_BEGIN) && jObject.get(K_BEGIN) != null && jObject.get(K_BEGIN) instanceof String) {
                begin = jObject.getString(K_BEGIN);
            }
            if (jObject.has(K_ENCOURS) && jObject.get(K_ENCOURS) != null && jObject.get(K_ENCOURS) instanceof Boolean) {
                encours = jObject.getBoolean(K_ENCOURS);
            }
            if (jObject.has(K_END) && jObject.get(K_END) != null && jObject.get(K_END) instanceof String) {
                end = jObject.getString(K_END);
            }
            if (jObject.has(K_PROCHAIN) && jObject.get(K_PROCHAIN) != null && jObject.get(K_PROCHAIN) instanceof Boolean) {
                prochain = jObject.getBoolean(K_PROCHAIN);
            }
            if (jObject.has(K_PROCHAIN_PLUS) && jObject.get(K_PROCHAIN_PLUS) != null && jObject.get(K_PROCHAIN_PLUS) instanceof Boolean) {
                prochainPlus = jObject.getBoolean(K_PROCHAIN_PLUS);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getBegin() {
        return begin;
    }

    public boolean getEncours(){
        return encours;
    }

    public String getEnd() {
        return end;
    }

    public boolean isProchain(){ return prochain;}

    public boolean isProchainPlus(){ return prochainPlus;}

    /**
     * The order is begin, end, then the three flags, which differs from the declaration order.
     * Each flag is one byte, 1 for true and 0 for false, and any nonzero byte reads back as true.
     */
    public BusSubstitutionValidityPeriod(Parcel in) {
        begin = in.readString();
        end = in.readString();
        encours = in.readByte() != 0;
        prochain = in.readByte() != 0;
        prochainPlus = in.readByte() != 0;
    }

    /**
     * Any reordering here must be mirrored in the Parcel constructor above, or every field after
     * the change is read into the wrong place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(begin);
        dest.writeString(end);
        dest.writeByte((byte) (encours ? 1 : 0));
        dest.writeByte((byte) (prochain ? 1 : 0));
        dest.writeByte((byte) (prochainPlus ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BusSubstitutionValidityPeriod> CREATOR = new Creator<BusSubstitutionValidityPeriod>() {
        @Override
        public BusSubstitutionValidityPeriod createFromParcel(Parcel in) {
            return new BusSubstitutionValidityPeriod(in);
        }

        @Override
        public BusSubstitutionValidityPeriod[] newArray(int size) {
            return new BusSubstitutionValidityPeriod[size];
        }
    };
}
