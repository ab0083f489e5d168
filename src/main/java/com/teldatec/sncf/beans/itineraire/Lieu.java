package com.teldatec.sncf.beans.itineraire;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.teldatec.sncf.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lieu de départ ou d'arrivée d'une recherche d'itinéraire : une gare/un arrêt ou une adresse,
 * construit à partir du JSON de l'autocomplétion (même forme que lieuDepart d'une Etape) ou
 * relu de la table lieu.
 */
public class Lieu implements Serializable {

    // type d'un lieu qui est une gare ou un arrêt
    public static final String TYPE_ARRET = "StopArea";

    // id du lieu, clé de la table lieu. Reste null quand le JSON n'en donne pas.
    private String id;
    private String areaExternalCode = "";
    private double latitude = 0;
    private double longitude = 0;
    private String nom = "";
    private String type = "";
    private String codeTR3A = "";

    public Lieu() {
    }

    /**
     * A null json gives an empty Lieu that the caller fills with the setters. Missing or
     * JSON-null keys keep the field defaults, and the first failure stops the reading.
     */
    public Lieu(JSONObject json) {
        if (json == null) {
            return;
        }

        try {
            if (json.has("id") && !json.isNull("id")) {
                this.id = json.getString("id");
            }

            if (json.has("areaExternalCode") && !json.isNull("areaExternalCode")) {
                this.areaExternalCode = json.getString("areaExternalCode");
            }

            if (json.has("latitude") && !json.isNull("latitude")) {
                this.latitude = json.getDouble("latitude");
            }

            if (json.has("longitude") && !json.isNull("longitude")) {
                this.longitude = json.getDouble("longitude");
            }

            if (json.has("nom") && !json.isNull("nom")) {
                this.nom = json.getString("nom");
            }

            if (json.has("type") && !json.isNull("type")) {
                this.type = json.getString("type");
            }

            if (json.has("codeTR3A") && !json.isNull("codeTR3A")) {
                this.codeTR3A = json.getString("codeTR3A");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // picto de la gare pour un arrêt, l'épingle pour une adresse ou tout autre lieu
    public Drawable getDrawable(Context context) {
        if (TYPE_ARRET.equals(type)) {
            return ContextCompat.getDrawable(context, R.drawable.picto_gare);
        }
        return ContextCompat.getDrawable(context, R.drawable.picto_pin_on);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAreaExternalCode() {
        return areaExternalCode;
    }

    public void setAreaExternalCode(String areaExternalCode) {
        this.areaExternalCode = areaExternalCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCodeTR3A() {
        return codeTR3A;
    }

    public void setCodeTR3A(String codeTR3A) {
        this.codeTR3A = codeTR3A;
    }
}
