/*
 * Stand-in for the Baidu map SDK's CoordinateConverter: converts a GPS (WGS-84) point to Baidu's
 * BD-09 coordinates, first WGS-84 -> GCJ-02 (the standard offset formula on the Krasovsky
 * ellipsoid, a = 6378245.0, ee = 0.00669342162296594323; no offset outside China), then
 * GCJ-02 -> BD-09 (the standard formula). It is the inverse of the app's CoordinateTransform.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    /**
     * Only GPS exists here, while the SDK's enum also has COMMON, which converts GCJ-02 points to
     * BD-09.
     */
    public enum CoordType {
        GPS
    }

    private static final double PI = 3.1415926535897932384626;
    private static final double X_PI = PI * 3000.0 / 180.0;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private CoordType from = CoordType.GPS;
    private LatLng source;

    public CoordinateConverter() {
    }

    /**
     * The type is stored but convert never reads it, so every source point goes through the WGS-84
     * to GCJ-02 step; that matches the SDK only for GPS.
     */
    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        this.source = latLng;
        return this;
    }

    /** The BD-09 point, or null when no source point was given. */
    public LatLng convert() {
        if (source == null) {
            return null;
        }
        double[] gcj = wgs84ToGcj02(source.longitude, source.latitude);
        double[] bd = gcj02ToBd09(gcj[0], gcj[1]);
        return new LatLng(bd[1], bd[0]);
    }

    private static double[] wgs84ToGcj02(double lng, double lat) {
        if (outOfChina(lng, lat)) {
            return new double[]{lng, lat};
        }
        double dLat = offsetLat(lng - 105.0, lat - 35.0);
        double dLng = offsetLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{lng + dLng, lat + dLat};
    }

    private static double[] gcj02ToBd09(double lng, double lat) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }

    private static double offsetLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double offsetLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    private static boolean outOfChina(double lng, double lat) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
