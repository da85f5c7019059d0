/*
 * Runs the all-orders page in a Robolectric activity against the shared test server and drives it
 * only by synthesized drags on its PullToRefreshListView. The first test pages forward by pulling
 * up and reloads by pulling down. It then holds the server lock across a lifecycle restart and a
 * pull-up so that the two loads race, checks that no order is listed twice, and taps a row. Every
 * pull starts from a zero scroll, because pullUntilRefresh takes a nonzero scroll as proof that a
 * refresh began. The second test removes the page before its failed load is answered.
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
import android.view.View;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import cst.purchase.ShopCase;
import cst.purchase.R;
import cst.purchase.TestShop;
import cst.purchase.activity.order.OrderDetailsActivity;
import cst.purchase.activity.order.StockingActivityTest;
import cst.purchase.widget.refresh.PullToRefreshListView;

import com.google.gson.JsonObject;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OrderAllFragmentTest extends ShopCase {

    /** A vertical drag across the pull list, from y0 to y1. */
    static void drag(PullToRefreshListView v, float y0, float y1) {
        // All events share the down time t, and the ten moves come 10 ms apart, each covering a
        // tenth of the way. A pull from 10 to 790 therefore passes 88, 166 and so on up to 790,
        // with the up at t + 200.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, y1, 0));
    }

    /** Drags the list (it scrolls first) until the drag starts a refresh, shown by a scrolled-in loading layout. */
    static void pullUntilRefresh(PullToRefreshListView pull, boolean down) {
        // Idles before each try so the last drag's scrolling and layout can settle; it stops at
        // the first nonzero scroll or after 20 drags.
        for (int i = 0; i < 20 && pull.getScrollY() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            drag(pull, down ? 10 : pull.getHeight() - 10, down ? pull.getHeight() - 10 : 10);
        }
        assertTrue(pull.getScrollY() != 0);
    }

    @Test
    public void pagesByPullUpReloadsByPullDownAndOpensDetails() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, OrderAllFragment.newInstance("全部订单")).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        final PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.all_recyclerView);
        final ListView list = pull.getRefreshListView();
        TestShop.idleUntil(() -> list.getCount() == 16);  // one header row + the first 15 orders

        pullUntilRefresh(pull, false);
        // The second page brings the rows to 31, and the zero scroll means the loading layout is
        // hidden again, which the next pullUntilRefresh needs as its starting state.
        TestShop.idleUntil(() -> list.getCount() == 31 && pull.getScrollY() == 0);
        pullUntilRefresh(pull, false);  // the empty third page ends paging
        TestShop.idleUntil(() -> pull.getScrollY() == 0);
        assertEquals(31, list.getCount());

        pullUntilRefresh(pull, true);
        TestShop.idleUntil(() -> list.getCount() == 16);

        synchronized (server) {  // coming back asks for the first page again; a pull-up asks on before it is answered
            controller.pause().stop().restart().start().resume();
            TestShop.idleUntil(TestShop::serverWaits);
            pullUntilRefresh(pull, false);
        }
        new URL(server.baseUrl() + "img/1.jpg").openStream().close();  // the stand-in answers in turn: both are answered
        long end = System.currentTimeMillis() + 500;
        // The row count depends on which answer came first, so the wait is for at least 500 ms of
        // wall time and a settled list rather than for a count.
        TestShop.idleUntil(() -> System.currentTimeMillis() > end && pull.getScrollY() == 0);
        Set<String> codes = new HashSet<>();
        // Starts at 1 to skip the header row, and getView with no view to reuse builds each row,
        // so rows off screen are checked too.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {  // whichever came first, no order is listed twice
            assertTrue(codes.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.order_all_number)).getText().toString()));
        }
        pullUntilRefresh(pull, true);
        TestShop.idleUntil(() -> list.getCount() == 16);

        // Child 0 is the header, so child 1 is the first order, given that the reload has put the
        // list back at its top.
        String code = ((TextView) list.getChildAt(1).findViewById(R.id.order_all_number)).getText().toString();
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        JsonObject order = StockingActivityTest.order(server, next.getStringExtra("Intent_OrderStrocking"));
        assertEquals(code, order.get("order_code").getAsString());
        assertEquals(order.get("status").getAsInt(), next.getIntExtra("Intent_OrderStatus", 0));
    }

    @Test
    public void anAnswerComingAfterThePageWasRemovedIsTakenWithoutCrash() throws Exception {
        server.stop();  // the answer is an error
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        OrderAllFragment page = OrderAllFragment.newInstance("全部订单");
        // commitNow runs the transaction at once, so the views exist and the load is sent before
        // the removal.
        fm.beginTransaction().add(android.R.id.content, page).commitNow();  // the load is sent
        View fail = activity.findViewById(R.id.cst_load_fail_layout);
        fm.beginTransaction().remove(page).commitNow();  // gone before the looper takes the answer
        // The failure view was taken while the page was attached, and the test ends once the late
        // error answer has made it visible.
        TestShop.idleUntil(() -> fail.getVisibility() == View.VISIBLE);
    }
}
