package cst.map.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import cst.purchase.utils.MapUtils;

import java.util.List;

/**
 * Wraps one Baidu map view: its controls, listeners, markers, info window and the device's own
 * position ("my location"), found through Android's LocationManager and shown in BD-09.
 */
public class MapController {
    private final MapView view;
    private final BaiduMap map;
    private LocationManager locationManager;
    private LatLng myLocation;
    private boolean locationStarted;
    /** The camera follows the next fix once: after start and after showMyLocation without a fix. */
    private boolean centreOnNextFix;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = MapUtils.convertGpsToBaidu(new LatLng(location.getLatitude(), location.getLongitude()));
            map.setMyLocationData(new MyLocationData.Builder().latitude(myLocation.latitude)
                    .longitude(myLocation.longitude).accuracy(location.getAccuracy()).build());
            if (centreOnNextFix) {
                centreOnNextFix = false;
                map.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLocation));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public MapController(MapView mapView) {
        view = mapView;
        map = mapView.getMap();
    }

    public void showZoomControls(boolean show) {
        view.showZoomControls(show);
    }

    public void showScaleControl(boolean show) {
        view.showScaleControl(show);
    }

    public void setOnMarkerClickListener(BaiduMap.OnMarkerClickListener listener) {
        map.setOnMarkerClickListener(listener);
    }

    public void setOnMapClickListener(BaiduMap.OnMapClickListener listener) {
        map.setOnMapClickListener(listener);
    }

    public InfoWindow createInfoWindow(View content, LatLng position, int yOffset) {
        return new InfoWindow(content, position, yOffset);
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        map.showInfoWindow(infoWindow);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow();
    }

    /** Replaces everything on the map (markers and info window) with these markers. */
    public void showMarkers(List<MarkerOptions> markers) {
        map.clear();
        for (MarkerOptions options : markers) {
            map.addOverlay(options);
        }
    }

    /** Moves and zooms the camera so that every marker is in view. */
    public void zoomToMarkers(List<MarkerOptions> markers) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MarkerOptions options : markers) {
            builder.include(options.getPosition());
        }
        LatLngBounds bounds = builder.build();
        if (bounds != null) {
            map.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }
    }

    public void clearOverlays() {
        map.clear();
    }

    public boolean isLocationStarted() {
        return locationStarted;
    }

    /**
     * Shows the device's position on the map and centres on its first fix. Without a location
     * permission it does nothing and locating stays off, so a later call can start it.
     */
    public void startLocation(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationStarted = true;
        centreOnNextFix = true;
        map.setMyLocationEnabled(true);
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            try {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    locationListener.onLocationChanged(last);
                }
                locationManager.requestLocationUpdates(provider, 2000, 0, locationListener, Looper.getMainLooper());
            } catch (SecurityException e) {
                // Coarse permission only: the GPS provider refuses, the others answer.
            }
        }
    }

    public void stopLocation() {
        locationStarted = false;
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        map.setMyLocationEnabled(false);
    }

    /** Centres on the last fix, or on the next one while none has come yet. */
    public void showMyLocation() {
        if (myLocation != null) {
            map.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLocation));
        } else {
            centreOnNextFix = true;
        }
    }

    public void onResume() {
        view.onResume();
    }

    public void onPause() {
        view.onPause();
    }

    /** Stops locating and releases the map. */
    public void onDestroy() {
        stopLocation();
        view.onDestroy();
    }
}
