/*
 * Computes the great-circle distance in metres from coordinates in degrees; for each point the
 * longitude comes before the latitude.
 */
package cn.com.jalbevan.utils;

/**
 * Distance on the earth's surface.
 */
public class MathFunction {

    /** Mean earth radius, m. */
    private static final double EARTH_RADIUS = 6371000;

    private MathFunction() {
    }

    /** Great-circle distance in metres between two points (haversine). */
    public static double calculateDis(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1;
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Math.min caps sqrt(h) at 1 because rounding can push it just above 1, which would make
        // asin return NaN for nearly antipodal points.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
