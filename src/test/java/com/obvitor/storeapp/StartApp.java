package com.obvitor.storeapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

    /**
     * The latest screen reached. Its views are printed unless a dialog is showing over it.
     */
    private Activity screen;

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads the system property "branches" and gives false when it is
        // absent.
        server().branches(Boolean.getBoolean("branches"));
        screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("screen: SplashScreen");
        // Follows each started screen until none comes within waitFor's ten seconds; screen then
        // holds the last one.
        while (waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null)) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            // An Intent with no component, such as a settings action, leads out of the app and
            // cannot be built here, so the walk stops.
            if (next.getComponent() == null) {
                System.out.println("screen: outside the app, " + next.getAction());
                break;
            }
            System.out.println("screen: " + next.getComponent().getShortClassName());
            // The next screen is built from the Intent's class and given that same Intent.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("it shows:");
        print(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden views and everything under them are skipped, so only what shows is printed.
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
