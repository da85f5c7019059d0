/*
 * Stand-in for the Baidu map SDK's LatLngBounds: the smallest latitude/longitude rectangle holding
 * the points given to its Builder. Used to fit the camera to markers and to look markers up.
 */
package com.baidu.mapapi.model;

public final class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public boolean contains(LatLng point) {
        return point != null
                && point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
    }

    public LatLng getCenter() {
        return new LatLng((northeast.latitude + southwest.latitude) / 2,
                (northeast.longitude + southwest.longitude) / 2);
    }

    public static final class Builder {
        private double north = Double.NaN, south, east, west;

        public Builder include(LatLng point) {
            if (point == null) {
                return this;
            }
            if (Double.isNaN(north)) {
                north = south = point.latitude;
                east = west = point.longitude;
            } else {
                north = Math.max(north, point.latitude);
                south = Math.min(south, point.latitude);
                east = Math.max(east, point.longitude);
                west = Math.min(west, point.longitude);
            }
            return this;
        }

        /** Returns null when no point was included. */
        public LatLngBounds build() {
            if (Double.isNaN(north)) {
                return null;
            }
            return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
        }
    }
}
