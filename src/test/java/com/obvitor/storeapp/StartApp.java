package com.obvitor.storeapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvitor.storeapp.activities.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not a test: its name matches no surefire pattern, so only
 * mvn -B -o test -Dtest=StartApp [-Dbranches=true]
 * runs it. It starts the stand-in shop server (ShopTestBase) and the app from its launcher, SplashScreen,
 * under Robolectric, follows each screen the app opens by itself and prints it, then prints what the last
 * one shows. -Dbranches=true has the server list the root shop's branches.
 */
public class StartApp extends ShopTestBase {

    @Test
    public void start() throws Exception {
        server().branches(Boolean.getBoolean("branches"));
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("screen: SplashScreen");
        Intent next;
        while ((next = settle(screen)) != null) {
            System.out.println("screen: " + next.getComponent().getShortClassName());
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View shown = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        System.out.println("it shows:");
        print(shown);
    }

    // idles the app for up to 5 s of quiet; the screen it opens meanwhile, or null
    private static Intent settle(Activity screen) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
