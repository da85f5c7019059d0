/*
 * Checks the after-sales list against the server's orders. It loads a first page of refunds under
 * a header row and shows each refund's status, order number, phone, reason, time and price. An
 * upward pull loads another page. Tapping a pending refund opens the handle screen, and tapping an
 * agreed one opens the refusal detail screen. pullUp repeats drags until the wrapper starts
 * scrolling.
 */
package cst.purchase.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cst.purchase.ShopCase;
import cst.purchase.R;
import cst.purchase.TestShop;
import cst.purchase.activity.RefuseDetailActivity;
import cst.purchase.widget.refresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SalesManageActivityTest extends ShopCase {

    /** Drags upwards across the pull list until the drag starts a refresh (the footer scrolls in). */
    private static void pullUp(PullToRefreshListView v) {
        // Makes up to 20 drags and stops as soon as the wrapper has scrolled. Each try first idles
        // the main looper so earlier layout or loading has settled.
        for (int n = 0; n < 20 && v.getScrollY() == 0; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            long t = SystemClock.uptimeMillis();
            float y0 = v.getHeight() - 10;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
            for (int i = 1; i <= 10; i++) {
                // Ten MOVE steps go from 10 px above the bottom up to y 10. For example, a height
                // of 400 starts at 390 and moves 38 px per step.
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y0 - (y0 - 10) * i / 10, 0));
            }
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 10, 0));
        }
        // Fails if none of the 20 drags made the wrapper scroll.
        assertTrue(v.getScrollY() != 0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPagesAndOpensRefunds() throws Exception {
        Activity a = Robolectric.buildActivity(SalesManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SalesManageActivity.class)).setup().get();
        final PullToRefreshListView pull = a.findViewById(R.id.after_sales_recyclerView);
        final ListView list = pull.getRefreshListView();
        TestShop.idleUntil(() -> list.getCount() == 16);  // the header row + the first 15 refunds

        View row = list.getAdapter().getView(1, null, list);  // newest: order 30015, pending
        assertEquals("待处理", text(row, R.id.wait_handle));
        assertEquals("订单号:DD00001015", text(row, R.id.order_num));
        assertEquals("13800000004", text(row, R.id.phone_num));
        assertEquals("质量问题", text(row, R.id.refund_reason));
        assertEquals(AfterSalesHandleActivityTest.order(server, 30015).get("create_time").getAsString(), text(row, R.id.order_happen_time));
        // The price is shown as Java's default double-to-string, so 3.8 appears as "3.8".
        assertEquals(AfterSalesHandleActivityTest.order(server, 30015).get("price").getAsDouble() + "", text(row, R.id.pay_for_money));
        row = list.getAdapter().getView(10, null, list);  // order 30026, refused
        assertEquals("拒绝退款", text(row, R.id.wait_handle));
        assertEquals("其他", text(row, R.id.refund_reason));

        pullUp(pull);
        // Done when one more refund row has arrived and the wrapper has scrolled back to rest.
        TestShop.idleUntil(() -> list.getCount() == 17 && pull.getScrollY() == 0);

        // A pending row opens the handle screen with order_id as an int extra.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AfterSalesHandleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(30015, next.getIntExtra("order_id", 0));
        list.performItemClick(list.getAdapter().getView(8, null, list), 8, 8);  // order 30022, agreed
        next = shadowOf(a).getNextStartedActivity();
        // An agreed row opens the refusal detail screen instead, with order_id as a string and tag
        // "agree"; the two screens take the id in different types.
        assertEquals(RefuseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("30022", next.getStringExtra("order_id"));
        assertEquals("agree", next.getStringExtra("tag"));
    }
}
