/*
 * Registration callback; PushManager calls onRegistered only when an id is already stored.
 */
package com.teldatec.pushnotifs;

public interface PushListener {
    public void onRegistered(String registrationId);
    public void onRegistrationError(String error);
}
