/*
 * Latitude and longitude of a station, serializable and convertible to an Android Location.
 */
package com.teldatec.sncf.beans;

import android.location.Location;

import java.io.Serializable;

/**
 * Une position (latitude / longitude) d'une gare.
 */
public class Position implements Serializable {

    /**
     * A fixed id keeps earlier serialized forms readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Builds a new Location with an empty provider on each call, so changing it never alters this
     * Position.
     */
    public Location getLocation() {
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
