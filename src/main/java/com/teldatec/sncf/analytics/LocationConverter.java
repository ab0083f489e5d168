/*
 * Converts an Android Location to a Maps LatLng, returning null for null input.
 */
package com.teldatec.sncf.analytics;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class LocationConverter {

  public static LatLng toLatLng(Location location) {
    return (location == null) ? null : new LatLng(location.getLatitude(), location.getLongitude());
  }

}
