/*
 * Groups map items into grid-cell clusters so that items of different transport modes never share
 * a cluster. Items are kept in a synchronized set that the add, remove and clear methods change
 * directly. getClusters projects each item onto a square grid whose cell count grows with zoom. It
 * buckets items first by cell key and then by mode, and makes one StaticCluster for each cell and
 * mode pair found. The whole pass holds the set's lock, so item changes made during clustering
 * wait until it ends.
 */
package com.teldatec.sncf.map;

import android.support.v4.util.LongSparseArray;

import com.google.maps.android.clustering.algo.StaticCluster;
import com.teldatec.sncf.map.MapItem.TransportMode;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * A basic distance based cluster algorithm that ensures that different types of items are not clustered together
 */
public class DistanceClusterAlgorithm implements com.google.maps.android.clustering.algo.Algorithm<MapItem> {
    /**
     * Wrapped with Collections.synchronizedSet, so single calls lock internally, but any iteration
     * over it must hold the set's own monitor.
     */
    private final Set<MapItem> items = Collections.synchronizedSet(new HashSet<MapItem>());

    @Override
    public void addItem(MapItem clusterItem) {
        items.add(clusterItem);
    }

    @Override
    public void addItems(Collection<MapItem> clusterItems) {
        items.addAll(clusterItems);
    }

    @Override
    public void clearItems() {
        items.clear();
    }

    @Override
    public void removeItem(MapItem item) {
        items.remove(item);
    }

    @Override
    public Set<? extends com.google.maps.android.clustering.Cluster<MapItem>> getClusters(double zoom) {
        // About one cell per 100 pixels of a 256-pixel world tile scaled by 2^zoom, rounded up;
        // zoom 0 gives ceil(2.56) = 3 cells, and zoom 10 gives ceil(2621.44) = 2622.
        final long numCells = (long) Math.ceil(256 * Math.pow(2, zoom) / 100.0d);

        // The projection's world width is numCells, so projected x and y fall in 0..numCells and
        // their floors are cell indices.
        com.google.maps.android.projection.SphericalMercatorProjection projection = new com.google.maps.android.projection.SphericalMercatorProjection(numCells);

        final Set<com.google.maps.android.clustering.Cluster<MapItem>> clusters = new HashSet<com.google.maps.android.clustering.Cluster<MapItem>>();
        final LongSparseArray<Map<TransportMode, StaticCluster<MapItem>>> sparseArray = new LongSparseArray<Map<TransportMode, StaticCluster<MapItem>>>();

        // Locks the synchronized set for the whole loop, as iterating a
        // Collections.synchronizedSet requires.
        synchronized (items) {
            for (MapItem item : items) {
                com.google.maps.android.geometry.Point p = projection.toPoint(item.getPosition());
                final long coord = bucketKey(numCells, p.x, p.y);
                Map<TransportMode, StaticCluster<MapItem>> typeClusterMap = sparseArray.get(coord);
                if (typeClusterMap == null) {
                    typeClusterMap = new Hashtable<TransportMode, StaticCluster<MapItem>>();
                }

                StaticCluster<MapItem> cluster = typeClusterMap.get(item.getType());
                if (cluster == null) {
                    // The cluster is centred on the first item met for this cell and mode; with
                    // HashSet order, which item that is depends on iteration order.
                    cluster = new StaticCluster<MapItem>(item.getPosition());
                    typeClusterMap.put(item.getType(), cluster);
                    // Runs whenever a new cluster is made, which includes every newly created mode
                    // map, so new maps are stored before the next item can look them up.
                    sparseArray.put(coord, typeClusterMap);
                    clusters.add(cluster);
                }
                cluster.add(item);
            }
            return clusters;
        }

    }

    @Override
    public Collection<MapItem> getItems() {
        // Returns the live synchronized set itself, so callers that iterate it must synchronize on
        // it.
        return items;
    }

    /**
     * Flattens a cell to one long as numCells * floor(x) + floor(y); with 3 cells, point (1.4,
     * 2.7) gives 3 * 1 + 2 = 5.
     */
    private static long bucketKey(long numCells, double xPosition, double yPosition) {
        return (long) (numCells * Math.floor(xPosition) + Math.floor(yPosition));
    }

}
