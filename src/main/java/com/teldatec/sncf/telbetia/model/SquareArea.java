/*
 * Pairs a list of places with a bounding box; both are kept by reference, and only the places have
 * a getter.
 */
package com.teldatec.sncf.telbetia.model;

import com.mapbox.mapboxsdk.geometry.BoundingBox;
import com.teldatec.sncf.telbetia.rest.mapmodel.Place;

import java.util.List;

public class SquareArea {

    private final List<Place> stops;

    private final BoundingBox bounds;

    public SquareArea(List<Place> stops, BoundingBox bounds) {
        this.stops = stops;
        this.bounds = bounds;
    }

    public List<Place> getStops() {
        return stops;
    }

}
