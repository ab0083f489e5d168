package io.telbetia.sdk.view;

import com.mapbox.mapboxsdk.geometry.BoundingBox;
import com.mapbox.mapboxsdk.geometry.LatLng;

import io.telbetia.sdk.overlay.MapItem;

import java.util.Set;

/**
 * Callbacks of TelbetiaView, each set through its own setter.
 */
public class TelbetiaListeners {

    /**
     * A tap on a point of interest (an image marker).
     */
    public interface OnMarkerClickedListener {
        void onMarkerClicked(MapItem mapItem);
    }

    /**
     * A tap on a cluster marker.
     */
    public interface OnClusterClickedListener {
        void onClusterClicked(MapItem cluster);
    }

    public interface OnScrollListener {
        void onScroll();
    }

    public interface OnZoomChangedListener {
        void onZoomChanged(double zoom);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    /**
     * The features of the given box and zoom range should be loaded again.
     */
    public interface OnTriggerReloadListener {
        void onTriggerReload(BoundingBox boundingBox, double minZoom, double maxZoom);
    }

    public interface OnFloorChangeListener {
        /**
         * The floors available on screen changed.
         */
        void onFloorsChanged(Set<Double> floors);

        /**
         * Another floor is being selected.
         */
        void onFloorChanged(double floor);
    }
}
