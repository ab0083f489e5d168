package com.teldatec.sncf.events;

/**
 * Posté par le bouton d'alerte info trafic d'une étape. C'est un AddAlerteItineraireEvent, que
 * l'écran de détail de l'itinéraire reçoit (EventBus livre aussi aux abonnés des classes mères).
 */
public class AddAlertEvent extends AddAlerteItineraireEvent {
}
