/*
 * Checks that the Robolectric application is the PurchaseApplication singleton, and that a user
 * parsed from a login reply can be saved to the app's database and read back. freshXutils first
 * points xUtils' static state at this test's application, so the database starts empty and
 * findFirst returns the row just saved.
 */
package cst.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cst.purchase.bean.UserRespone;
import cst.com.base.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;

@RunWith(RobolectricTestRunner.class)
public class PurchaseApplicationTest {

    @Test
    public void startsAndKeepsTheLoggedInUser() throws Exception {
        PurchaseApplication app = (PurchaseApplication) RuntimeEnvironment.getApplication();
        assertSame(app, PurchaseApplication.getInstance());
        TestShop.freshXutils();

        UserRespone user = JsonUtils.fromJson(
                "{\"code\":0,\"store_id\":\"1001\",\"user_id\":\"7\",\"user_name\":\"shop01\"}", UserRespone.class);
        DbManager db = PurchaseApplication.getInstance().initDb();
        db.save(user);
        UserRespone stored = PurchaseApplication.getInstance().initDb().findFirst(UserRespone.class);
        assertEquals("1001", stored.getStore_id());
        assertEquals("shop01", stored.getUser_name());
        assertEquals("7", stored.getUser_id());
    }
}
