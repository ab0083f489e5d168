// Stand-in for android-maps-utils (its AAR needs the real maps renderer): a point of a projected plane.
package com.google.maps.android.geometry;

public class Point {

    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
