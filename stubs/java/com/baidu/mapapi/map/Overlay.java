/*
 * Stand-in for the Baidu map SDK's Overlay: something shown on a BaiduMap (here only Marker). It
 * carries the extra-info Bundle given to its options and can remove itself from the map.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    BaiduMap map;
    Bundle extraInfo;

    Overlay() {
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
