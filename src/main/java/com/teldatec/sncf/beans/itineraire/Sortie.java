package com.teldatec.sncf.beans.itineraire;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sortie de station associée à une étape, construite à partir du JSON.
 */
public class Sortie implements Serializable {

    private String nom = "";

    public Sortie(JSONObject json) {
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
