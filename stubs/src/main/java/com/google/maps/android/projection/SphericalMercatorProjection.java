// Stand-in for android-maps-utils (its AAR needs the real maps renderer): the Web Mercator projection onto a
// square world of a given width.
package com.google.maps.android.projection;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.geometry.Point;

public class SphericalMercatorProjection {

    private final double worldWidth;

    public SphericalMercatorProjection(double worldWidth) {
        this.worldWidth = worldWidth;
    }

    /**
     * x grows eastwards from 0 at longitude -180, y southwards from 0 at the world's top edge.
     */
    public Point toPoint(LatLng latLng) {
        double x = latLng.longitude / 360 + 0.5;
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new Point(x * worldWidth, y * worldWidth);
    }
}
