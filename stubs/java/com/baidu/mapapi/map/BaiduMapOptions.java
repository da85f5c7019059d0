/*
 * Stand-in for the Baidu map SDK's BaiduMapOptions: initial options for a map view built in code.
 * The app passes default options only, so it carries nothing.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    public BaiduMapOptions() {
    }
}
