// Stand-in for an enum singleton of the customised Mapbox GL Android SDK, named by its use (its real name is unknown).
// The SDK calls reload() once station tile archives have been unzipped, downloaded or deleted under files/stations/:
// the maps reload their local station sources. This map draws no tiles, so each shown map is redrawn.
package com.mapbox.mapboxsdk;

import com.mapbox.mapboxsdk.views.MapView;

import java.util.HashSet;
import java.util.Set;

public enum StationSources {
    INSTANCE;

    private final Set<MapView> shownMaps = new HashSet<>();

    public synchronized void reload() {
        for (MapView mapView : shownMaps) {
            mapView.postInvalidate();
        }
    }

    public synchronized void register(MapView mapView) {
        shownMaps.add(mapView);
    }

    public synchronized void unregister(MapView mapView) {
        shownMaps.remove(mapView);
    }
}
