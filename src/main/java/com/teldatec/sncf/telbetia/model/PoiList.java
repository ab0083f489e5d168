/*
 * Holds a list of stops, kept by reference without copying, behind a getter.
 */
package com.teldatec.sncf.telbetia.model;

import io.telbetia.sdk.overlay.Stop;

import java.util.List;

/**
 * Bean for Square stop list
 */
public class PoiList {

    private final List<Stop> stops;

    public PoiList(List<Stop> stops) {
        this.stops = stops;
    }

    public List<Stop> getStops() {
        return stops;
    }

}
