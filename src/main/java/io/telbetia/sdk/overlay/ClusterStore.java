/*
 * Holds a list of clusters and a map from item id to item; both getters return the live
 * collections.
 */
package io.telbetia.sdk.overlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusterStore {

    List<Cluster> clusters = new ArrayList<Cluster>();

    Map<String, MapItem> itemsById = new HashMap<String, MapItem>();

    public List<Cluster> getClusters() {
        return clusters;
    }

    public Map<String, MapItem> getItemsById() {
        return itemsById;
    }
}
