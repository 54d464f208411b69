/*
 * Checks the start flow from SplashScreen. With no branches it goes straight to MainActivity. With
 * branches it goes through the branch list or the map list. For the supermarket shop it runs
 * location checks that choose between MainActivity and SupermarketMapActivity. Tests build
 * SplashScreen with create first and call start later, so static settings changed in between, such
 * as serverDown or the API key set in supermarket, are what the start's requests use. Location,
 * permissions and connectivity are faked through Robolectric shadows, and each step follows the
 * Intent the current screen starts, through next. After each test, branch mode is switched off and
 * a fresh splash runs to the end.
 */
package com.obvitor.storeapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.daimajia.slider.library.SliderLayout;
import com.obvitor.storeapp.activities.LoginActivity;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.ShowBranchesActivity;
import com.obvitor.storeapp.activities.ShowBranchesOnMapActivity;
import com.obvitor.storeapp.activities.SplashScreen;
import com.obvitor.storeapp.activities.SupermarketMapActivity;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ShopTestBase {

    /**
     * Runs after every test, whatever branch mode or network state the test left. next fails if
     * this fresh splash starts nothing.
     */
    @After
    public void noBranches() {
        server().branches(false);
        next(splash().start().resume().visible().get()); // back on the first shop, as a new start leaves the app
    }

    // SplashScreen as the launcher starts it (onCreate points the app at the first server)
    private ActivityController<SplashScreen> splash() {
        // Only create runs here. Callers can change shared settings before they call start, resume
        // and visible themselves.
        return Robolectric.buildActivity(SplashScreen.class).create();
    }

    private Intent next(Activity activity) {
        // peek leaves the Intent queued while waiting, and getNextStartedActivity then removes it,
        // so each Intent is returned once. If nothing starts within waitFor's ten seconds, the
        // assertion fails.
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Kept so tests can read the branch screen's started Intents and drive its lifecycle after
     * branches returns.
     */
    private ActivityController<ShowBranchesActivity> branchScreen;

    // the branch list after the start, with its rows laid out
    private RecyclerView branches() {
        // Branch mode makes the server list branches, so the splash starts ShowBranchesActivity
        // instead of MainActivity.
        server().branches(true);
        SplashScreen splash = splash().start().resume().visible().get();
        Intent intent = next(splash);
        assertEquals(ShowBranchesActivity.class.getName(), screen(intent));
        branchScreen = Robolectric.buildActivity(ShowBranchesActivity.class, intent).setup();
        RecyclerView list = branchScreen.get().findViewById(R.id.list_branches);
        // Two branches are expected. The wait also ensures rows are bound before a test clicks
        // one.
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        return list;
    }

    private static void location(boolean gpsOn, double lat, double lng) {
        // Both location permissions are granted before the fix is stored, so the app's location
        // read is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager manager = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        // gpsOn only switches the GPS provider; the last known fix is stored either way. A test
        // can switch GPS on later, and the fix is already there.
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lat, lng));
    }

    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped with the current wall time and elapsed realtime, so the fix carries present-time
        // timestamps.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    // the start of a flavour whose shop is the supermarket (it checks the location before the home page)
    private static ActivityController<SplashScreen> supermarket() {
        // The key is set after create, whose reset of the links would otherwise undo it.
        // setConstants rebuilds the derived links before start sends the first request.
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).create();
        utils.Constants.API_KEY = "FMebdefb9cfb6df015";
        Constants.setConstants();
        return controller.start().resume().visible();
    }

    @Test
    public void startWithoutBranchesReachesMainWithTheGroupsStored() {
        Intent main = next(splash().start().resume().visible().get());
        assertEquals(MainActivity.class.getName(), screen(main));
        // PARENT_ID 0 asks for the root home page. Defaults of -1 and false make a missing extra
        // fail.
        assertEquals(0, main.getIntExtra(Constants.PARENT_ID, -1));
        assertTrue(main.getBooleanExtra(Constants.FROM_SPLASH, false));
        // The groups answer is stored under SP_GROUPS; the check looks for one known group name in
        // it.
        assertTrue(Snippets.getSP(Constants.SP_GROUPS).contains("لبنیات"));
        // The first shop's colour, the same value ProductTest sets by hand.
        assertEquals("#1E88E5", AppController.settingModel.getColor1());
    }

    @Test
    public void aPickedBranchLoadsItsSettingsAndGroupsAndItsForcedLoginOpensLogin() {
        RecyclerView list = branches();
        // Picking the first branch loads that branch's settings and groups. That branch forces
        // login, so LoginActivity is the next screen.
        list.getChildAt(0).findViewById(R.id.groupCV).performClick();
        // The list's context is the branch activity, which is where the Intent is started.
        Intent login = next((Activity) list.getContext());
        assertEquals(LoginActivity.class.getName(), screen(login));
        assertEquals("#43A047", AppController.settingModel.getColor1());
        assertTrue(Snippets.getSP(Constants.SP_GROUPS).contains("لبنیات"));
        // The SETTING link now carries the picked branch's own apikey rather than the first
        // shop's.
        assertTrue(Constants.SETTING.contains("apqbtl=PTv1n2s18s1i6v5219"));
    }

    @Test
    public void theForcedBranchPickedOnTheMapListOpensLogin() {
        server().branches(true);
        // The splash's Intent is reused with its class switched, so the map list gets the same
        // extras as the plain list.
        Intent intent = next(splash().start().resume().visible().get());
        intent.setClass(RuntimeEnvironment.getApplication(), ShowBranchesOnMapActivity.class); // as the kowsarmarket subdomain's splash builds it
        ShowBranchesOnMapActivity map = Robolectric.buildActivity(ShowBranchesOnMapActivity.class, intent).setup().get();
        RecyclerView list = map.findViewById(R.id.list_branches);
        // findViewHolderForAdapterPosition returns null until that row is laid out, so this also
        // waits for the list's request.
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(1) != null));
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // شعبه مرکزی, below the map's spacer
        assertEquals(LoginActivity.class.getName(), screen(next(map)));
    }

    @Test
    public void aBranchPickedOfflineLeavesOnlyTheRetryDialog() {
        RecyclerView list = branches();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The network info is saved and restored at the end, so the splash run after the test is
        // online.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        list.getChildAt(0).findViewById(R.id.groupCV).performClick();
        // Exactly one dialog is still showing: the offline pick leaves the retry dialog and
        // nothing else open.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    @Test
    public void aReturnToTheBranchListKeepsItsSlidesOnce() {
        server().branches(true);
        Intent intent = next(splash().start().resume().visible().get());
        ActivityController<ShowBranchesActivity> controller = Robolectric.buildActivity(ShowBranchesActivity.class, intent).setup();
        SliderLayout slider = controller.get().findViewById(R.id.slider);
        // The pager indicator has one child per slide, and the branch list's slider has one slide.
        assertTrue(waitFor(() -> slider.getPagerIndicator() != null && slider.getPagerIndicator().getChildCount() == 1));
        int[] finished = {0};
        // Counts finished Volley requests on the app's shared queue from this point on.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) ->
                finished[0] += event == RequestQueue.RequestEvent.REQUEST_FINISHED ? 1 : 0);
        // pause then resume sends the screen's requests again. Two finishes mark them done, and a
        // single indicator child afterwards shows the slides were not appended a second time.
        controller.pause().resume();
        assertTrue(waitFor(() -> finished[0] == 2));
        assertEquals(1, slider.getPagerIndicator().getChildCount());
    }

    @Test
    public void serverDownShowsTheRetryDialogAndRetryGoesOn() throws Exception {
        ActivityController<SplashScreen> controller = splash();
        // serverDown runs after create, whose reset would otherwise undo it, and before start
        // sends any request.
        serverDown();
        SplashScreen splash = controller.start().resume().visible().get();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's confirm button is the retry; its label is checked against the retry string.
        TextView retry = dialog.findViewById(R.id.confirm_button);
        assertEquals(splash.getString(R.string.retry), retry.getText().toString());

        // With the server back, one click on retry repeats the start and reaches MainActivity.
        serverUp();
        retry.performClick();
        assertEquals(MainActivity.class.getName(), screen(next(splash)));
    }

    @Test
    public void outsideTheDeliveryAreaOpensTheMapAndAPickInsideGoesOn() {
        // A fix at 35.70, 51.40, which this test takes as outside the second branch's delivery
        // area, so picking that branch opens SupermarketMapActivity.
        location(true, 35.70, 51.40);
        RecyclerView list = branches();
        list.getChildAt(1).findViewById(R.id.groupCV).performClick();
        Intent intent = next((Activity) list.getContext());
        assertEquals(SupermarketMapActivity.class.getName(), screen(intent));

        SupermarketMapActivity map = Robolectric.buildActivity(SupermarketMapActivity.class, intent).setup().get();
        View view = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // Idling first lets the map fragment lay out, so the touch-up lands at the centre of a
        // non-zero view and sets the chosen point there.
        shadowOf(Looper.getMainLooper()).idle();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // Confirming a point inside the area continues to the root home page.
        map.findViewById(R.id.btn_confirm_location).performClick();
        Intent main = next(map);
        assertEquals(MainActivity.class.getName(), screen(main));
        assertEquals(0, main.getIntExtra(Constants.PARENT_ID, -1));
    }

    @Test
    public void aBranchPickedTwiceInsideItsAreaGoesOnToMainAndItsScreenLetsTheGpsGo() {
        // A fix at 35.76, 51.33, inside that branch's area, so the pick goes straight to
        // MainActivity.
        location(true, 35.76, 51.33);
        RecyclerView list = branches();
        list.getChildAt(1).findViewById(R.id.groupCV).performClick();
        assertEquals(MainActivity.class.getName(), screen(next(branchScreen.get())));
        list.getChildAt(1).findViewById(R.id.groupCV).performClick(); // its area once, not twice over
        assertEquals(MainActivity.class.getName(), screen(next(branchScreen.get())));
        branchScreen.pause().stop().destroy();
        // With the branch screen destroyed, no location listener may stay registered.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void noKnownLocationLetsTheUserPickOneOnTheMap() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        RecyclerView list = branches();
        // Permissions are granted and GPS is on, but there is no last known fix. The pick
        // therefore opens the map for the user to choose a place.
        list.getChildAt(1).findViewById(R.id.groupCV).performClick();
        assertEquals(SupermarketMapActivity.class.getName(), screen(next(branchScreen.get())));
    }

    @Test
    public void turningGpsOnInsideTheDeliveryAreaGoesOnToMain() {
        // GPS starts off, so the supermarket start shows a dialog whose confirm button opens the
        // system location settings.
        location(false, 35.76, 51.33);
        ActivityController<SplashScreen> controller = supermarket();
        SplashScreen splash = controller.get();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(splash).getAction());

        location(true, 35.76, 51.33);
        // GPS is now on with the fix in place. Pausing and resuming, as on return from settings,
        // makes the start check again.
        controller.pause().resume();
        assertEquals(MainActivity.class.getName(), screen(next(splash)));
        // waitFor returning false after ten seconds shows no second activity followed.
        assertFalse(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null)); // one home page only
    }

    @Test
    public void withoutALastLocationTheFirstFixGoesOnAndTheListenerEndsWithTheScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager manager = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<SplashScreen> controller = supermarket();
        // With no last fix the app registers for updates. The wait is for that listener before a
        // location is simulated.
        assertTrue(waitFor(() -> !manager.getLocationUpdateListeners().isEmpty()));
        manager.simulateLocation(fix(35.76, 51.33));
        assertEquals(MainActivity.class.getName(), screen(next(controller.get())));
        controller.pause().stop().destroy();
        // Destroying the splash must unregister the listener it added.
        assertTrue(manager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void theLocationPermissionsAnswerGoesOnOnce() {
        // denied: the place is picked on the map; granted inside the area: the home page
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            // Each answer gets a fresh supermarket start, so the two passes share no splash.
            ActivityController<SplashScreen> controller = supermarket();
            SplashScreen splash = controller.get();
            assertTrue(waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null));
            String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
            // Robolectric records the permission request as a started activity. It is consumed so
            // next later returns the app's own Intent.
            shadowOf(splash).getNextStartedActivity(); // the permission dialog
            if (answer == PackageManager.PERMISSION_GRANTED) {
                location(true, 35.76, 51.33);
            }
            // The result is delivered by hand with request code 10, giving the same answer for
            // both permissions asked.
            splash.onRequestPermissionsResult(10, asked, new int[]{answer, answer});
            controller.pause().resume(); // the permission dialog was over it
            String expected = answer == PackageManager.PERMISSION_GRANTED ? MainActivity.class.getName() : SupermarketMapActivity.class.getName();
            assertEquals(expected, screen(next(splash)));
            // No second Intent: the answer leads to exactly one screen.
            assertFalse(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        }
    }

    @Test
    public void anUnreadableGroupsAnswerStillOpensMain() {
        // Changes the groups link after create, so the start's groups request gets a body in
        // another shape. setConstants in finally rebuilds the real links from the server address.
        ActivityController<SplashScreen> controller = splash();
        Constants.GROUPS_LINK = utils.Constants.FIRST_WEB_SERVER + "/api/galleries.ashx"; // answers [], not the envelope
        try {
            assertEquals(MainActivity.class.getName(), screen(next(controller.start().resume().visible().get())));
        } finally {
            Constants.setConstants();
        }
    }
}
