/*
 * Stand-in for the Baidu map SDK's TextureMapView: the same plain map view as the stand-in
 * MapView (the real one renders into a TextureView). Usable from XML and in code, also with
 * BaiduMapOptions.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapView(Context context, BaiduMapOptions options) {
        super(context);
    }
}
