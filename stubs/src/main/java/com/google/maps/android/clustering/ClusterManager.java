// Stand-in for android-maps-utils (its AAR needs the real maps renderer): groups items with the set algorithm at
// the map's zoom and has the renderer place them on the map.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener {

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final GoogleMap map;
    private DefaultClusterRenderer<T> renderer;
    /** Items can only be added once setAlgorithm has given one. */
    private Algorithm<T> algorithm;
    private OnClusterItemClickListener<T> onClusterItemClickListener;
    private CameraPosition previousCameraPosition;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    /**
     * The old renderer's markers are taken off and the new renderer places the clusters again.
     */
    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.onRemove();
        this.renderer = renderer;
        cluster();
    }

    /**
     * The new algorithm takes over the items of the previous one.
     */
    public void setAlgorithm(Algorithm<T> algorithm) {
        if (this.algorithm != null) {
            algorithm.addItems(this.algorithm.getItems());
        }
        this.algorithm = algorithm;
        cluster();
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    public void addItem(T item) {
        algorithm.addItem(item);
    }

    public void removeItem(T item) {
        algorithm.removeItem(item);
    }

    public void clearItems() {
        algorithm.clearItems();
    }

    /**
     * Groups the items at the map's zoom and renders the clusters; nothing happens before an
     * algorithm is set.
     */
    public void cluster() {
        if (algorithm != null) {
            renderer.onClustersChanged(algorithm.getClusters(map.getCameraPosition().zoom));
        }
    }

    /**
     * Clusters again when the zoom has changed.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        if (previousCameraPosition == null || previousCameraPosition.zoom != position.zoom) {
            cluster();
        }
        previousCameraPosition = position;
    }

    /**
     * A tap on an item's marker goes to the item click listener.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        return item != null && onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
    }
}
