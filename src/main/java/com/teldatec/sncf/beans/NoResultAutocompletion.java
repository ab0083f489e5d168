package com.teldatec.sncf.beans;

import com.teldatec.sncf.interfaces.HasDisplayName;

/**
 * Ligne d'invitation affichée quand l'autocomplétion ne trouve rien.
 */
public class NoResultAutocompletion implements HasDisplayName {

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }
}
