// Stand-in for the Mapbox GL Android SDK's com.mapbox.mapboxsdk.geometry.BoundingBox (a north/east/south/west box).
package com.mapbox.mapboxsdk.geometry;

public class BoundingBox {

    private final double latNorth;
    private final double lonEast;
    private final double latSouth;
    private final double lonWest;

    public BoundingBox(double latNorth, double lonEast, double latSouth, double lonWest) {
        this.latNorth = latNorth;
        this.lonEast = lonEast;
        this.latSouth = latSouth;
        this.lonWest = lonWest;
    }

    public double getLatNorth() {
        return latNorth;
    }

    public double getLonEast() {
        return lonEast;
    }

    public double getLatSouth() {
        return latSouth;
    }

    public double getLonWest() {
        return lonWest;
    }

    /**
     * The smallest box holding both boxes.
     */
    public BoundingBox union(BoundingBox box) {
        return new BoundingBox(Math.max(latNorth, box.latNorth), Math.max(lonEast, box.lonEast),
                Math.min(latSouth, box.latSouth), Math.min(lonWest, box.lonWest));
    }

    /**
     * The part both boxes share (edges included), or null when they do not meet.
     */
    public BoundingBox intersect(BoundingBox box) {
        double north = Math.min(latNorth, box.latNorth);
        double east = Math.min(lonEast, box.lonEast);
        double south = Math.max(latSouth, box.latSouth);
        double west = Math.max(lonWest, box.lonWest);
        if (north < south || east < west) {
            return null;
        }
        return new BoundingBox(north, east, south, west);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BoundingBox)) {
            return false;
        }
        BoundingBox other = (BoundingBox) o;
        return Double.compare(latNorth, other.latNorth) == 0 && Double.compare(lonEast, other.lonEast) == 0
                && Double.compare(latSouth, other.latSouth) == 0 && Double.compare(lonWest, other.lonWest) == 0;
    }

    @Override
    public int hashCode() {
        int result = Double.valueOf(latNorth).hashCode();
        result = 31 * result + Double.valueOf(lonEast).hashCode();
        result = 31 * result + Double.valueOf(latSouth).hashCode();
        return 31 * result + Double.valueOf(lonWest).hashCode();
    }

    @Override
    public String toString() {
        return "N:" + latNorth + "; E:" + lonEast + "; S:" + latSouth + "; W:" + lonWest;
    }
}
