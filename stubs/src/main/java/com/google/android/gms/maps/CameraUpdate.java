// Stand-in for Google Play services Maps (not servable here): a camera move, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom) {
        this(target, zoom, null, 0);
    }

    CameraUpdate(LatLngBounds bounds, int padding) {
        this(null, 0, bounds, padding);
    }

    private CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * Bounds are framed in the map's view as it is now.
     */
    CameraPosition toCameraPosition(GoogleMap map) {
        return bounds == null ? CameraPosition.fromLatLngZoom(target, zoom) : map.cameraFor(bounds, padding);
    }
}
