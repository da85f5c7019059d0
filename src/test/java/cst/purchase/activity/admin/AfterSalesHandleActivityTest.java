/*
 * Opens the after-sales handle screen for a pending refund and checks it against the local shop
 * server's data: the loaded detail fields, the goods list, the photo grid and the agree action.
 * The static open and order helpers are also called by the refusal and sales-list tests. Their
 * intent extras and lookup therefore have to match what those screens and tests expect.
 */
package cst.purchase.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cst.purchase.ShopCase;
import cst.purchase.R;
import cst.purchase.TestShop;
import cst.purchase.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AfterSalesHandleActivityTest extends ShopCase {

    /** Opened as SalesManageActivity opens a pending row (30016: status 8, one photo). */
    public static Activity open(int orderId, String code) throws Exception {
        // The extras copy the sales list's; order_status is passed as "8" for every call, so
        // callers should only open orders that are pending on the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfterSalesHandleActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_status", "8");
        intent.putExtra("order_code", code);
        final Activity a = Robolectric.buildActivity(AfterSalesHandleActivity.class, intent).setup().get();
        // The screen counts as ready once both the refund reason and the total cost are non-empty,
        // since both are filled in from its network answers.
        TestShop.idleUntil(() -> text(a, R.id.refund_reason).length() > 0 && text(a, R.id.all_cost).length() > 0);
        return a;
    }

    /**
     * Does a linear search of the server's orders array by order_id and returns null when there is
     * no match. It takes no lock itself; status() and the agree test wrap it in the server's
     * monitor.
     */
    public static com.google.gson.JsonObject order(ShopServer server, int id) {
        for (com.google.gson.JsonElement e : server.data.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("order_id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPendingRefundAndAgrees() throws Exception {
        synchronized (server) {
            // Removing the remark before the screen opens is what makes the remark view end up
            // GONE.
            order(server, 30016).remove("remark");  // the order detail then has no remark
        }
        final Activity a = open(30016, "DD00001016");
        // Only the tens digit of the minutes is pinned, so a few minutes' drift between the
        // fixture's time and this check still passes; the actual text is the failure message.
        assertTrue(text(a, R.id.time_remain), text(a, R.id.time_remain).matches("超过21小时5\\d分钟申请达成自动退款给用户"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.wrap_btn).getVisibility());
        assertEquals("送货速度慢", text(a, R.id.refund_reason));
        assertEquals("等了很久才拿到货", text(a, R.id.refund_explain));
        assertEquals(1, ((GridView) a.findViewById(R.id.add_gr)).getAdapter().getCount());
        ListView list = a.findViewById(R.id.after_sales_rv);
        assertEquals(1, list.getAdapter().getCount() - 2);  // one goods row between header and footer
        // Position 1 is the first goods row, just after the header.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("x2", ((TextView) row.findViewById(R.id.tv_order_detail_num)).getText().toString());
        assertEquals("3.8", text(a, R.id.refund_money));
        assertEquals("3.8", text(a, R.id.all_cost));
        assertEquals("DD00001016", text(a, R.id.tv_order_num));
        assertEquals("陈静", text(a, R.id.tv_order_contact));
        assertEquals("微信支付", text(a, R.id.tv_order_way));
        assertEquals(View.GONE, a.findViewById(R.id.remark).getVisibility());

        // Agree sends the decision; the screen finishes once it succeeds, and the server order
        // must then have status 10.
        a.findViewById(R.id.agree).performClick();
        TestShop.idleUntil(a::isFinishing);
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            assertEquals(10, order(server, 30016).get("status").getAsInt());
        }
    }
}
