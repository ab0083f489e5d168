/*
 * Callback invoked with the POI that was clicked.
 */
package com.teldatec.sncf.listeners;

import com.teldatec.sncf.beans.POI;

public interface PoiClickListener {

    void onPoiClick(POI poi);

}
