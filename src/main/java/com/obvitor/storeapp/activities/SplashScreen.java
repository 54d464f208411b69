/*
 * Shows the launch screen, optionally plays a video, and then runs a startup chain of requests.
 * The branch list is fetched first. If it has any branches, the user is sent to a branch picker.
 * Otherwise the app settings are fetched, then the product groups, and the user is routed to the
 * main, login or supermarket map screen. The chain shares state through static fields in both
 * Constants classes and in AppController. The isVideoFinished and isResponsed flags make sure the
 * groups step waits for both the video and the settings response. A location path
 * (openMapActivity, permissions, setUpLocationManager) checks whether the device lies inside the
 * shop's delivery polygon before choosing the next screen.
 */
package com.obvitor.storeapp.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.BranchModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.SettingModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Interfaces;
import com.obvitor.storeapp.utilities.NetworkRequests;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import utils.Constants;

/**
 * Two interfaces are implemented. The network listener receives the groups request started in
 * initial(), through onResponse, onError and onOffline. LocationListener lets setUpLocationManager
 * register this activity for GPS updates.
 */
public class SplashScreen extends Activity implements Interfaces.NetworkListeners, LocationListener {
    ImageView img_splash_back;
    VideoView video_splash;
    private Handler mHandler;
    Button btn_call_operator;
    private Runnable mRunnable;
    Boolean is_clicked = false;
    /**
     * These are the vertices of the delivery-range polygon. setUpLocationManager clears and
     * refills them from AppController.mapPointModels on every call, so they never keep points from
     * an earlier call.
     */
    List<LatLng> latLngs = new ArrayList<>();
    /**
     * This is a two-sided handshake. The video listeners set isVideoFinished and then check
     * isResponsed, while initial() sets isResponsed and then checks isVideoFinished. Whichever
     * side comes second triggers the groups step, so it runs exactly once both have happened.
     */
    Boolean isVideoFinished = false, isResponsed = false;
    /**
     * This flag guards the no-video path so the branch request starts only on the first onResume.
     * The activity resumes again after dialogs, the location settings screen or the permission
     * prompt, and those resumes take the else branch instead.
     */
    Boolean isStarted = false;

