package io.telbetia.sdk.util;

import com.mapbox.mapboxsdk.geometry.LatLng;

import io.telbetia.sdk.overlay.MapItem;

import java.util.List;

public class ClusterGeometry {

    /**
     * Computes the centroid of a list of MapItems.
     *
     * @param items the list of MapItems for which the centroid is computed.
     * @return position corresponding to the centroid.
     */
    public static LatLng centroid(List<MapItem> items) {
        // Null or empty input returns null rather than throwing.
        LatLng centroid = null;
        if (items != null && items.size() != 0) {
            double latitude = 0;
            double longitude = 0;
            for (MapItem item : items) {
                latitude += item.getPosition().getLatitude();
                longitude += item.getPosition().getLongitude();
            }
            // Plain arithmetic mean: (10, 20) and (20, 40) give (15, 30). Longitudes are averaged
            // numerically, so 179 and -179 give 0.
            centroid = new LatLng(latitude / items.size(), longitude / items.size());
        }
        return centroid;
    }

    /**
     * Straight-line distance in Mercator projected metres, matching the test Clusterer uses.
     */
    public static double distance(LatLng centroid, LatLng center) {
        //result will be in m
        double[] referencePoint = SphericalMercator.project(centroid.getLatitude(), centroid.getLongitude());
        double[] point = SphericalMercator.project(center.getLatitude(), center.getLongitude());

        double distanceX = Math.pow(point[1] - referencePoint[1], 2);
        double distanceY = Math.pow(point[0] - referencePoint[0], 2);

        return Math.sqrt(distanceX + distanceY);
    }
}
