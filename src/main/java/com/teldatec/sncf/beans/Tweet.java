package com.teldatec.sncf.beans;

import java.io.Serializable;

/**
 * Un tweet d'une ligne, lu par Gson du fichier JSON des tweets : date "yyyyMMdd", heure "HHmm".
 */
public class Tweet implements Serializable {

    private String id;
    private String text;
    private String date;
    private String heure;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public String getHeure() {
        return heure;
    }
}
