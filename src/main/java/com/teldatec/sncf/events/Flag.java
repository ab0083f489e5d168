package com.teldatec.sncf.events;

/**
 * Fin de la demande d'alerte d'un itinéraire : enabled vrai quand l'alerte est posée.
 */
public class Flag {

    public boolean enabled;

    public Flag(boolean enabled) {
        this.enabled = enabled;
    }
}
