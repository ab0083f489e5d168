/*
 * Holds a list of map clusters, kept by reference without copying, behind a single getter.
 */
package com.teldatec.sncf.telbetia.model;

import com.teldatec.sncf.telbetia.rest.mapmodel.MapCluster;

import java.util.List;

/**
 * Bean for Square feature list
 */
public class FeatureList {

    private final List<MapCluster> features;

    public FeatureList(List<MapCluster> features) {
        this.features = features;
    }

    public List<MapCluster> getFeatures() {
        return features;
    }

}
