/*
 * Hosts DynamicFragment in a bare FragmentActivity and checks its map of the store and the
 * delivering cars. It covers marker rotations taken from server headings, a reload every 30
 * seconds that stops once paused, the device location when nothing is marked, an error toast for
 * an unknown store, and a car popup that leads to a phone call. open() sets the controller, map
 * and mapView fields that the helpers read, so each test calls it first. Server data is read and
 * edited under the server lock, and serverCars derives the expected cars from the same orders the
 * fragment is served.
 */
package cst.purchase.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cst.purchase.ShopCase;
import cst.purchase.R;
import cst.purchase.TestShop;
import cst.purchase.bean.StockDynamicRespone.DataEntity.CarListEntity;
import cst.purchase.utils.MapUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest extends ShopCase {
    /**
     * Kept so a test can pause the hosting activity and check that the reload stops.
     */
    private ActivityController<FragmentActivity> controller;
    private BaiduMap map;
    private TextureMapView mapView;

    @Before
    public void setUp() throws Throwable {
        // Location and phone permissions are granted before any test, so the fragment can locate
        // and place a call without a refusal.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    /** Hosts the tab the way HomeActivity adds it. */
    private FragmentActivity open() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        // commitNow attaches the fragment synchronously, so its view exists when read on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DynamicFragment.newInstance("动态")).commitNow();
        // The fragment's root view is the TextureMapView itself, so the map is taken directly from
        // it.
        mapView = (TextureMapView) activity.getSupportFragmentManager().getFragments().get(0).getView();
        map = mapView.getMap();
        return activity;
    }

    private List<Marker> markers() {
        // Whole-world bounds, so every marker on the map is returned.
        return map.getMarkersInBounds(new LatLngBounds.Builder()
                .include(new LatLng(-90, -180)).include(new LatLng(90, 180)).build());
    }

    /** Plate to heading of every car the server delivers with, read from its state. */
    private Map<String, Double> serverCars() {
        Map<String, Double> cars = new HashMap<>();
        synchronized (server) {
            for (JsonElement e : server.data.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                int status = o.get("status").getAsInt();
                // Only orders at status 4 or 5 that have a car object count. For example, a status
                // 3 order, or one whose car was removed, adds nothing.
                if ((status == 4 || status == 5) && o.has("car")) {
                    cars.put(o.get("license_plate").getAsString(), o.getAsJsonObject("car").get("heading").getAsDouble());
                }
            }
        }
        return cars;
    }

    private List<LatLng> positions() {
        List<LatLng> list = new ArrayList<>();
        for (Marker m : markers()) {
            list.add(m.getPosition());
        }
        return list;
    }

    /**
     * Sends a down and then, 50 ms later, an up at the same point, which the map handles as a tap
     * there.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void showsStoreAndRotatedCarsAndReloadsEvery30sWhileShown() throws Exception {
        FragmentActivity activity = open();
        // The permission answer reaches the fragment, which starts locating.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Locating is switched on once the permission answer arrives.
        assertTrue(map.isMyLocationEnabled());

        TestShop.idleUntil(() -> markers().size() > 1);
        Map<String, Double> cars = serverCars();
        // One marker per delivering car, plus the store's marker.
        assertEquals(cars.size() + 1, markers().size());
        JsonObject shop = server.data.getAsJsonObject("shop");
        LatLng store = MapUtils.convertGpsToBaidu(new LatLng(shop.get("latitude").getAsDouble(), shop.get("longitude").getAsDouble()));
        assertEquals(store.latitude, markers().get(0).getPosition().latitude, 1e-9);
        assertEquals(store.longitude, markers().get(0).getPosition().longitude, 1e-9);
        // Each car marker carries its CarListEntity under the StockDynamic key, which links the
        // marker back to its plate and heading.
        for (Marker m : markers().subList(1, markers().size())) {
            CarListEntity car = (CarListEntity) m.getExtraInfo().get("StockDynamic");
            assertEquals(360 - cars.get(car.getLicense_plate()), m.getRotate(), 0.001);
        }
        // Once the markers are shown, the location layer is switched off again.
        assertFalse(map.isMyLocationEnabled());

        List<LatLng> before = positions();
        // Thirty seconds of looper time triggers a reload, and the test expects the reloaded
        // positions to differ from the earlier ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestShop.idleUntil(() -> !positions().toString().equals(before.toString()));

        // After the pause, 61 seconds of looper time would cover two reload periods, yet the
        // orders must stay as they were.
        controller.pause();
        String orders;
        synchronized (server) {
            orders = server.data.get("orders").toString();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The sleep gives a request on another thread time to arrive before the final comparison.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (server) {
            assertEquals(orders, server.data.get("orders").toString());
        }
    }

    @Test
    public void withNoMarkerShowsTheDeviceLocation() throws Exception {
        // With every car removed and the shop latitude set to 0, there is nothing to mark, so the
        // fragment shows the device location instead.
        synchronized (server) {
            for (JsonElement e : server.data.getAsJsonArray("orders")) {
                e.getAsJsonObject().remove("car");
            }
            server.data.getAsJsonObject("shop").addProperty("latitude", "0");
        }
        open();
        TestShop.idleUntil(() -> map.isMyLocationEnabled());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2800);
        here.setLongitude(120.1500);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();

        // The simulated fix 30.28,120.15 is expected in BD-09, both as the location dot and as the
        // map centre.
        LatLng expected = MapUtils.convertGpsToBaidu(new LatLng(30.28, 120.15));
        MyLocationData shown = map.getLocationData();
        assertEquals(expected.latitude, shown.latitude, 1e-9);
        assertEquals(expected.longitude, shown.longitude, 1e-9);
        assertEquals(expected.latitude, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(0, markers().size());
    }

    @Test
    public void nonZeroCodeShowsItsMessage() throws Exception {
        synchronized (server) {
            // An unknown store id makes the answer carry a non-zero code, whose message the
            // fragment shows as a toast.
            server.data.getAsJsonObject("shop").addProperty("store_id", "9999");
        }
        open();
        TestShop.idleUntil(() -> "店铺不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, markers().size());
    }

    @Test
    public void carPopupShowsPlateAndArrivalAndCallsTheDriver() throws Exception {
        FragmentActivity activity = open();
        // The map view must be laid out before a marker's point can be projected to pixels and
        // tapped.
        TestShop.idleUntil(() -> markers().size() > 1 && mapView.getWidth() > 0);
        // The car farthest from the store stands alone on the fitted map.
        Marker target = null;
        for (Marker m : markers().subList(1, markers().size())) {
            if (target == null || ((CarListEntity) m.getExtraInfo().get("StockDynamic")).getPredict_distance()
                    > ((CarListEntity) target.getExtraInfo().get("StockDynamic")).getPredict_distance()) {
                target = m;
            }
        }
        CarListEntity car = (CarListEntity) target.getExtraInfo().get("StockDynamic");
        // Projects the marker's point to pixels within the map view, which is where the tap is
        // sent.
        Point p = map.getProjection().toScreenLocation(target.getPosition());
        tap(mapView, p.x, p.y);

        assertEquals(car.getLicense_plate(), ((TextView) mapView.findViewById(R.id.delivery_carplate)).getText().toString());
        // Distance is divided by 1000 and formatted with MapUtils.formatTwoDecimals before the
        // kilometre suffix.
        assertEquals(MapUtils.formatTwoDecimals(car.getPredict_distance() / 1000) + "公里",
                ((TextView) mapView.findViewById(R.id.delivery_distance)).getText().toString());
        assertEquals("后到达", ((TextView) mapView.findViewById(R.id.delivery_arriver)).getText().toString());

        mapView.findViewById(R.id.delivery_top_tip_phone).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's first row holds the driver's number. Tapping it starts ACTION_CALL with tel:
        // followed by that number.
        TextView number = (TextView) ((ViewGroup) sheet.findViewById(R.id.lLayout_content)).getChildAt(0);
        assertEquals(car.getContact_mobile(), number.getText().toString());
        number.performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + car.getContact_mobile(), call.getDataString());

        // A tap near the top-left corner closes the popup but leaves the markers on the map.
        tap(mapView, 2, 2);
        assertNull(mapView.findViewById(R.id.delivery_carplate));
        assertNotEquals(0, markers().size());
    }
}
