/*
 * Checks that the bank info screen shows its title, three visible field layouts and an empty card
 * number. It then follows a tap on a bill row into the bill details screen. That intent carries no
 * extras, so the details screen must fill both of its lists, three rows each, with no input. Its
 * back button must finish it.
 */
package cst.purchase.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cst.purchase.R;
import cst.purchase.ShopCase;
import cst.purchase.TestShop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BankInfoActivityTest extends ShopCase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bankInfoAndBillDetailsOpenWithTitlesAndRows() throws Exception {
        // Built with no intent, so the bank screen opens with no extras at all.
        Activity bank = Robolectric.buildActivity(BankInfoActivity.class).setup().get();
        assertEquals("银行信息", text(bank, R.id.toolbar_title));
        assertTrue(bank.findViewById(R.id.bank_name_layout).isShown());
        assertTrue(bank.findViewById(R.id.opening_bank_layout).isShown());
        assertTrue(bank.findViewById(R.id.card_num_layout).isShown());
        assertEquals("", text(bank, R.id.card_num));

        // a bill row's tap on the bills screen opens the details
        Activity bills = Robolectric.buildActivity(BillSettleMentActivity.class).setup().get();
        ListView billList = bills.findViewById(R.id.bill_lv);
        // The bills list fills from a request, so the row is tapped only once the adapter holds at
        // least one entry.
        TestShop.idleUntil(() -> billList.getAdapter().getCount() > 0);
        billList.performItemClick(billList.getAdapter().getView(0, null, billList), 0, 0);
        Intent intent = shadowOf(bills).getNextStartedActivity();
        assertEquals(BillDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // No extras reach the details screen, so its rows cannot depend on which bill was tapped.
        assertNull(intent.getExtras());
        Activity details = Robolectric.buildActivity(BillDetailsActivity.class, intent).setup().get();
        assertEquals("账单详情", text(details, R.id.toolbar_title));
        // Both lists on the details screen get the same check: three adapter entries, and a first
        // row that inflates to a view.
        for (int id : new int[]{R.id.bill_details_list, R.id.bill_details_list_1}) {
            ListView list = details.findViewById(id);
            assertEquals(3, list.getAdapter().getCount());
            assertTrue(list.getAdapter().getView(0, null, list) != null);
        }
        details.findViewById(R.id.toolbar_back).performClick();
        assertTrue(details.isFinishing());
    }
}
