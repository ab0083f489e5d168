/*
 * Holds layers indexed by stop name together with a list of route layers; both collections are
 * kept by reference without copying.
 */
package com.teldatec.sncf.telbetia.model;

import com.teldatec.sncf.telbetia.rest.mapmodel.LayerDto;

import java.util.List;
import java.util.Map;

public class SquareData {

    private final Map<String, LayerDto> stopsByName;

    private final List<LayerDto> routes;

    public SquareData(Map<String, LayerDto> stopsByName, List<LayerDto> routes) {
        this.stopsByName = stopsByName;
        this.routes = routes;
    }

    public Map<String, LayerDto> getStopsByName() {
        return stopsByName;
    }

    public List<LayerDto> getRoutes() {
        return routes;
    }

}
