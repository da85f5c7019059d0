package cst.purchase;

import cst.purchase.server.ShopServer;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the tests that run against the backend stand-in with the seed user logged in.
 */
public abstract class ShopCase {
    protected ShopServer server;

    @Before
    public void startShop() throws Throwable {
        server = TestShop.start();
        TestShop.login();
    }

    @After
    public void stopShop() {
        server.stop();
    }
}
