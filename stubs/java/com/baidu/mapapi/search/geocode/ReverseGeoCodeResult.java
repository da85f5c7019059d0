/*
 * Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the answer of a reverse geocode, holding
 * the looked-up point and its address text (the stand-in GeoCoder writes the coordinates there).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {
    private final LatLng location;
    private final String address;

    ReverseGeoCodeResult(LatLng location, String address) {
        this.location = location;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
