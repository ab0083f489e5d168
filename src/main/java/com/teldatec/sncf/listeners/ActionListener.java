package com.teldatec.sncf.listeners;

/**
 * Appelé lorsqu'une action est déclenchée
 */
public interface ActionListener {

    /**
     * No argument: only the fact that the action fired is reported.
     */
    void onAction();

}
