/*
 * A Robolectric test of the settled refund detail screen. The screen is given the extras
 * SalesManageActivity would pass for a settled row, built from the matching refund in the server's
 * seed data. open() waits until the order number and refund time have loaded, then checks the
 * refund time and amount. One test checks an agreed refund, order 30022. It then checks a refused
 * refund, order 30026, after removing that order's remark, to confirm the remark views are hidden.
 */
package cst.purchase.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cst.purchase.ShopCase;
import cst.purchase.R;
import cst.purchase.TestShop;
import cst.purchase.activity.admin.AfterSalesHandleActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefuseDetailActivityTest extends ShopCase {

    /** Opened with the extras SalesManageActivity puts for a settled row. */
    private Activity open(int orderId, String tag) throws Exception {
        // If several refunds carry this order, the last one is used. If none does, f stays null
        // and the extras below throw.
        JsonObject f = null;
        synchronized (server) {
            for (JsonElement e : server.data.getAsJsonArray("refunds")) {
                if (e.getAsJsonObject().get("order_id").getAsInt() == orderId) f = e.getAsJsonObject();
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefuseDetailActivity.class);
        intent.putExtra("order_id", orderId + "");
        // The status is "10" for the "agree" tag and "11" for anything else.
        intent.putExtra("order_status", "agree".equals(tag) ? "10" : "11");
        // The code is built from the order id: 30022 gives "DD000010" + 22 = "DD00001022", which
        // matches the check below.
        intent.putExtra("order_code", "DD000010" + (orderId - 30000));
        intent.putExtra("cause", f.get("cause").getAsString());
        intent.putExtra("state", f.get("description").getAsString());
        // The amount is fixed at "12.5" and must be shown unchanged.
        intent.putExtra("refundmoney", "12.5");
        intent.putExtra("pic", f.get("pic").getAsString());
        intent.putExtra("tag", tag);
        final Activity a = Robolectric.buildActivity(RefuseDetailActivity.class, intent).setup().get();
        // The order details load asynchronously. The test waits until both the order number and
        // the refund info are non-empty.
        TestShop.idleUntil(() -> text(a, R.id.tv_order_num).length() > 0 && text(a, R.id.refuse_info).length() > 0);
        assertEquals(f.get("refund_time").getAsString(), text(a, R.id.refuse_info));
        assertEquals("12.5", text(a, R.id.refund_money));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAgreedAndRefusedRefunds() throws Exception {
        Activity a = open(30022, "agree");
        assertEquals("退款成功", text(a, R.id.refuse_title));
        assertEquals("同意退款信息", text(a, R.id.refuse_display_info));
        // For an agreed refund the refusal explanation block is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.refuse_explain_ll).getVisibility());
        assertEquals("其他", text(a, R.id.refund_reason));
        assertEquals("买错了，不想要了", text(a, R.id.refund_explain));
        assertEquals(View.VISIBLE, a.findViewById(R.id.commodity_num2).getVisibility());
        // Order 30022's list shows one row.
        assertEquals(1, ((ListView) a.findViewById(R.id.after_sales_rv)).getAdapter().getCount());
        assertEquals("DD00001022", text(a, R.id.tv_order_num));
        assertEquals("张伟", text(a, R.id.tv_order_contact));

        synchronized (server) {
            // The remark is removed under the server lock before the screen fetches the order.
            AfterSalesHandleActivityTest.order(server, 30026).remove("remark");  // the detail then has no remark
        }
        a = open(30026, "refuse");
        assertEquals(View.GONE, a.findViewById(R.id.remark_title).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.refuse_detail_remark).getVisibility());
        assertEquals("拒绝退款", text(a, R.id.refuse_title));
        assertEquals("拒绝退款信息", text(a, R.id.refuse_display_info));
        assertEquals("拒绝原因", text(a, R.id.refuse_reason_title));
        assertEquals("描述不符", text(a, R.id.refuse_reason));
        assertEquals("商品出库时完好，已与顾客电话沟通", text(a, R.id.refuse_explain));
        assertEquals("其他", text(a, R.id.refund_reason));
        // Order 30026's list shows two rows, and its discount is shown as "-¥0.0".
        assertEquals(2, ((ListView) a.findViewById(R.id.after_sales_rv)).getAdapter().getCount());
        assertEquals("-¥0.0", text(a, R.id.disconut_money));
    }
}
