/*
 * Checks MapUtils.updateArrivalViews, which fills three views from an eta in minutes and a
 * distance in kilometres, with -1 meaning unknown. show() flattens each result into one string so
 * that each case fits in one assertion.
 */
package cst.purchase.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cst.purchase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Every case reuses the same three views, so a view left visible by an earlier case would show
     * up; each assertion therefore also checks what the method hides.
     */
    private final TextView distance = new TextView(ctx), eta = new TextView(ctx), status = new TextView(ctx);

    /** Shows one case and returns "distance|eta|status", hidden views as "-". */
    private String show(double etaMinutes, double distanceKm) {
        MapUtils.updateArrivalViews(ctx, etaMinutes, distanceKm, distance, eta, status);
        // The status is printed whatever its visibility.
        return text(distance) + "|" + text(eta) + "|" + status.getText();
    }

    private static String text(TextView v) {
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "-";
    }

    @Test
    public void arrivalRulesForUnknownArrivedNearAndFar() {
        int highlight = ctx.getResources().getColor(R.color.cst_top_bg);
        int normal = ctx.getResources().getColor(R.color.cst_order_text);
        // unknown position
        assertEquals("-|-|暂未获取车辆位置", show(-1, -1));
        // arrived: within 100 m whatever the eta, or an eta of a minute at most
        assertEquals("-|-|已到达", show(10, 0.1));
        // An eta of 1 minute counts as arrived, even at 3 km.
        assertEquals("-|-|已到达", show(1, 3));
        assertEquals("-|-|已到达", show(0.5, -1));
        assertEquals(highlight, status.getCurrentTextColor());
        // near: highlighted
        assertEquals("0.15公里|  预计3.00分钟|后到达", show(3, 0.15));
        assertEquals(highlight, distance.getCurrentTextColor());
        assertEquals("-|预计5.00分钟|后到达", show(5, -1));
        assertEquals(highlight, eta.getCurrentTextColor());
        // With no eta, the 预计 prefix moves to the distance. 0.2 km is still highlighted while 0.21
        // km below is not, so the near limit lies between the two.
        assertEquals("预计0.20公里|-|后到达", show(-1, 0.2));
        assertEquals(highlight, distance.getCurrentTextColor());
        // far: normal colour
        assertEquals("2.50公里|  预计15.00分钟|后到达", show(15, 2.5));
        assertEquals(normal, eta.getCurrentTextColor());
        assertEquals("预计0.21公里|-|后到达", show(-1, 0.21));
        assertEquals(normal, distance.getCurrentTextColor());
    }
}
