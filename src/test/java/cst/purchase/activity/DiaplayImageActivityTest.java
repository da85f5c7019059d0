package cst.purchase.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import cst.purchase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiaplayImageActivityTest {

    @Test
    public void onePagePerNonEmptyPicture() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiaplayImageActivity.class)
                .putExtra("picture1", "file:///sdcard/Pictures/1.jpg")
                .putExtra("picture2", "")
                .putExtra("picture3", "file:///sdcard/Pictures/3.jpg");
        DiaplayImageActivity a = Robolectric.buildActivity(DiaplayImageActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.display_image_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
    }
}
