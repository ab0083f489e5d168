package com.teldatec.sncf.events;

/**
 * Événement EventBus, sans contenu.
 */
public class ReloadActusEvent {
}
