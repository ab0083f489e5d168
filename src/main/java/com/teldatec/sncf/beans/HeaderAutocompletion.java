package com.teldatec.sncf.beans;

import com.teldatec.sncf.interfaces.HasDisplayName;

/**
 * En-tête d'un groupe de résultats de l'autocomplétion ("Gare :", "Service :", …).
 */
public class HeaderAutocompletion implements HasDisplayName {

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }
}
