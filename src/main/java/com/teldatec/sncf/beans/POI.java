/*
 * Describes a point of interest with its map position, codes, served lines and upcoming
 * departures. Fields come from a JSON object through init(JSONObject), from setters, or from ten
 * explicit values through the second init, which also rebuilds the line list from saved provider
 * data. The JSON path creates LignePOI and ProchainsDepartsPOI children from the "lignes" and
 * "prochainsDeparts" arrays. The class is Serializable, and the context field is kept out of
 * serialization.
 */
package com.teldatec.sncf.beans;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.teldatec.sncf.provider.LigneProviderImpl;
import com.teldatec.sncf.provider.RefGareLigneProviderImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class POI implements Serializable {

    /**
     * Gson reads and writes this field under the JSON key "enseigne" rather than under its field
     * name.
     */
    @SerializedName("enseigne")
    private int id_enseigne;
    private Openings openings;
    private List<Integer> services;
    private int nbPlaces;
    private PoiCreationDate creation;
    private String commentaire;
    private String tr3a;
    private String name;
    private String nom;

    private String address;
    private String type;
    private String codeDUA;
    private double latitude;
    private double longitude;
    private String modeTypeExternalCode;
    private String stopAreaExternalCode;
    /**
     * x, y and idVelib are set to -1 by the JSON path when the key is missing or not an integer,
     * so a missing value can be told apart from a real 0.
     */
    private int x;
    private int y;
    private int idVelib;
    /**
     * After the JSON path this stays null unless "lignes" holds an array; the ten-argument init
     * always sets it to a list, which may be empty.
     */
    private ArrayList<LignePOI> lignes;
    private ArrayList<ProchainsDepartsPOI> prochainsDeparts;
    private Enseigne enseigneDetails;
    private AscenseursFav ascenseursFav;
    private Gare gare;
    private int id_poi;
    private boolean serviceExist;
    private Service serviceDetails;

    public POI(JSONObject jsonObject) {
        this.init(jsonObject);
    }

    public int getIdVelib() {

        return this.idVelib;
    }

    public void setIdVelib(int idVelib) {

        this.idVelib = idVelib;
    }

    public POI() {

        super();
    }

    public String getAddress() {

        return this.address;
    }

    public void setAddress(String address) {

        this.address = address;
    }

    public String getNom() {

        return this.nom;
    }

    public void setNom(String nom) {

        this.nom = nom;
    }

    public int getId_poi() {

        return this.id_poi;
    }

    public void setId_poi(int id_poi) {

        this.id_poi = id_poi;
    }

    public String getTr3a() {

        return this.tr3a;
    }

    public void setTr3a(String tr3a) {

        this.tr3a = tr3a;
    }

    public String getName() {

        return this.name;
    }

    public void setName(String name) {

        this.name = name;
    }

    public PoiCreationDate getCreation() {

        return this.creation;
    }

    public void setCreation(PoiCreationDate creation) {

        this.creation = creation;
    }

    public String getCommentaire() {

        return this.commentaire;
    }

    public void setCommentaire(String commentaire) {

        this.commentaire = commentaire;
    }

    public int getNbPlaces() {

        return this.nbPlaces;
    }

    public void setNbPlaces(int nbPlaces) {

        this.nbPlaces = nbPlaces;
    }

    public int getId_enseigne() {

        return this.id_enseigne;
    }

    public void setId_enseigne(int id_enseigne) {

        this.id_enseigne = id_enseigne;
    }

    public Openings getOpenings() {

        return this.openings;
    }

    public void setOpenings(Openings openings) {

        this.openings = openings;
    }

    public List<Integer> getServices() {

        return this.services;
    }

    public void setServices(List<Integer> services) {

        this.services = services;
    }

    public Enseigne getEnseigneDetails() {

        return this.enseigneDetails;
    }

    public void setEnseigneDetails(Enseigne enseigneDetails) {

        this.enseigneDetails = enseigneDetails;
    }

    public Gare getGare() {

        return this.gare;
    }

    public void setGare(Gare gare) {

        this.gare = gare;
    }

    public boolean isServiceExist() {

        return this.serviceExist;
    }

    public void setServiceExist(boolean serviceExist) {

        this.serviceExist = serviceExist;
    }

    public Service getServiceDetails() {

        return this.serviceDetails;
    }

    public void setServiceDetails(Service serviceDetails) {

        this.serviceDetails = serviceDetails;
    }

    public String getCodeDUA() {

        return this.codeDUA;
    }

    /**
     * Dereferences creation and openings, so both must be set before calling or a
     * NullPointerException is thrown.
     */
    public void logPois() {

        Log.d("json", "id_poi : " + this.id_poi);
        Log.d("json", "tr3a : " + this.tr3a);
        Log.d("json", "name : " + this.name);
        Log.d("json", "commentaire : " + this.commentaire);
        Log.d("json", "nbPlaces : " + this.nbPlaces);
        Log.d("json", "id_service : " + this.id_enseigne);
        Log.d("json", "nbPlaces : " + this.nbPlaces);
        Log.d("json", "creation date: " + this.creation.getDate());
        Log.d("json", "creation day: " + this.creation.getDay());
        Log.d("json", "creation hours: " + this.creation.getHours());
        Log.d("json", "creation minutes: " + this.creation.getMinutes());
        Log.d("json", "creation month: " + this.creation.getMonth());
        Log.d("json", "creation nanos: " + this.creation.getNanos());
        Log.d("json", "creation seconds: " + this.creation.getSeconds());
        Log.d("json", "creation time: " + this.creation.getTime());
        Log.d("json", "creation timezoneOffset: " + this.creation.getTimezoneOffset());
        Log.d("json", "creation year: " + this.creation.getYear());
        Log.d("json", "openings generic: " + this.openings.getGeneric());
        Log.d("json", "openings lundi: " + this.openings.getLundi());
        Log.d("json", "openings mardi: " + this.openings.getMardi());
        Log.d("json", "openings mercredi: " + this.openings.getMercredi());
        Log.d("json", "openings jeudi: " + this.openings.getJeudi());
        Log.d("json", "openings vendredi: " + this.openings.getVendredi());
        Log.d("json", "openings samedi: " + this.openings.getSamedi());
        Log.d("json", "openings dimanche: " + this.openings.getDimanche());
        Log.d("json", "openings ferie: " + this.openings.getFerie());
    }

    public double getLatitude() {

        return this.latitude;
    }

    public double getLongitude() {

        return this.longitude;
    }

    /**
     * Builds a new LatLng on each call; after JSON init, missing coordinates appear as 0, 0.
     */
    public LatLng getCoordinates() {

        return new LatLng(this.latitude, this.longitude);
    }

    public String getModeTypeExternalCode() {

        // The match on type ignores case, so "velib" or "VELIB" also return "Velib" whatever
        // modeTypeExternalCode holds.
        return "Velib".equalsIgnoreCase(this.type) ? "Velib" : this.modeTypeExternalCode;
    }

    /**
     * Being transient, it is left out of Java serialization and is null after deserialization; the
     * ten-argument init passes it to both provider singletons.
     */
    private transient Context context;

    public void init(JSONObject jsonObject) {

        try {
            // name and nom are both read from "nom"; every string field defaults to "" when its
            // key is missing or not a string.
            this.name = jsonObject.has("nom") ? (jsonObject.get("nom") instanceof String ? (String) jsonObject.get("nom")
                    : "") : "";
            this.codeDUA = jsonObject.has("codeDUA") ? (jsonObject.get("codeDUA") instanceof String ? (String) jsonObject
                    .get("codeDUA") : "") : "";
            // Only a Double is taken, so a coordinate written as a whole number parses as an
            // Integer and leaves the field at 0.
            this.latitude = jsonObject.has("latitude") ? (jsonObject.get("latitude") instanceof Double ? ((Double) jsonObject
                    .get("latitude")).doubleValue() : 0) : 0;
            this.longitude = jsonObject.has("longitude") ? (jsonObject.get("longitude") instanceof Double ? ((Double) jsonObject
                    .get("longitude")).doubleValue() : 0) : 0;
            this.tr3a = jsonObject.has("codeTR3A") ? (jsonObject.get("codeTR3A") instanceof String ? (String) jsonObject
                    .get("codeTR3A") : "") : "";
            this.type = jsonObject.has("type") ? (jsonObject.get("type") instanceof String ? (String) jsonObject
                    .get("type") : "") : "";
            this.modeTypeExternalCode = jsonObject.has("modeTypeExternalCode") ? (jsonObject
                    .get("modeTypeExternalCode") instanceof String ? (String) jsonObject.get("modeTypeExternalCode")
                    : "") : "";
            this.stopAreaExternalCode = jsonObject.has("stopAreaExternalCode") ? (jsonObject
                    .get("stopAreaExternalCode") instanceof String ? (String) jsonObject.get("stopAreaExternalCode")
                    : "") : "";
            this.x = jsonObject.has("x") ? (jsonObject.get("x") instanceof Integer ? ((Integer) jsonObject
                    .get("x")).intValue() : -1) : -1;
            this.y = jsonObject.has("y") ? (jsonObject.get("y") instanceof Integer ? ((Integer) jsonObject.get(
                    "y")).intValue() : -1) : -1;
            this.idVelib = jsonObject.has("idVelib") ? (jsonObject.get("idVelib") instanceof Integer ? ((Integer) jsonObject
                    .get("idVelib")).intValue() : -1) : -1;

            this.nom = jsonObject.has("nom") ? (jsonObject.get("nom") instanceof String ? (String) jsonObject.get("nom")
                    : "") : "";
            this.address = jsonObject.has("address") ? (jsonObject.get("address") instanceof String ? (String) jsonObject
                    .get("address") : "") : "";

            // Children are built only when the key holds an array; otherwise the list field keeps
            // its earlier value.
            if (jsonObject.has("lignes") && jsonObject.get("lignes") instanceof JSONArray) {
                this.lignes = new ArrayList<LignePOI>();
                JSONArray lignesJSONArray = (JSONArray) jsonObject.get("lignes");
                for (int i = 0; i < lignesJSONArray.length(); i++) {
                    // Each element must be a JSON object; any other value throws, the catch logs
                    // the name, and "prochainsDeparts" is not read.
                    this.lignes.add(new LignePOI((JSONObject) lignesJSONArray.get(i)));
                }
            }

            if (jsonObject.has("prochainsDeparts") && jsonObject.get("prochainsDeparts") instanceof JSONArray) {
                this.prochainsDeparts = new ArrayList<ProchainsDepartsPOI>();
                JSONArray prochainsDepartsJSONArray = (JSONArray) jsonObject.get("prochainsDeparts");
                for (int j = 0; j < prochainsDepartsJSONArray.length(); j++) {
                    this.prochainsDeparts.add(new ProchainsDepartsPOI((JSONObject) prochainsDepartsJSONArray.get(j)));
                }
            }
        } catch (Exception e) {
            // A failure partway keeps the fields assigned before it; name is assigned first, so
            // the log usually shows it.
            Log.e("Transilien", "[POI] ERROR lors du parsing du POI nom=[" + this.name + "]");
        }
    }

    /**
     * Copies the given values, then rebuilds lignes from the RefGareLigneProviderImpl
     * saved-parameter map, keyed by the trigramme. latitude and longitude are unboxed, so passing
     * null throws a NullPointerException.
     */
    public void init(String name, String codeDUA, Double latitude, Double longitude, String trigramme, String type,
            String modeTypeExternalCode, String stopAreaExternalCode, int x, int y) {

        this.name = name;
        this.codeDUA = codeDUA;
        this.latitude = latitude;
        this.longitude = longitude;
        this.tr3a = trigramme;
        this.type = type;
        this.modeTypeExternalCode = modeTypeExternalCode;
        this.stopAreaExternalCode = stopAreaExternalCode;
        this.x = x;
        this.y = y;

        lignes = new ArrayList<LignePOI>();
        Map<String, String> savedParams = new HashMap<String, String>();
        String idLigne;
        Ligne ligne;

        savedParams = RefGareLigneProviderImpl.getInstance(context).getSavedParams();

        // The stored value is a comma-separated list of line ids: "A,B" leads to two
        // LigneProviderImpl lookups and two LignePOI entries, in that order. With no entry for the
        // trigramme, lignes stays empty.
        idLigne = savedParams.get(trigramme);
        if (idLigne != null) {
            // si lignes présentes
            lignes = new ArrayList<LignePOI>();
            String[] tabIdLigne = idLigne.split(",");
            for (int i = 0; i < tabIdLigne.length; i++) {
                // on renseigne les informations
                ligne = LigneProviderImpl.getInstance(context).getLigne(tabIdLigne[i]);
                if (ligne == null) {
                    // An unknown id ends the method at once, keeping the lines added before it and
                    // skipping the rest.
                    return;
                }
                // This assigns the type parameter, not the field, so this.type keeps the value
                // copied above.
                type = ligne.getType();

                // raw type du lignepoi: RapidTransit|Bus
                if ("TRAIN".equals(type)) {
                    // "TRAIN" is mapped to "RapidTransit" and other types pass through; LignePOI
                    // only treats exactly "Bus" differently when naming its icon.
                    type = "RapidTransit";
                }

                // Built with null directions and a null external code; the line id becomes the
                // LignePOI name.
                LignePOI mLignePOI = new LignePOI(ligne.getIdLigne(), null, type, null);

                lignes.add(mLignePOI);
            }
        }
    }

    public ArrayList<LignePOI> getLignes() {

        return this.lignes;
    }

    public ArrayList<ProchainsDepartsPOI> getProchainsDeparts() {

        return this.prochainsDeparts;
    }

    public AscenseursFav getAscenseursFav() {

        return this.ascenseursFav;
    }

    public void setAscenseursFav(AscenseursFav ascenseursFav) {

        this.ascenseursFav = ascenseursFav;
    }

}
