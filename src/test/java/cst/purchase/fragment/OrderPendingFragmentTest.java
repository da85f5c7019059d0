/*
 * Tests the pending-orders page, a RecyclerView filled from the shared test server, by changing
 * order statuses in the server's data and watching the list follow. It checks the fields of a row,
 * reloads on the 30-second poll and on a swipe, and which activity a tap starts. It also covers
 * the failure page with its retry, the empty page, and an answer that arrives after the page is
 * removed. Status changes take the server's lock, the same lock the tests hold to delay an answer.
 */
package cst.purchase.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cst.purchase.ShopCase;
import cst.purchase.R;
import cst.purchase.TestShop;
import cst.purchase.activity.order.DeliveryActivity;
import cst.purchase.activity.order.StockingActivity;
import cst.purchase.server.ShopServer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderPendingFragmentTest extends ShopCase {
    private FragmentActivity activity;

    private RecyclerView open() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, OrderPendingFragment.newInstance("待处理")).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) activity.findViewById(R.id.pending_recyclerView);
    }

    private void setStatus(String orderId, int status) {
        synchronized (server) {
            for (JsonElement e : server.data.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                // A null id matches every order with a status of 5 or less, so setStatus(null, 6)
                // leaves the page nothing to list. Otherwise only the order whose order_id equals
                // the given string changes.
                if (orderId == null ? o.get("status").getAsInt() <= 5 : o.get("order_id").getAsString().equals(orderId)) {
                    o.addProperty("status", status);
                }
            }
        }
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // first wait for the holder or go through tap().
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private Intent tap(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        TestShop.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity hands back the intent and drops it from the queue, so each tap
        // sees only its own start.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsWaitingOrdersReloadsOnTimerAndSwipeAndRoutesTaps() throws Exception {
        RecyclerView list = open();
        TestShop.idleUntil(() -> list.getAdapter().getItemCount() == 8 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("待备货", text(list, 0, R.id.order_statu));
        assertEquals("DD00001001", text(list, 0, R.id.order_number));
        assertEquals("浙A12345", text(list, 0, R.id.order_plate));
        assertEquals("5件", text(list, 0, R.id.order_quantity));
        // Only the format of the time and distance is checked: a full date-time, and a distance in
        // kilometres with two decimals.
        assertTrue(text(list, 0, R.id.order_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(list, 0, R.id.order_distance).matches("\\d+\\.\\d\\d公里"));
        assertEquals("后到达", text(list, 0, R.id.order_arriver));
        assertEquals("暂未获取车辆位置", text(list, 1, R.id.order_arriver));  // 30002 has no car

        setStatus("30001", 4);  // the next poll, 30 s later, shows it
        // idleFor advances the main looper's clock by 30 s and runs the delayed tasks that fall
        // due in that time, which includes the next poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestShop.idleUntil(() -> "待配送".equals(text(list, 0, R.id.order_statu)));

        setStatus("30002", 6);  // a swipe down reloads at once
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.pending_swiperefresh);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10, makes ten moves of 40 px each to 410, and lifts there: a
        // 400 px pull down from the top.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 10 + i * 40, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 410, 0));
        assertTrue(swipe.isRefreshing());
        // The listener is called when the spinner's settle animation ends; Robolectric draws no
        // frames to end it, so it is called here as the end would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is a private field of SwipeRefreshLayout, so reading it needs access granted,
        // and it depends on that field name inside the support library.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Order 30002 now has status 6 and drops out, leaving seven rows.
        TestShop.idleUntil(() -> list.getAdapter().getItemCount() == 7);

        // Row 0 is 30001, now at status 4, so the tap opens delivery and passes the order id and
        // its status as extras.
        Intent delivery = tap(list, 0);
        assertEquals(DeliveryActivity.class.getName(), delivery.getComponent().getClassName());
        assertEquals("30001", delivery.getStringExtra("Intent_OrderStrocking"));
        assertEquals(4, delivery.getIntExtra("Intent_OrderStatus", 0));
        assertEquals(StockingActivity.class.getName(), tap(list, 1).getComponent().getClassName());
        assertEquals(DeliveryActivity.class.getName(), tap(list, 6).getComponent().getClassName());  // status 5
    }

    @Test
    public void failedLoadShowsErrorPageWhoseRetryLoadsAgainAndEmptyShowsEmptyPage() throws Exception {
        // Saved so the restarted server listens where the page already sends its requests.
        int port = server.port();
        server.stop();
        open();
        View fail = activity.findViewById(R.id.cst_load_fail_layout);
        TestShop.idleUntil(() -> fail.getVisibility() == View.VISIBLE);

        // Replaces the shared server field, so setStatus below edits the new server's data and
        // takes its lock.
        server = ShopServer.start(port, null);
        setStatus(null, 6);  // nothing waits on the shop
        activity.findViewById(R.id.cst_load_fail_btn).performClick();
        TextView tip = (TextView) activity.findViewById(R.id.cst_tip_text);
        TestShop.idleUntil(() -> activity.getString(R.string.order_pending_noing).equals(tip.getText().toString()));
        assertEquals(View.GONE, fail.getVisibility());
    }

    @Test
    public void anAnswerComingAfterThePageWasRemovedIsTakenWithoutCrash() throws Exception {
        setStatus(null, 6);  // the answer is the empty page
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        OrderPendingFragment page = OrderPendingFragment.newInstance("待处理");
        TextView tip;
        synchronized (server) {  // the answer waits until the page is gone, as after a tab switch
            fm.beginTransaction().add(android.R.id.content, page).commitNow();
            tip = (TextView) activity.findViewById(R.id.cst_tip_text);
            shadowOf(Looper.getMainLooper()).idle();  // the load is sent
            fm.beginTransaction().remove(page).commitNow();
        }
        // The detached page still handles the late empty answer: the wait ends once the removed
        // tip shows the empty-page text.
        TestShop.idleUntil(() -> activity.getString(R.string.order_pending_noing).equals(tip.getText().toString()));
    }
}
