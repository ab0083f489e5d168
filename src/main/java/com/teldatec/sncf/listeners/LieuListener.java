/*
 * Callback reporting a selected Lieu together with a boolean status flag.
 */
package com.teldatec.sncf.listeners;

import com.teldatec.sncf.beans.itineraire.Lieu;

public interface LieuListener {
    void onLieuSelected(Lieu lieu, boolean status);
}
