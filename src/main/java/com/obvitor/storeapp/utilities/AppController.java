/*
 * Holds process-wide state for the app. In onCreate the Application object stores itself, loads
 * the three theme fonts from assets and starts Firebase. Its static fields carry settings, the
 * delivery polygon, addresses and product-filter values that screens read and overwrite directly.
 * Network calls go through one lazily built Volley queue, reached by
 * getInstance().addToRequestQueue. The theming helpers read the shop colours from settingModel,
 * filling them from app resources first when none are set. None of the statics that onCreate sets
 * are usable before the platform has run it.
 */
package com.obvitor.storeapp.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.FirebaseApp;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.SettingModel;
import com.obvitor.storeapp.model.TechnicalSpecMadel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppController extends Application {

    /**
     * Null until the platform calls onCreate, so getInstance returns null before that.
     */
    private static AppController mInstance;
    /**
     * Built on first use and then reused, so every request shares one queue and its worker
     * threads.
     */
    private RequestQueue mRequestQueue;

    /**
     * Same object as mInstance; isNetworkAvailable passes it to Snippets.
     */
    public static Context applicationContext;
    public static Typeface Fontiran;
    public static Typeface LightFontiran;
    public static Typeface BoldFontiran;
    public static Typeface themeBold;

    /**
     * A default instance with no colours; fallbackColors fills color1 and color2 while color1 is
     * still null.
     */
    public static SettingModel settingModel = new SettingModel();
    /**
     * Vertices of the delivery polygon, in order; SupermarketMapActivity averages them for its
     * start point and tests picked points against them.
     */
    public static List<LatLng> mapPointModels = new ArrayList<>();
    public static List<Integer> order_app = new ArrayList<>();
    public static List<Integer> selected_group = new ArrayList<>();
    public static String[] listTemplate = new String[0];

    public static AddressModel selected_address = new AddressModel();
    public static List<AddressModel> saved_addresses = new ArrayList<>();
    public static ArrayList<TechnicalSpecMadel> saved_filter = new ArrayList<>();
    public static int saved_filter_group;
    public static int min_price, max_price, current_min_price, current_max_price;
    public static boolean saved_availability;
    public static double lat = -1, lon = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        applicationContext = this;
        Fontiran = Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");
        LightFontiran = Typeface.createFromAsset(getAssets(), "fonts/theme_light.ttf");
        BoldFontiran = Typeface.createFromAsset(getAssets(), "fonts/themebold.ttf");
        // An alias of the bold face, not a separate font load.
        themeBold = BoldFontiran;
        FirebaseApp.initializeApp(this);
    }

    /**
     * Only returns the stored instance; it never creates one.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // HurlStack sends requests over HttpURLConnection.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets callers drop all pending requests with that tag through
        // RequestQueue.cancelAll; ShowBranchesOnMapActivity uses "request".
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public static void setLocaleToActivity(String language, Context context) {
        if (language == null || language.isEmpty()) {
            return;
        }
        Locale locale = new Locale(language);
        // Changes the JVM default locale as well as the given context's resource configuration, so
        // later locale-dependent formatting in the process follows it too.
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public static boolean isNetworkAvailable() {
        // Relies on applicationContext, which is null before onCreate.
        return Snippets.isOnline(applicationContext);
    }

    public static void changeStatusBarColor_ToolbarColor(Activity activity, Toolbar toolbar) {
        // Fills the colours first, because Color.parseColor throws on a null or malformed string.
        fallbackColors(activity);
        int[] colors = {
                Color.parseColor(settingModel.getColor2()),
                Color.parseColor(settingModel.getColor1())
        };
        // Runs left to right from color2 to color1, so the toolbar's right end matches the status
        // bar colour set below.
        GradientDrawable toolbarGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        toolbarGradient.setCornerRadius(0);
        toolbar.setBackground(toolbarGradient);
        // setStatusBarColor exists from API 21; older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The bar colour only shows when the window draws system bar backgrounds and the
            // status bar is not translucent, hence both flag changes before setting it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(settingModel.getColor1()));
        }
    }

    // no splash has loaded the shop's colours: the app's own, as its fallbacks
    private static void fallbackColors(Context context) {
        if (settingModel.getColor1() == null) {
            settingModel.setColor1(context.getString(R.string.gradient1));
            settingModel.setColor2(context.getString(R.string.gradient2));
        }
    }

    public static void setToolbarTitle(TextView toolbarTitle) {
        toolbarTitle.setTypeface(Fontiran);
        toolbarTitle.setTextColor(Color.WHITE);
    }

    public static void setButtonBackgroundColor(Button button) {
        fallbackColors(button.getContext());
        GradientDrawable background = new GradientDrawable();
        // An outline only: no fill colour is set, so the inside stays see-through behind an 8 px
        // rounded, 2 px color1 border.
        background.setCornerRadius(8);
        background.setStroke(2, Color.parseColor(settingModel.getColor1()));
        button.setBackground(background);
        button.setTextColor(Color.parseColor(settingModel.getColor1()));
    }

    public static void setButtonBackgroundColorFill(Button button) {
        // Same colour2-to-colour1 gradient as the toolbar, with white text over the fill.
        fallbackColors(button.getContext());
        int[] colors = {
                Color.parseColor(settingModel.getColor2()),
                Color.parseColor(settingModel.getColor1())
        };
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        background.setCornerRadius(8);
        button.setBackground(background);
        button.setTextColor(Color.WHITE);
    }
}
