/*
 * Mutable bean for one service type in a station, filled by setters or by Gson from the "services"
 * array of the services file. It is Serializable so it can be passed whole. Its display name is
 * its name, which lets it share lists with Enseigne and the autocompletion headers.
 */
package com.teldatec.sncf.beans;

import com.teldatec.sncf.interfaces.HasDisplayName;

import java.io.Serializable;

/**
 * Un type de service proposé en gare (table services), importé du fichier des services.
 */
public class Service implements HasDisplayName, Serializable {

    /**
     * The value that the ids in Enseigne.getServices refer to.
     */
    private int id;
    private String name;
    private String resume;
    private String descriptif;
    private String commentaire;
    private String picture;
    private int rubrique;
    private int ordre;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getRubrique() {
        return rubrique;
    }

    public void setRubrique(int rubrique) {
        this.rubrique = rubrique;
    }

    public int getOrdre() {
        return ordre;
    }

    public void setOrdre(int ordre) {
        this.ordre = ordre;
    }

    /**
     * Returns null while name is unset.
     */
    @Override
    public String getDisplayName() {
        return name;
    }
}
