package com.teldatec.sncf.beans.itineraire;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Perturbation d'une étape, construite à partir du JSON. type vaut 1 pour une info trafic et 2
 * pour des travaux (12 compte aussi comme travaux).
 */
public class Perturbation implements Serializable {

    private String id = "";
    private int type = 0;
    // id de la ligne perturbée
    private String ligne = "";
    private String title = "";
    private String text = "";

    /**
     * Missing or JSON-null keys keep the field defaults. The first failure stops the reading.
     */
    public Perturbation(JSONObject json) {
        try {
            if (json.has("id") && !json.isNull("id")) {
                this.id = json.getString("id");
            }

            if (json.has("type") && !json.isNull("type")) {
                this.type = json.getInt("type");
            }

            if (json.has("ligne") && !json.isNull("ligne")) {
                this.ligne = json.getString("ligne");
            }

            if (json.has("title") && !json.isNull("title")) {
                this.title = json.getString("title");
            }

            if (json.has("text") && !json.isNull("text")) {
                this.text = json.getString("text");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getLigne() {
        return ligne;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
