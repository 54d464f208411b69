/*
 * Shows one news article: the title and header thumbnail come from the launching intent, and the
 * article itself comes from a server request built from the intent's link. The URL is also the key
 * in shared preferences where each successfully parsed article is cached as JSON; when the device
 * is offline, that cached copy is shown instead, and a retry snackbar appears when neither source
 * works. The model field is shared between the download path, the share and gallery clicks and
 * onResume, and stays null until a download or cache read succeeds. A right-side drawer lists
 * sign-in, sign-out and sign-up entries that depend on the login flag in preferences, plus menu
 * pages parsed from JSON stored there.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.MainMenuPageModel;
import com.obvitor.storeapp.model.NewsModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.List;

public class NewsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Full request URL (server, intent link, API key), used both for the GET request and as the
     * preference key of the cached article.
     */
    String url;
    String thumbnail;

    /**
     * Last article parsed from the server or from the cache; null until one of those succeeds.
     */
    private NewsModel model;

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;

    ImageView toolbarToggle, toolbarSearch, toolbarShare, toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;

    SliderLayout slider;
    ImageView headerImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate and setContentView, so any locale change it makes is in
        // place when the layout and strings are loaded.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        setSupportActionBar(toolbar);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/themebold.ttf");

        toolbarToggle = (ImageView) findViewById(R.id.toolbarToggle);
        toolbarToggle.setOnClickListener(this);

        toolbarSearch = (ImageView) findViewById(R.id.toolbarSearch);
        toolbarSearch.setOnClickListener(this);

        toolbarShare = (ImageView) findViewById(R.id.toolbarShare);
        toolbarShare.setOnClickListener(this);

        toolbarShoppingCart = (ImageView) findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCart.setOnClickListener(this);
        toolbarShoppingCartBadge = (TextView) findViewById(R.id.toolbarShoppingCartBadge);

        slider = (SliderLayout) findViewById(R.id.headerSlider);

        //setup title
        TextView txt = (TextView) findViewById(R.id.title);
        // getExtras() is dereferenced without a check, so this activity must be started with
        // extras that carry at least the title.
        String title = getIntent().getExtras().getString(Constants.TITLE);
        txt.setText(title);
        txt.setTypeface(font);

        showShoppingCartIcon();
        setTitle(getIntent().getExtras().getString(Constants.TITLE));
        // create our manager instance after the content view is set
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // Context.getColor(int) exists from API 23; older devices fall back to the Resources
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tintManager.setTintColor(getColor(R.color.colorPrimary));
        }else {
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        headerImage = (ImageView) findViewById(R.id.headerImage);

        thumbnail = getIntent().getExtras().getString(Constants.HEADER_IMAGE);
        // Thumbnail paths that are missing, equal to the FALSE sentinel or no longer than 3
        // characters hide the whole image area; any other path is loaded relative to the web
        // server.
        if (thumbnail == null || thumbnail.equals(Constants.FALSE) || thumbnail.length() <= 3){
            findViewById(R.id.imageLay).setVisibility(View.GONE);
        }else {
            Picasso.with(this).load(utils.Constants.WEB_SERVER+thumbnail).into(headerImage);
        }

        // A missing link yields the FALSE sentinel, which is still appended, so the request goes
        // out and fails through the normal error path.
        url = getIntent().getExtras().getString(Constants.LINK, Constants.FALSE);
        url = utils.Constants.WEB_SERVER + url + "&apikey=" + utils.Constants.API_KEY;
        downloadModelInfo(url);

        initNavigationView();
        // Menu pages are only built when preferences hold a JSON list; otherwise the key reads
        // back as the FALSE sentinel.
        if (!Snippets.getSP(Constants.MAIN_MENU_PAGES).equals(Constants.FALSE)) {
            populateMainMenu();
        }


        // Applied after all views are built so that every text view inside the root picks up the
        // app font.
        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
    }

    /**
     * Refreshes the toolbar cart from the cart size stored as a string in preferences; it is
     * called from onCreate and again from onResume so changes made in other screens show on
     * return.
     */
    private void showShoppingCartIcon() {
        // The FALSE sentinel (no cart saved) or a size of zero or less shows the empty icon and
        // hides the badge; a size of 3 shows the full icon with badge text "3".
        if (Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals(Constants.FALSE)
                || Integer.parseInt(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)) <= 0){
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
            toolbarShoppingCartBadge.setVisibility(View.GONE);
        }else {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_w);
            toolbarShoppingCartBadge.setText(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
        }
    }

    /**
     * Builds the drawer header and the three fixed items for the current login state; it runs
     * again after sign-out, and setting the listeners a second time replaces the earlier ones.
     */
    private void initNavigationView(){

        int color = getResources().getColor(R.color.colorAccent);
        // Splits the accent colour into channels: with a red byte of 0x80, the mask gives 0x800000
        // = 8388608, and integer division by 65535 gives 128; green 0x80 gives 0x8000 / 255 = 128.
        int rR = (color & 0x00FF0000) / 0x0000FFFF;
        int rG = (color & 0x0000FF00) / 0x000000FF;
        int rB = (color & 0x000000FF);
        // The first four columns of each colour row are zero and the fifth is the offset, so every
        // pixel's RGB becomes the accent colour while alpha passes through unchanged, turning each
        // icon into an accent-coloured silhouette.
        float[] matrix = {
                0, 0, 0, 0, rR,
                0, 0, 0, 0, rG,
                0, 0, 0, 0, rB,
                0, 0, 0, 1, 0};
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        View navLayout = findViewById(R.id.navigation);

        // Logged in: item 1 becomes sign-out, the header shows the stored name and email (each
        // hidden when it reads back as the FALSE sentinel), and the sign-up item 2 is hidden.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)){
            ((TextView)navLayout.findViewById(R.id.nav_item_1_txt)).setText(getString(R.string.log_out));

            TextView navHeaderEmail = ((TextView)navLayout.findViewById(R.id.navHeaderEmail));
            if (!Snippets.getSP(Constants.USER_EMAIL).equals(Constants.FALSE)){
                navHeaderEmail.setText(Snippets.getSP(Constants.USER_EMAIL));
            }else {
                navHeaderEmail.setVisibility(View.GONE);
            }

            TextView navHeaderName = ((TextView)navLayout.findViewById(R.id.navHeaderName));
            if (!Snippets.getSP(Constants.USER_NAME).equals(Constants.FALSE)){
                navHeaderName.setText(Snippets.getSP(Constants.USER_NAME));
            }else {
                navHeaderName.setVisibility(View.GONE);
            }

            ((ImageView)navLayout.findViewById(R.id.nav_item_1_img)).setImageResource(R.drawable.nav_logout);
            navLayout.findViewById(R.id.nav_item_2_lay).setVisibility(View.GONE);
        }else {
            // Logged out: item 1 becomes sign-in, item 2 is shown again, and the header name and
            // email texts are cleared to empty.
            findViewById(R.id.userNameBack).setVisibility(View.GONE);
            findViewById(R.id.navHeaderName).setVisibility(View.GONE);
            findViewById(R.id.navHeaderEmail).setVisibility(View.GONE);

            ((TextView)navLayout.findViewById(R.id.nav_item_1_txt)).setText(getString(R.string.action_sign_in));

            findViewById(R.id.nav_item_2_lay).setVisibility(View.VISIBLE);
            TextView tv2 = (TextView)navLayout.findViewById(R.id.nav_item_2_txt);
            TextView tv0 = (TextView)navLayout.findViewById(R.id.nav_item_0_txt);
            TextView navHeaderEmail = ((TextView)navLayout.findViewById(R.id.navHeaderEmail));
            navHeaderEmail.setText("");
            navHeaderEmail.setVisibility(View.VISIBLE);

            TextView navHeaderName = ((TextView)navLayout.findViewById(R.id.navHeaderName));
            navHeaderName.setText("");
            navHeaderName.setVisibility(View.VISIBLE);

        }

        ImageView navImage1 = (ImageView)navLayout.findViewById(R.id.nav_item_1_img);
        // getDrawable() can be null when the ImageView holds no image; the catch lets that case
        // leave the icon untinted instead of stopping the setup.
        try {
            navImage1.getDrawable().setColorFilter(filter);
        }catch (Throwable t){

        }

        ImageView navImage2 = (ImageView)navLayout.findViewById(R.id.nav_item_2_img);
        try {
            navImage2.getDrawable().setColorFilter(filter);
        }catch (Throwable t){

        }

        ImageView navImage0 = (ImageView)navLayout.findViewById(R.id.nav_item_0_img);
        try {
            navImage0.getDrawable().setColorFilter(filter);
        }catch (Throwable t){

        }

        // Items 1, 2 and 0 all route through navigationItemClick, which decides from the login
        // flag what each one does.
        navLayout.findViewById(R.id.nav_item_1_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(1);
            }
        });

        navLayout.findViewById(R.id.nav_item_2_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(2);
            }
        });

        navLayout.findViewById(R.id.nav_item_0_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(0);
            }
        });

        Snippets.setFontForActivity(navLayout);
    }

    /**
     * Rebuilds the drawer body from the menu-page JSON in preferences, one inflated row per page,
     * and then hides the drawer's progress indicator.
     */
    private void populateMainMenu() {

        int color = getResources().getColor(R.color.colorAccent);
        int rR = (color & 0x00FF0000) / 0x0000FFFF;
        int rG = (color & 0x0000FF00) / 0x000000FF;
        int rB = (color & 0x000000FF);
        float[] matrix = {
                0, 0, 0, 0, rR,
                0, 0, 0, 0, rG,
                0, 0, 0, 0, rB,
                0, 0, 0, 1, 0};
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");

        List<MainMenuPageModel> models = null;

        Gson gson = new Gson();
        String jsonText = Snippets.getSP(Constants.MAIN_MENU_PAGES);

        Type type = new TypeToken<List<MainMenuPageModel>>() {}.getType();
        try {
            // A parse failure is swallowed and leaves models null, so the drawer body ends up
            // empty but the progress indicator is still hidden.
            models = gson.fromJson(jsonText, type);
        }catch (Exception e){}

        LinearLayout layout = (LinearLayout) findViewById(R.id.navBodyLinLay);
        // Clearing first keeps repeated calls from adding duplicate rows.
        layout.removeAllViews();

        if (models != null) {
            for (final MainMenuPageModel model : models) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_navdra_page, layout, false);
                TextView txt = (TextView) view.findViewById(R.id.navItemTxt);
                txt.setText(model.getTitle());
                txt.setTypeface(font);

                ImageView img = (ImageView) view.findViewById(R.id.navItemImg);

                // Image paths that are null or at most 5 characters use the default icon; longer
                // ones are loaded relative to the web server.
                if (model.getImage() == null || model.getImage().length() <= 5){
                    img.setImageResource(R.drawable.nav_about);
                }else{
                    Picasso.with(this).load(utils.Constants.WEB_SERVER + model.getImage()).into(img);
                }

                try {
                    // The filter applies to whatever drawable the ImageView holds at this moment;
                    // an image that Picasso sets afterwards is not covered by this call.
                    img.getDrawable().setColorFilter(filter);
                }catch (Throwable t){

                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NewsActivity.this, MenuPageActivity.class);
                        // The menu page receives a complete URL with the API key appended, unlike
                        // the relative link this activity reads from its own LINK extra.
                        intent.putExtra(Constants.LINK, utils.Constants.WEB_SERVER + model.getLink() + "&" + "apikey=" + utils.Constants.API_KEY);
                        intent.putExtra(Constants.TITLE, model.getTitle());
                        startActivity(intent);
                    }
                });
                layout.addView(view);
            }
        }

        Snippets.setFontForActivity(layout);

        findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
    }

    /**
     * Index 0 goes home, 1 signs out or opens login depending on the flag, and 2 opens sign-up
     * only while logged out.
     */
    private void navigationItemClick(int itemPosition){
        switch (itemPosition){
            case 0:
                Intent intent = new Intent(NewsActivity.this, MainActivity.class);
                // CLEAR_TOP returns to an existing MainActivity in the task, finishing the
                // activities above it, rather than stacking a new copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Constants.PARENT_ID, 0);
                intent.putExtra(Constants.FROM_SPLASH, true);
                startActivity(intent);
                break;
            case 1:
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)){
                    // Signing out resets the login flag, user info, cart contents and cart size to
                    // the FALSE sentinel; the cart icon then shows empty on the next
                    // showShoppingCartIcon call.
                    Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
                    Snippets.setSP(Constants.USER_INFO, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                    drawerLayout.closeDrawer(Gravity.RIGHT);

                    // The drawer is rebuilt 200 ms after it starts closing, so the header and
                    // items switch to the logged-out state.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initNavigationView();
                        }
                    }, 200);
                }else {
                    // Request codes 100 (login) and 101 (sign-up) identify which screen a result
                    // comes back from.
                    startActivityForResult(new Intent(this, LoginActivity.class), 100);
                }
                break;
            case 2:
                if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)){
                    startActivityForResult(new Intent(this, SignUpActivity.class), 101);
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // The drawer opens from the right, so back first closes an open drawer and only leaves the
        // activity when the drawer is shut.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)){
            drawerLayout.closeDrawers();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Online, it fetches the article and caches it under the URL; offline, it shows the cached
     * copy if one exists; both failure paths end in networkError.
     */
    private void downloadModelInfo(String url) {
        if (Constants.DEBUG){
            Log.d(Constants.LOG_TAG, " url = "+ url);
        }

        if (Snippets.isOnline(this)){
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            if (Constants.DEBUG){
                                Log.d(Constants.LOG_TAG, " response = "+ response);
                            }
                            Gson gson = new Gson();
                            FeedBackModel<NewsModel> feedBackModel = null;

                            Type type = new TypeToken<FeedBackModel<NewsModel>>() {}.getType();

                            try {
                                feedBackModel = gson.fromJson(response, type);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            // Only a parsed envelope with status 1 counts as success; malformed
                            // JSON (logged and left null) or any other status is treated as a
                            // network error.
                            if (feedBackModel != null && feedBackModel.getStatus() == 1){
                                model = feedBackModel.getValue();
                                // Caches the article JSON under the full URL, which is the same
                                // key the offline branch below reads.
                                Snippets.setSP(url, gson.toJson(model));

                                showDownloadedInfo();
                            }else {
                                networkError();
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            networkError();
                        }
                    });
            // The timeout is VOLLEY_TIME_OUT with one retry and a backoff multiplier of 1.0, so
            // the retry gets the same timeout rather than a longer one.
            request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT,1,1.0f));
            AppController.getInstance().addToRequestQueue(request, "request");
        }else {
            // Offline, the sentinel FALSE means no article was ever cached for this exact URL,
            // including its server and API key.
            String spText = Snippets.getSP(url);

            if (spText.equals(Constants.FALSE)){
                networkError();
            }else {
                Gson gson = new Gson();
                model = gson.fromJson(spText, NewsModel.class);
                showDownloadedInfo();
            }
        }


    }

    /**
     * Shows an indefinite snackbar whose retry action repeats the full download, including the
     * online or offline check; each further failure shows a new snackbar.
     */
    private void networkError() {
        Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDownload();
            }
        }).setActionTextColor(Color.YELLOW).show();
    }
    private void retryDownload() {
        downloadModelInfo(url);
    }

    private void showDownloadedInfo() {
        Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/themebold.ttf");

        // The article image replaces the intent thumbnail, with the thumbnail kept as the
        // placeholder while it loads; only in this branch does the header become clickable for the
        // gallery, so model is set whenever that click runs.
        if (model.getImage() != null && model.getImage().length() > 3){
            Picasso.with(this).load(utils.Constants.WEB_SERVER+model.getImage()).placeholder(headerImage.getDrawable()).into(headerImage);
            headerImage.setOnClickListener(this);
        }else {
            // Without an article image, the area is made invisible and shrunk to 60 dp instead of
            // being removed.
            findViewById(R.id.imageLay).setVisibility(View.INVISIBLE);
            findViewById(R.id.imageLay).getLayoutParams().height = Snippets.dpToPixels(this, 60f);
        }

        WebView longDescription = (WebView) findViewById(R.id.longDescription);
        if (model.getFullText() != null && model.getFullText().length() > 0){
            // The article HTML is wrapped in a right-to-left page that links a stylesheet from the
            // app assets; with a null base URL, relative links inside the text are not resolved
            // against the server.
            longDescription.loadDataWithBaseURL(null, "<html dir=\"rtl\" lang=\"\"><head>\n" +
                    "  <link rel=\"stylesheet\" href=\"file:///android_asset/CSS/demo.css\">\n" +
                    "</head><body>" + model.getFullText()+"</body></html>", "text/html", "utf-8", null);

        }else {
            findViewById(R.id.longDescription).setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // model is non-null once a download or cache read has finished; on first start the offline
        // path in onCreate may already have set it, so this can reload the header image right
        // away.
        if (model != null){
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            Picasso.with(this).load(utils.Constants.WEB_SERVER+model.getImage()).into((ImageView) findViewById(R.id.headerImage));
        }

        // Re-read on every resume because the cart can change in the cart screen or after
        // sign-out.
        showShoppingCartIcon();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbarToggle:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.toolbarShare:
                    // Sharing only happens for a loaded article whose share link is longer than 5
                    // characters; otherwise the button does nothing.
                    if (model != null && model.getShareLink() != null && model.getShareLink().length() > 5){
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        // NEW_DOCUMENT lets the share target open as its own entry in the
                        // recent-tasks list.
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                        // Add data to the intent, the receiving app will decide which one to use.
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle() + " در " + getString(R.string.app_name));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, utils.Constants.WEB_SERVER + model.getShareLink());

                        startActivity(Intent.createChooser(shareIntent, "با چی بفرستیم؟!"));
                    }
                break;
            case R.id.toolbarSearch:
                Intent intent = new Intent(this, SearchActivity.class);
                // CLEAR_TOP reuses a SearchActivity already in the task instead of stacking a new
                // one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.toolbarShoppingCart:
                startActivity(new Intent(NewsActivity.this, ProductShoppingCartActivity.class));
                break;
            case R.id.headerImage:
                Intent intent2 = new Intent(this, ImageGalleryActivity.class);
                // The gallery reads a count in MAX_NUMBER and one URL per key IMAGE followed by an
                // index starting at 0, so a single image is passed as count 1 under IMAGE0.
                intent2.putExtra(Constants.MAX_NUMBER, 1);
                intent2.putExtra(Constants.IMAGE + "0", utils.Constants.WEB_SERVER+model.getImage());
                startActivity(intent2);
                break;
        }
    }

    /**
     * Each redraw request from the drawable sets it again as the framework action bar background;
     * scheduling requests are ignored.
     */
    private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            getActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {}

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {}
    };

    /**
     * Paints the toolbar with a left-to-right gradient from setting colour 2 to colour 1 and, from
     * API 21, colours the status bar with colour 1; both setting values must be strings that
     * Color.parseColor accepts, such as "#RRGGBB", or it throws.
     */
    private void changeStatusBarColor_ToolbarColor() {
        final int[] gradientColors = { Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1()) };
        final GradientDrawable colorDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
        colorDrawable.setCornerRadius(0f);
        toolbar.setBackground(colorDrawable);

        // change status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }

    }
}
