// Stand-in for Google Play services Maps (not servable here): the description of a circle for a GoogleMap.
package com.google.android.gms.maps.model;

public final class CircleOptions {

    private LatLng center;
    private int strokeColor;
    private float strokeWidth;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
