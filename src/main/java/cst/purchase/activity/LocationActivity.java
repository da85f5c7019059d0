/*
 * Lets the user pick a shop location on a Baidu map and returns it with its address. A map tap
 * goes to pick(), which marks the point, clears the old address and starts a reverse geocode; the
 * answer fills place. Confirming needs both a picked point and a non-empty address. Without an
 * incoming point, MapController centres the map on the device's first fix, and location permission
 * is requested first when it is missing.
 */
package cst.purchase.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import cst.map.core.MapController;
import cst.purchase.R;

import java.util.Collections;

/**
 * 选择店铺位置：点击地图选点，确定后返回 "Location"（百度坐标）和 "place"（该点的地址）。
 * 传入的 "location" 为 (0,0) 时表示尚未设置，地图定位到本机位置。返回键不带结果。
 */
public class LocationActivity extends FragmentActivity {
    private MapController mapController;
    private GeoCoder geoCoder;
    private TextView placeText;
    /**
     * Holds the last tapped or passed-in point; it is null until one is picked.
     */
    private LatLng picked;
    /**
     * Holds the address of picked; it is null from each pick until that pick's reverse geocode
     * returns a non-empty address.
     */
    private String place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        placeText = (TextView) findViewById(R.id.location_place);
        mapController = new MapController((MapView) findViewById(R.id.location_mapview));
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null or empty address leaves place null, so confirm keeps showing the hint
                // rather than returning a point with no address.
                if (result != null && !TextUtils.isEmpty(result.getAddress())) {
                    place = result.getAddress();
                    placeText.setText(place);
                }
            }
        });
        mapController.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                pick(latLng);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        findViewById(R.id.location_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks confirming before any tap, and while the newest pick's address is still
                // pending or came back empty.
                if (picked == null || TextUtils.isEmpty(place)) {
                    Toast.makeText(LocationActivity.this, R.string.location_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                // The result key is "Location" with a capital L, unlike the incoming "location"
                // extra; the LatLng goes in as a Parcelable.
                intent.putExtra("Location", picked);
                intent.putExtra("place", place);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        LatLng location = getIntent().getParcelableExtra("location");
        // A point at (0,0) counts as unset: a null extra, or a latitude and longitude that are
        // both exactly zero, leads to locating the device instead.
        if (location != null && (location.latitude != 0 || location.longitude != 0)) {
            pick(location);
            mapController.zoomToMarkers(Collections.singletonList(new MarkerOptions().position(location)));
        } else {
            mapController.startLocation(this);
            // startLocation returns without starting when neither location permission is granted,
            // and this flag shows that it did.
            if (!mapController.isLocationStarted()) {
                // This uses request code 0; onRequestPermissionsResult does not read the code and
                // simply retries startLocation.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            }
        }
    }

    /** Marks the point and looks up its address. */
    private void pick(LatLng latLng) {
        picked = latLng;
        // Cleared before the lookup, so the previous point's address can't be confirmed with the
        // new point.
        place = null;
        placeText.setText(R.string.location_hint);
        // showMarkers clears the map first, so only this marker remains.
        mapController.showMarkers(Collections.singletonList(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_location))));
        // The lookup is asynchronous; the listener set in onCreate fills place when the answer
        // arrives.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are not read here: startLocation checks the permissions itself, so after a
        // denial locating simply stays off.
        if (!mapController.isLocationStarted()) {
            mapController.startLocation(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapController.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapController.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapController.onDestroy also stops location updates before it destroys the map view.
        geoCoder.destroy();
        mapController.onDestroy();
    }
}