    /**
     * The locale is applied before super.onCreate and setContentView, so it is already in place
     * when the layout is inflated.
     */
    protected void onCreate(Bundle savedInstanceState) {
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        // For this one app id, setup is delayed by 3000 ms so the static splash stays visible for
        // three seconds. Every other app sets up at once.
        if (Constants.APP_ID.equals("kowsarmarket")) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    initailApp();

                }
            };
            mHandler = new Handler();
            mHandler.postDelayed(mRunnable, 3000);
        } else {
            initailApp();
        }

    }


    /**
     * Binds the views, colours the status bar and, when video is enabled, starts both the branch
     * request and playback. It then resets the server, key and vector to their first values and
     * clears any delivery range. setConstants in getSettingApp rebuilds that range later.
     */
    public void initailApp() {
        img_splash_back = (ImageView) findViewById(R.id.img_splash_back);
        video_splash = (VideoView) findViewById(R.id.video_splash);
        btn_call_operator = (Button) findViewById(R.id.btn_call_operator);

        setStatusBarColor();
        if (Constants.HAS_VIDEO) {
            img_splash_back.setVisibility(View.GONE);
            video_splash.setVisibility(View.VISIBLE);

            // The video is addressed by an android.resource URI built from this package name and a
            // resource id.
            Uri video = Uri.parse("android.resource://" + getPackageName() + "/2131820565");

            // The branch request is started before playback so that the network wait overlaps the
            // video.
            getBraches();

            video_splash.setVideoURI(video);
            video_splash.start();
            // A playback error counts as a finished video, so a broken file cannot stall startup.
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            video_splash.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.d("video", "setOnErrorListener ");
                    isVideoFinished = true;
                    if (isResponsed) {
                        initial();
                    }
                    return true;
                }
            });
            // If the settings response has already arrived, startup goes on now. Otherwise the
            // flag set here lets initial() go on when the response comes.
            video_splash.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    isVideoFinished = true;
                    if (isResponsed) {
                        initial();
                    }

                }
            });
        }

        //set fonts
        btn_call_operator.setTypeface(AppController.themeBold);
        // The first server, API key and initialization vector are restored before the utilities
        // setConstants runs, so that call sees these values.
        Constants.WEB_SERVER = Constants.FIRST_WEB_SERVER;
        Constants.API_KEY = Constants.FIRST_API_KEY;
        Constants.INITIALIZATION_VECTOR = Constants.FIRST_INITIALIZATION_VECTOR;
        com.obvitor.storeapp.utilities.Constants.setConstants();
        // Clearing the range points and the flag stops a previous session's delivery polygon from
        // carrying into this start.
        AppController.mapPointModels = new ArrayList<>();
        Constants.HAS_ADDRESS_RANGE = false;

    }

    @Override
    protected void onResume() {
        // Without video, the branch request starts here on the first resume only. On later
        // resumes, for example after returning from the location settings screen, the location
        // check is retried. This retry happens only if range points exist and the shop is a
        // supermarket. Boolean.TRUE.equals treats a null supermarket setting as false.
        super.onResume();
        if (!Constants.HAS_VIDEO && !isStarted) {
            isStarted = true;
            getBraches();
        } else if (!isFinishing() && AppController.mapPointModels.size() > 0 && Boolean.TRUE.equals(AppController.settingModel.getShopSuperMarket())) {
            setUpLocationManager();
        }
    }

    /**
     * Marks the settings response as received. It continues only once the video is finished or
     * when no video is used, because with video the completion listener calls this method again.
     */
    private void initial() {
        isResponsed = true;
        if (isVideoFinished || !Constants.HAS_VIDEO) {
            if (AppController.isNetworkAvailable()) {

                // The device joins the shared "news" topic and a per-shop topic. The per-shop name
                // is the upper-cased API key, an underscore and the upper-cased app id. For
                // example, key "ab" and id "shop" give "AB_SHOP".
                FirebaseMessaging.getInstance().subscribeToTopic("news");

                String topic = Constants.API_KEY.toUpperCase() + "_" + Constants.APP_ID.toUpperCase();
                FirebaseMessaging.getInstance().subscribeToTopic(topic);

                // The groups request is tagged with its own URL. Its result comes back to this
                // activity's onResponse, onError or onOffline.
                NetworkRequests.getRequest(com.obvitor.storeapp.utilities.Constants.GROUPS_LINK, this, com.obvitor.storeapp.utilities.Constants.GROUPS_LINK);

            } else {
                // Without a network this dialog blocks progress. Retry runs initial() again, which
                // re-checks the network, and Exit closes the activity.
                final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText(getString(R.string.error));
                pDialog.setContentText(getString(R.string.connection_error));
                pDialog.setConfirmText(getString(R.string.retry));
                pDialog.setCancelText(getString(R.string.exit));
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        initial();
                    }
                });
                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        finish();
                    }
                });

                // The dialog is shown only while the activity is not finishing, because showing it
                // on a closing window can fail.
                if (!this.isFinishing()) {
                    pDialog.show();
                }
                // A call-operator button is built hidden (GONE) and appended to the dialog's
                // loading layout. It uses ACTION_DIAL, which opens the dialer with the number
                // filled in but does not place the call.
                Button btn = new Button(SplashScreen.this);
                btn.setBackground(getResources().getDrawable(R.drawable.sty_dark_green_background_button));
                btn.setText(R.string.call_to_operator);
                btn.setVisibility(View.GONE);
                btn.setTypeface(AppController.themeBold);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT

                );
                params.setMargins(10, 10, 10, 10);
                btn.setLayoutParams(params);
                btn.setTextSize(12);
                btn.setTextColor(getResources().getColor(R.color.white));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // The saved offline phone number is used unless the preference holds the
                        // FALSE marker. In that case the shop's fixed number is used.
                        if (!Snippets.getSP(com.obvitor.storeapp.utilities.Constants.SP_OFFLINE_PHONE_NUMBER).equals(com.obvitor.storeapp.utilities.Constants.FALSE)) {
                            intent.setData(Uri.parse("tel:" + Snippets.getSP(com.obvitor.storeapp.utilities.Constants.SP_OFFLINE_PHONE_NUMBER)));
                        } else {
                            intent.setData(Uri.parse("tel:" + Constants.SHOP_PHONE_NUMBER));
                        }
                        startActivity(intent);
                    }
                });
                // The loading layout is looked up inside the dialog's own view after show(), and
                // the button is added as its last child.
                LinearLayout loadingLayout = (LinearLayout) pDialog.findViewById(R.id.loading);
                loadingLayout.addView(btn, loadingLayout.getChildCount());

            }
        }
    }

    /**
     * Parent id 0 and the from-splash flag tell MainActivity how it was opened. finish() removes
     * the splash from the back stack, so Back does not return here.
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(com.obvitor.storeapp.utilities.Constants.PARENT_ID, 0);
        intent.putExtra(com.obvitor.storeapp.utilities.Constants.FROM_SPLASH, true);
        startActivity(intent);
        finish();
    }

    /**
     * Uses the same extras and finish() as openMainActivity, so the login screen also replaces the
     * splash.
     */
    private void openLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(com.obvitor.storeapp.utilities.Constants.PARENT_ID, 0);
        intent.putExtra(com.obvitor.storeapp.utilities.Constants.FROM_SPLASH, true);
        startActivity(intent);
        finish();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 10 matches the permission request in openMapActivity. Both fine and coarse
        // location must be granted. Otherwise the user is sent to choose a place on the map by
        // hand.
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openMapActivity();

            } else { // no location: the place is picked on the map
                Intent intent = new Intent(this, SupermarketMapActivity.class);
                intent.putExtra("for_main", true);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * On Android M and later, with both location permissions granted, it goes straight to the
     * location check. If either is missing, it requests both with code 10, and
     * onRequestPermissionsResult continues. Below M these permissions are granted at install, so
     * the check runs directly.
     */
    private void openMapActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            setUpLocationManager();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String[] perm = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            ActivityCompat.requestPermissions(this, perm, 10);

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setUpLocationManager();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!isFinishing()) {
            setUpLocationManager(); // a first fix: the last known location now
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Rebuilds the polygon and registers for GPS updates with a 0 ms interval and 0 m distance.
     * When GPS is on, it takes the first non-null last known location from the enabled providers
     * and tests it against the polygon. Inside the range leads to the main or login screen, and
     * anything else opens the supermarket map. With GPS off, a dialog points the user to the
     * system location settings.
     */
    private void setUpLocationManager() {
        latLngs.clear();
        if (Constants.HAS_ADDRESS_RANGE) {
            if (AppController.mapPointModels.size() > 0) {
                // Points are copied only when a range is active. With no range the list stays
                // empty, and the check below sends the user to the map.
                latLngs.addAll(AppController.mapPointModels);
            }
        }
        try {
            LocationManager locationmanager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            Location lastLocation = null;
            if (locationmanager != null) {
                // The updates are registered before the last location is read, so a fix that
                // arrives later still reaches onLocationChanged.
                locationmanager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

                if (locationmanager.isProviderEnabled(LocationManager.GPS_PROVIDER)) { // Checks to see if GPS is enabled

                    List<String> providerList = locationmanager.getProviders(true);
                    for (String provider :
                            providerList) {
                        // The first provider that returns a non-null location wins, and later
                        // providers are skipped.
                        if (lastLocation == null)
                            lastLocation = locationmanager.getLastKnownLocation(provider);
                    }
                    // A null last location leads to no navigation here. The registered GPS
                    // listener calls this method again once a fix arrives.
                    if (lastLocation != null) {
                        // The final false argument makes the polygon edges rhumb lines rather than
                        // great-circle arcs.
                        boolean insideArea = PolyUtil.containsLocation(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), latLngs, false);
                        // The map is shown unless the point is inside and a range is active. For
                        // example, with HAS_ADDRESS_RANGE false the condition is always true, so
                        // any location opens the map.
                        if (!(insideArea && Constants.HAS_ADDRESS_RANGE)) {
                            Intent intent = new Intent(this, SupermarketMapActivity.class);
                            intent.putExtra("for_main", true);
                            startActivity(intent);
                            finish();
                        } else {
                            if (Constants.ForceLogin) {
                                if (Snippets.getSP(com.obvitor.storeapp.utilities.Constants.IS_LOGGED_IN).equals(com.obvitor.storeapp.utilities.Constants.TRUE)) {
                                    openMainActivity();
                                } else {
                                    openLoginActivity();
                                }
                            } else {
                                openMainActivity();
                            }
                        }

                    }
                } else if (!locationmanager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // The dialog cannot be cancelled, so the only way forward is its button. The
                    // button hides the dialog and opens the system location settings, and onResume
                    // re-runs the check when the user comes back.
                    final SweetAlertDialog pDialog = new SweetAlertDialog(SplashScreen.this, SweetAlertDialog.WARNING_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    String title = "لطفا GPS" + "خود را روشن کنید";
                    pDialog.setTitleText(title);
                    pDialog.setConfirmText("روشن کردن");
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            pDialog.hide();
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
                    pDialog.setCancelable(false);
                    pDialog.show();
                }


            }


        } catch (Exception e) {
            Intent intent = new Intent(this, SupermarketMapActivity.class);
            intent.putExtra("for_main", true);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Handles the groups response. With status 1, the group list is saved as a JSON string in
     * shared preferences. Routing then follows ForceLogin and the login flag. Without ForceLogin,
     * an active range with points on a supermarket shop goes through openMapActivity, and every
     * other case opens the main screen.
     */
    @Override
    public void onResponse(String response, String tag) {
        Gson gson = new Gson();
        Type type = new TypeToken<FeedBackModel<GroupModel>>() {
        }.getType();

        try {
            // A response that fails to parse, or yields a null model, throws inside this try
            // block. The catch then routes through onError, so startup never stops at this step.
            FeedBackModel<GroupModel> feedBackModel = gson.fromJson(response, type);
            // Only a status of 1 updates the saved groups. Any other status leaves the previously
            // stored groups in place.
            if (feedBackModel.getStatus() == 1) {

                Snippets.setSP(com.obvitor.storeapp.utilities.Constants.SP_GROUPS, JSON.toJSONString(feedBackModel.getValueList()));

            }
            if (Constants.ForceLogin) {
                if (Snippets.getSP(com.obvitor.storeapp.utilities.Constants.IS_LOGGED_IN).equals(com.obvitor.storeapp.utilities.Constants.TRUE)) {
                    openMainActivity();
                }
                //open login activity
                else
                    openLoginActivity();
            }
            else {
                if (!Constants.HAS_ADDRESS_RANGE) {
                    openMainActivity();
                } else {
                    Snippets.getSP(com.obvitor.storeapp.utilities.Constants.SP_NEVER_SHOW_MAP_ON_START);
                    // Worked example: ForceLogin false, an active range with four points, and a
                    // supermarket setting of TRUE lead to openMapActivity. The same range with a
                    // supermarket setting of false or null opens the main screen.
                    if (AppController.mapPointModels.size() > 0 && Boolean.TRUE.equals(AppController.settingModel.getShopSuperMarket())) {
                        openMapActivity();
                    } else if (Constants.ForceLogin) {
                        if (Snippets.getSP(com.obvitor.storeapp.utilities.Constants.IS_LOGGED_IN).equals(com.obvitor.storeapp.utilities.Constants.TRUE)) {
                            openMainActivity();
                        }
                        //open login activity
                        else
                            openLoginActivity();
                    } else {
                        openMainActivity();
                    }
                }
            }
        } catch (Exception e) {
            onError(null, tag);
        }


    }

    /**
     * The error details are ignored. A failed groups request still moves on to login or the main
     * screen, based on ForceLogin and whether the stored login flag equals the TRUE constant.
     */
    @Override
    public void onError(VolleyError error, String tag) {
        if (Constants.ForceLogin) {
            if (Snippets.getSP(com.obvitor.storeapp.utilities.Constants.IS_LOGGED_IN).equals(com.obvitor.storeapp.utilities.Constants.TRUE)) {
                openMainActivity();
            }
            //open login activity
            else
                openLoginActivity();
        } else {
            openMainActivity();
        }


    }

    /**
     * Uses the same routing as onError, so being offline at the groups step does not block startup
     * either.
     */
    @Override
    public void onOffline(String tag) {
        if (Constants.ForceLogin) {
            if (Snippets.getSP(com.obvitor.storeapp.utilities.Constants.IS_LOGGED_IN).equals(com.obvitor.storeapp.utilities.Constants.TRUE)) {
                openMainActivity();
            }
            //open login activity
            else
                openLoginActivity();
        } else {
            openMainActivity();
        }


    }

    private void showErrorAlert() {
    }


    /**
     * Fetches the app settings. With status 1, they are stored in AppController, the shop phone
     * number is saved for offline calls, and the static constants are updated. The screen-order
     * and group lists are then rebuilt from the template, and default colours fill any gaps. Every
     * outcome, whether success, another status, a parse failure or a network error, ends in
     * initial().
     */
    private void getSettingApp() {
        is_clicked = false;
        String url = com.obvitor.storeapp.utilities.Constants.GET_SETTING_APP;
        if (com.obvitor.storeapp.utilities.Constants.DEBUG) {
            Log.e(com.obvitor.storeapp.utilities.Constants.LOG_TAG, "url: " + url);
        }
        StringRequest request = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (com.obvitor.storeapp.utilities.Constants.DEBUG) {
                    Log.e(com.obvitor.storeapp.utilities.Constants.LOG_TAG, "response: " + response);
                }
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<FeedBackModel<SettingModel>>() {
                    }.getType();

                    FeedBackModel<SettingModel> feedBackModel = gson.fromJson(response, type);
                    if (feedBackModel.getStatus() == 1) {

                        AppController.settingModel = feedBackModel.getValue();
                        // The phone number is saved only when it is non-empty. The call-operator
                        // buttons use this saved number while offline.
                        if (AppController.settingModel.getShopPhoneNumber() != null && !AppController.settingModel.getShopPhoneNumber().equals(""))
                            Snippets.setSP(com.obvitor.storeapp.utilities.Constants.SP_OFFLINE_PHONE_NUMBER, AppController.settingModel.getShopPhoneNumber());
                        // A failure inside setConstants is only logged, so the template and colour
                        // steps below still run.
                        try {
                            setConstants(AppController.settingModel);

                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                        // Both lists are cleared first so that a repeated settings load does not
                        // append duplicate entries.
                        AppController.order_app.clear();
                        AppController.selected_group.clear();

                        // Template with "/": each segment is a number, or an 8 followed by a
                        // bracketed group id. For example, "1/8(12)/10" gives order [1, 8, 10] and
                        // groups [12]. For "8(12)", groupEnd is 4, substring(1,4) is "(12", and
                        // removing "(" leaves 12.
                        if (AppController.settingModel.getTemplate().contains("/")) {
                            AppController.listTemplate = AppController.settingModel.getTemplate().split("/");
                            for (int j = 0; j < AppController.listTemplate.length; j++) {
                                if (Integer.parseInt(AppController.listTemplate[j].charAt(0) + "") == 8) {
                                    AppController.order_app.add(Integer.parseInt(AppController.listTemplate[j].charAt(0) + ""));
                                    int groupEnd = AppController.listTemplate[j].indexOf(")");
                                    AppController.selected_group.add(Integer.parseInt(AppController.listTemplate[j].substring(1, groupEnd).replace("(", "").replace(")", "") + ""));
                                } else {
                                    AppController.order_app.add(Integer.parseInt(AppController.listTemplate[j] + ""));
                                }
                            }

                        } else {
                            // Template without "/": each character is one digit. When the digit is
                            // 8, the bracketed id after it is read and then cut out of the
                            // template, so the loop continues on the next digit. For example,
                            // "18(5)2" at j=1 has groupEnd=4 and reads "(5" as 5. The template
                            // becomes "182", giving order [1, 8, 2] and groups [5].
                            for (int j = 0; j < AppController.settingModel.getTemplate().length(); j++) {
                                if (Integer.parseInt(AppController.settingModel.getTemplate().charAt(j) + "") == 8) {
                                    AppController.order_app.add(Integer.parseInt(AppController.settingModel.getTemplate().charAt(j) + ""));
                                    // indexOf finds the first ")" in the whole template. That
                                    // bracket belongs to the current 8, because each earlier group
                                    // has already been cut out.
                                    int groupEnd = AppController.settingModel.getTemplate().indexOf(")");
                                    AppController.selected_group.add(Integer.parseInt(AppController.settingModel.getTemplate().substring(j + 1, groupEnd).replace("(", "").replace(")", "") + ""));
                                    AppController.settingModel.setTemplate(AppController.settingModel.getTemplate().substring(0, j + 1) + AppController.settingModel.getTemplate().substring(groupEnd + 1, AppController.settingModel.getTemplate().length()));
                                } else {
                                    AppController.order_app.add(Integer.parseInt(AppController.settingModel.getTemplate().charAt(j) + ""));
                                }
                            }

                        }
                        AppController.settingModel.getSpalshScreen().replaceAll(" ", "%20");
                        // Both previous-price flags take the server value only when one is given.
                        // Otherwise they keep their current values.
                        if (AppController.settingModel.getShowPreviusPrice() != null) {
                            Constants.ShowPrvPrice = AppController.settingModel.getShowPreviusPrice();
                            Constants.ShowPrvPriceMainPage = AppController.settingModel.getShowPreviusPrice();

                        }
                        // Any colour that is null, empty or shorter than three characters is
                        // replaced with the default from the app's string resources.
                        if (AppController.settingModel.getGradientColor1() == null || AppController.settingModel.getGradientColor1().equals("") || AppController.settingModel.getGradientColor1().length() < 3) {

                            AppController.settingModel.setGradientColor1(getString(R.string.gradient1));
                        }
                        if (AppController.settingModel.getGradientColor2() == null || AppController.settingModel.getGradientColor2().equals("") || AppController.settingModel.getGradientColor2().length() < 3) {

                            AppController.settingModel.setGradientColor2(getString(R.string.gradient2));
                        }
                        if (AppController.settingModel.getStatusBarColor() == null || AppController.settingModel.getStatusBarColor().equals("") ||
                                AppController.settingModel.getStatusBarColor().length() < 3) {

                            AppController.settingModel.setStatusBarColor(getString(R.string.statusBarColor));
                        } else {
                            // The server's status bar colour is applied to the window right away.
                            // If the colour string cannot be parsed, the exception is swallowed
                            // and the current colour stays.
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    Window window = SplashScreen.this.getWindow();
                                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                    window.setStatusBarColor(Color.parseColor(AppController.settingModel.getStatusBarColor()));
                                }
                            } catch (Exception e) {

                            }
                        }
                        if (AppController.settingModel.getHcolor() == null || AppController.settingModel.getHcolor().equals("") || AppController.settingModel.getHcolor().length() < 3) {

                            AppController.settingModel.setHcolor(getString(R.string.Hcolor));
                        }
                        // Settings are fully applied before the groups step, since routing there
                        // reads ForceLogin, HAS_ADDRESS_RANGE and the range points.
                        initial();

                    } else if (feedBackModel.getStatus() != 1) {
                        // For a non-1 status, the default colours are used, with both color1 and
                        // color2 set to gradient1. The screen order 9, 1, 2 is then appended.
                        AppController.settingModel.setGradientColor1(SplashScreen.this.getString(R.string.gradient1));
                        AppController.settingModel.setGradientColor2(SplashScreen.this.getString(R.string.gradient2));
                        AppController.settingModel.setStatusBarColor(SplashScreen.this.getString(R.string.statusBarColor));
                        AppController.settingModel.setHcolor(SplashScreen.this.getString(R.string.Hcolor));
                        AppController.settingModel.setColor1(SplashScreen.this.getString(R.string.gradient1));
                        AppController.settingModel.setColor2(SplashScreen.this.getString(R.string.gradient1));
                        AppController.order_app.add(9);
                        AppController.order_app.add(1);
                        AppController.order_app.add(2);
                        initial();
                    }

                } catch (Exception e) {
                    // A parse or processing failure gets the same defaults as a non-1 status, so
                    // startup continues.
                    AppController.settingModel.setGradientColor1(SplashScreen.this.getString(R.string.gradient1));
                    AppController.settingModel.setGradientColor2(SplashScreen.this.getString(R.string.gradient2));
                    AppController.settingModel.setStatusBarColor(SplashScreen.this.getString(R.string.statusBarColor));
                    AppController.settingModel.setHcolor(SplashScreen.this.getString(R.string.Hcolor));
                    AppController.settingModel.setColor1(SplashScreen.this.getString(R.string.gradient1));
                    AppController.settingModel.setColor2(SplashScreen.this.getString(R.string.gradient1));
                    AppController.order_app.add(9);
                    AppController.order_app.add(1);
                    AppController.order_app.add(2);
                    initial();
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error gets the same defaults, so a failed settings request still lets
                // the app open.
                AppController.settingModel.setGradientColor1(SplashScreen.this.getString(R.string.gradient1));
                AppController.settingModel.setGradientColor2(SplashScreen.this.getString(R.string.gradient2));
                AppController.settingModel.setStatusBarColor(SplashScreen.this.getString(R.string.statusBarColor));
                AppController.settingModel.setHcolor(SplashScreen.this.getString(R.string.Hcolor));
                AppController.settingModel.setColor1(SplashScreen.this.getString(R.string.gradient1));
                AppController.settingModel.setColor2(SplashScreen.this.getString(R.string.gradient1));
                AppController.order_app.add(9);
                AppController.order_app.add(1);
                AppController.order_app.add(2);
                initial();
            }
        }

        );
        // One retry is allowed. Volley adds the current timeout times the backoff multiplier of 1
        // after a failure, so the retry waits twice the configured timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(com.obvitor.storeapp.utilities.Constants.VOLLEY_TIME_OUT, 1,
                1f));


        // When offline, the request is not queued. A retry/exit dialog runs getSettingApp again,
        // or closes the activity.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(request, "request");

        } else {
            final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText(getString(R.string.error));
            pDialog.setContentText(getString(R.string.connection_error));
            pDialog.setConfirmText(getString(R.string.retry));
            pDialog.setCancelText(getString(R.string.exit));
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    getSettingApp();
                }
            });
            pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    finish();
                }
            });

            if (!this.isFinishing()) {
                pDialog.show();
            }
            Button btn = new Button(SplashScreen.this);
            btn.setBackground(getResources().getDrawable(R.drawable.sty_dark_green_background_button));
            btn.setText(R.string.call_to_operator);
            btn.setVisibility(View.GONE);
            btn.setTypeface(AppController.themeBold);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT

            );
            params.setMargins(10, 10, 10, 10);
            btn.setLayoutParams(params);
            btn.setTextSize(12);
            btn.setTextColor(getResources().getColor(R.color.white));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    if (!Snippets.getSP(com.obvitor.storeapp.utilities.Constants.SP_OFFLINE_PHONE_NUMBER).equals(com.obvitor.storeapp.utilities.Constants.FALSE)) {
                        intent.setData(Uri.parse("tel:" + Snippets.getSP(com.obvitor.storeapp.utilities.Constants.SP_OFFLINE_PHONE_NUMBER)));
                    } else {
                        intent.setData(Uri.parse("tel:" + Constants.SHOP_PHONE_NUMBER));
                    }
                    startActivity(intent);
                }
            });
            LinearLayout loadingLayout = (LinearLayout) pDialog.findViewById(R.id.loading);
            loadingLayout.addView(btn, loadingLayout.getChildCount());

        }

    }

    /**
     * Copies each setting into the static constants only when it is present. A list display type
     * of 0 and a call link that is empty or a single space count as absent. Address-range text of
     * null or "0" turns the range off.
     */
    public void setConstants(SettingModel setting) {


        if (setting.getAndroidDownloadLink() != null)
            Constants.UPDATE_LINK = setting.getAndroidDownloadLink();
        if (setting.getListDisplayType() != 0)
            Constants.PRODUCT_LIST_TYPE = setting.getListDisplayType();
        if (setting.getForceLogin() != null)
            Constants.ForceLogin = setting.getForceLogin();
        if (setting.getCallForPriceLink() != null && !setting.getCallForPriceLink().equals(" ") && !setting.getCallForPriceLink().equals(""))
            Constants.CALL_LINK = setting.getCallForPriceLink();
        if (setting.getAddToQuickCart() != null)
            Constants.AddToQuickCart = setting.getAddToQuickCart();
        if (setting.getShowFreeShippingProgressBar() != null)
            Constants.ShowFreeShippingProgressBar = setting.getShowFreeShippingProgressBar();
        if (setting.getShopSuperMarket() != null) {
            Constants.IS_SUPER_MARKET = setting.getShopSuperMarket();
        }
        if (setting.getAppAddressRange() != null && !setting.getAppAddressRange().equals("0")) {
            Constants.HAS_ADDRESS_RANGE = true;
            // The range is a "/"-separated list of "longitude,latitude" pairs, with longitude
            // first. For example, "10.5,20.25/11,21" gives the points (20.25, 10.5) and (21, 11)
            // as LatLng(latitude, longitude).
            String[] items = setting.getAppAddressRange().split("/");
            // A fresh list replaces the old one, so points from a previous load are never mixed
            // in.
            AppController.mapPointModels = new ArrayList<>();
            for (int g = 0; g < items.length; g++) {
                String[] lngLat = items[g].split(",");
                LatLng latLng = new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
                AppController.mapPointModels.add(latLng);
            }
        } else {
            Constants.HAS_ADDRESS_RANGE = false;
        }

    }

    /**
     * Fetches the branch list at the start of the chain. A status of 1 with at least one branch
     * resets the connection constants to the first server, sets the multi-branch flag and opens a
     * branch picker instead of continuing. An empty list, another status or a parse failure falls
     * through to getSettingApp for single-shop startup.
     */
    public void getBraches() {
        String url = com.obvitor.storeapp.utilities.Constants.GET_BRANCH;
        if (com.obvitor.storeapp.utilities.Constants.DEBUG) {
            Log.e(com.obvitor.storeapp.utilities.Constants.LOG_TAG, "url: " + url);
        }
        StringRequest request = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (com.obvitor.storeapp.utilities.Constants.DEBUG) {
                    Log.e(com.obvitor.storeapp.utilities.Constants.LOG_TAG, "response: " + response);
                }
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<FeedBackModel<BranchModel>>() {
                    }.getType();

                    FeedBackModel<BranchModel> feedBackModel = gson.fromJson(response, type);
                    if (feedBackModel.getStatus() == 1) {

                        if (feedBackModel.getValueList().size() > 0) {
                            Constants.WEB_SERVER = Constants.FIRST_WEB_SERVER;
                            Constants.API_KEY = Constants.FIRST_API_KEY;
                            Constants.INITIALIZATION_VECTOR = Constants.FIRST_INITIALIZATION_VECTOR;
                            Constants.HAS_MULTI_BRANCH = true;
                            com.obvitor.storeapp.utilities.Constants.setConstants();
                            Intent intent = null;
                            // The subdomain chooses the picker. One subdomain gets a map of
                            // branches, and every other subdomain gets a list.
                            if (Constants.SUBDOMAIN.equalsIgnoreCase("kowsarmarket")) {
                                intent = new Intent(SplashScreen.this, ShowBranchesOnMapActivity.class);
                            } else {
                                intent = new Intent(SplashScreen.this, ShowBranchesActivity.class);
                            }
                            startActivity(intent);
                            finish();
                        } else {
                            getSettingApp();
                        }
                    } else {
                        getSettingApp();
                    }

                } catch (Exception e) {
                    getSettingApp();
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed branch request blocks startup behind a retry/exit dialog. Retry calls
                // getBraches again.
                final SweetAlertDialog pDialog = new SweetAlertDialog(SplashScreen.this, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText(getString(R.string.error));
                pDialog.setContentText(getString(R.string.connection_error));
                pDialog.setConfirmText(getString(R.string.retry));
                pDialog.setCancelText(getString(R.string.exit));
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        getBraches();
                    }
                });
                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        finish();
                    }
                });

                if (!SplashScreen.this.isFinishing()) {
                    pDialog.show();
                }
                Button btnCall = new Button(SplashScreen.this);
                btnCall.setBackground(getResources().getDrawable(R.drawable.sty_dark_green_background_button));
                btnCall.setText(R.string.call_to_operator);
                btnCall.setVisibility(View.GONE);
                btnCall.setTypeface(AppController.themeBold);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT

                );
                params.setMargins(10, 10, 10, 10);
                btnCall.setLayoutParams(params);
                btnCall.setTextSize(12);
                btnCall.setTextColor(getResources().getColor(R.color.white));
                btnCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        if (!Snippets.getSP(com.obvitor.storeapp.utilities.Constants.SP_OFFLINE_PHONE_NUMBER).equals(com.obvitor.storeapp.utilities.Constants.FALSE)) {
                            intent.setData(Uri.parse("tel:" + Snippets.getSP(com.obvitor.storeapp.utilities.Constants.SP_OFFLINE_PHONE_NUMBER)));
                        } else {
                            intent.setData(Uri.parse("tel:" + Constants.SHOP_PHONE_NUMBER));
                        }
                        startActivity(intent);
                    }
                });
                LinearLayout loadingLayout = (LinearLayout) pDialog.findViewById(R.id.loading);
                // The call button is attached only if the dialog has a loading layout.
                if (loadingLayout != null) {
                    loadingLayout.addView(btnCall, loadingLayout.getChildCount());
                }


            }
        }

        );
        request.setRetryPolicy(new DefaultRetryPolicy(com.obvitor.storeapp.utilities.Constants.VOLLEY_TIME_OUT, 1,
                1f));


        // When offline, the branch request is not sent. The same retry/exit dialog is shown, and
        // retry re-checks the network through getBraches.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(request, "request");

        } else {
            final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText(getString(R.string.error));
            pDialog.setContentText(getString(R.string.connection_error));
            pDialog.setConfirmText(getString(R.string.retry));
            pDialog.setCancelText(getString(R.string.exit));
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    getBraches();
                }
            });
            pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    finish();
                }
            });

            if (!this.isFinishing()) {
                pDialog.show();
            }
            Button btn = new Button(SplashScreen.this);
            btn.setBackground(getResources().getDrawable(R.drawable.sty_dark_green_background_button));
            btn.setText(R.string.call_to_operator);
            btn.setVisibility(View.GONE);
            btn.setTypeface(AppController.themeBold);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT

            );
            params.setMargins(10, 10, 10, 10);
            btn.setLayoutParams(params);
            btn.setTextSize(12);
            btn.setTextColor(getResources().getColor(R.color.white));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    if (!Snippets.getSP(com.obvitor.storeapp.utilities.Constants.SP_OFFLINE_PHONE_NUMBER).equals(com.obvitor.storeapp.utilities.Constants.FALSE)) {
                        intent.setData(Uri.parse("tel:" + Snippets.getSP(com.obvitor.storeapp.utilities.Constants.SP_OFFLINE_PHONE_NUMBER)));
                    } else {
                        intent.setData(Uri.parse("tel:" + Constants.SHOP_PHONE_NUMBER));
                    }
                    startActivity(intent);
                }
            });
            LinearLayout loadingLayout = (LinearLayout) pDialog.findViewById(R.id.loading);
            if (loadingLayout != null) {
                loadingLayout.addView(btn, loadingLayout.getChildCount());
            }

        }

    }

    /**
     * Removing the updates stops GPS callbacks to this activity once it is destroyed. This matters
     * because onLocationChanged would otherwise keep running the location check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    /**
     * Falls back to the resource colour when the stored one is null, empty or shorter than three
     * characters. It then colours the status bar on Lollipop and later, where setStatusBarColor
     * exists. The translucent-status flag is cleared and the system-bar-backgrounds flag is added
     * so the colour is drawn. A colour string that cannot be parsed is ignored.
     */
    private void setStatusBarColor() {
        if (AppController.settingModel.getStatusBarColor() == null || AppController.settingModel.getStatusBarColor().equals("") ||
                AppController.settingModel.getStatusBarColor().length() < 3) {

            AppController.settingModel.setStatusBarColor(getString(R.string.statusBarColor));
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = SplashScreen.this.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(AppController.settingModel.getStatusBarColor()));
            }
        } catch (Exception e) {

        }
    }


}
