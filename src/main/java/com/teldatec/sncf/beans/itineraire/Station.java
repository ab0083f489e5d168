package com.teldatec.sncf.beans.itineraire;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Arrêt desservi pendant une étape, tel que le renvoie le détail des étapes.
 */
public class Station {

    private String nom = "";

    public Station(JSONObject json) {
        try {
            if (json.has("nom") && !json.isNull("nom")) {
                this.nom = json.getString("nom");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getNom() {
        return nom;
    }
}
