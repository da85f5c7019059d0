/*
 * Stand-in for the Baidu map SDK's Marker: a marker shown on a BaiduMap, made by
 * BaiduMap.addOverlay(MarkerOptions). Keeps the options' position, icon, rotation and extra info.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final float rotate;

    Marker(LatLng position, BitmapDescriptor icon, float rotate, Bundle extraInfo) {
        this.position = position;
        this.icon = icon;
        this.rotate = rotate;
        this.extraInfo = extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Degrees counter-clockwise. */
    public float getRotate() {
        return rotate;
    }
}
