/*
 * Opens the order details screen for order 30002 at status 3 and checks each field the screen
 * fills from the server's order. These are the status, the single goods row, the discount, paid
 * and original amounts, the hidden remark, the time, order number, payment method and contact. The
 * goods row is built straight from the adapter; every other field is read from the decor view.
 */
package cst.purchase.activity.order;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cst.purchase.ShopCase;
import cst.purchase.R;
import cst.purchase.TestShop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsActivityTest extends ShopCase {

    /**
     * Reads any TextView below root, so it serves both the whole window and a single list row.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStatusGoodsAmountsAndContact() throws Exception {
        OrderDetailsActivity activity = Robolectric.buildActivity(OrderDetailsActivity.class,
                StockingActivityTest.intent(OrderDetailsActivity.class, "30002", 3)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.order_lv);
        TestShop.idleUntil(() -> list.getCount() == 3);  // header, one goods row, footer
        View a = activity.getWindow().getDecorView();

        assertEquals("待备货", text(a, R.id.detailstatus));
        // Position 1 is the goods row, after the header at 0.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("猪里脊", text(row, R.id.tv_order_detail_name));
        assertEquals("x2", text(row, R.id.tv_order_detail_num));
        assertEquals("¥32.50", text(row, R.id.tv_order_detail_expense));
        assertEquals("满30减5", text(a, R.id.discount_num));
        assertEquals("-¥5.00", text(a, R.id.disconut_money));
        assertEquals("¥60.00", text(a, R.id.all_cost));
        assertEquals("¥65.00元", text(a, R.id.disconut_money_1));  // struck through: paid plus discount
        // The remark section is expected to be hidden for this order.
        assertEquals(View.GONE, a.findViewById(R.id.remark_LL).getVisibility());
        assertEquals(StockingActivityTest.order(server, "30002").get("create_time").getAsString(), text(a, R.id.tv_order_time));
        assertEquals("DD00001002", text(a, R.id.tv_order_num));
        assertEquals("微信支付", text(a, R.id.tv_order_way));
        assertEquals("李娜", text(a, R.id.tv_order_contact));
        assertEquals("浙A6B789", text(a, R.id.tv_order_car_num));
        assertEquals("13800000002", text(a, R.id.tv_order_phone_num));
    }
}
