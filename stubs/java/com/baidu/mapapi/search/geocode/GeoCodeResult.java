/*
 * Stand-in for the Baidu map SDK's GeoCodeResult (address -> point answer). The app only names the
 * type in its listener; the stand-in GeoCoder never produces one.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
    GeoCodeResult() {
    }
}
