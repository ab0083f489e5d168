/*
 * Gathers the bus substitution data for one origin, or one origin-destination pair, from a cached
 * message whose data is a JSON object keyed by those codes. The constructor builds the lookup key
 * and sets exist when that key is present. It then parses the entry's arrays into lists of codes,
 * served stops, next departures, works notices and stops, using each element class's own JSON
 * constructor. The Parcel constructor and writeToParcel mirror each other so the result can be
 * passed between Android components.
 */
package com.teldatec.sncf.beans.bus_substitution;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.beans.TraficState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCheckBusSubstitution implements Parcelable {

    private List<String> codesHafasDestination;
    private List<String> codesHafasOrigine;
    private List<BusSubstitutionDesserte> dessertes;
    private String destination;
    private List<NextDepartureObject> departures;
    private List<TraficState> infoTravaux;
    private double latitude;
    private double longitude;
    private String origine;
    private List<BusSubstitutionArret> arrets;
    /**
     * Kept exactly as passed in. They form the lookup key and are the first values parcelled.
     */
    private String codeTr3aOrigine;
    private String codeTr3aDestination;
    /**
     * True only when the message held an entry for the lookup key. It stays true even if parsing
     * that entry fails partway.
     */
    private boolean exist;

    private static final String K_HAFAS_DEST = "codesHafasDestination";
    private static final String K_HAFAS_ORIG = "codesHafasOrigine";
    private static final String K_DESSERTES = "dessertes";
    private static final String K_DEST = "destination";
    private static final String K_HORAIRES = "horaires";
    private static final String K_INFO_TRAVAUX = "infoTravaux";
    private static final String K_LATITUDE = "latitude";
    private static final String K_LONGITUDE = "longitude";
    private static final String K_ORIGINE = "origine";
    private static final String K_ARRET = "arrets";

    /**
     * Every list and scalar gets a default before parsing, so a missing key, a failed lookup or a
     * JSONException still leaves empty, non-null lists. codeTr3aDestination must not be null,
     * because isEmpty is called on it.
     */
    public RequestCheckBusSubstitution(WireMessage wireMessage, String codeTr3aOrigine, String codeTr3aDestination) {
        this.codeTr3aOrigine = codeTr3aOrigine;
        this.codeTr3aDestination = codeTr3aDestination;
        this.exist = false;
        this.codesHafasOrigine = new ArrayList<>();
        this.codesHafasDestination = new ArrayList<>();
        this.dessertes = new ArrayList<>();
        this.destination = "";
        this.origine = "";
        this.departures = new ArrayList<>();
        this.infoTravaux = new ArrayList<>();
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.arrets = new ArrayList<>();

        // With origin A and destination B the key is "A/B". With an empty destination it is just
        // "A".
        String key = codeTr3aOrigine + (codeTr3aDestination.isEmpty() ? "" : "/" + codeTr3aDestination);

        try {
            // getData must return a JSONObject. Anything else throws ClassCastException, which the
            // catch below does not handle.
            JSONObject jObject = (JSONObject) wireMessage.getData();

            if (jObject.has(key) && jObject.get(key) != null) {
                // exist is set before the entry is parsed, so a JSONException in a later array
                // leaves exist true with only the fields read up to that point.
                this.exist = true;
                JSONObject jRequestCheckBusSubstitution = jObject.getJSONObject(key);
                // String arrays are cast element by element, and a non-string element throws
                // ClassCastException.
                if (jRequestCheckBusSubstitution.has(K_HAFAS_DEST) && jRequestCheckBusSubstitution.get(K_HAFAS_DEST) != null && jRequestCheckBusSubstitution.get(K_HAFAS_DEST) instanceof JSONArray) {
                    JSONArray jCodesHafasDestination = jRequestCheckBusSubstitution.getJSONArray(K_HAFAS_DEST);
                    for (int i = 0; i < jCodesHafasDestination.length(); i++) {
                        this.codesHafasDestination.add((String) jCodesHafasDestination.get(i));
                    }
                }
                if (jRequestCheckBusSubstitution.has(K_HAFAS_ORIG) && jRequestCheckBusSubstitution.get(K_HAFAS_ORIG) != null && jRequestCheckBusSubstitution.get(K_HAFAS_ORIG) instanceof JSONArray) {
                    JSONArray jCodesHafasOrigine = jRequestCheckBusSubstitution.getJSONArray(K_HAFAS_ORIG);

                    for (int i = 0; i < jCodesHafasOrigine.length(); i++) {
                        this.codesHafasOrigine.add((String) jCodesHafasOrigine.get(i));
                    }
                }
                // Each element must be a JSON object. Otherwise getJSONObject throws
                // JSONException, which ends the parsing of this key and every later one.
                if (jRequestCheckBusSubstitution.has(K_DESSERTES) && jRequestCheckBusSubstitution.get(K_DESSERTES) != null && jRequestCheckBusSubstitution.get(K_DESSERTES) instanceof JSONArray) {
                    JSONArray jDestinations = jRequestCheckBusSubstitution.getJSONArray(K_DESSERTES);

                    for (int i = 0; i < jDestinations.length(); i++) {
                        this.dessertes.add(new BusSubstitutionDesserte(jDestinations.getJSONObject(i)));
                    }
                }
                if (jRequestCheckBusSubstitution.has(K_DEST) && jRequestCheckBusSubstitution.get(K_DEST) != null && jRequestCheckBusSubstitution.get(K_DEST) instanceof String) {
                    this.destination = jRequestCheckBusSubstitution.getString(K_DEST);
                }
                // The departures list is filled from the horaires key.
                if (jRequestCheckBusSubstitution.has(K_HORAIRES) && jRequestCheckBusSubstitution.get(K_HORAIRES) != null && jRequestCheckBusSubstitution.get(K_HORAIRES) instanceof JSONArray) {
                    JSONArray jDepartures = jRequestCheckBusSubstitution.getJSONArray(K_HORAIRES);

                    for (int i = 0; i < jDepartures.length(); i++) {
                        this.departures.add(new NextDepartureObject(jDepartures.getJSONObject(i)));
                    }
                }
                // Each works notice is built by TraficState's JSON constructor from one array
                // element.
                if (jRequestCheckBusSubstitution.has(K_INFO_TRAVAUX) && jRequestCheckBusSubstitution.get(K_INFO_TRAVAUX) != null && jRequestCheckBusSubstitution.get(K_INFO_TRAVAUX) instanceof JSONArray) {
                    JSONArray jInfoTravaux = jRequestCheckBusSubstitution.getJSONArray(K_INFO_TRAVAUX);

                    for (int i = 0; i < jInfoTravaux.length(); i++) {
                        this.infoTravaux.add(new TraficState(jInfoTravaux.getJSONObject(i)));
                    }
                }
                // Whole-number coordinates fail the Double test and leave 0.0, as in the element
                // classes.
                if (jRequestCheckBusSubstitution.has(K_LATITUDE) && jRequestCheckBusSubstitution.get(K_LATITUDE) != null && jRequestCheckBusSubstitution.get(K_LATITUDE) instanceof Double) {
                    this.latitude = jRequestCheckBusSubstitution.getDouble(K_LATITUDE);
                }
                if (jRequestCheckBusSubstitution.has(K_LONGITUDE) && jRequestCheckBusSubstitution.get(K_LONGITUDE) != null && jRequestCheckBusSubstitution.get(K_LONGITUDE) instanceof Double) {
                    this.longitude = jRequestCheckBusSubstitution.getDouble(K_LONGITUDE);
                }
                if (jRequestCheckBusSubstitution.has(K_ORIGINE) && jRequestCheckBusSubstitution.get(K_ORIGINE) != null && jRequestCheckBusSubstitution.get(K_ORIGINE) instanceof String) {
                    this.origine = jRequestCheckBusSubstitution.getString(K_ORIGINE);
                }
                if (jRequestCheckBusSubstitution.has(K_ARRET) && jRequestCheckBusSubstitution.get(K_ARRET) != null && jRequestCheckBusSubstitution.get(K_ARRET) instanceof JSONArray) {
                    JSONArray jArrets = jRequestCheckBusSubstitution.getJSONArray(K_ARRET);

                    for (int i = 0; i < jArrets.length(); i++) {
                        this.arrets.add(new BusSubstitutionArret(jArrets.getJSONObject(i)));
                    }
                }
            } else {
                // A missing key means there is no substitution data for this pair, and every list
                // stays empty.
                this.exist = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getOrigine(){
        return origine;
    }

    public double getLongitude(){
        return longitude;
    }

    public double getLatitude(){
        return latitude;
    }

    /**
     * This getter and the other list getters return the live lists, so a caller's changes affect
     * this object and what it later writes to a Parcel.
     */
    public List<TraficState> getInfoTravaux(){
        return infoTravaux;
    }
    public List<NextDepartureObject> getDepartures(){
        return departures;
    }

    public String getDestination(){
        return destination;
    }

    public List<BusSubstitutionDesserte> getDessertes(){
        return dessertes;
    }

    public List<String> getCodesHafasDestination(){ return this.codesHafasDestination; }

    public List<String> getCodesHafasOrigine(){ return this.codesHafasOrigine; }

    public String getCodeTr3aOrigine(){ return this.codeTr3aOrigine; }

    public String getCodeTr3aDestination(){ return this.codeTr3aDestination; }

    /**
     * Check this before using the other getters. When it is false they hold only the defaults.
     */
    public boolean doesExist(){ return this.exist; }

    public List<BusSubstitutionArret> getArrets(){ return this.arrets; }

    /**
     * Reads in exactly the order writeToParcel writes: origin and destination codes, exist flag,
     * lists and strings, then coordinates and arrets. Fresh lists are created here because
     * readList appends into an existing list.
     */
    public RequestCheckBusSubstitution(Parcel in) {
        codeTr3aOrigine = in.readString();
        codeTr3aDestination = in.readString();
        exist = in.readByte() != 0;
        codesHafasOrigine = new ArrayList<>();
        in.readList(this.codesHafasOrigine, null);
        codesHafasDestination = new ArrayList<>();
        in.readList(this.codesHafasDestination, null);
        dessertes = new ArrayList<>();
        in.readList(this.dessertes, null);
        destination = in.readString();
        origine = in.readString();
        departures = new ArrayList<>();
        in.readList(this.departures, null);
        infoTravaux = new ArrayList<>();
        in.readList(this.infoTravaux, null);
        latitude = in.readDouble();
        longitude = in.readDouble();
        arrets = new ArrayList<>();
        in.readList(this.arrets, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two codes come first because the Parcel constructor reads them first. Any field
        // added here must be read back at the same position there, and each list element must be a
        // type writeList can write.
        dest.writeString(codeTr3aOrigine);
        dest.writeString(codeTr3aDestination);
        dest.writeByte((byte) (exist ? 1 : 0));
        dest.writeList(codesHafasOrigine);
        dest.writeList(codesHafasDestination);
        dest.writeList(dessertes);
        dest.writeString(destination);
        dest.writeString(origine);
        dest.writeList(departures);
        dest.writeList(infoTravaux);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeList(arrets);
    }

    public static final Creator<RequestCheckBusSubstitution> CREATOR = new Creator<RequestCheckBusSubstitution>() {
        @Override
        public RequestCheckBusSubstitution createFromParcel(Parcel in) {
            return new RequestCheckBusSubstitution(in);
        }

        @Override
        public RequestCheckBusSubstitution[] newArray(int size) {
            return new RequestCheckBusSubstitution[size];
        }
    };
}
