package com.obvitor.storeapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import com.obvitor.storeapp.utilities.Constants;

import shopserver.ShopServer;

/**
 * Base of the app's tests: one stand-in shop server per JVM on a free loopback port, named to the app
 * through the "storeapp.server" setting before any app class reads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    /**
     * Port 0 lets the system pick a free port. One server is shared by every test class in the
     * JVM.
     */
    private static final ShopServer SERVER = ShopServer.start(0);

    static {
        // This is set in the base class's static block, which runs before any subclass test
        // touches app classes that read the setting.
        System.setProperty("storeapp.server", "http://127.0.0.1:" + SERVER.port());
    }

    protected static ShopServer server() {
        return SERVER;
    }

    /** Runs the main looper (where Volley delivers) until the condition holds, for ten seconds at most. */
    protected static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Under Robolectric, work posted to the main looper runs only when the looper is
            // idled, so each round idles it before checking.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // A short sleep lets Volley's network threads answer between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // The interrupt flag is kept and the wait gives up.
                return false;
            }
        }
        // One last idle and check, so a condition met right at the deadline still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    // whether the screen (a Snackbar on it among its views) shows the text
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    // every request fails: the app's server on a closed loopback port, until serverUp
    protected static void serverDown() throws Exception {
        // A free port is bound and then closed, so connections to it are refused from then on.
        try (ServerSocket socket = new ServerSocket(0)) {
            utils.Constants.WEB_SERVER = "http://127.0.0.1:" + socket.getLocalPort();
        }
        // The request links are rebuilt from the new WEB_SERVER.
        Constants.setConstants();
    }

    protected static void serverUp() {
        utils.Constants.WEB_SERVER = utils.Constants.FIRST_WEB_SERVER;
        Constants.setConstants();
    }
}
