/*
 * Exercises the stocking screen in four situations. An order already at status 4 shows a greyed
 * button, and confirming a status 3 order moves it to 4 and closes the screen. A back press during
 * loading survives the late answer, and a recycled row without a picture clears its thumbnail.
 * order and intent are shared with the delivery and details tests: order reads the live record
 * under the server lock, and intent builds the extras those screens read.
 */
package cst.purchase.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cst.purchase.ShopCase;
import cst.purchase.R;
import cst.purchase.TestShop;
import cst.purchase.server.ShopServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StockingActivityTest extends ShopCase {

    /**
     * Returns the record itself rather than a copy, so reads after a save see the server's change.
     * An unknown id fails the test with an AssertionError.
     */
    public static JsonObject order(ShopServer server, String id) {
        synchronized (server) {
            for (JsonElement e : server.data.getAsJsonArray("orders")) {
                if (e.getAsJsonObject().get("order_id").getAsString().equals(id)) return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + id);
    }

    /** Opened as the pending list opens it. */
    static Intent intent(Class<?> cls, String orderId, int status) {
        // The two extras carry the order id and its status, which the order screens read on
        // opening.
        return new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("Intent_OrderStrocking", orderId).putExtra("Intent_OrderStatus", status);
    }

    @Test
    public void confirmMovesTheOrderToFourAndClosesAndALaterOrderIsGreyed() throws Exception {
        StockingActivity done = Robolectric.buildActivity(StockingActivity.class, intent(StockingActivity.class, "30004", 4)).setup().get();
        // More than two rows means goods rows have loaded in addition to the header and footer.
        TestShop.idleUntil(() -> ((ListView) done.findViewById(R.id.stock_up_lv)).getCount() > 2);
        Button greyed = (Button) done.findViewById(R.id.compete_stock_up);
        assertEquals(done.getString(R.string.orderDetailstatu), greyed.getText().toString());
        greyed.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());  // the loading dialog, closed; no confirm dialog

        StockingActivity activity = Robolectric.buildActivity(StockingActivity.class, intent(StockingActivity.class, "30001", 3)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.stock_up_lv);
        TestShop.idleUntil(() -> list.getCount() == 4);  // header, 2 goods, footer
        assertEquals("张伟", ((TextView) activity.findViewById(R.id.tv_stock_up_contact)).getText().toString());
        assertEquals("浙A12345", ((TextView) activity.findViewById(R.id.tv_stock_up_car_num)).getText().toString());
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.tv_stock_up_phone_num)).getText().toString());
        assertEquals("请放在后备箱", ((TextView) activity.findViewById(R.id.remark_stock_up)).getText().toString());
        String name = order(server, "30001").getAsJsonArray("goodsList").get(0).getAsJsonObject().get("name").getAsString();
        // Position 1 is the first goods row, and its name is taken from the server record.
        assertEquals(name, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_stock_up_name)).getText().toString());

        activity.findViewById(R.id.compete_stock_up).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        Button yes = (Button) confirm.findViewById(R.id.alert_dialog_right_btn);
        assertEquals("已完成", yes.getText().toString());
        yes.performClick();
        // The screen finishes after the confirm succeeds, so the status is only read after that.
        TestShop.idleUntil(activity::isFinishing);
        assertEquals(4, order(server, "30001").get("status").getAsInt());
    }

    @Test
    public void backWhileTheOrderLoadsThenTheLateAnswerComes() throws Exception {
        ActivityController<StockingActivity> controller;
        synchronized (server) {  // the answer waits until the screen is gone
            controller = Robolectric.buildActivity(StockingActivity.class, intent(StockingActivity.class, "30001", 3)).setup();
            // The back button only marks the activity as finishing. The controller then runs the
            // remaining lifecycle steps by hand while the answer is still held back.
            controller.get().findViewById(R.id.toolbar_back).performClick();
            assertTrue(controller.get().isFinishing());
            controller.pause().stop().destroy();
        }
        // The list belongs to the destroyed activity, yet its adapter still fills to four rows
        // when the held answer lands.
        ListView list = (ListView) controller.get().findViewById(R.id.stock_up_lv);
        long end = System.currentTimeMillis() + 300;  // and its finish, which follows, was taken too
        TestShop.idleUntil(() -> list.getAdapter().getCount() == 4 && System.currentTimeMillis() > end);
        assertNull(ShadowToast.getTextOfLatestToast());  // no error came from the late finish
    }

    @Test
    public void aRecycledRowOfGoodsWithoutPictureShowsNoThumbnail() throws Exception {
        // Removing goods 4's images leaves the second goods row of order 30001 without a picture.
        synchronized (server) {
            for (java.util.Iterator<JsonElement> it = server.data.getAsJsonArray("images").iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("goods_id").getAsString().equals("4")) it.remove();
            }
        }
        StockingActivity activity = Robolectric.buildActivity(StockingActivity.class, intent(StockingActivity.class, "30001", 3)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.stock_up_lv);
        TestShop.idleUntil(() -> list.getCount() == 4);
        View row = list.getAdapter().getView(1, null, list);  // goods 20, with its picture
        ImageView cover = (ImageView) row.findViewById(R.id.iv_stock_up);
        // Thumbnails load asynchronously, so the test waits for the first row's picture before
        // recycling the row.
        TestShop.idleUntil(() -> cover.getDrawable() != null);
        assertSame(row, list.getAdapter().getView(2, row, list));  // goods 4, without one
        // The recycled view must have its old drawable cleared instead of keeping goods 20's
        // picture.
        assertNull(cover.getDrawable());
    }
}
