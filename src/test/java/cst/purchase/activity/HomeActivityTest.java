/*
 * Robolectric tests for the home screen's bottom tabs, with a fresh HomeActivity set up for each
 * test. One test checks each tab's title and fragment, which fragments stay in the container, and
 * what is left after the activity is recreated. The admin tab test checks that each grid entry
 * starts its screen and that the shop cell follows the server's is_onsale flag when the screen
 * resumes. The "me" tab test checks the user's name, the service number dialog, and that logging
 * out clears the stored user and starts the login screen.
 */
package cst.purchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cst.purchase.ShopCase;
import cst.purchase.PurchaseApplication;
import cst.purchase.R;
import cst.purchase.TestShop;
import cst.purchase.activity.admin.BankInfoActivity;
import cst.purchase.activity.admin.BillSettleMentActivity;
import cst.purchase.activity.admin.CommodityManageActivity;
import cst.purchase.activity.admin.SalesManageActivity;
import cst.purchase.activity.admin.ShopSettingActivity;
import cst.purchase.bean.UserRespone;
import cst.purchase.fragment.AdminFragment;
import cst.purchase.fragment.DynamicFragment;
import cst.purchase.fragment.OrderFragment;
import cst.purchase.fragment.SelfFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ShopCase {
    /**
     * Kept so that a test can recreate or pause/resume the activity. After recreate(), home must
     * be fetched again.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Throwable {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    private void tapTab(int index) {
        // The tab views are looked up by the bottom navigation library's own item container id,
        // where child index equals tab index.
        ViewGroup tabs = home.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(index).performClick();
        // Runs the posted main-looper work, such as the fragment transaction, before any
        // assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void fourTabsShowTheirFragmentAndTitle() {
        Class<?>[] pages = {OrderFragment.class, DynamicFragment.class, AdminFragment.class, SelfFragment.class};
        // Indexed by tab, like pages.
        String[] titles = {"订单", "动态", "管理", "我的"};
        assertEquals("订单", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        // Visits tabs 1, 2, 3 and then 0, so the loop ends back on the first tab.
        for (int i : new int[]{1, 2, 3, 0}) {
            tapTab(i);
            assertEquals(titles[i], ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.layFrame);
            assertEquals(pages[i], shown.getClass());
        }
        assertEquals(2, pages().size());  // the map is kept behind the other tabs
        assertTrue(pages().get(0) instanceof DynamicFragment);

        controller.recreate();  // as on rotation: the restored pages give way to the first tab alone
        home = controller.get();
        // Lets the restored fragment work run before pages() is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, pages().size());
        assertTrue(pages().get(0) instanceof OrderFragment);
    }

    /**
     * Keeps only fragments placed in the layFrame container, leaving out any others the manager
     * holds.
     */
    private List<Fragment> pages() {
        List<Fragment> in = new ArrayList<>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.layFrame) in.add(f);
        }
        return in;
    }

    @Test
    public void adminEntriesOpenTheirScreensAndShowTheShopState() throws Exception {
        tapTab(2);
        final RecyclerView grid = home.findViewById(R.id.admin_recyclerView);
        // Waits for the cell at position 2 to show the open-shop tip. That tip comes from loading
        // the shop state.
        TestShop.idleUntil(() -> "营业中".equals(tipOfShopCell(grid)));

        // The order matches the grid's adapter positions 0 to 4.
        Class<?>[] screens = {CommodityManageActivity.class, SalesManageActivity.class, ShopSettingActivity.class,
                BillSettleMentActivity.class, BankInfoActivity.class};
        for (int i = 0; i < screens.length; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            // Each click's intent is taken off the started-activity queue, so every loop pass sees
            // only its own click.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        synchronized (server) {
            // Changes the server's shop record under its lock.
            server.data.getAsJsonObject("shop").addProperty("is_onsale", 2);
        }
        // A pause and resume must be enough for the admin grid to reload and show the closed-shop
        // tip.
        controller.pause().resume();
        TestShop.idleUntil(() -> "歇业中".equals(tipOfShopCell(grid)));
    }

    @Test
    public void meTabShowsTheUserCallsServiceAndLogsOut() throws Exception {
        tapTab(3);
        // The nickname is the seeded login user's name.
        assertEquals("shop01", ((TextView) home.findViewById(R.id.self_nickname)).getText().toString());

        home.findViewById(R.id.self_contact_customer).performClick();
        List<View> texts = new ArrayList<>();
        // Gathers every TextView in the service dialog. The test only needs one of them to show
        // the number.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, texts);
        boolean number = false;
        for (View text : texts) {
            number |= "40000-00000".equals(((TextView) text).getText().toString());
        }
        assertTrue(number);

        home.findViewById(R.id.self_exit).performClick();
        // Logging out finishes home, starts the login screen, and leaves no UserRespone row in the
        // local database.
        TestShop.idleUntil(() -> home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(PurchaseApplication.getInstance().initDb().findFirst(UserRespone.class));
    }

    /**
     * Returns null while the holder is not laid out yet, or while the tip is missing or hidden.
     * idleUntil keeps polling in that case.
     */
    private static String tipOfShopCell(RecyclerView grid) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(2);
        TextView tip = holder == null ? null : (TextView) holder.itemView.findViewById(R.id.item_admin_tip);
        return tip == null || tip.getVisibility() != View.VISIBLE ? null : tip.getText().toString();
    }

    private static void collect(View view, Class<?> type, List<View> out) {
        // A view that matches is added without looking into its children. Non-matching groups are
        // searched recursively.
        if (type.isInstance(view)) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }
}
