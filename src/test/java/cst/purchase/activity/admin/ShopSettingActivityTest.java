/*
 * Drives the shop settings screen through Robolectric against the server inherited from ShopCase.
 * Each test then checks both the form and the shop record the server holds afterwards. Small
 * helpers open the activity, read and click views by id, press buttons in the latest dialog, fill
 * the work-time pickers, answer the location picker with a BD-09 point and confirm a save. Tests
 * chain these helpers in the order the screen needs and wait with TestShop.idleUntil for
 * asynchronous answers. Every read or edit of server.data here happens inside synchronized
 * (server), and shop() hands back a deep copy, so a snapshot is not changed by later saves.
 */
package cst.purchase.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cst.purchase.ShopCase;
import cst.purchase.R;
import cst.purchase.TestShop;
import cst.purchase.activity.AddCommodityActivityTest;
import cst.purchase.activity.LocationActivity;
import cst.purchase.server.ShopServer;
import cst.purchase.utils.CoordinateTransform;
import cst.purchase.utils.MapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.util.DensityUtil;

@RunWith(RobolectricTestRunner.class)
public class ShopSettingActivityTest extends ShopCase {
    /**
     * Set by open(). Every view helper reads this instance, so open() must run before any of them.
     */
    private ShopSettingActivity activity;

    /**
     * Copies the record under the server lock. The deep copy lets
     * invalidFieldsShowTheirToastAndSendNothing compare a snapshot taken before the saves with the
     * record after them.
     */
    private JsonObject shop() {
        synchronized (server) {
            return server.data.getAsJsonObject("shop").deepCopy();
        }
    }

    private void open() throws Exception {
        // setup() takes the activity through create, start and resume before returning, but loaded
        // data arrives later, which is why callers follow this with an idleUntil wait.
        activity = Robolectric.buildActivity(ShopSettingActivity.class).setup().get();
    }

