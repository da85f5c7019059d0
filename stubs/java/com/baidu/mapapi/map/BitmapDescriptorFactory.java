/*
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory: makes marker icons. Needs no Context
 * (the icon is decoded when a map view first draws it).
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
