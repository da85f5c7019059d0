package cst.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cst.com.base.util.AddressStore;
import cst.com.base.util.ApiConfig;
import cst.purchase.bean.UserRespone;
import cst.purchase.server.ShopServer;
import cst.purchase.utils.ApiRequest;

import java.lang.reflect.Field;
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
