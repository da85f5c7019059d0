package cst.purchase.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import cst.purchase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BankInfoActivityTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bankInfoAndBillDetailsOpenWithTitlesAndRows() {
        Activity bank = Robolectric.buildActivity(BankInfoActivity.class).setup().get();
        assertEquals("银行信息", text(bank, R.id.toolbar_title));
        assertTrue(bank.findViewById(R.id.bank_name_layout).isShown());
        assertTrue(bank.findViewById(R.id.opening_bank_layout).isShown());
        assertTrue(bank.findViewById(R.id.card_num_layout).isShown());
        assertEquals("", text(bank, R.id.card_num));

        Activity details = Robolectric.buildActivity(BillDetailsActivity.class).setup().get();
        assertEquals("账单详情", text(details, R.id.toolbar_title));
        for (int id : new int[]{R.id.bill_details_list, R.id.bill_details_list_1}) {
            ListView list = details.findViewById(id);
            assertEquals(3, list.getAdapter().getCount());
            assertTrue(list.getAdapter().getView(0, null, list) != null);
        }
        details.findViewById(R.id.toolbar_back).performClick();
        assertTrue(details.isFinishing());
    }
}
