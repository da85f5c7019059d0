/*
 * Exercises the goods management screen. Its two tabs show on-sale and off-sale goods in a
 * pull-to-refresh list that loads page by page from the local shop server. Tests count rows
 * through the inner ListView, leaving out header and footer views. Rows are opened into the edit
 * screen to edit, take off sale, put on sale, delete and change images; the activity lifecycle is
 * then stepped so the shown list reloads with the changed server data. One test holds the server's
 * monitor while switching tabs, to check that answers for a list already switched away do not
 * show.
 */
package cst.purchase.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cst.purchase.activity.AddCommodityActivityTest.addPicture;
import static cst.purchase.activity.AddCommodityActivityTest.confirm;
import static cst.purchase.activity.AddCommodityActivityTest.save;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cst.purchase.ShopCase;
import cst.purchase.R;
import cst.purchase.TestShop;
import cst.purchase.activity.AddCommodityActivity;
import cst.purchase.widget.refresh.PullToRefreshListView;

import java.time.Duration;
import java.util.Iterator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommodityManageActivityTest extends ShopCase {
    private ActivityController<CommodityManageActivity> controller;
    private CommodityManageActivity manage;

    @Before
    public void setUp() throws Throwable {
        // Each test gets a fresh screen; setup runs it from create to resume, after which the
        // first tab's load has started.
        controller = Robolectric.buildActivity(CommodityManageActivity.class, new Intent()).setup();
        manage = controller.get();
    }

    private ListView list() {
        // The rows live in the ListView inside the PullToRefreshListView wrapper.
        return ((PullToRefreshListView) manage.findViewById(R.id.is_sales_lv)).getRefreshListView();
    }

    private int rows() {
        ListView lv = list();
        // Returns -1 before an adapter is set, so waitRows(0) cannot pass on a list that has not
        // loaded. Otherwise only data rows count: 17 entries with one header and one footer give
        // 15.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private String text(int row, int id) {
        ListView lv = list();
        // The row index is shifted past the headers and a fresh view is inflated, so the text
        // reflects the adapter's current data.
        return ((TextView) lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv).findViewById(id)).getText().toString();
    }

    private void waitRows(final int n) throws Exception {
        TestShop.idleUntil(() -> rows() == n);
    }

    /** Scrolls to the end, then drags the list up past the footer's height and lets go. */
    private void pullUp() {
        ListView lv = list();
        lv.setSelection(lv.getCount() - 1);
        // After jumping to the last row, 100 ms of main-looper time is run so the list has settled
        // at its end before the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View plv = manage.findViewById(R.id.is_sales_lv);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 300, moves to 280 and then 100, and lifts at 100: an upward
        // drag of 200 px in 20 ms steps.
        int[] ys = {300, 280, 100, 100};
        for (int i = 0; i < ys.length; i++) {
            // The first event is DOWN, the last is UP, and the two in between are MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            plv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 50, ys[i], 0));
        }
    }

    private void tab(int pos) {
        // Position 0 picks the on-sale tab; any other value picks the off-sale tab.
        manage.findViewById(pos == 0 ? R.id.pending_treatment_view : R.id.all_orders_view).performClick();
    }

    /** Back from another screen: the shown fragment reloads in onStart. */
    private void comeBack() {
        // The whole pause-to-resume cycle runs on the same instance, as when a screen opened from
        // a row finishes.
        controller.pause().stop().restart().resume();
    }

    /** Taps a row the way a finger does and opens the edit screen with the intent it starts. */
    private AddCommodityActivity openRow(int row) throws Exception {
        ListView lv = list();
        // pos is the adapter position and is also passed as the item id.
        int pos = row + lv.getHeaderViewsCount();
        Intent[] intent = new Intent[1];
        // Tapped again until the list's category and tag requests have answered.
        TestShop.idleUntil(() -> {
            // Each try records a newly started intent; the loop ends only when both category_list
            // and tag_list are in its extras.
            lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
            intent[0] = shadowOf(manage).getNextStartedActivity();
            return intent[0].getExtras().get("category_list") != null
                    && intent[0].getExtras().get("tag_list") != null;
        });
        assertEquals(AddCommodityActivity.class.getName(), intent[0].getComponent().getClassName());
        // The edit screen is built from the recorded intent, the same intent the tap produced.
        return Robolectric.buildActivity(AddCommodityActivity.class, intent[0]).setup().get();
    }

    /**
     * Finds a goods entry by exact name in the server data, under the server's monitor, and
     * returns null when none matches.
     */
    private JsonObject goods(String name) {
        synchronized (server) {
            for (JsonElement e : server.data.getAsJsonArray("goods")) {
                if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject();
            }
            return null;
        }
    }

    @Test
    public void listsBothTabsWithPagingAndEmptyPage() throws Exception {
        assertEquals("商品管理", ((TextView) manage.findViewById(R.id.toolbar_title)).getText().toString());
        waitRows(15);
        // The kind column can lag behind the row count, so it is waited for on its own.
        TestShop.idleUntil(() -> text(0, R.id.tv_sales_kind).equals("可退/水果"));
        assertEquals("西瓜", text(0, R.id.tv_sales_name));
        assertEquals("¥ 25.00", text(0, R.id.tv_sales_num));
        assertEquals("库存 373", text(0, R.id.tv_sales_inventory));
        assertEquals("1838", text(0, R.id.tv_sales_volume));
        assertEquals("好评度100%", text(0, R.id.tv_sales_good));

        // The pull loads the next page, which brings the list to 17 rows.
        pullUp();
        waitRows(17);
        assertEquals("西红柿", text(16, R.id.tv_sales_name));

        tab(1);
        waitRows(4);
        assertEquals("酸奶", text(0, R.id.tv_sales_name));

        // Removes every goods entry with status 2; after that the off-sale tab is empty while the
        // on-sale tab still has 15 rows.
        synchronized (server) {
            for (Iterator<JsonElement> it = server.data.getAsJsonArray("goods").iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("status").getAsInt() == 2) it.remove();
            }
        }
        // Going to the on-sale tab and back makes the off-sale list load again from the changed
        // data.
        tab(0);
        waitRows(15);
        tab(1);
        waitRows(0);
        TextView empty = (TextView) manage.findViewById(R.id.none_data_prompt_tv);
        // An empty list shows the no-goods prompt in its place.
        assertEquals("您目前暂无商品", empty.getText().toString());
        assertTrue(empty.isShown());
    }

    @Test
    public void rowOpensEditScreenAndSavedChangesShowInList() throws Exception {
        waitRows(15);
        TestShop.idleUntil(() -> text(0, R.id.tv_sales_kind).equals("可退/水果"));
        AddCommodityActivity edit = openRow(0);
        assertEquals("编辑商品", ((TextView) edit.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("西瓜", ((TextView) edit.findViewById(R.id.commodity_name)).getText().toString());
        assertEquals("25.0", ((TextView) edit.findViewById(R.id.commodity_cost)).getText().toString());
        assertEquals("373", ((TextView) edit.findViewById(R.id.commodity_inventory)).getText().toString());
        assertEquals("水果", ((TextView) edit.findViewById(R.id.commodity_kind)).getText().toString());
        assertEquals("可退", ((TextView) edit.findViewById(R.id.commodity_tag)).getText().toString());

        ((TextView) edit.findViewById(R.id.commodity_name)).setText("麒麟西瓜");
        ((TextView) edit.findViewById(R.id.commodity_cost)).setText("28.8");
        // The stored category is read before saving, to check that the save leaves it unchanged.
        int category = goods("西瓜").get("goods_category").getAsInt();
        edit.findViewById(R.id.ll_commodity_kind).performClick();  // the kind picker, confirmed as it opened
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_kind_confirm_btn).performClick();
        assertEquals("水果", ((TextView) edit.findViewById(R.id.commodity_kind)).getText().toString());
        save(edit, null);
        TestShop.idleUntil(edit::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        // Coming back reloads the list, which must then show the new name and the price as ¥
        // 28.80.
        comeBack();
        TestShop.idleUntil(() -> rows() == 15 && text(0, R.id.tv_sales_name).equals("麒麟西瓜"));
        assertEquals("¥ 28.80", text(0, R.id.tv_sales_num));
        assertEquals(category, goods("麒麟西瓜").get("goods_category").getAsInt());
    }

    @Test
    public void answersComingAfterAListWasSwitchedAwayAreDropped() throws Exception {
        waitRows(15);
        synchronized (server) {  // the off-sale list's answers wait until it is switched away again
            tab(1);
            manage.getSupportFragmentManager().executePendingTransactions();
            // The tab is switched back only after serverWaits holds, so the off-sale request is
            // still pending when its list is switched away.
            TestShop.idleUntil(TestShop::serverWaits);
            tab(0);
            manage.getSupportFragmentManager().executePendingTransactions();
        }
        // Once the monitor is released, the delayed off-sale answer must not replace the 15
        // on-sale rows.
        waitRows(15);
        synchronized (server) {  // the on-sale list reloads on coming back; its answers wait likewise
            comeBack();
            TestShop.idleUntil(TestShop::serverWaits);
            tab(1);
            manage.getSupportFragmentManager().executePendingTransactions();
        }
        // In the same way, the late answer to the on-sale reload must not overwrite the four
        // off-sale rows.
        waitRows(4);
        assertEquals("酸奶", text(0, R.id.tv_sales_name));
    }

    /**
     * Counts the fragments placed in the list container; a restored list plus a newly added one
     * would give 2.
     */
    private int lists() {
        int n = 0;
        for (android.support.v4.app.Fragment f : manage.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.order_layFrame) n++;
        }
        return n;
    }

    @Test
    public void aRecreatedScreenShowsOneListAndSwitchesTabs() throws Exception {
        waitRows(15);
        controller.recreate();  // as on rotation: the manager restores the shown list
        // recreate makes a new activity instance, so the field is updated before any further
        // lookups.
        manage = controller.get();
        waitRows(15);
        assertEquals(1, lists());
        tab(1);
        waitRows(4);
        assertEquals(1, lists());
    }

    @Test
    public void offSaleAndOnSaleMoveGoodsBetweenLists() throws Exception {
        waitRows(15);
        AddCommodityActivity edit = openRow(0);
        // On an on-sale item the button takes the goods off sale. After confirming, the watermelon
        // leaves the on-sale list, whose first row becomes the next item, and heads the off-sale
        // list, which now has five rows.
        assertEquals("下架", ((TextView) edit.findViewById(R.id.commodity_slod_out)).getText().toString());
        edit.findViewById(R.id.commodity_slod_out).performClick();
        confirm();
        TestShop.idleUntil(edit::isFinishing);
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
        comeBack();
        TestShop.idleUntil(() -> rows() == 15 && text(0, R.id.tv_sales_name).equals("可乐330ml"));
        tab(1);
        waitRows(5);
        assertEquals("西瓜", text(0, R.id.tv_sales_name));

        // From the off-sale list the same button puts the goods back on sale, and both lists
        // return to their original first rows.
        edit = openRow(0);
        assertEquals("上架", ((TextView) edit.findViewById(R.id.commodity_slod_out)).getText().toString());
        edit.findViewById(R.id.commodity_slod_out).performClick();
        confirm();
        TestShop.idleUntil(edit::isFinishing);
        assertEquals("上架成功", ShadowToast.getTextOfLatestToast());
        comeBack();
        TestShop.idleUntil(() -> rows() == 4 && text(0, R.id.tv_sales_name).equals("酸奶"));
        tab(0);
        TestShop.idleUntil(() -> rows() == 15 && text(0, R.id.tv_sales_name).equals("西瓜"));
    }

    @Test
    public void deletesOnlyOffSaleGoods() throws Exception {
        waitRows(15);
        AddCommodityActivity edit = openRow(0);
        // On an on-sale item the delete button is hidden, and clicking it only shows the
        // take-off-sale-first toast; the goods stay on the server.
        assertEquals(View.GONE, edit.findViewById(R.id.commodity_delete).getVisibility());
        edit.findViewById(R.id.commodity_delete).performClick();
        assertEquals("上架的商品必须下架后才能删除", ShadowToast.getTextOfLatestToast());
        assertTrue(goods("西瓜") != null);

        tab(1);
        waitRows(4);
        // Off-sale goods show the delete button; confirming removes them from the server data, and
        // the reloaded off-sale list drops to three rows.
        edit = openRow(0);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.commodity_delete).getVisibility());
        edit.findViewById(R.id.commodity_delete).performClick();
        confirm();
        TestShop.idleUntil(edit::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, goods("酸奶"));
        comeBack();
        TestShop.idleUntil(() -> rows() == 3 && text(0, R.id.tv_sales_name).equals("橙汁1L"));
    }

    /**
     * Counts the server image records whose goods_id matches, under the server's monitor.
     */
    private int images(String goodsId) {
        synchronized (server) {
            int n = 0;
            for (JsonElement e : server.data.getAsJsonArray("images")) {
                if (goodsId.equals(e.getAsJsonObject().get("goods_id").getAsString())) n++;
            }
            return n;
        }
    }

    /**
     * A cell counts as filled when its selected-image layout is visible; the cell after the last
     * image is not filled.
     */
    private boolean filled(GridView grid, int cell) {
        return grid.getAdapter().getView(cell, null, grid).findViewById(R.id.item_select_rl1).getVisibility() == View.VISIBLE;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editImagesAreCompressedUploadedShownAndDeletedAfterConfirm() throws Exception {
        waitRows(15);
        // Row 7 is goods id 12 with two images, so cells 0 and 1 are filled before the add and the
        // add brings it to three.
        AddCommodityActivity edit = openRow(7);
        GridView grid = (GridView) edit.findViewById(R.id.add_gr);
        assertTrue(filled(grid, 1) && !filled(grid, 2));
        addPicture(server, edit);
        assertTrue(filled(grid, 2));
        assertEquals(3, images("12"));

        // Tapping the first cell's remove tip asks for confirmation; only after confirm is the
        // image deleted, leaving two server images and two filled cells.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_select_tip1).performClick();
        confirm();
        TestShop.idleUntil(() -> "图片删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, images("12"));
        assertTrue(filled(grid, 1) && !filled(grid, 2));
    }
}
