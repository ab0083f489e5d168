package com.teldatec.sncf.interfaces;

/**
 * Élément affiché par son nom dans les listes d'autocomplétion.
 */
public interface HasDisplayName {

    String getDisplayName();
}
