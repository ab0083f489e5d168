/*
 * Tests the two geometry helpers: BoundingBoxScaler.scale around a box's centre, including its
 * refusal of a zero factor, and SphericalMercator.project at the origin, the antimeridian, ±45°
 * and past the poles.
 */
package io.telbetia.sdk.util;

import static org.junit.Assert.assertEquals;

import com.mapbox.mapboxsdk.geometry.BoundingBox;

import org.junit.Test;

public class GeometryTest {

    @Test
    public void scaleKeepsTheCentreAndScalesEachSide() {
        BoundingBox box = BoundingBoxScaler.scale(new BoundingBox(50, 4, 40, 2), 2);
        // Box north 50, east 4, south 40, west 2 has its centre at (45, 3) and half-sizes 5 and 1.
        // A factor of 2 gives 10 and 2, so 55/35 and 5/1. A factor of 0.5 gives 2.5 and 0.5, so
        // 47.5/42.5 and 3.5/2.5.
        assertEquals(new BoundingBox(55, 5, 35, 1), box);
        assertEquals(new BoundingBox(47.5, 3.5, 42.5, 2.5), BoundingBoxScaler.scale(new BoundingBox(50, 4, 40, 2), 0.5));
    }

    @Test(expected = IllegalArgumentException.class)
    public void scaleRefusesAFactorThatIsNotPositive() {
        BoundingBoxScaler.scale(new BoundingBox(50, 4, 40, 2), 0);
    }

    @Test
    public void mercatorProjectsOnTheSphereInXAndTheEllipsoidInY() {
        double[] origin = SphericalMercator.project(0, 0);
        assertEquals(0, origin[0], 1e-6);
        assertEquals(0, origin[1], 1e-6);
        // 20037508.34 is π × 6378137, half the equator on the WGS84 sphere.
        assertEquals(20037508.34, SphericalMercator.project(0, 180)[0], 0.01);
        // World Mercator (ellipsoid) northing of 45°
        assertEquals(5591295.92, SphericalMercator.project(45, 0)[1], 0.01);
        assertEquals(-5591295.92, SphericalMercator.project(-45, 0)[1], 0.01);
        // the poles are clamped to ±89.5°
        assertEquals(SphericalMercator.project(89.5, 0)[1], SphericalMercator.project(90, 0)[1], 0);
        assertEquals(SphericalMercator.project(-89.5, 0)[1], SphericalMercator.project(-95, 0)[1], 0);
    }
}
