// Stand-in for Google Play services Maps (not servable here): a marker placed on a GoogleMap, made by addMarker.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {

    private final MarkerOptions options;
    private final Consumer<Marker> remover;
    private final Consumer<Marker> infoWindowShower;

    /**
     * The map passes how it takes the marker off and how it shows the marker's info window.
     */
    public Marker(MarkerOptions options, Consumer<Marker> remover, Consumer<Marker> infoWindowShower) {
        this.options = options;
        this.remover = remover;
        this.infoWindowShower = infoWindowShower;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public boolean isVisible() {
        return options.isVisible();
    }

    public void showInfoWindow() {
        infoWindowShower.accept(this);
    }

    public void remove() {
        remover.accept(this);
    }
}
