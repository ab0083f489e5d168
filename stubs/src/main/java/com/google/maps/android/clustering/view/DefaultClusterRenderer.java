// Stand-in for android-maps-utils (its AAR needs the real maps renderer): places a ClusterManager's clusters on
// the map as markers, which subclasses dress in the onBefore... hooks.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {

    private final GoogleMap map;
    /** The markers of the last rendering, each with its item (null for a cluster's marker). */
    private final Map<Marker, T> markers = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    /**
     * Replaces the markers of the last rendering: a cluster of one item is shown as that item,
     * a bigger one as one marker at the cluster's position.
     */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        onRemove();
        for (Cluster<T> cluster : clusters) {
            if (cluster.getSize() > 1) {
                MarkerOptions markerOptions = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, markerOptions);
                markers.put(map.addMarker(markerOptions), null);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, markerOptions);
                    markers.put(map.addMarker(markerOptions), item);
                }
            }
        }
    }

    /**
     * Takes this renderer's markers off the map.
     */
    public void onRemove() {
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * The item shown by the marker, or null for a cluster's marker or another marker.
     */
    public T getClusterItem(Marker marker) {
        return markers.get(marker);
    }

    /**
     * Called before an item's marker is added; the marker keeps the map's default look.
     */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /**
     * Called before a cluster's marker is added; the marker keeps the map's default look.
     */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }
}
