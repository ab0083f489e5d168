package com.teldatec.sncf.listeners;

/**
 * Listener appelé lorsqu'un état change.
 */
public interface BooleanListener {
    /**
     * Called on each state change with the new boolean state.
     */
    void onToggle(boolean value);
}
