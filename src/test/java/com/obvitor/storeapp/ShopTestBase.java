package com.obvitor.storeapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Base of the app's tests: one stand-in shop server per JVM on a free loopback port, named to the app
 * through the "storeapp.server" setting before any app class reads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    private static final ShopServer SERVER = ShopServer.start(0);

    static {
        System.setProperty("storeapp.server", "http://127.0.0.1:" + SERVER.port());
    }

    protected static ShopServer server() {
        return SERVER;
    }

    /** Runs the main looper (where Volley delivers) until the condition holds, for ten seconds at most. */
    protected static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
