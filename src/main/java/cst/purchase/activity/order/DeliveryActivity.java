/*
 * Shows one order's delivery on a map and lets the user mark arrival at the pickup point. onCreate
 * reads the order id and status from the intent, builds the views, dialogs and map controller,
 * then fetches the order detail once to fill distance, time, plate, phone and goods text. While
 * the screen is resumed, refreshRunnable reposts itself every 30 seconds and queues fetchRunnable,
 * which calls loadSingle to redraw the store and car markers. The two requests share the distance,
 * time and orderStatus fields. The arrive button opens a confirm dialog only at status 4, and
 * confirming sends a modify request that sets the local status to 5.
 */
package cst.purchase.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import cst.map.core.MapController;
import cst.com.base.widget.CstLoadingDialog;
import cst.com.base.widget.ConfirmDialog;
import cst.purchase.R;
import cst.purchase.bean.DeliverySingleRespone;
import cst.purchase.bean.OrderDetailRespone;
import cst.purchase.bean.PublicResultRespone;
import cst.purchase.utils.ApiRequest;
import cst.purchase.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DeliveryActivity extends FragmentActivity implements View.OnClickListener {

    private MapController mapController;
    private Toolbar toolbar;
    private TextView titleView;
    private TextView backView;
    private MapView mapView;
    private String orderId;
    private TextView goodsView;
    private TextView distanceView;
    private TextView carPlateView;
    private TextView residualTimeView;
    private ImageView phoneView;
    private TextView arriverView;
    private Button arriveButton;
    private RelativeLayout topTipView;
    /**
     * Hold the server's predicted distance divided by 1000 and predicted time divided by 60.
     * Whichever of the detail or single responses arrives last overwrites them.
     */
    private double distance;
    private double time;
    /**
     * Read from the intent, sent with the detail request and forwarded to the detail screen. The
     * arrive button acts only at 4, and a successful arrival notice sets it to 5.
     */
    private int orderStatus;
    /**
     * Last detail payload and last single response. singleData is compared with equals so an
     * unchanged poll result skips the redraw.
     */
    private OrderDetailRespone.DataEntity orderData;
    private DeliverySingleRespone singleData;
    /** 联系电话 */
    private String contactMobile;
    /** 车牌号 */
    private String licensePlate;
    /**
     * Shown by the detail and arrival requests and dismissed in their onFinished callbacks;
     * loadSingle polls without it.
     */
    private CstLoadingDialog loadingDialog;
    /**
     * Rebuilt on each changed single response. It is cleared first and then gets at most two
     * entries, the store marker and the car marker.
     */
    private List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    /**
     * True until the first non-empty marker set zooms the camera to fit. Later refreshes redraw
     * the markers without zooming again.
     */
    private boolean fitted = true;
    private boolean ready = true;
    private ConfirmDialog confirmDialog;
    /**
     * Starts empty so the join in loadOrderDetail runs. Once it holds a name it is not rebuilt on
     * later detail loads.
     */
    private String goodsNames = "";

    /**
     * Shared by every marker loadSingle builds and recycled in onDestroy, so no marker may be
     * built from them after that.
     */
    private BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_location);
    private BitmapDescriptor carIcon = BitmapDescriptorFactory.fromResource(R.mipmap.car);

    /**
     * Bound to the looper of the thread that constructs the activity; it drives the 30-second
     * polling.
     */
    private Handler handler = new Handler();
    /**
     * Reposting itself first keeps the 30-second cycle going even if the fetch below fails.
     * Posting starts it, and removing it from handler stops it.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 30 * 1000);

            // Dropping any still-queued fetch before posting keeps at most one pending
            // fetchRunnable in the task queue, so ticks don't stack duplicate requests.
            x.task().removeCallbacks(fetchRunnable);
            x.task().post(fetchRunnable);
        }
    };

    /**
     * Wraps loadSingle in one fixed object so it can be both posted and removed from x.task() by
     * identity.
     */
    Runnable fetchRunnable = new Runnable() {
        @Override
        public void run() {
            loadSingle();
        }
    };

    /**
     * 地图覆盖物的Popview
     */
    View popView;

    /**
     * Must run before any request callback, since loadSingle and refreshMap use mapController. It
     * starts device location at once; loadSingle stops location again once it has order markers.
     */
    private void initMap() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.map_pop_view, null);
        mapView = (MapView) findViewById(R.id.delivery_mapview);
        mapController = new MapController(mapView);
        mapController.showZoomControls(false);
        mapController.startLocation(this);
        mapController.showScaleControl(false);

        // 设置地图单击事件监听
        mapController.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mapController.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps unconsumed.
                return false;
            }
        });
    }

    /**
     * Uses the same extra keys that onClick passes to OrderDetailsActivity. The status defaults to
     * 0 when the extra is missing.
     */
    private void readIntent() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("Intent_OrderStrocking");
        orderStatus = intent.getIntExtra("Intent_OrderStatus", 0);

        if (TextUtils.isEmpty(orderId)) {

        }
    }

    /**
     * Posts order_id and the current status to the detail endpoint. The xUtils callback runs
     * onFinished after success, error or cancel, so the loading dialog closes on every path.
     */
    private void loadOrderDetail() {
        loadingDialog.show();

        RequestParams params = ApiRequest.getInstance().createParams("shop/order/detail");
        params.addBodyParameter("order_id", orderId);
        params.addBodyParameter("status", String.valueOf(orderStatus));

        x.http().post(params, new Callback.CommonCallback<OrderDetailRespone>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MapUtils.showErrorToast(ex);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(OrderDetailRespone respone) {
                // A non-zero code means the server refused the request. Its message is toasted and
                // every field keeps its old value.
                if (respone.getCode() != 0) {
                    Toast.makeText(x.app(), respone.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                orderData = respone.getData();
                if (orderData != null) {
                    // For example, a predicted distance of 3000 becomes 3 and a predicted time of
                    // 600 becomes 10 before updateArrivalViews formats them.
                    distance = orderData.getPredict_distance() / 1000;
                    time = orderData.getPredict_time() / 60;
                    MapUtils.updateArrivalViews(DeliveryActivity.this, time, distance, distanceView, residualTimeView, arriverView);

                    // Plate and phone are filled only while still null, so the first non-null
                    // value from the server is kept. A null reply leaves them null for a later
                    // call to retry.
                    if (licensePlate == null) {
                        licensePlate = orderData.getLicense_plate();
                        carPlateView.setText(licensePlate != null ? licensePlate : "");
                    }

                    if (contactMobile == null) {
                        contactMobile = orderData.getContact_mobile();
                    }


                    // Joins the non-null goods names with commas. For example, "Rice" and "Oil"
                    // give "Rice,Oil"; a comma goes before every name but the first one added.
                    if (goodsNames == null || goodsNames.equals("")) {
                        if (orderData.getGoodsList() != null && orderData.getGoodsList().size() > 0) {
                            for (int i = 0; i < orderData.getGoodsList().size(); i++) {
                                if (orderData.getGoodsList().get(i).getName() != null) {
                                    if (!goodsNames.equals("")) {
                                        goodsNames += ",";
                                    }
                                    goodsNames += orderData.getGoodsList().get(i).getName();
                                }
                            }
                            // The label changes only when at least one name was found; otherwise
                            // it keeps its previous text.
                            if (!TextUtils.isEmpty(goodsNames))
                                goodsView.setText(goodsNames);
                        }
                    }


                }
            }
        });
    }

    /**
     * Posts only order_id to the single endpoint and shows no dialog, so the 30-second poll runs
     * quietly. Errors are still toasted.
     */
    private void loadSingle() {
        RequestParams params = ApiRequest.getInstance().createParams("shop/order/single");
        params.addBodyParameter("order_id", orderId);

        x.http().post(params, new Callback.CommonCallback<DeliverySingleRespone>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MapUtils.showErrorToast(ex);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(DeliverySingleRespone respone) {
                if (respone.getCode() != 0) {
                    Toast.makeText(x.app(), respone.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    // When singleData.equals reports the new response equal to the stored one, the
                    // callback returns before touching the markers or text.
                    if (singleData != null) {
                        if (!singleData.equals(respone))
                            singleData = respone;
                        else
                            return;
                    } else {
                        singleData = respone;
                    }

                    if (respone.getData() != null) {
                        // Cleared before rebuilding so a store or car that no longer has
                        // coordinates loses its old marker.
                        markers.clear();

                        distance = respone.getData().getPredict_distance() / 1000;
                        time = respone.getData().getPredict_time() / 60;
                        MapUtils.updateArrivalViews(DeliveryActivity.this, time, distance, distanceView, residualTimeView, arriverView);

                        // A latitude or longitude of zero or less counts as missing, so that
                        // marker is skipped. Kept points are converted by
                        // MapUtils.convertGpsToBaidu before they are placed.
                        if (respone.getData().getStore_latitude() > 0 && respone.getData().getStore_longitude() > 0) {
                            LatLng storePoint = new LatLng(respone.getData().getStore_latitude(), respone.getData().getStore_longitude());
                            MarkerOptions storeMarker = new MarkerOptions();
                            storeMarker.position(MapUtils.convertGpsToBaidu(storePoint));
                            storeMarker.icon(locationIcon);
                            markers.add(storeMarker);
                        }

                        if (respone.getData().getCar_latitude() > 0 && respone.getData().getCar_longitude() > 0) {
                            LatLng carPoint = new LatLng(respone.getData().getCar_latitude(), respone.getData().getCar_longitude());
                            MarkerOptions carMarker = new MarkerOptions();
                            carMarker.position(MapUtils.convertGpsToBaidu(carPoint));
                            carMarker.icon(carIcon);
                            // A negative heading leaves the icon unrotated. Otherwise the rotation
                            // is 360 minus the heading, so a heading of 90 gives 270.
                            if (respone.getData().getCar_heading() >= 0) {
                                carMarker.rotate((360 - (float) respone.getData().getCar_heading()));
                            }
                            markers.add(carMarker);
                        }

                        // With markers, they are drawn and zoomed to once, and device location is
                        // stopped while they are shown. With none, the overlays are cleared and
                        // refreshMap falls back to the device location.
                        if (markers.size() > 0) {
                            mapController.showMarkers(markers);
                            if (fitted) {
                                mapController.zoomToMarkers(markers);
                                fitted = false;
                            }

                            if (mapController.isLocationStarted()) {
                                mapController.stopLocation();
                            }

                        } else {
                            mapController.clearOverlays();
                            refreshMap();
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts location if it is off; if it is already running, shows the current device location
     * instead.
     */
    private void refreshMap() {
        if (mapController.isLocationStarted() == false) {
            mapController.startLocation(this);
        } else {
            mapController.showMyLocation();
        }
    }

    /**
     * Sends modify with type 5. On success it sets orderStatus to 5 and restyles the button, and
     * because onClick acts only at status 4, later arrive taps do nothing.
     */
    private void notifyArrival() {
        loadingDialog.show();

        RequestParams params = ApiRequest.getInstance().createParams("shop/order/modify");
        params.addBodyParameter("order_id", orderId);
        params.addBodyParameter("type", "5");

        x.http().post(params, new Callback.CommonCallback<PublicResultRespone>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MapUtils.showErrorToast(ex);
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(PublicResultRespone respone) {
                if (respone.getCode() != 0) {
                    Toast.makeText(x.app(), respone.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    orderStatus = 5;
                    arriveButton.setBackgroundResource(R.color.cst_edit_input_hint);
                    arriveButton.setText(getString(R.string.order_deivery_btn_notify));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the detail screen with the same two extra keys that readIntent reads.
            case R.id.delivery_top_tip_view:
                Intent detailIntent = new Intent(this, OrderDetailsActivity.class);
                detailIntent.putExtra("Intent_OrderStrocking", orderId);
                detailIntent.putExtra("Intent_OrderStatus", orderStatus);
                startActivity(detailIntent);
                break;

            case R.id.delivery_top_tip_phone:
                // Both reloads run asynchronously, so the call dialog uses contactMobile as
                // already loaded. If it is still null or empty, no dialog opens on this tap.
                loadOrderDetail();
                loadSingle();
                if (!TextUtils.isEmpty(contactMobile)) {
                    MapUtils.showCallDialog(this, contactMobile);
                }
                break;

            case R.id.delivery_arrive:
                // The dialog's right button leads to notifyArrival; any status other than 4
                // ignores the tap.
                if (orderStatus == 4) {
                    confirmDialog.show();
                    confirmDialog.setTitleAndContent("送货提示", "确认已到达取货点？");
                    confirmDialog.setButtonTexts("否", "已到达");
                }
                break;

            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    /**
     * readIntent runs first so orderStatus is known when the button style is set below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        setContentView(R.layout.activity_delivery);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        titleView = (TextView)findViewById(R.id.toolbar_title);
        backView = (TextView)findViewById(R.id.toolbar_back);
        titleView.setText(getString(R.string.deliveryTitle));

        arriveButton = (Button) findViewById(R.id.delivery_arrive);
        arriverView = (TextView) findViewById(R.id.delivery_arriver);
        goodsView = (TextView) findViewById(R.id.delivery_top_tip_variety);
        distanceView = (TextView) findViewById(R.id.delivery_distance);
        carPlateView = (TextView) findViewById(R.id.delivery_carplate);
        residualTimeView = (TextView) findViewById(R.id.delivery_residualtime);
        phoneView = (ImageView) findViewById(R.id.delivery_top_tip_phone);
        topTipView = (RelativeLayout) findViewById(R.id.delivery_top_tip_view);

        phoneView.setOnClickListener(this);
        backView.setOnClickListener(this);
        arriveButton.setOnClickListener(this);
        topTipView.setOnClickListener(this);

        loadingDialog = new CstLoadingDialog(this, getString(R.string.order_pending_loading));
        confirmDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                notifyArrival();
                confirmDialog.dismiss();
            }
        });

        // 按键样式默认
        if (orderStatus == 5) {
            // Status 5 from the intent renders the button the way notifyArrival leaves it after
            // success.
            arriveButton.setBackgroundResource(R.color.cst_edit_input_hint);
            arriveButton.setText(getString(R.string.order_deivery_btn_notify));
        }

        // The map controller must exist before any request callback reaches loadSingle or refreshMap.
        initMap();
        // One-time detail fetch; the marker polling starts in onResume.
        loadOrderDetail();
    }

    @Override
    protected void onDestroy() {
        // Pending fetches and refresh ticks are removed before the map is destroyed. The icons are
        // recycled last, after no marker can be built from them.
        super.onDestroy();
        x.task().removeCallbacks(fetchRunnable);
        handler.removeCallbacks(refreshRunnable);
        mapController.onDestroy();
        locationIcon.recycle();
        carIcon.recycle();
    }

    @Override
    protected void onPause() {
        // Polling stops while the screen is not in the foreground.
        super.onPause();
        x.task().removeCallbacks(fetchRunnable);
        handler.removeCallbacks(refreshRunnable);
        mapController.onPause();
    }

    @Override
    protected void onResume() {
        // Fetches markers at once, then schedules the first refresh tick 30 seconds later.
        super.onResume();
        mapController.onResume();
        x.task().post(fetchRunnable);
        handler.postDelayed(refreshRunnable, 30 * 1000);
    }

    @Override
    protected void onStart() {
        // Clears any pending callbacks; onResume posts them again.
        super.onStart();
        x.task().removeCallbacks(fetchRunnable);
        handler.removeCallbacks(refreshRunnable);
    }
}
