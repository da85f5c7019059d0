/*
 * Checks that the order screen hosts one of two order pages at a time, switched by tapping its two
 * tab views. It also checks that recreating the activity leaves one page in the child fragment
 * manager both before and after a tab switch.
 */
package cst.purchase.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import cst.purchase.ShopCase;
import cst.purchase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest extends ShopCase {

    @Test
    public void twoSubTabsEachShowTheirList() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, OrderFragment.newInstance("订单")).commitAllowingStateLoss();
        // commitAllowingStateLoss only queues the transaction; idling the main looper runs it,
        // along with what the fragment commits while starting, so the pending list exists for the
        // checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("待处理", ((TextView) a.findViewById(R.id.pending_treatment)).getText().toString());
        assertEquals("全部订单", ((TextView) a.findViewById(R.id.all_orders)).getText().toString());
        assertNotNull(a.findViewById(R.id.pending_recyclerView));
        // The result is null rather than hidden: the other page's list is not in the view tree at
        // all.
        assertNull(a.findViewById(R.id.all_recyclerView));

        a.findViewById(R.id.all_orders_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.findViewById(R.id.all_recyclerView));
        assertNull(a.findViewById(R.id.pending_recyclerView));

        a.findViewById(R.id.pending_treatment_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.findViewById(R.id.pending_recyclerView));
        assertNull(a.findViewById(R.id.all_recyclerView));
    }

    @Test
    public void aRecreatedActivityShowsOnePage() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, OrderFragment.newInstance("订单")).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys the activity and builds a new one from its saved state.
        controller.recreate();  // as on rotation: the manager restores the order fragment and its page
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 assumes that the restored order fragment is the only top-level fragment.
        Fragment order = controller.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals(1, order.getChildFragmentManager().getFragments().size());  // one page, no picture loader here
        controller.get().findViewById(R.id.all_orders_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, order.getChildFragmentManager().getFragments().size());
        // No pending list remains after the switch, so no restored copy of the first page was left
        // behind.
        assertNull(controller.get().findViewById(R.id.pending_recyclerView));
    }
}
