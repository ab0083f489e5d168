package com.teldatec.sncf.listeners;

/**
 * Listener sur une chaîne de caractères.
 */
public interface StringListener {
    /**
     * Appelé lorsqu'une chaîne de caractères est sélectionnée.
     *
     * @param value Valeur de la chaîne de caractères.
     */
    void onStringSelected(String value);
}