    private String text(int id) {
        // Also serves for EditText fields, since EditText extends TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private static void dialogClick(int id) {
        // Acts on ShadowDialog.getLatestDialog(), so it targets whichever dialog opened most
        // recently. Callers must click in the order the dialogs appear.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /**
     * Start minutes are fixed at 30 and end minutes at 0, so workTime(9, 21) gives the text
     * 09:30-21:00 that saveSendsTheChangedFields expects.
     */
    private void workTime(int startHour, int endHour) {
        click(R.id.ll_work_time);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TimePicker) d.findViewById(R.id.time_select_start)).setHour(startHour);
        ((TimePicker) d.findViewById(R.id.time_select_start)).setMinute(30);
        ((TimePicker) d.findViewById(R.id.time_select_end)).setHour(endHour);
        ((TimePicker) d.findViewById(R.id.time_select_end)).setMinute(0);
        // Confirming the dialog is the step that writes the chosen range back to the form.
        dialogClick(R.id.button_time);
    }

    /** Opens the location picker and feeds back its answer, as LocationActivity returns it. */
    private void pickLocation(LatLng bd09) {
        // Passes a place name so the point is kept as picked. Tests that pass null instead see the
        // activity fall back to the loaded position when there is one.
        pickLocation(bd09, "文三路");
    }

    private void pickLocation(LatLng bd09, String place) {
        click(R.id.shop_coordinate_choosen);
        // The click must start LocationActivity, and the captured intent is the one the result is
        // delivered against.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), started.getComponent().getClassName());
        // receiveResult calls the activity's onActivityResult with RESULT_OK and the extras under
        // the keys Location and place.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("Location", bd09).putExtra("place", place));
    }

    private void save() {
        // The save goes through a confirmation dialog, whose right button commits it.
        click(R.id.toolbar_add);
        dialogClick(R.id.alert_dialog_right_btn);
    }

    /**
     * Converts a BD-09 point to WGS-84, the form the saved record is expected to hold. bd09ToWgs84
     * takes longitude first; callers read index 1 as latitude and index 0 as longitude.
     * String.valueOf makes the comparison exact against the server's string fields.
     */
    private static String wgs(LatLng bd09, int index) {
        return String.valueOf(CoordinateTransform.bd09ToWgs84(bd09.longitude, bd09.latitude)[index]);
    }

    @Test
    public void loadFillsTheFormFromShopMe() throws Exception {
        open();
        // A non-empty coordinate field is taken as the sign that the load has filled the form.
        TestShop.idleUntil(() -> !text(R.id.shop_coordinate).isEmpty());
        assertEquals("营业中", text(R.id.business_state));
        assertEquals("鲜果时光便利店", text(R.id.shop_name));
        assertEquals("杭州市西湖区文三路100号", text(R.id.shop_address));
        assertEquals("0571-88886666", text(R.id.shop_phone_num));
        assertEquals("08:00-22:00", text(R.id.shop_work_time));
        assertEquals("支持", text(R.id.shop_support));
        // The stored GPS point 30.2741,120.1551 is shown converted to BD-09 and printed with six
        // decimals, latitude first.
        LatLng bd = MapUtils.convertGpsToBaidu(new LatLng(30.2741, 120.1551));
        assertEquals(String.format(Locale.US, "%.6f,%.6f", bd.latitude, bd.longitude), text(R.id.shop_coordinate));
        // The two stored images fill slots 0 and 1, which show their image layer, and slot 2 shows
        // the add layer.
        assertEquals(View.VISIBLE, slot(0).findViewById(R.id.item_select_rl1).getVisibility());
        assertEquals(View.VISIBLE, slot(1).findViewById(R.id.item_select_rl1).getVisibility());
        assertEquals(View.VISIBLE, slot(2).findViewById(R.id.item_select_rl0).getVisibility());

        GridView grid = activity.findViewById(R.id.add_gr);
        // getLeft and getWidth stay zero until the grid has been measured and laid out, so the
        // test waits for three children and no pending layout.
        TestShop.idleUntil(() -> grid.getChildCount() == 3 && !grid.isLayoutRequested());
        View square = grid.getChildAt(2).findViewById(R.id.heqrl);  // inset 4dp in its cell
        View add = square.findViewById(R.id.item_select_rl0);
        int column = DensityUtil.dip2px(25);  // the add slot stands in a 25dp column centred in the square
        // The add view's left edge is half the square's width minus half the column, using integer
        // division. For example, a 100px square and a 26px column give 50 - 13 = 37.
        assertEquals(square.getWidth() / 2 - column / 2, add.getLeft());
        assertEquals(column, add.getWidth());
        assertEquals(square.getHeight(), add.getBottom());
    }

    @Test
    public void saveSendsTheChangedFields() throws Exception {
        open();
        TestShop.idleUntil(() -> !text(R.id.shop_coordinate).isEmpty());
        ((EditText) activity.findViewById(R.id.shop_name)).setText("新店名");
        ((EditText) activity.findViewById(R.id.shop_phone_num)).setText("13912345678");
        workTime(9, 21);
        assertEquals("09:30-21:00", text(R.id.shop_work_time));
        // Choosing the closed option and confirming is what makes is_onsale 2 in the saved record.
        click(R.id.business_choose);
        dialogClick(R.id.ll_close);
        dialogClick(R.id.dialog_confirm_btn);
        // Choosing the unsupported option is what makes is_two_sides 2.
        click(R.id.shop_support_choosen);
        dialogClick(R.id.unsupport);
        dialogClick(R.id.dialog_support_confirm_btn);
        LatLng picked = new LatLng(30.28, 120.16);
        pickLocation(picked);
        save();
        // Waiting for the screen to finish puts the record checks after the save request has been
        // answered.
        TestShop.idleUntil(() -> activity.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject shop = shop();
        assertEquals("新店名", shop.get("store_name").getAsString());
        assertEquals("13912345678", shop.get("contact_phone").getAsString());
        assertEquals("09:30", shop.get("onsale_start").getAsString());
        assertEquals("21:00", shop.get("onsale_end").getAsString());
        assertEquals(2, shop.get("is_onsale").getAsInt());
        assertEquals(2, shop.get("is_two_sides").getAsInt());
        // The coordinate goes back as WGS-84, the inverse of the conversion used for display.
        assertEquals(wgs(picked, 1), shop.get("latitude").getAsString());
        assertEquals(wgs(picked, 0), shop.get("longitude").getAsString());
    }

    @Test
    public void invalidFieldsShowTheirToastAndSendNothing() throws Exception {
        // An empty stored latitude leaves the form without a usable coordinate, so the first save
        // is rejected on the coordinate check.
        synchronized (server) {
            server.data.getAsJsonObject("shop").addProperty("latitude", "");
        }
        // The snapshot is taken after that edit, so the final comparison only sees changes made by
        // the saves.
        JsonObject before = shop();
        open();
        // The coordinate field cannot serve as the loaded signal here because the stored latitude
        // is empty, so the test waits on the name instead.
        TestShop.idleUntil(() -> !text(R.id.shop_name).isEmpty());
        ((EditText) activity.findViewById(R.id.shop_phone_num)).setText("13912345678");
        // Each of the three saves below trips one check in turn: the missing coordinate, then the
        // empty name, then a five-digit phone number.
        save();
        assertEquals("纬度或者经度不能为0", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.shop_name)).setText("");
        save();
        assertEquals("店铺名字不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.shop_name)).setText("新店名");
        ((EditText) activity.findViewById(R.id.shop_phone_num)).setText("12345");
        save();
        assertEquals("请输入正确的电话格式", ShadowToast.getTextOfLatestToast());
        // Sleeping and then draining the main looper gives any request sent by mistake time to
        // reach the server before the record is compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(before, shop());
    }

    @Test
    public void saveRepeatedAfterTheTwoSidesCheckSendsThePickedCoordinate() throws Exception {
        synchronized (server) {
            // Store id 0 makes the load fail with an error toast, so the form keeps its defaults.
            server.data.getAsJsonObject("shop").addProperty("store_id", "0");
        }
        open();
        TestShop.idleUntil(() -> "店铺不存在".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server) {
            // The id is restored before any save, so the later request is accepted.
            server.data.getAsJsonObject("shop").addProperty("store_id", "1001");
        }
        // With nothing loaded, the two-sides field keeps its prompt text, and the first save is
        // rejected for it.
        assertEquals("请选择", text(R.id.shop_support));
        ((EditText) activity.findViewById(R.id.shop_name)).setText("新店名");
        ((EditText) activity.findViewById(R.id.shop_address)).setText("文三路1号");
        ((EditText) activity.findViewById(R.id.shop_phone_num)).setText("13912345678");
        workTime(8, 20);
        LatLng picked = new LatLng(30.28, 120.16);
        pickLocation(picked);
        save();
        assertEquals("是否支持对面取货不能为空", ShadowToast.getTextOfLatestToast());
        click(R.id.shop_support_choosen);
        dialogClick(R.id.support);
        dialogClick(R.id.dialog_support_confirm_btn);
        pickLocation(new LatLng(30.29, 120.17), null);  // no place, and no profile to fall back on: the point stays
        // Waiting for the six-decimal text shows that the interim point was applied before the
        // next pick replaces it.
        TestShop.idleUntil(() -> "30.290000,120.170000".equals(text(R.id.shop_coordinate)));
        // Picking again with a place restores the intended point, and the saved record must hold
        // this one rather than the interim one.
        pickLocation(picked);
        save();
        TestShop.idleUntil(() -> activity.isFinishing());
        JsonObject shop = shop();
        assertEquals("新店名", shop.get("store_name").getAsString());
        assertEquals(1, shop.get("is_two_sides").getAsInt());
        assertEquals(wgs(picked, 1), shop.get("latitude").getAsString());
        assertEquals(wgs(picked, 0), shop.get("longitude").getAsString());
    }

    @Test
    public void aPointWithoutPlaceFallsBackToTheSavedPosition() throws Exception {
        open();
        TestShop.idleUntil(() -> !text(R.id.shop_coordinate).isEmpty());
        // A null place sends only a point, so the activity keeps the loaded position and the save
        // carries the original coordinate back.
        pickLocation(new LatLng(30.28, 120.16), null);
        save();
        TestShop.idleUntil(() -> activity.isFinishing());
        assertEquals(30.2741, Double.parseDouble(shop().get("latitude").getAsString()), 1e-4);  // the conversions round-trip within metres
        assertEquals(120.1551, Double.parseDouble(shop().get("longitude").getAsString()), 1e-4);
    }

    @Test
    public void aFailedLoadShowsTheErrorPageWhoseRetryLoads() throws Exception {
        // The port is kept so the restarted server listens where the activity sends its requests.
        // Stopping it makes the first load fail.
        int port = server.port();
        server.stop();
        open();
        View fail = activity.findViewById(R.id.cst_load_fail_layout);
        TestShop.idleUntil(() -> fail.getVisibility() == View.VISIBLE);
        // Reassigns the inherited server field, so the rest of the test reads the running
        // instance.
        server = ShopServer.start(port, null);
        activity.findViewById(R.id.cst_load_fail_btn).performClick();
        TestShop.idleUntil(() -> "鲜果时光便利店".equals(text(R.id.shop_name)));
        assertEquals(View.GONE, fail.getVisibility());
    }

    @Test
    public void theUploadWorkerEndsWithTheScreen() throws Exception {
        // Delegates to the shared worker check in AddCommodityActivityTest, opening the screen
        // with an empty intent.
        AddCommodityActivityTest.workerEndsWithTheScreen(ShopSettingActivity.class, new Intent());
    }

    /**
     * Counts images with store 1001 and goods id 0, which the upload and delete assertions treat
     * as the shop's own pictures.
     */
    private int shopImages() {
        int n = 0;
        synchronized (server) {
            for (JsonElement e : server.data.getAsJsonArray("images")) {
                JsonObject i = e.getAsJsonObject();
                if ("1001".equals(i.get("store_id").getAsString()) && "0".equals(i.get("goods_id").getAsString())) n++;
            }
        }
        return n;
    }

    private View slot(int i) {
        GridView grid = activity.findViewById(R.id.add_gr);
        // Builds a fresh view for position i without a recycled view, so the check sees the
        // adapter's current data even if the grid has not redrawn.
        return grid.getAdapter().getView(i, null, grid);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageIsUploadedAndDeleted() throws Exception {
        // GraphicsMode NATIVE gives real bitmap handling, which the JPEG written here and the
        // compression check rely on.
        File photo = TestShop.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.jpg"));
        open();
        TestShop.idleUntil(() -> !text(R.id.shop_coordinate).isEmpty());
        GridView grid = activity.findViewById(R.id.add_gr);
        // Slot 2 is the add slot, so clicking it opens the sheet for choosing a source.
        grid.performItemClick(slot(2), 2, 2);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        // The gallery entry is found by its text among the sheet's rows rather than by position.
        for (int i = 0; i < items.getChildCount(); i++)
            if ("从相册选择".equals(((TextView) items.getChildAt(i)).getText().toString())) items.getChildAt(i).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // Answering the photo picker with one path under SELECTED_PHOTOS starts the upload.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        TestShop.idleUntil(() -> "上传图片成功".equals(ShadowToast.getTextOfLatestToast()));
        // Three images: the two stored ones plus the upload.
        assertEquals(3, shopImages());
        TestShop.assertLastUploadIsCompressed(server, photo);
        // Slot 2 now holds the uploaded image instead of the add layer.
        assertEquals(View.VISIBLE, slot(2).findViewById(R.id.item_select_rl1).getVisibility());

        // The delete tip on the first image asks for confirmation before the delete is sent.
        slot(0).findViewById(R.id.item_select_tip1).performClick();
        dialogClick(R.id.alert_dialog_right_btn);
        TestShop.idleUntil(() -> "图片删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, shopImages());
        // With two images again, slot 2 goes back to being the add slot.
        assertEquals(View.VISIBLE, slot(2).findViewById(R.id.item_select_rl0).getVisibility());
    }
}
