package cst.purchase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.google.gson.JsonArray;

import cst.com.base.util.AddressStore;
import cst.com.base.util.ApiConfig;
import cst.purchase.bean.UserRespone;
import cst.purchase.server.ShopServer;
import cst.purchase.utils.ApiRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.xutils.db.DbManagerImpl;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Test helper: the backend stand-in on a free local port, its address saved the way the
 * server-address screen saves it, and a login the way the login screen does it.
 */
public final class TestShop {

    public static ShopServer start() throws Exception {
        freshXutils();
        ShopServer server = ShopServer.start(0, null);
        AddressStore.saveAddress(RuntimeEnvironment.getApplication(), server.baseUrl());
        ApiConfig.baseUrl = server.baseUrl();
        return server;
    }

    /**
     * xUtils keeps the first test's application and its databases in statics: point them at this
     * test's application, so each test starts with its own empty database.
     */
    public static void freshXutils() throws Exception {
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        Field daoMap = DbManagerImpl.class.getDeclaredField("DAO_MAP");
        daoMap.setAccessible(true);
        ((Map<?, ?>) daoMap.get(null)).clear();
    }

    /** Logs the seed user in and saves it, as LoginActivity does with the server's answer. */
    public static UserRespone login() throws Throwable {
        RequestParams params = ApiRequest.getInstance().createParams("shop/user/login");
        params.addBodyParameter("username", "shop01");
        params.addBodyParameter("password", "123456");
        UserRespone user = x.http().postSync(params, UserRespone.class);
        PurchaseApplication.getInstance().setUser(user);
        PurchaseApplication.getInstance().initDb().save(user);
        return user;
    }

    /** Writes a real 64x48 JPEG (bitmaps are really encoded and decoded under @GraphicsMode(NATIVE)). */
    public static File jpeg(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 90, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * The newest image the backend stored, fetched by the URL it returned, is the compressed copy
     * the app wrote beside the picked JPEG ("tmp.jpg"), and a JPEG of the picture's size.
     */
    public static void assertLastUploadIsCompressed(ShopServer server, File picked) throws IOException {
        String url;
        synchronized (server) {
            JsonArray all = server.data.getAsJsonArray("images");
            url = all.get(all.size() - 1).getAsJsonObject().get("picture").getAsString();
        }
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) stored.write(b, 0, n);
        }
        byte[] compressed = Files.readAllBytes(new File(picked.getPath().replace(".jpg", "tmp.jpg")).toPath());
        assertArrayEquals(compressed, stored.toByteArray());
        assertFalse(Arrays.equals(Files.readAllBytes(picked.toPath()), compressed));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(compressed, 0, compressed.length, size);
        assertEquals("image/jpeg", size.outMimeType);
        assertEquals(64, size.outWidth);
        assertEquals(48, size.outHeight);
    }

    /** The backend stand-in has taken a request and waits for the lock a test holds on it. */
    public static boolean serverWaits() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("HTTP-Dispatcher") && t.getState() == Thread.State.BLOCKED) return true;
        }
        return false;
    }

    /** Runs the main looper until the condition holds (xUtils answers there), for 10 s at most. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
