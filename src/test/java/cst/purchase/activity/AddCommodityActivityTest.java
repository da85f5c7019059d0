/*
 * Robolectric tests for the add-goods screen, run against the shared test shop server from
 * ShopCase. The add intent is taken from the goods manager's add button, so the screen opens
 * exactly as that button starts it. One test checks that each opened screen starts one picture
 * upload worker thread and that the thread ends once the screen is destroyed. The other test
 * presses save again and again, filling one field at a time, and checks the refusal toast at each
 * step. It then checks the goods and image rows the server stored. The public static helpers are
 * also used by other screens' tests.
 */
package cst.purchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cst.purchase.ShopCase;
import cst.purchase.R;
import cst.purchase.TestShop;
import cst.purchase.activity.admin.CommodityManageActivity;
import cst.purchase.server.ShopServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddCommodityActivityTest extends ShopCase {

    /** The add screen as the goods manager's add button opens it. */
    private AddCommodityActivity openAdd() {
        // Builds the screen through setup(), so it has been created, started and resumed before
        // the test touches it.
        return Robolectric.buildActivity(AddCommodityActivity.class, addIntent()).setup().get();
    }

    private Intent addIntent() {
        // The manage screen is driven only to capture the Intent it starts. Any extras that button
        // adds reach the add screen unchanged.
        CommodityManageActivity manage = Robolectric.buildActivity(CommodityManageActivity.class, new Intent()).setup().get();
        manage.findViewById(R.id.toolbar_add).performClick();
        // Reads the next intent from the manager's queue of started activities. Each call consumes
        // one entry.
        return shadowOf(manage).getNextStartedActivity();
    }

    /** The screens' picture upload workers now running. */
    public static Set<Thread> workers(Class<?> screen) {
        Set<Thread> all = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Matches threads by the exact class name of the screen's nested UploadThread. Other
            // threads and other screens' workers are left out.
            if (t.isAlive() && t.getClass().getName().equals(screen.getName() + "$UploadThread")) all.add(t);
        }
        return all;
    }

    /** Opens and closes the screen; its picture upload worker ends with it. */
    public static void workerEndsWithTheScreen(Class<? extends Activity> screen, Intent intent) throws Exception {
        // Takes a snapshot of the workers that already exist, so that any still alive from earlier
        // tests are not counted as this screen's worker.
        Set<Thread> before = workers(screen);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        Set<Thread> mine = workers(screen);
        mine.removeAll(before);
        // Exactly one new worker must have appeared during create/start/resume.
        assertEquals(1, mine.size());
        controller.pause().stop().destroy();
        Thread worker = mine.iterator().next();
        // Waits at most 5 seconds after destroy. A worker that is still running after that fails
        // the assertion below.
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void theUploadWorkerEndsWithTheScreen() throws Exception {
        workerEndsWithTheScreen(AddCommodityActivity.class, addIntent());
    }

    @Test
    public void addsGoodsWithEveryFieldAndToastsEachMissingOne() throws Exception {
        final AddCommodityActivity a = openAdd();
        // Takes a baseline of stored goods, because each refusal below must leave the count
        // unchanged.
        int before = count("goods");
        // The refusals come in a fixed order: name, refundable tag, picture, price, price format,
        // stock, category. Each save is made while the next field is still empty.
        save(a, "商品名字不能为空");
        ((EditText) a.findViewById(R.id.commodity_name)).setText("芒果");
        save(a, "请选择是否可退货");
        a.findViewById(R.id.ll_commodity_tag).performClick();
        // Row 1 of the tag dialog. The assertions at the end show it stored as is_refundable 2.
        pick(1);
        assertEquals("不可退货", ((TextView) a.findViewById(R.id.commodity_tag)).getText().toString());
        save(a, "至少上传一张图片");
        addPicture(server, a);
        save(a, "商品价格不能为空");
        ((EditText) a.findViewById(R.id.commodity_cost)).setText("05");
        // A leading zero ("05") and a lone "." are both refused as bad price formats. "0.5"
        // passes.
        save(a, "商品价格格式输入错误");
        ((EditText) a.findViewById(R.id.commodity_cost)).setText(".");
        save(a, "商品价格格式输入错误");
        ((EditText) a.findViewById(R.id.commodity_cost)).setText("0.5");
        save(a, "商品库存不能为空");
        ((EditText) a.findViewById(R.id.commodity_inventory)).setText("30");
        save(a, "商品品类不能为空");
        assertEquals(before, count("goods"));

        a.findViewById(R.id.ll_commodity_kind).performClick();
        // Row 1 of the category dialog is shown as the given category name, and it is stored as
        // goods_category 2.
        pick(1);
        assertEquals("水果", ((TextView) a.findViewById(R.id.commodity_kind)).getText().toString());
        // Passes null because the save is now accepted. Success is checked by waiting for the
        // screen to finish.
        save(a, null);
        TestShop.idleUntil(() -> a.isFinishing());
        assertEquals("商品添加成功", ShadowToast.getTextOfLatestToast());
        // Reads the data under the server's lock, the same lock count() takes, because the server
        // thread writes to this data.
        synchronized (server) {
            JsonObject g = last("goods");
            assertEquals("芒果", g.get("name").getAsString());
            assertEquals(0.5, g.get("price").getAsDouble(), 0);
            assertEquals(30, g.get("stock").getAsInt());
            assertEquals(2, g.get("goods_category").getAsInt());
            assertEquals(2, g.get("is_refundable").getAsInt());
            assertEquals(1, g.get("status").getAsInt());
            // The newest image row must point at the newly created goods, which shows the upload
            // was linked to it on save.
            assertEquals(g.get("id").getAsString(), last("images").get("goods_id").getAsString());
        }
    }

    /**
     * Counts the entries of a top-level array in the server data while holding the server lock.
     */
    private int count(String key) {
        synchronized (server) {
            return server.data.getAsJsonArray(key).size();
        }
    }

    /**
     * Returns the last element of the array. The caller must hold the server lock, and the array
     * must not be empty, or get(-1) throws.
     */
    private JsonObject last(String key) {
        JsonElement e = server.data.getAsJsonArray(key);
        return e.getAsJsonArray().get(e.getAsJsonArray().size() - 1).getAsJsonObject();
    }

    /** Picks row i in the category/tag dialog (fetching it first if needed) and confirms. */
    public static void pick(int i) throws Exception {
        // The dialog and its list can appear later, for example after a category fetch, so the
        // wait is for a dialog that is showing and already has the list view.
        TestShop.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.kind_dialog_lv) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        AdapterView<?> lv = (AdapterView<?>) d.findViewById(R.id.kind_dialog_lv);
        // Passes a freshly built row view. The position and the id are both i.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        d.findViewById(R.id.dialog_kind_confirm_btn).performClick();
    }

    /** Save, confirm; a non-null toast is the refusal expected (nothing sent). */
    public static void save(Activity a, String toast) {
        // The save action sits on the toolbar_add view, and a confirmation dialog follows. When
        // toast is null nothing is asserted here.
        a.findViewById(R.id.toolbar_add).performClick();
        confirm();
        if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    public static void confirm() {
        // Presses the right button of the most recent dialog. There is a precondition: a dialog
        // must already have been shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_right_btn).performClick();
    }

    /**
     * Taps the first empty grid cell, picks a fresh JPEG from Pictures, waits for its upload and
     * checks that the backend stored the compressed copy.
     */
    public static void addPicture(ShopServer server, Activity a) throws Exception {
        // The first cell whose item_select_rl0 is visible is treated as the empty slot for adding
        // a picture.
        GridView grid = (GridView) a.findViewById(R.id.add_gr);
        int cell = 0;
        while (grid.getAdapter().getView(cell, null, grid).findViewById(R.id.item_select_rl0).getVisibility() != View.VISIBLE) cell++;
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        // Searches the chooser dialog's view tree for the album option by its text.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        // The screen asks for photos with startActivityForResult. The result below is delivered to
        // that same request.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), started.getComponent().getClassName());

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // A name made from nanoTime gives each call a new file, so an earlier upload of the same
        // path cannot satisfy the checks.
        File jpg = TestShop.jpeg(new File(dir, System.nanoTime() + ".jpg"));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(jpg.getAbsolutePath());
        // Hands back the picker result under the SELECTED_PHOTOS key, holding a one-element list
        // with the file's absolute path.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        TestShop.idleUntil(() -> "上传图片成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the success toast so the next save() check reads only a toast raised after this
        // point.
        ShadowToast.reset();
        TestShop.assertLastUploadIsCompressed(server, jpg);
    }

    /**
     * Walks the tree depth-first and clicks every TextView whose text matches exactly, not only
     * the first one found.
     */
    public static void clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickText(((ViewGroup) v).getChildAt(i), text);
        }
    }
}
