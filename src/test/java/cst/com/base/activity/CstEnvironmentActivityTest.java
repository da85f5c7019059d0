/*
 * Checks the server address screen under Robolectric: the title; which option starts checked for a
 * preset ApiConfig.baseUrl; that choosing an option shows and stores its address; that a blank
 * custom address is refused with a toast while a filled one is applied, stored and unchecks every
 * option; that the clear button follows whether the input has text; and that the back text
 * finishes the activity.
 */
package cst.com.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cst.com.base.util.AddressStore;
import cst.com.base.util.ApiConfig;
import cst.purchase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CstEnvironmentActivityTest {

    @Test
    public void presetAndCustomAddressesAreShownAndSaved() {
        // Set before the activity is built, because the option checked at start is asserted right
        // after setup.
        ApiConfig.baseUrl = "http://api.example/";
        CstEnvironmentActivity activity = Robolectric.buildActivity(CstEnvironmentActivity.class).setup().get();
        TextView label = activity.findViewById(R.id.appservicr_address_text);
        assertEquals("环境配置", ((TextView) activity.findViewById(R.id.cst_header_title)).getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.env_btn_four)).isChecked());

        ((RadioButton) activity.findViewById(R.id.env_btn_two)).setChecked(true);
        assertEquals("当前域名：http://172.16.2.26:8085/", label.getText().toString());
        assertEquals("http://172.16.2.26:8085/", AddressStore.getAddress(activity));

        EditText input = activity.findViewById(R.id.common_item_input);
        View clean = activity.findViewById(R.id.edit_clean_btn);
        // Whitespace-only input counts as empty: the clear button stays hidden and OK refuses it,
        // leaving the address unchanged.
        input.setText("   ");
        assertEquals(View.GONE, clean.getVisibility());
        activity.findViewById(R.id.bind_btn_ok).performClick();
        assertEquals("请输入自定义地址", ShadowToast.getTextOfLatestToast());
        assertEquals("http://172.16.2.26:8085/", ApiConfig.baseUrl);

        input.setText("http://127.0.0.1:9/");
        assertEquals(View.VISIBLE, clean.getVisibility());
        activity.findViewById(R.id.bind_btn_ok).performClick();
        assertEquals("自设域名：http://127.0.0.1:9/", label.getText().toString());
        assertEquals("http://127.0.0.1:9/", ApiConfig.baseUrl);
        assertEquals("http://127.0.0.1:9/", AddressStore.getAddress(activity));
        // After a custom address is applied, none of the four options stays checked.
        for (int id : new int[]{R.id.env_btn_one, R.id.env_btn_two, R.id.env_btn_three, R.id.env_btn_four}) {
            assertFalse(((RadioButton) activity.findViewById(id)).isChecked());
        }

        clean.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, clean.getVisibility());

        TextView back = activity.findViewById(R.id.cst_header_left_text);
        assertEquals("返回", back.getText().toString());
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
