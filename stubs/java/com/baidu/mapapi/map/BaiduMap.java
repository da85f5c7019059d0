/*
 * Stand-in for the Baidu map SDK's BaiduMap: the state of one map view (camera, overlays, info
 * window, "my location" dot, listeners). There are no tiles: the view draws a plain background,
 * the markers (their icon, or a dot) and the location dot, using a linear projection around the
 * centre whose scale doubles with each zoom level. A tap reaches OnMarkerClickListener when it
 * lands on a marker, otherwise OnMapClickListener with the point under the finger.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;
    /** Zoom used when a fitted region is a single point. */
    private static final float POINT_ZOOM = 18f;
    /** Share of the view a fitted region may fill. */
    private static final float FIT_SHARE = 0.8f;
    private static final double METRES_PER_DEGREE_LAT = 111320.0;

    private final ViewGroup host;
    private final float density;
    private final int touchSlop;

    private double centreLat = 39.915;
    private double centreLng = 116.404;
    private float zoom = 12f;
    /** A region to fit once the view has a size. */
    private LatLngBounds pendingFit;

    private final List<Overlay> overlays = new ArrayList<>();
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;

    private float downX, downY, lastX, lastY;
    private boolean dragging;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    BaiduMap(ViewGroup host) {
        this.host = host;
        this.density = host.getResources().getDisplayMetrics().density;
        this.touchSlop = ViewConfiguration.get(host.getContext()).getScaledTouchSlop();
    }

    // ---- listeners -------------------------------------------------------------------------

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    // ---- overlays --------------------------------------------------------------------------

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            throw new IllegalArgumentException("options must not be null");
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        host.invalidate();
        return overlay;
    }

    /** The markers whose position lies in the bounds, in the order they were added. */
    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> result = new ArrayList<>();
        if (bounds == null) {
            return result;
        }
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker && bounds.contains(((Marker) overlay).getPosition())) {
                result.add((Marker) overlay);
            }
        }
        return result;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        hideInfoWindow();
        host.invalidate();
    }

    void removeOverlay(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlay.map = null;
            host.invalidate();
        }
    }

    // ---- info window -----------------------------------------------------------------------

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        if (window == null) {
            return;
        }
        infoWindow = window;
        View view = window.view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        host.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            View view = infoWindow.view;
            infoWindow = null;
            if (view.getParent() == host) {
                host.removeView(view);
            }
        }
    }

    // ---- camera ----------------------------------------------------------------------------

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (update.bounds != null) {
            LatLng centre = update.bounds.getCenter();
            centreLat = centre.latitude;
            centreLng = centre.longitude;
            pendingFit = update.bounds;
            applyPendingFit();
        }
        if (update.target != null) {
            centreLat = update.target.latitude;
            centreLng = update.target.longitude;
            pendingFit = null;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = clampZoom(update.zoom);
            pendingFit = null;
        }
        cameraChanged();
    }

    /** Same as setMapStatus: the stand-in does not animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        int w = host.getWidth();
        int h = host.getHeight();
        LatLngBounds bound = new LatLngBounds.Builder()
                .include(fromScreen(0, 0))
                .include(fromScreen(w, h))
                .build();
        return new MapStatus(new LatLng(centreLat, centreLng), zoom, bound);
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    // ---- my location -----------------------------------------------------------------------

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        host.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Shows the device position (when my-location is enabled); does not move the camera. */
    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        host.invalidate();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    // ---- projection ------------------------------------------------------------------------

    private double pixelsPerDegreeLng() {
        return 256.0 * Math.pow(2, zoom) / 360.0;
    }

    private double pixelsPerDegreeLat() {
        double cos = Math.max(0.01, Math.cos(Math.toRadians(centreLat)));
        return pixelsPerDegreeLng() / cos;
    }

    float[] toScreen(LatLng latLng) {
        float x = (float) (host.getWidth() / 2.0 + (latLng.longitude - centreLng) * pixelsPerDegreeLng());
        float y = (float) (host.getHeight() / 2.0 - (latLng.latitude - centreLat) * pixelsPerDegreeLat());
        return new float[]{x, y};
    }

    LatLng fromScreen(float x, float y) {
        double lng = centreLng + (x - host.getWidth() / 2.0) / pixelsPerDegreeLng();
        double lat = centreLat - (y - host.getHeight() / 2.0) / pixelsPerDegreeLat();
        return new LatLng(lat, lng);
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    private void applyPendingFit() {
        int w = host.getWidth();
        int h = host.getHeight();
        if (pendingFit == null || w <= 0 || h <= 0) {
            return;
        }
        LatLngBounds b = pendingFit;
        pendingFit = null;
        double spanLng = b.northeast.longitude - b.southwest.longitude;
        double spanLat = b.northeast.latitude - b.southwest.latitude;
        double cos = Math.max(0.01, Math.cos(Math.toRadians(b.getCenter().latitude)));
        double fit = Double.POSITIVE_INFINITY;
        if (spanLng > 0) {
            fit = Math.min(fit, log2(w * FIT_SHARE * 360.0 / (256.0 * spanLng)));
        }
        if (spanLat > 0) {
            fit = Math.min(fit, log2(h * FIT_SHARE * 360.0 * cos / (256.0 * spanLat)));
        }
        zoom = clampZoom(Double.isInfinite(fit) ? POINT_ZOOM : (float) fit);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    private void cameraChanged() {
        host.invalidate();
        if (infoWindow != null) {
            host.requestLayout();
        }
    }

    // ---- called by the host view -----------------------------------------------------------

    void setZoomControlsShown(boolean shown) {
        zoomControlsShown = shown;
        host.invalidate();
    }

    void setScaleControlShown(boolean shown) {
        scaleControlShown = shown;
        host.invalidate();
    }

    void onSizeChanged() {
        applyPendingFit();
        cameraChanged();
    }

    /** Puts the info window's view with its bottom centre at its point, moved by yOffset. */
    void layoutInfoWindow() {
        if (infoWindow == null || infoWindow.view.getParent() != host) {
            return;
        }
        View view = infoWindow.view;
        float[] xy = toScreen(infoWindow.position);
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        int left = Math.round(xy[0] - w / 2f);
        int top = Math.round(xy[1] + infoWindow.yOffset - h);
        view.layout(left, top, left + w, top + h);
    }

    void destroy() {
        clear();
        mapClickListener = null;
        markerClickListener = null;
        locationData = null;
    }

    /**
     * Only one-finger drags and taps are handled in this stub, and a second finger changes
     * nothing. There is no pinch zoom, rotation or tilt, which the Baidu SDK map takes as gestures
     * by default.
     */
    boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    centreLng -= (event.getX() - lastX) / pixelsPerDegreeLng();
                    centreLat += (event.getY() - lastY) / pixelsPerDegreeLat();
                    centreLat = Math.max(-85, Math.min(85, centreLat));
                    pendingFit = null;
                    cameraChanged();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    onTap(event.getX(), event.getY());
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void onTap(float x, float y) {
        if (zoomControlsShown) {
            if (zoomInRect().contains(x, y)) {
                setMapStatus(MapStatusUpdateFactory.zoomTo(zoom + 1));
                return;
            }
            if (zoomOutRect().contains(x, y)) {
                setMapStatus(MapStatusUpdateFactory.zoomTo(zoom - 1));
                return;
            }
        }
        Marker hit = markerAt(x, y);
        if (hit != null && markerClickListener != null) {
            markerClickListener.onMarkerClick(hit);
            return;
        }
        if (mapClickListener != null) {
            // A tap never reaches onMapPoiClick in this stub, which has no places to pick; the
            // Baidu SDK calls it when a tap lands on a labelled place on the map.
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    /** The topmost marker whose icon covers the point, or whose anchor is near it. */
    private Marker markerAt(float x, float y) {
        float near = 24 * density;
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (!(overlays.get(i) instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlays.get(i);
            float[] p = toScreen(marker.getPosition());
            if (Math.hypot(x - p[0], y - p[1]) <= near) {
                return marker;
            }
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().load(host.getResources());
            if (icon != null) {
                float w = icon.getWidth();
                float h = icon.getHeight();
                if (x >= p[0] - w / 2 && x <= p[0] + w / 2 && y >= p[1] - h && y <= p[1]) {
                    return marker;
                }
            }
        }
        return null;
    }

    // ---- drawing ---------------------------------------------------------------------------

    void draw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                drawMarker(canvas, (Marker) overlay);
            }
        }
        if (myLocationEnabled && locationData != null) {
            drawMyLocation(canvas);
        }
        if (scaleControlShown) {
            drawScale(canvas);
        }
        if (zoomControlsShown) {
            drawZoomControls(canvas);
        }
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        float[] p = toScreen(marker.getPosition());
        Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().load(host.getResources());
        if (icon != null && !icon.isRecycled()) {
            canvas.save();
            canvas.translate(p[0], p[1]);
            canvas.rotate(-marker.getRotate());
            canvas.drawBitmap(icon, -icon.getWidth() / 2f, -icon.getHeight(), null);
            canvas.restore();
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
            canvas.drawCircle(p[0], p[1], 8 * density, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p[0], p[1], 8 * density, paint);
        }
    }

    private void drawMyLocation(Canvas canvas) {
        float[] p = toScreen(new LatLng(locationData.latitude, locationData.longitude));
        float radius = (float) (locationData.accuracy / METRES_PER_DEGREE_LAT * pixelsPerDegreeLat());
        paint.setStyle(Paint.Style.FILL);
        if (radius > 0) {
            paint.setColor(Color.argb(0x40, 0x1E, 0x88, 0xE5));
            canvas.drawCircle(p[0], p[1], radius, paint);
        }
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawCircle(p[0], p[1], 6 * density, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(p[0], p[1], 6 * density, paint);
    }

    private void drawScale(Canvas canvas) {
        double metresPerPixel = METRES_PER_DEGREE_LAT / pixelsPerDegreeLat();
        double maxMetres = 100 * density * metresPerPixel;
        double unit = Math.pow(10, Math.floor(Math.log10(maxMetres)));
        double metres = unit;
        if (unit * 5 <= maxMetres) {
            metres = unit * 5;
        } else if (unit * 2 <= maxMetres) {
            metres = unit * 2;
        }
        float length = (float) (metres / metresPerPixel);
        float left = 12 * density;
        float bottom = host.getHeight() - 12 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(left, bottom, left + length, bottom, paint);
        canvas.drawLine(left, bottom, left, bottom - 5 * density, paint);
        canvas.drawLine(left + length, bottom, left + length, bottom - 5 * density, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(11 * density);
        String text = metres >= 1000
                ? String.format(Locale.US, "%d公里", Math.round(metres / 1000))
                : String.format(Locale.US, "%d米", Math.round(metres));
        canvas.drawText(text, left, bottom - 8 * density, paint);
    }

    private RectF zoomInRect() {
        float size = 36 * density;
        float right = host.getWidth() - 12 * density;
        float bottom = host.getHeight() - 12 * density - size;
        return new RectF(right - size, bottom - size, right, bottom);
    }

    private RectF zoomOutRect() {
        float size = 36 * density;
        float right = host.getWidth() - 12 * density;
        float bottom = host.getHeight() - 12 * density;
        return new RectF(right - size, bottom - size, right, bottom);
    }

    private void drawZoomControls(Canvas canvas) {
        RectF in = zoomInRect();
        RectF out = zoomOutRect();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(in, paint);
        canvas.drawRect(out, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(in, paint);
        canvas.drawRect(out, paint);
        float arm = in.width() / 4;
        canvas.drawLine(in.centerX() - arm, in.centerY(), in.centerX() + arm, in.centerY(), paint);
        canvas.drawLine(in.centerX(), in.centerY() - arm, in.centerX(), in.centerY() + arm, paint);
        canvas.drawLine(out.centerX() - arm, out.centerY(), out.centerX() + arm, out.centerY(), paint);
    }
}
