package com.teldatec.sncf.events;

/**
 * Posté quand la liste des prochains trains se replie. C'est un NextDepartureCollapsedEvent, que
 * l'écran de la gare reçoit (EventBus livre aussi aux abonnés des classes mères).
 */
public class NextTrainsCollapsedEvent extends NextDepartureCollapsedEvent {
}
