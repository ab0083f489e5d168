/*
 * Stores an id, a name, the set of floors an area covers, and a bounding box built once from four
 * coordinate limits. Only the box and the floor set are exposed through getters; id and name
 * appear only in toString.
 */
package io.telbetia.sdk.overlay;

import com.mapbox.mapboxsdk.geometry.BoundingBox;

import java.util.Set;

/**
 * Area spanning several floors, with its bounding box and available floors.
 */
public class MultiFloorArea {
    private String id;
    private String name;
    private Set<Double> availableFloors;
    private BoundingBox boundingBox;

    public MultiFloorArea(String id, String name, Set<Double> availableFloors,
                          double latNorth, double lonEast, double latSouth, double lonWest) {
        this.id = id;
        this.name = name;
        this.availableFloors = availableFloors;
        // Coordinates are passed on in constructor order (north, east, south, west), so callers
        // must supply them in that order.
        this.boundingBox = new BoundingBox(latNorth, lonEast, latSouth, lonWest);
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public Set<Double> getAvailableFloors() {
        return availableFloors;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MultiFloorArea{");
        sb.append("id='").append(id).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", boundingBox=").append(boundingBox);
        sb.append(", availableFloors=").append(availableFloors);
        sb.append('}');
        return sb.toString();
    }
}
