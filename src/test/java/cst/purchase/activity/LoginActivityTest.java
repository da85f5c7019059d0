/*
 * Robolectric tests for the login screen. Each test starts its own test shop server and stops it
 * afterwards, without using ShopCase. The tests cover a successful login with the seeded user:
 * home opens, the user is saved, and the store id is read back. They cover the local input
 * refusals, a wrong password refused by the server, and a screen that goes straight to home when a
 * user is already saved.
 */
package cst.purchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cst.com.base.activity.CstEnvironmentActivity;
import cst.purchase.PurchaseApplication;
import cst.purchase.R;
import cst.purchase.TestShop;
import cst.purchase.bean.UserRespone;
import cst.purchase.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A new server is started for each test by setUp and stopped by tearDown.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestShop.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills both fields and presses the login button. It returns the same activity so calls can be
     * chained.
     */
    private LoginActivity submit(LoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.login_user)).setText(user);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_sure).performClick();
        return activity;
    }

    @Test
    public void seedUserLogsInAndOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The logo image opens the environment screen from the base library.
        login.findViewById(R.id.loginImg).performClick();
        assertEquals(CstEnvironmentActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        final LoginActivity activity = submit(login, "shop01", "123456");
        // The screen finishes only after the server has answered, so the test polls instead of
        // checking right away.
        TestShop.idleUntil(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        UserRespone saved = PurchaseApplication.getInstance().initDb().findFirst(UserRespone.class);
        // The seed user's store id is stored in the local database as the string "1001".
        assertEquals("1001", saved.getStore_id());
        assertEquals("shop01", PurchaseApplication.getInstance().getLoginUser().getUser_name());
    }

    @Test
    public void invalidInputShowsItsToastAndSendsNothing() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // These checks run in the order user name, then password, then length: five characters is
        // refused and six is allowed. Each toast is read right after its click.
        assertEquals("请输入用户名", toastAfter(submit(activity, "", "123456")));
        assertEquals("请输入密码", toastAfter(submit(activity, "shop01", "")));
        assertEquals("密码长度不能小于6位！", toastAfter(submit(activity, "shop01", "12345")));
        // No dialog was shown by any of the three refusals.
        assertNull(ShadowDialog.getLatestDialog());

        submit(activity, "shop01", "654321");
        // "654321" is still six characters, so it passes the local checks and is refused by the
        // server. The screen stays open and nothing is saved.
        TestShop.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(PurchaseApplication.getInstance().initDb().findFirst(UserRespone.class));
    }

    @Test
    public void savedUserOpensHomeAtOnce() throws Throwable {
        // Stores a user before the screen is built. The screen then finishes and starts home
        // during setup().
        TestShop.login();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the latest toast. The argument only lets the call wrap submit(...).
     */
    private static String toastAfter(LoginActivity activity) {
        return ShadowToast.getTextOfLatestToast();
    }
}
