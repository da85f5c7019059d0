/*
 * Stand-in for the Baidu map SDK's TextureMapView: the same plain map view as the stand-in
 * MapView (the real one renders into a TextureView). Usable from XML and in code, also with
 * BaiduMapOptions.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final BaiduMap map;

    public TextureMapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new BaiduMap(this);
    }

    public TextureMapView(Context context, BaiduMapOptions options) {
        this(context, (AttributeSet) null);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        map.setZoomControlsShown(show);
    }

    public void showScaleControl(boolean show) {
        map.setScaleControlShown(show);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Removes the overlays, the info window and the listeners. */
    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.onSizeChanged();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.layoutInfoWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        map.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return map.onTouchEvent(event);
    }
}
