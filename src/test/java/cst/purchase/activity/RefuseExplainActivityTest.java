/*
 * Drives the refusal of pending order 30017 from start to end against the local shop server. The
 * handle screen's refuse button starts the explanation screen. That screen's confirm button is
 * then checked three ways: with each required field missing, with the send failing while the
 * server is down, and with a successful send. The started intent's extra is written to a Parcel
 * and read back to show the store id survives. Server data is read under the server's monitor, and
 * the order moves from status "8" to "11" only after the successful send.
 */
package cst.purchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import cst.purchase.ShopCase;
import cst.purchase.R;
import cst.purchase.TestShop;
import cst.purchase.activity.admin.AfterSalesHandleActivityTest;
import cst.purchase.activity.admin.SalesManageActivity;
import cst.purchase.bean.AfterSalesHandleDetailRespone;
import cst.purchase.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RefuseExplainActivityTest extends ShopCase {

    /**
     * Reads order 30017's status string from the server data while holding the server's monitor,
     * as the other reads of server.data in these tests do.
     */
    private String status() {
        synchronized (server) {
            return AfterSalesHandleActivityTest.order(server, 30017).get("status").getAsString();
        }
    }

    @Test
    public void refusesWithReasonAndExplanation() throws Exception {
        // Opens the handle screen the way the sales list does and waits until its detail has
        // loaded, so the refuse click has data to pass on.
        Activity handle = AfterSalesHandleActivityTest.open(30017, "DD00001017");
        handle.findViewById(R.id.refuse).performClick();
        // Under Robolectric the click only records the intent; the explanation screen is built
        // from that same intent further down.
        Intent intent = shadowOf(handle).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();  // the detail extra keeps its store through a parcel
        parcel.writeParcelable(intent.getParcelableExtra("refuse"), 0);
        parcel.setDataPosition(0);
        // Reading back needs a class loader that can see the app's bean class, so the test class's
        // loader is passed; 1001 must come out as the store id.
        assertEquals(1001, ((AfterSalesHandleDetailRespone) parcel.readParcelable(getClass().getClassLoader())).getData().getStore_id());
        Activity a = Robolectric.buildActivity(RefuseExplainActivity.class, intent).setup().get();
        TextView reason = a.findViewById(R.id.refuse_reason);
        EditText explain = a.findViewById(R.id.refuse_state);

        // With nothing chosen and nothing typed, the reason check fires first, so only its toast
        // shows.
        a.findViewById(R.id.refuse_sure).performClick();
        assertEquals("拒绝原因不能为空", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.ll_refuse_reason).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("拒绝原因", ((TextView) dialog.findViewById(R.id.title_dialog_kind_name)).getText().toString());
        ListView reasons = dialog.findViewById(R.id.kind_dialog_lv);
        // The reason dialog lists two entries; index 1 is clicked, and after the dialog's confirm
        // button it must appear in the reason field.
        assertEquals(2, reasons.getAdapter().getCount());
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        dialog.findViewById(R.id.dialog_kind_confirm_btn).performClick();
        assertEquals("描述不符", reason.getText().toString());

        // With a reason but no explanation, the explanation check fires, no screen is started and
        // the order keeps status 8.
        a.findViewById(R.id.refuse_sure).performClick();
        assertEquals("拒绝描述不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("8", status());

        explain.setText("商品出库时完好");
        // The port is kept so a new server can be started on the same address the app already
        // sends to.
        int port = server.port();
        server.stop();  // a failed send is told and nothing opens
        a.findViewById(R.id.refuse_sure).performClick();
        // The failure arrives asynchronously, so looper tasks are run until the failure toast
        // appears.
        TestShop.idleUntil(() -> "处理失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        // The field is reassigned, so status() and the refunds check below read the new server's
        // data.
        server = ShopServer.start(port, null);
        a.findViewById(R.id.refuse_sure).performClick();
        TestShop.idleUntil(() -> "处理成功".equals(ShadowToast.getTextOfLatestToast()));
        // Success opens the sales list and moves the order to status 11.
        assertEquals(SalesManageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("11", status());
        synchronized (server) {
            // Each refund row for order 30017 must carry the chosen reason and the typed
            // explanation exactly as sent.
            for (com.google.gson.JsonElement e : server.data.getAsJsonArray("refunds")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("order_id").getAsInt() == 30017) {
                    assertEquals("描述不符", f.get("refused_cause").getAsString());
                    assertEquals("商品出库时完好", f.get("refused_description").getAsString());
                }
            }
        }
    }
}
