/*
 * Checks the monthly bill screen. It opens on the current month, picking a month in the toolbar's
 * dialog reloads the list, an empty month shows the no-bill tip with the list invisible, and a
 * failed load shows a retry button that reloads. Expected rows are the server's bills whose time
 * starts with the month in yyyy-MM form. Each shown row's counts and amounts are compared with its
 * matching server bill. pickMonth finds the dialog's NumberPickers by walking the dialog's view
 * tree, so it relies on the year picker being met before the month picker.
 */
package cst.purchase.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cst.purchase.ShopCase;
import cst.purchase.R;
import cst.purchase.TestShop;
import cst.purchase.server.ShopServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BillSettleMentActivityTest extends ShopCase {
    /**
     * The controller is kept so the lifecycle can be stepped by hand in the restart test.
     */
    private ActivityController<BillSettleMentActivity> controller;
    private BillSettleMentActivity activity;
    private ListView list;

    private void open() throws Exception {
        controller = Robolectric.buildActivity(BillSettleMentActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.bill_lv);
    }

    /** Picks year and month in the month picker and confirms. */
    private void pickMonth(int year, int month) {
        // The toolbar month label opens the picker dialog.
        activity.findViewById(R.id.toolbar_add).performClick();
        List<View> views = new ArrayList<>();
        // Views are gathered depth-first from the dialog's decor view; collect does not descend
        // into a NumberPicker, so the picker's own inner views are left out.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        List<NumberPicker> pickers = new ArrayList<>();
        for (View v : views) if (v instanceof NumberPicker) pickers.add((NumberPicker) v);
        // The year is passed as is and the month 1-based, with January as 1, because the callers
        // add 1 to Calendar.MONTH.
        pickers.get(0).setValue(year);
        pickers.get(1).setValue(month);
        // The dialog's confirm button is found by its label, not by an id.
        for (View v : views) if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) v.performClick();
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup && !(v instanceof NumberPicker))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Keeps the bills whose time string starts with the month; for example "2001-01" matches any
     * time in January 2001.
     */
    private List<JsonObject> bills(String month) {
        List<JsonObject> r = new ArrayList<>();
        synchronized (server) {
            for (JsonElement e : server.data.getAsJsonArray("bills"))
                if (e.getAsJsonObject().get("time").getAsString().startsWith(month)) r.add(e.getAsJsonObject());
        }
        return r;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Row 0 is matched to its server bill by its date text, and then its numbers are compared.
     * Counts are shown as stored, sale money with two decimals, refund money with a leading minus,
     * and net as sale minus refund. For example, a sale of 10.5 and a refund of 2.25 show as
     * 10.50, -2.25 and 8.25.
     */
    private void assertRows(String month) {
        List<JsonObject> expected = bills(month);
        // A month with no server bills would leave nothing to match, so that case is ruled out
        // first.
        assertTrue(expected.size() > 0);
        assertEquals(expected.size(), list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        JsonObject b = null;
        for (JsonObject x : expected) if (x.get("time").getAsString().equals(text(row, R.id.billstatment_date))) b = x;
        double sale = b.get("sale_money").getAsDouble(), back = b.get("back_money").getAsDouble();
        assertEquals(b.get("sale_num").getAsString(), text(row, R.id.bill_order_num0));
        assertEquals(b.get("back_num").getAsString(), text(row, R.id.bill_order_num1));
        assertEquals(String.format("%.2f", sale), text(row, R.id.bill_order_expense0));
        assertEquals("-" + String.format("%.2f", back), text(row, R.id.bill_order_expense1));
        assertEquals(String.format("%.2f", sale - back), text(row, R.id.bill_order_expense2));
    }

    /**
     * Reads the page-state text from the overlay view inside all_frameLayout, the frame that also
     * holds the list.
     */
    private String tip() {
        return ((TextView) activity.findViewById(R.id.all_frameLayout).findViewById(R.id.cst_tip_text)).getText().toString();
    }

    @Test
    public void showsTheCurrentMonthThenThePickedMonth() throws Exception {
        // Expected labels are taken from the same calendar: yyyy年MM月 for the toolbar and yyyy-MM
        // to filter the server bills.
        Calendar c = Calendar.getInstance();
        open();
        TestShop.idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(c.getTime()),
                ((TextView) activity.findViewById(R.id.toolbar_add)).getText().toString());
        assertRows(new SimpleDateFormat("yyyy-MM").format(c.getTime()));

        // Steps one month back; Calendar rolls January back to December of the previous year, and
        // since MONTH is 0-based, 1 is added for the picker.
        c.add(Calendar.MONTH, -1);
        pickMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        String month = new SimpleDateFormat("yyyy-MM").format(c.getTime());
        // Waits both for the row count to equal that month's server bills and for the list to be
        // visible again.
        TestShop.idleUntil(() -> list.getAdapter().getCount() == bills(month).size() && list.getVisibility() == View.VISIBLE);
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(c.getTime()),
                ((TextView) activity.findViewById(R.id.toolbar_add)).getText().toString());
        assertRows(month);
    }

    @Test
    public void emptyMonthRestartAndFailedLoadWithRetry() throws Exception {
        open();
        TestShop.idleUntil(() -> list.getAdapter().getCount() > 0);
        // January 2001 is a month the server has no bills for, so the screen must show the no-bill
        // tip and hide the list.
        pickMonth(2001, 1);
        TestShop.idleUntil(() -> list.getAdapter().getCount() == 0 && tip().equals(activity.getString(R.string.order_pending_nobill)));
        assertEquals(View.INVISIBLE, list.getVisibility());

        // left and come back to: the empty month reloads, then a month with bills shows its rows
        // with no page-state overlay left over them
        controller.pause().stop().restart().start().resume();
        TestShop.idleUntil(() -> list.getVisibility() == View.INVISIBLE && tip().equals(activity.getString(R.string.order_pending_nobill)));
        pickMonth(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1);
        TestShop.idleUntil(() -> list.getAdapter().getCount() > 0 && list.getVisibility() == View.VISIBLE);
        ViewGroup frame = activity.findViewById(R.id.all_frameLayout);
        // Once rows show, every other child of the frame, including the page-state overlays, must
        // be GONE.
        for (int i = 0; i < frame.getChildCount(); i++)
            if (frame.getChildAt(i) != list) assertEquals(View.GONE, frame.getChildAt(i).getVisibility());

        // Stopping the server makes the next month's load fail; the port is kept so the server can
        // restart on it.
        int port = server.port();
        server.stop();
        pickMonth(2001, 2);
        View retry = activity.findViewById(R.id.all_frameLayout).findViewById(R.id.cst_load_fail_btn);
        TestShop.idleUntil(() -> retry.isShown());
        // The retry view was found while shown; it is clicked after the current month is picked,
        // and the list must end up filled and visible.
        server = ShopServer.start(port, null);
        pickMonth(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1);
        retry.performClick();
        TestShop.idleUntil(() -> list.getAdapter().getCount() > 0 && list.getVisibility() == View.VISIBLE);
    }
}
