/*
 * Gson reads a coordinate from the JSON keys "lat" and "lng" into two doubles, and toLatLng turns
 * it into the Mapbox map type.
 */
package com.teldatec.sncf.telbetia.rest.mapmodel;

import com.google.gson.annotations.SerializedName;
import com.mapbox.mapboxsdk.geometry.LatLng;

@SuppressWarnings({"unused"})
public class GeoPoint {

    @SerializedName("lat")
    private double latitude;

    @SerializedName("lng")
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }
}
