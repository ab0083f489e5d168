package io.telbetia.sdk.util;

import com.mapbox.mapboxsdk.geometry.BoundingBox;

/**
 * Helper class to scale bounding boxes
 */
public class BoundingBoxScaler {

    /**
     * Scale a bounding box to a given factor.
     * The returned bounding box has the same center as refBB and each of its sides scaled by factor
     *
     * @param refBB  Reference bounding box
     * @param factor Scale factor
     * @return scaled bounding box
     */
    public static BoundingBox scale(BoundingBox refBB, double factor) {
        // Zero would collapse the box to its center point, and a negative factor would swap north
        // with south and east with west.
        if (factor <= 0) {
            throw new IllegalArgumentException("Factor must be strictly positive");
        }

        double topLat = refBB.getLatNorth();
        double topLon = refBB.getLonEast();
        double bottomLat = refBB.getLatSouth();
        double bottomLon = refBB.getLonWest();
        // Half the change in height goes on each side, so the center stays put. For a box 10° tall
        // with factor 2, each edge moves out 5° and the result is 20° tall. A factor below 1 gives
        // a negative variation and shrinks the box.
        double heightVariation = (topLat - bottomLat) * ((factor - 1) / 2);
        double widthVariation = (topLon - bottomLon) * ((factor - 1) / 2);
        return new BoundingBox(topLat + heightVariation, topLon + widthVariation,
                bottomLat - heightVariation, bottomLon - widthVariation);
    }

}
