/*
 * Converts coordinates from BD-09 through GCJ-02 to WGS-84, passing double arrays ordered
 * {longitude, latitude}. bd09ToWgs84 chains the two single-step conversions. The GCJ-02 step first
 * checks the bounding box in isOutOfChina. Inside the box it combines the two polynomial-and-sine
 * offset functions with the static ellipsoid constants below.
 */
package cst.purchase.utils;

public class CoordinateTransform {
    static double xPi = 52.35987755982988;
    static double pi = Math.PI;
    static double semiMajorAxis = 6378245.0;
    static double ee = 0.00669342162296594323;

    /**
     * The inputs are BD-09 longitude and latitude, converted through GCJ-02; every result array is
     * {longitude, latitude}.
     */
    public static double[] bd09ToWgs84(double bdLon, double bdLat) {

        double[] gcj02 = bd09ToGcj02(bdLon, bdLat);
        return gcj02ToWgs84(gcj02[0], gcj02[1]);
    }

    /**
     * the following methods are used for coordinate system transformation between baidu, gcj and so on
     */
    public static double[] bd09ToGcj02(double bd_lon, double bd_lat) {
        // Removes the fixed offsets, converts to polar form (radius z, angle theta) with small
        // sine and cosine corrections, then converts back to Cartesian.
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new double[]{gg_lng, gg_lat};

    }

    public static double[] gcj02ToWgs84(double lng, double lat) {
        double[] point = new double[2];
        // Points outside the bounding box are returned unchanged.
        if (isOutOfChina(lng, lat)) {
            point[0] = lng;
            point[1] = lat;
            return point;
        } else {
            // Both offset functions take degree offsets measured from the point (105, 35).
            double dlat = transformLat(lng - 105.0, lat - 35.0);
            double dlng = transformLon(lng - 105.0, lat - 35.0);
            double radlat = lat / 180.0 * pi;
            double magic = Math.sin(radlat);
            magic = 1 - ee * magic * magic;
            double sqrtmagic = Math.sqrt(magic);
            // magic is 1 - ee·sin²(lat); dividing by these curvature terms at this latitude turns
            // the raw offsets into degree deltas.
            dlat = (dlat * 180.0) / ((semiMajorAxis * (1 - ee)) / (magic * sqrtmagic) * pi);
            double dlon = (dlng * 180.0) / (semiMajorAxis / sqrtmagic * Math.cos(radlat) * pi);
            double mglat = lat + dlat;
            double mglng = lng + dlon;

            // mglng and mglat are the input shifted forward by the offset, so 2·input − shifted
            // applies the same offset backwards once, a single-step inverse with no iteration.
            point[0] = 2 * lng - mglng;
            point[1] = 2 * lat - mglat;
            return point;
        }
    }

    /**
     * The x and y arguments are degree offsets from (105, 35), as passed by gcj02ToWgs84;
     * transformLon below has the same shape with its own coefficients.
     */
    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    public static boolean isOutOfChina(double lng, double lat) {

        // The bounds are strict comparisons, so a point exactly on an edge counts as inside.
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) return true;
        return false;
    }

    
}
