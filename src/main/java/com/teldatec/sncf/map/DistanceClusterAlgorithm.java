package com.teldatec.sncf.map;

import android.support.v4.h.e;

import com.google.maps.android.a.a.d;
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
public class DistanceClusterAlgorithm implements com.google.maps.android.a.a.a_2<MapItem> {
    /**
     * Synchronized set. Iteration in the clustering method still locks it by hand, as
     * synchronizedSet requires.
     */
    private final Set<MapItem> items = Collections.synchronizedSet(new HashSet<MapItem>());

    @Override
    public void a(MapItem clusterItem) {
        items.add(clusterItem);
    }

    @Override
    public void a(Collection<MapItem> clusterItems) {
        items.addAll(clusterItems);
    }

    @Override
    public void a() {
        items.clear();
    }

    @Override
    public void b(MapItem item) {
        items.remove(item);
    }

    @Override
    public Set<? extends com.google.maps.android.a.a_2<MapItem>> a(double zoom) {
        // Example: zoom 10 gives 256 * 1024 / 100 = 2621.44, rounded up to 2622 cells per side.
        final long numCells = (long) Math.ceil(256 * Math.pow(2, zoom) / 100.0d);

        com.google.maps.android.c.b_2 projection = new com.google.maps.android.c.b_2(numCells);

        final Set<com.google.maps.android.a.a_2<MapItem>> clusters = new HashSet<com.google.maps.android.a.a_2<MapItem>>();
        final e<Map<TransportMode, d<MapItem>>> sparseArray = new e<Map<TransportMode, d<MapItem>>>();

        synchronized (items) {
            for (MapItem item : items) {
                com.google.maps.android.b.b_2 p = projection.a(item.a());
                final long coord = bucketKey(numCells, p.a, p.b);
                Map<TransportMode, d<MapItem>> typeClusterMap = sparseArray.a(coord);
                // The new map is stored only when a cluster is added to it. Later lookups return
                // the same map object, so types added afterwards are kept.
                if (typeClusterMap == null) {
                    typeClusterMap = new Hashtable<TransportMode, d<MapItem>>();
                }

                d<MapItem> cluster = typeClusterMap.get(item.getType());
                if (cluster == null) {
                    // The cluster sits at the position of the first item of that type in the cell.
                    cluster = new d<MapItem>(item.a());
                    typeClusterMap.put(item.getType(), cluster);
                    sparseArray.b(coord, typeClusterMap);
                    clusters.add(cluster);
                }
                cluster.a(item);
            }
            return clusters;
        }

    }

    @Override
    public Collection<MapItem> b() {
        // Returns the backing set itself, not a copy.
        return items;
    }

    /**
     * Example: with 2622 cells, x 5.7 and y 3.2 give 2622 * 5 + 3 = 13113. Keys stay distinct
     * while y is below numCells.
     */
    private static long bucketKey(long numCells, double xPosition, double yPosition) {
        return (long) (numCells * Math.floor(xPosition) + Math.floor(yPosition));
    }

}
