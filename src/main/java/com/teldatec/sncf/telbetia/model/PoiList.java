package com.teldatec.sncf.telbetia.model;

import io.telbetia.sdk.overlay.f;

import java.util.List;

/**
 * Bean for Square stop list
 */
public class PoiList {

    private final List<f> stops;

    public PoiList(List<f> stops) {
        this.stops = stops;
    }

    public List<f> getStops() {
        return stops;
    }

}
