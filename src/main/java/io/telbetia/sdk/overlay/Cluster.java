/*
 * Groups map items around a center and keeps the item nearest that center as a representative.
 * Callers add to the live items list and set the center before calling pickRepresentative. That
 * call moves the representative out of items, so a later buildId leaves its id out.
 */
package io.telbetia.sdk.overlay;

import com.mapbox.mapboxsdk.geometry.LatLng;

import io.telbetia.sdk.util.ClusterGeometry;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class Cluster {
    private List<MapItem> items = new ArrayList<MapItem>();
    private LatLng center;
    private LatLng barycenter;
    private MapItem representative;

    public List<MapItem> getItems() {
        return items;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public LatLng getBarycenter() {
        return barycenter;
    }

    public void setBarycenter(LatLng barycenter) {
        this.barycenter = barycenter;
    }

    public MapItem getRepresentative() {
        return representative;
    }

    public void pickRepresentative() {
        if (items.size() == 0) {
            return;
        }

        MapItem toReturn = null;
        // -1 means the current best item's distance has not been measured yet. It is measured only
        // once a second item appears, so a single item is taken without any distance call.
        double distance = -1;
        for (MapItem current : items) {
            if (toReturn == null) {
                toReturn = current;
            } else {
                final double curdist = ClusterGeometry.distance(center, current.getPosition());
                if (distance == -1) {
                    distance = ClusterGeometry.distance(center, toReturn.getPosition());
                }
                // Using strictly greater keeps the earlier item when two distances tie.
                if (distance > curdist) {
                    toReturn = current;
                    distance = curdist;
                }
            }
        }
        representative = toReturn;
        this.items.remove(toReturn);

    }

    /**
     * Ids are sorted and deduplicated, and each is followed by '-': items "b" and "a" give
     * "clustera-b-", and no items give "cluster".
     */
    public String buildId() {
        StringBuilder builder = new StringBuilder();
        builder.append("cluster");
        final TreeSet<String> ids = new TreeSet<String>();
        for (MapItem item : this.items) {
            ids.add(item.getId());
        }
        for (String id : ids) {
            builder.append(id).append('-');
        }
        return builder.toString();
    }
}
