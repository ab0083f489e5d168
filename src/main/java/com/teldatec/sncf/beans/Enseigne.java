/*
 * Mutable bean for a shop or agency in a station, filled field by field through setters or by Gson
 * from the services file, whose keys match field names such as id_enseigne. It is Serializable so
 * it can be passed whole. It reports its name as its display name, so it can sit in shared lists
 * with other HasDisplayName items.
 */
package com.teldatec.sncf.beans;

import com.teldatec.sncf.interfaces.HasDisplayName;

import java.io.Serializable;
import java.util.List;

/**
 * Une enseigne (commerce, agence, …) présente en gare, avec les ids des services qu'elle offre.
 */
public class Enseigne implements HasDisplayName, Serializable {

    private int id_enseigne;
    private String name;
    private String picture;
    private String resume;
    private String descriptif;
    private String commentaire;
    private String url;
    private int ordre;
    /**
     * Service ids that must be resolved against the service list; stays null when never set or
     * absent from the data.
     */
    private List<Integer> services;

    public int getId_enseigne() {
        return id_enseigne;
    }

    public void setId_enseigne(int id_enseigne) {
        this.id_enseigne = id_enseigne;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getDescriptif() {
        return descriptif;
    }

    public void setDescriptif(String descriptif) {
        this.descriptif = descriptif;
    }

    public String getCommentaire() {
        return commentaire;
    }

    public void setCommentaire(String commentaire) {
        this.commentaire = commentaire;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOrdre() {
        return ordre;
    }

    public void setOrdre(int ordre) {
        this.ordre = ordre;
    }

    /**
     * Returns the held list itself, so changes made through it change this object.
     */
    public List<Integer> getServices() {
        return services;
    }

    public void setServices(List<Integer> services) {
        this.services = services;
    }

    @Override
    public String getDisplayName() {
        return name;
    }
}
