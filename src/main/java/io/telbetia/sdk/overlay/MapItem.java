/*
 * Contract for map items: each has an id and a position, builds its own icon, and answers zoom and
 * floor visibility checks.
 */
package io.telbetia.sdk.overlay;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.geometry.LatLng;

import io.telbetia.sdk.util.IconHandler;

public interface MapItem {

    Icon createIcon(IconHandler iconHandler);

    String getId();

    LatLng getPosition();

    boolean isVisibleAtZoom(final double zoom);

    boolean isOnFloor(final double floor);
}
