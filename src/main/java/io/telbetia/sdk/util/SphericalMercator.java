/*
 * Projects latitude and longitude to metres on a Mercator plane using the equatorial radius;
 * project returns {x, y}, x from longitude and y from latitude, with y using the ellipsoid's
 * eccentricity.
 */
package io.telbetia.sdk.util;

/**
 * Spherical mercator projection of latitude / longitude coordinates.
 */
public class SphericalMercator {

    public static double[] project(double lat, double lon) {
        return new double[]{projectX(lon), projectY(lat)};
    }


    private static double projectX(double lng) {
        return 6378137.0 * Math.toRadians(lng);
    }

    private static double projectY(double lat) {

        // Clamping keeps ts away from zero near the poles, where the logarithm would grow without
        // bound.
        double maxLat = 89.5;
        double minLat = -89.5;

        double latitude = (lat > maxLat) ? maxLat : lat;
        latitude = (latitude < minLat) ? minLat : latitude;

        double earthEquatorialRadius = 6378137.0;

        // Ratio between the polar and the equatorial radius of the earth
        double radiusRatio = 0.996647189328169;
        double e = Math.sqrt(1 - radiusRatio * radiusRatio);
        double lambda = Math.toRadians(latitude);
        double phi = e * Math.sin(lambda);
        double con = Math.pow((1 - phi) / (1 + phi), e * 0.5);
        double ts = Math.tan((Math.PI * 0.5 - lambda) * 0.5) / con;

        // Negating the log makes y positive in the north; latitude 0 gives ts 1 and so y 0.
        return 0.0 - Math.log(ts) * earthEquatorialRadius;
    }

}
