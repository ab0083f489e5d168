/*
 * Bean of opening hours for a service point: one general text, one text per weekday and one for
 * public holidays, each with its own getter and setter. The texts are stored as given, with no
 * parsing or check, so any format, or null, passes through unchanged. Being Serializable lets it
 * travel inside the serialized object that owns it.
 */
package com.teldatec.sncf.beans;

import java.io.Serializable;

/**
 * Horaires d'ouverture d'un point de service : un texte général et un par jour.
 */
public class Openings implements Serializable {

    /**
     * General hours text, kept apart from the per-day texts; nothing here falls back from a day to
     * it.
     */
    private String generic;
    private String lundi;
    private String mardi;
    private String mercredi;
    private String jeudi;
    private String vendredi;
    private String samedi;
    private String dimanche;
    private String ferie;

    public String getGeneric() {
        return generic;
    }

    public void setGeneric(String generic) {
        this.generic = generic;
    }

    public String getLundi() {
        return lundi;
    }

    public void setLundi(String lundi) {
        this.lundi = lundi;
    }

    public String getMardi() {
        return mardi;
    }

    public void setMardi(String mardi) {
        this.mardi = mardi;
    }

    public String getMercredi() {
        return mercredi;
    }

    public void setMercredi(String mercredi) {
        this.mercredi = mercredi;
    }

    public String getJeudi() {
        return jeudi;
    }

    public void setJeudi(String jeudi) {
        this.jeudi = jeudi;
    }

    public String getVendredi() {
        return vendredi;
    }

    public void setVendredi(String vendredi) {
        this.vendredi = vendredi;
    }

    public String getSamedi() {
        return samedi;
    }

    public void setSamedi(String samedi) {
        this.samedi = samedi;
    }

    public String getDimanche() {
        return dimanche;
    }

    public void setDimanche(String dimanche) {
        this.dimanche = dimanche;
    }

    public String getFerie() {
        return ferie;
    }

    public void setFerie(String ferie) {
        this.ferie = ferie;
    }
}
