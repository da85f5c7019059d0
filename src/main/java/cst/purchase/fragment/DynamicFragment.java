/*
 * Shows the store and its delivery cars as markers on a map and keeps them current by polling the
 * server. onCreateView builds the map view and its MapController only once, then asks for location
 * permission. onResume runs one load at once and starts refreshRunnable, which reloads every 30
 * seconds. onPause, onStop and onDestroyView remove both runnables again. requestStockData turns
 * the store and car coordinates into marker options, or falls back to the device location when
 * there are none. Tapping a car marker fills a single shared popup view from the car entity stored
 * in that marker's extra info.
 */
package cst.purchase.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;

import cst.map.core.MapController;
import cst.purchase.PurchaseApplication;
import cst.purchase.R;
import cst.purchase.bean.StockDynamicRespone;
import cst.purchase.utils.ApiRequest;
import cst.purchase.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DynamicFragment extends Fragment {

    /**
     * Built in initMapViews and returned as the fragment's view. releaseMap destroys it and sets
     * it to null, so the next onCreateView builds a new map.
     */
    private TextureMapView mapView;
    /**
     * The last answer with code 0. It is compared with equals so that a poll returning the same
     * data skips the marker rebuild.
     */
    private StockDynamicRespone lastResponse;
    /**
     * Reused across polls: it is cleared and refilled for each changed answer that has data. Its
     * size decides whether markers are drawn or the device location is shown, and onError checks
     * it too.
     */
    private List<MarkerOptions> markerOptionsList = new ArrayList<>();
    /**
     * Stays true until the first non-empty marker set zooms the map to fit. Later polls redraw
     * markers without changing the user's zoom.
     */
    private boolean fitMapOnFirstLoad = true;
    private BitmapDescriptor storeIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_location);
    private BitmapDescriptor carIcon = BitmapDescriptorFactory.fromResource(R.mipmap.car);
    /**
     * Number of the car last tapped. The phone icon opens a call dialog only while this is
     * non-empty.
     */
    private String contactMobile;
    /**
     * Runs refreshRunnable; its removeCallbacks calls need the same Handler instance that posted
     * it.
     */
    private Handler handler = new Handler();
    /**
     * Inflated once and reused as the content of every info window, so only one car's details show
     * at a time.
     */
    private View popView;
    private TextView distanceText, residualTimeText, plateText, arriveText;
    private ImageView phoneView;

    private MapController mapController;

    /**
     * Stores the argument under "ARGS"; nothing in this class reads it back.
     */
    public static DynamicFragment newInstance(String args) {
        Bundle bundle = new Bundle();
        bundle.putString("ARGS", args);
        DynamicFragment fragment = new DynamicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Divides predict_time by 60 and predict_distance by 1000 before passing them on. For example,
     * 900 and 2500 become 15.0 and 2.5.
     */
    private void showCarDetail(StockDynamicRespone.DataEntity.CarListEntity car) {
        // A null or empty number is stored as "", so the phone click does nothing for that car.
        contactMobile = TextUtils.isEmpty(car.getContact_mobile()) ? "" : car.getContact_mobile();
        plateText.setText(car.getLicense_plate() != null ? car.getLicense_plate() : "");
        double minute = car.getPredict_time() / 60.00;
        double distance = car.getPredict_distance() / 1000.00;
        MapUtils.updateArrivalViews(getActivity(), minute, distance, distanceText, residualTimeText, arriveText);
    }

    private void initMapViews() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.map_pop_view, null);
        distanceText = (TextView) popView.findViewById(R.id.delivery_distance);
        residualTimeText = (TextView) popView.findViewById(R.id.delivery_residualtime);
        plateText = (TextView) popView.findViewById(R.id.delivery_carplate);
        phoneView = (ImageView) popView.findViewById(R.id.delivery_top_tip_phone);
        arriveText = (TextView) popView.findViewById(R.id.delivery_arriver);

        // The map is created in code with default options rather than from a layout.
        BaiduMapOptions options = new BaiduMapOptions();
        mapView = new TextureMapView(getActivity(), options);
        mapController = new MapController(mapView);
        mapController.showZoomControls(false);
        mapController.showScaleControl(false);

        // Store markers carry no extra info, so car stays null and no popup opens for them.
        // Returning true consumes every marker click.
        mapController.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                StockDynamicRespone.DataEntity.CarListEntity car = null;
                if (marker != null && marker.getExtraInfo() != null) {
                    car = (StockDynamicRespone.DataEntity.CarListEntity) marker.getExtraInfo().get("StockDynamic");
                }
                if (car != null) {
                    showCarDetail(car);
                    // The popup is anchored at the tapped marker's position with an offset of -50
                    // passed to createInfoWindow.
                    mapController.showInfoWindow(mapController.createInfoWindow(popView, new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), -50));
                }
                return true;
            }
        });
        // Any plain map tap closes the popup. Returning false from onMapPoiClick leaves POI taps
        // unhandled.
        mapController.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mapController.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(contactMobile)) {
                     MapUtils.showCallDialog(getContext(), contactMobile);
                }
            }
        });
    }


    /**
     * Posts store_id to "shop/order/map" and parses the answer directly into StockDynamicRespone.
     */
    private void requestStockData() {
        RequestParams params = ApiRequest.getInstance().createParams("shop/order/map");
        params.addBodyParameter("store_id", PurchaseApplication.getInstance().getLoginUser().getStore_id());
        x.http().post(params, new Callback.CommonCallback<StockDynamicRespone>() {

            @Override
            public void onSuccess(StockDynamicRespone stockDynamicRespone) {
                // A non-zero code shows the server message and leaves the current markers
                // untouched.
                if (stockDynamicRespone.getCode() != 0) {
                    Toast.makeText(x.app(), stockDynamicRespone.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    // Unchanged data needs no redraw
                    if (lastResponse != null) {
                        if (lastResponse.equals(stockDynamicRespone)) {
                            return;
                        } else {
                            lastResponse = stockDynamicRespone;
                        }
                    } else {
                        lastResponse = stockDynamicRespone;
                    }
                    if (stockDynamicRespone.getData() != null) {
                        markerOptionsList.clear();
                        double store_latitude = stockDynamicRespone.getData().getStore_latitude();
                        double store_longitude = stockDynamicRespone.getData().getStore_longitude();
                        // Coordinates of zero or less count as missing, so no marker is made. This
                        // also drops any negative latitude or longitude.
                        if (store_latitude > 0 && store_longitude > 0) {
                            MarkerOptions storeOptions = new MarkerOptions();
                            // Server coordinates go through MapUtils.convertGpsToBaidu before they
                            // are placed on the map.
                            storeOptions.position(MapUtils.convertGpsToBaidu(new LatLng(store_latitude, store_longitude)));
                            storeOptions.icon(storeIcon);
                            markerOptionsList.add(storeOptions);
                        }

                        if (stockDynamicRespone.getData().getCar_list() != null && stockDynamicRespone.getData().getCar_list().size() > 0) {

                            for (int i = 0; i < stockDynamicRespone.getData().getCar_list().size(); i++) {
                                if (stockDynamicRespone.getData().getCar_list().get(i) != null) {
                                    double car_latitude = stockDynamicRespone.getData().getCar_list().get(i).getCar_latitude();
                                    double car_longitude = stockDynamicRespone.getData().getCar_list().get(i).getCar_longitude();
                                    if (car_latitude > 0 && car_longitude > 0) {
                                        Bundle bundle = new Bundle();
                                        // The car entity travels with the marker under the key
                                        // "StockDynamic", which onMarkerClick reads back.
                                        bundle.putParcelable("StockDynamic", stockDynamicRespone.getData().getCar_list().get(i));
                                        MarkerOptions carOptions = new MarkerOptions();
                                        carOptions.position(MapUtils.convertGpsToBaidu(new LatLng(car_latitude, car_longitude)));
                                        carOptions.icon(carIcon);
                                        carOptions.extraInfo(bundle);
                                        // Only a heading of zero or more rotates the icon, by 360
                                        // minus the heading. For example, heading 90 gives
                                        // rotate(270), while a negative heading leaves the icon
                                        // unrotated.
                                        if (stockDynamicRespone.getData().getCar_list().get(i).getCar_heading() >= 0) {
                                            carOptions.rotate(360 - (float) stockDynamicRespone.getData().getCar_list().get(i).getCar_heading());
                                        }
                                        markerOptionsList.add(carOptions);
                                    }
                                }
                            }
                        }
                    }
                    // Once markers exist, device location tracking is stopped. Otherwise the
                    // cleared map shows the user's own location instead.
                    if (markerOptionsList.size() > 0) {
                        mapController.showMarkers(markerOptionsList);
                        if (fitMapOnFirstLoad) {
                            mapController.zoomToMarkers(markerOptionsList);
                            fitMapOnFirstLoad = false;
                        }
                        if (mapController.isLocationStarted()) {
                            mapController.stopLocation();
                        }
                    } else {
                        mapController.clearOverlays();
                        showLocation();
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // On failure, markers from an earlier poll stay visible; location is shown only
                // when no markers were ever built.
                if (markerOptionsList.size() == 0) {
                    showLocation();
                }
                MapUtils.showErrorToast(throwable);
            }

            @Override
            public void onCancelled(CancelledException e) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The first call starts location; later calls only show the current location again.
     */
    private void showLocation() {
        if (!mapController.isLocationStarted()) {
            mapController.startLocation(getActivity());
        } else {
            mapController.showMyLocation();
        }
    }

    /**
     * Requests the two location permissions with code 0 only when none of the four permissions
     * needs a rationale; otherwise it goes straight to showLocation.
     */
    private void requestLocationPermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                 && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                  && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        } else {
            showLocation();
        }
    }

    /**
     * Public teardown that stops pending loads and refreshes and destroys the map. After it,
     * onCreateView builds a new map.
     */
    public void releaseMap() {
        x.task().removeCallbacks(loadRunnable);
        handler.removeCallbacks(refreshRunnable);
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On re-attach the existing map view is returned, so the map and its markers survive view
        // recreation.
        if (mapView == null) {
            initMapViews();
            requestLocationPermission();
        }
        return mapView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        x.task().removeCallbacks(loadRunnable);
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        x.task().removeCallbacks(loadRunnable);
        handler.removeCallbacks(refreshRunnable);
        mapView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location is shown for request code 0 whatever grantResults holds.
        if (requestCode == 0) {
            showLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // One load now, and the periodic refresh starts after 30 seconds. onPause removes both, so
        // a resume-pause cycle leaves nothing queued.
        x.task().post(loadRunnable);
        handler.postDelayed(refreshRunnable, 30 * 1000);
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        x.task().removeCallbacks(loadRunnable);
        handler.removeCallbacks(refreshRunnable);
    }


    // Reloads the map data every 30 seconds
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-posting itself first keeps the 30-second chain going. Removing loadRunnable
            // before posting it stops loads from stacking up in the queue.
            handler.postDelayed(this, 30 * 1000);
            x.task().removeCallbacks(loadRunnable);
            x.task().post(loadRunnable);
        }
    };

    /**
     * A single shared instance, so removeCallbacks in the lifecycle methods can find it.
     */
    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            requestStockData();
        }
    };

}
