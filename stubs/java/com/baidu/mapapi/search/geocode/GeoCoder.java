/*
 * Stand-in for the Baidu map SDK's GeoCoder (geocoding web service). It holds no address data: a
 * reverse geocode answers asynchronously, posted on the main looper, with the coordinates
 * themselves as the address text ("lat,lng" with six decimals). The listener is read when the
 * answer is delivered, so it may be set after the request, as the app does.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Returns false (and answers nothing) when there is no location to look up. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final LatLng location = option.location;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (destroyed || l == null) {
                    return;
                }
                String address = String.format(Locale.US, "%.6f,%.6f", location.latitude, location.longitude);
                l.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(location, address));
            }
        });
        return true;
    }

    /** Drops answers still pending and the listener. */
    public void destroy() {
        destroyed = true;
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
