/*
 * A Robolectric test of the map point picker. It runs without ShopCase, so no shop server is
 * started. It taps the map, confirms, and checks that the result holds the tapped point, as
 * projected by the map itself, together with a non-empty place text. It then opens the screen at
 * (0,0), with a last known GPS fix set, and checks that the map centres on that fix converted to
 * BD-09. Back must give RESULT_CANCELED and no result intent.
 */
package cst.purchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import cst.purchase.R;
import cst.purchase.TestShop;
import cst.purchase.utils.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    /** Opened as ShopSettingActivity opens it, with the shop's current BD-09 point. */
    private LocationActivity open(LatLng location) {
        // The starting point goes in under the key "location". The result comes back under
        // "Location", with a capital L.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
                .putExtra("location", location);
        return Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
    }

    @Test
    public void returnsTheTappedPointAndItsTextAndNothingOnBack() throws Exception {
        LocationActivity activity = open(new LatLng(30.2803, 120.1665));
        MapView mapView = activity.findViewById(R.id.location_mapview);
        // The map has to be laid out first. With a zero size the quarter point and the projection
        // would mean nothing.
        TestShop.idleUntil(() -> mapView.getWidth() > 0);
        // A point one quarter of the way across and down the view, in pixels.
        Point p = new Point(mapView.getWidth() / 4, mapView.getHeight() / 4);
        // The expected coordinate is taken from the map's own projection, so the test does not
        // depend on the zoom level or centre.
        LatLng expected = mapView.getMap().getProjection().fromScreenLocation(p);
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        // A down event and then an up event at the same pixel, 50 ms apart, form a tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.location_confirm).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        LatLng picked = result.getParcelableExtra("Location");
        // The coordinates must match the projection to within 1e-9 degrees.
        assertEquals(expected.latitude, picked.latitude, 1e-9);
        assertEquals(expected.longitude, picked.longitude, 1e-9);
        assertFalse(TextUtils.isEmpty(result.getStringExtra("place")));

        // (0,0) means no point yet: the map centres on the device's location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The last known location is a GPS fix at 30.28, 120.15. It is set on the shadow
        // LocationManager after the fine location permission has been granted.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.28);
        here.setLongitude(120.15);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        LocationActivity other = open(new LatLng(0, 0));
        LatLng centre = ((MapView) other.findViewById(R.id.location_mapview)).getMap().getMapStatus().target;
        // Only the latitude is compared, with the fix converted from GPS to Baidu coordinates by
        // MapUtils.
        assertEquals(MapUtils.convertGpsToBaidu(new LatLng(30.28, 120.15)).latitude, centre.latitude, 1e-9);
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertNull(shadowOf(other).getResultIntent());
    }
}
