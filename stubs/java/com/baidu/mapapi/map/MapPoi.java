/*
 * Stand-in for the Baidu map SDK's MapPoi (a tapped point of interest on the base map). The
 * stand-in map has no POIs, so none is ever created; the app only names the type in
 * OnMapClickListener.onMapPoiClick.
 */
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
