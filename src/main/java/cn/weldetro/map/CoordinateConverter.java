package cn.weldetro.map;

/**
 * Conversions between GCJ 02 and Baidu 09. Arrays are ordered latitude first, then longitude.
 */
public class CoordinateConverter {

    /**
     * X_PI is π·3000/180, which is used as the frequency of the small sine and cosine corrections.
     */
    private static double X_PI = 52.35987755982988;

    public static double[] gcjToBd09(double lat, double lon) {
        double bd_lat, bd_lon;
        double gcj_x = lon, gcj_y = lat;
        double z = Math.sqrt(gcj_x * gcj_x + gcj_y * gcj_y) + 0.00002 * Math.sin(gcj_y * X_PI);
        double theta = Math.atan2(gcj_y, gcj_x) + 0.000003 * Math.cos(gcj_x * X_PI);
        bd_lon = z * Math.cos(theta) + 0.0065;
        bd_lat = z * Math.sin(theta) + 0.006;
        double[] location = new double[2];
        location[0] = bd_lat;
        location[1] = bd_lon;
        return location;
    }

    /**
     * Approximate inverse of gcjToBd09: it undoes the offset first, then the corrections. A round
     * trip is not exact.
     */
    public static double[] bd09ToGcj(double bd_lat, double bd_lon) {
        double gcj_x, gcj_y;
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        gcj_x = z * Math.cos(theta);
        gcj_y = z * Math.sin(theta);
        double[] location = new double[2];
        location[0] = gcj_y;
        location[1] = gcj_x;
        return location;
    }

    /** Baidu 09 to GCJ 02 (for drawing server coordinates on a GCJ 02 map). */
    public static double[] convert(double bd_lat, double bd_lon) {
        return bd09ToGcj(bd_lat, bd_lon);
    }

    /** GCJ 02 to Baidu 09, the inverse of convert. */
    public static double[] reverseConvert(double lat, double lon) {
        return gcjToBd09(lat, lon);
    }

    /** Gives the GCJ 02 form of a Baidu 09 point. */
    public static double[] convertFromGcj02(double bd_lat, double bd_lon) {
        return bd09ToGcj(bd_lat, bd_lon);
    }

    /** Gives the Baidu 09 form of a GCJ 02 point. */
    public static double[] convertFromBaidu09(double lat, double lon) {
        return gcjToBd09(lat, lon);
    }

}
