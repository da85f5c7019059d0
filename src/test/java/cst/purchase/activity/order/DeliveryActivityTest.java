/*
 * Opens the delivery screen for order 30004 at status 4 and checks it against the server's order
 * and shop records. It covers the goods line, the plate, the store and car markers, the car's
 * periodic move, the jump to order details and the arrival confirmation. markers() queries every
 * marker within a whole-world bounds box, so the markers can be checked without holding references
 * to them. The assertions read the store as the first entry and the car as the second.
 */
package cst.purchase.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.JsonObject;

import cst.purchase.ShopCase;
import cst.purchase.R;
import cst.purchase.TestShop;
import cst.purchase.utils.MapUtils;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeliveryActivityTest extends ShopCase {

    /**
     * Bounds from (-90,-180) to (90,180) cover the whole globe, so every marker on the map is
     * returned.
     */
    private static List<Marker> markers(BaiduMap map) {
        return map.getMarkersInBounds(new LatLngBounds.Builder()
                .include(new LatLng(-90, -180)).include(new LatLng(90, 180)).build());
    }

    @Test
    public void showsOrderAndMarkersFollowsTheCarAndReportsArrival() throws Exception {
        DeliveryActivity a = Robolectric.buildActivity(DeliveryActivity.class,
                StockingActivityTest.intent(DeliveryActivity.class, "30004", 4)).setup().get();
        BaiduMap map = ((MapView) a.findViewById(R.id.delivery_mapview)).getMap();
        TextView goods = (TextView) a.findViewById(R.id.delivery_top_tip_variety);
        // Both the goods text and the two markers arrive after the load, so the test waits for
        // both before reading either.
        TestShop.idleUntil(() -> goods.length() > 0 && markers(map).size() == 2);

        JsonObject order = StockingActivityTest.order(server, "30004");
        // The expected text is the goods names joined by commas. For example, goods A and B give
        // A,B.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < order.getAsJsonArray("goodsList").size(); i++) {
            names.append(i > 0 ? "," : "").append(order.getAsJsonArray("goodsList").get(i).getAsJsonObject().get("name").getAsString());
        }
        assertEquals(names.toString(), goods.getText().toString());
        assertEquals(order.get("license_plate").getAsString(), ((TextView) a.findViewById(R.id.delivery_carplate)).getText().toString());
        assertEquals("后到达", ((TextView) a.findViewById(R.id.delivery_arriver)).getText().toString());
        JsonObject shop = server.data.getAsJsonObject("shop");
        // The shop's stored GPS coordinates are converted to BD-09, the form in which the map
        // shows them.
        LatLng store = MapUtils.convertGpsToBaidu(new LatLng(shop.get("latitude").getAsDouble(), shop.get("longitude").getAsDouble()));
        assertEquals(store.latitude, markers(map).get(0).getPosition().latitude, 1e-9);
        JsonObject car = order.getAsJsonObject("car");
        // Rotation is 360 minus the car's heading. For example, a heading of 90 gives 270.
        assertEquals(360 - car.get("heading").getAsDouble(), markers(map).get(1).getRotate(), 0.001);

        LatLng before = markers(map).get(1).getPosition();
        // Advancing the main looper clock by 30 seconds fires the periodic reload. idleUntil then
        // waits until the car marker has moved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestShop.idleUntil(() -> markers(map).size() == 2 && markers(map).get(1).getPosition().latitude != before.latitude);
        assertNotEquals(before.longitude, markers(map).get(1).getPosition().longitude);

        a.findViewById(R.id.delivery_top_tip_view).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the order id under the same extra key that opened this
        // screen.
        assertEquals("30004", details.getStringExtra("Intent_OrderStrocking"));

        Button arrive = (Button) a.findViewById(R.id.delivery_arrive);
        arrive.performClick();
        Button yes = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_right_btn);
        assertEquals("已到达", yes.getText().toString());
        yes.performClick();
        // After arrival is confirmed, the button switches to the notify text and the server's
        // order moves to status 5.
        TestShop.idleUntil(() -> a.getString(R.string.order_deivery_btn_notify).equals(arrive.getText().toString()));
        assertEquals(5, StockingActivityTest.order(server, "30004").get("status").getAsInt());
    }
}
