/*
 * A Robolectric test that the refund handling screen's picture grid opens the picture viewer with
 * the same refund's picture URLs. It also checks that each viewer page ends up showing the image
 * served at that URL. The URLs are read from the server's seed refunds. The images are compared by
 * their centre pixel.
 */
package cst.purchase.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonElement;

import cst.purchase.R;
import cst.purchase.ShopCase;
import cst.purchase.TestShop;
import cst.purchase.activity.admin.AfterSalesHandleActivityTest;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiaplayImageActivityTest extends ShopCase {

    /**
     * Samples a single pixel at integer half width and half height. That is enough when pictures
     * differ by solid colour.
     */
    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void aTappedRefundPictureOpensTheViewerOnTheRefundsPictures() throws Exception {
        // The pictures are a comma-separated "pic" string. If several refunds carry order 30018,
        // the last one wins.
        String[] pics = null;
        synchronized (server) {
            for (JsonElement e : server.data.getAsJsonArray("refunds"))
                if (e.getAsJsonObject().get("order_id").getAsInt() == 30018) pics = e.getAsJsonObject().get("pic").getAsString().split(",");
        }
        Activity handle = AfterSalesHandleActivityTest.open(30018, "DD00001018");
        GridView grid = handle.findViewById(R.id.add_gr);
        // The refund of order 30018 gives three grid cells.
        assertEquals(3, grid.getAdapter().getCount());
        // Taps the middle cell. The viewer intent must still carry all three URLs.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent intent = shadowOf(handle).getNextStartedActivity();
        assertEquals(DiaplayImageActivity.class.getName(), intent.getComponent().getClassName());

        // The viewer is built from the very intent the handle screen started.
        DiaplayImageActivity viewer = Robolectric.buildActivity(DiaplayImageActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.display_image_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        int[] views = {R.id.iv1, R.id.iv2, R.id.iv3};
        for (int i = 0; i < 3; i++) {
            // each page shows the picture served at the refund's i-th URL (the seed's are told apart by colour)
            assertEquals(pics[i], intent.getStringExtra("picture" + (i + 1)));
            // Jumps straight to page i without animation, so the page's ImageView exists for the
            // lookup below.
            pager.setCurrentItem(i, false);
            ImageView page = viewer.findViewById(views[i]);
            // The image loads asynchronously. The check waits until a bitmap drawable has replaced
            // any placeholder.
            TestShop.idleUntil(() -> page.getDrawable() instanceof BitmapDrawable);
            // Fetches the same URL again and decodes it. Only the centre pixels of the two bitmaps
            // are compared.
            try (InputStream in = new URL(pics[i]).openStream()) {
                assertEquals(centre(BitmapFactory.decodeStream(in)), centre(((BitmapDrawable) page.getDrawable()).getBitmap()));
            }
        }
    }
}
