/*
 * Shows a single article screen: a header image, the article body rendered as HTML in a WebView, a
 * toolbar with search, share and cart actions, and a right-hand navigation drawer. onCreate reads
 * the title, header thumbnail and article link from the launching intent, then starts
 * downloadModelInfo. That method either queues a Volley request or, when offline, reads a cached
 * copy of the article from shared preferences. A successful response sets the shared model field;
 * if the body holds a "[gallery:" marker, download_gallery first splices gallery images into the
 * text. Every path that succeeds ends in showDownloadedInfo, and failures in the article download
 * end in networkError's retry snackbar.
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
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.obvitor.storeapp.model.ArticleGalleryModel;
import com.obvitor.storeapp.model.ArticleModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.MainMenuPageModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the toolbar buttons and the header image through one onClick that switches on
 * the view id.
 */
public class ArticleActivity extends AppCompatActivity implements View.OnClickListener{
    ImageView toolbarToggle;
    ImageView toolbarSearch, toolbarShare, toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;
    SliderLayout slider;
    String url;
    String thumbnail;
    ImageView headerImage;
    private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            getActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
        }
    };
    /**
     * Current article. The download callbacks and the offline cache path write it;
     * showDownloadedInfo, onResume and onClick read it. It stays null until the first load
     * succeeds.
     */
    private ArticleModel model;
    /**
     * Gallery images for the current article. download_gallery replaces this list when a response
     * parses; if parsing throws, the previous contents stay.
     */
    ArrayList<ArticleGalleryModel> gallery_list = new ArrayList<>();
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView, so the layout is
        // inflated after the language setting is in place.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(),getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawerLayout);
        setSupportActionBar(toolbar);
        toolbarToggle = findViewById(R.id.toolbarToggle);
        toolbarToggle.setOnClickListener(this);
        toolbarSearch = findViewById(R.id.toolbarSearch);
        toolbarSearch.setOnClickListener(this);
        toolbarShare = findViewById(R.id.toolbarShare);
        toolbarShare.setOnClickListener(this);
        toolbarShoppingCart = findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCart.setOnClickListener(this);
        toolbarShoppingCartBadge = findViewById(R.id.toolbarShoppingCartBadge);
        slider = findViewById(R.id.headerSlider);

        ((TextView) findViewById(R.id.title)).setText(getIntent().getExtras().getString(Constants.TITLE));
        showShoppingCartIcon();

        // The launching intent must carry extras with a TITLE entry, or getExtras() returns null
        // here and onCreate throws.
        setTitle(getIntent().getExtras().getString(Constants.TITLE));
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            tintManager.setTintColor(getColor(R.color.colorPrimary));
        } else {
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        }
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        headerImage = (ImageView) findViewById(R.id.headerImage);
        // Thumbnail path passed by the caller. The header shows it at once, before the full
        // article arrives.
        thumbnail = getIntent().getExtras().getString(Constants.HEADER_IMAGE);
        // The header area is hidden when there is no thumbnail, when it holds the FALSE sentinel,
        // or when it is 3 characters or shorter. showDownloadedInfo may later change this GONE
        // state to INVISIBLE.
        if (thumbnail == null || thumbnail.equals(Constants.FALSE) || thumbnail.length() <= 3) {
            findViewById(R.id.imageLay).setVisibility(View.GONE);
        } else {
            Picasso.with(this)
                    .load(utils.Constants.WEB_SERVER + thumbnail)
                    .into(headerImage);
        }
        // Full article URL: server base, then the caller's LINK extra (FALSE if absent), then the
        // API key. The same string serves as the cache key in downloadModelInfo and is reused by
        // retryDownload.
        url = utils.Constants.WEB_SERVER
                + getIntent().getExtras().getString(Constants.LINK, Constants.FALSE)
                + "&apikey=" + utils.Constants.API_KEY;
        downloadModelInfo(url);
        initNavigationView();


        // The main menu pages are cached as JSON in preferences, and FALSE means nothing is stored
        // yet. In that case the drawer body is left as the layout defines it, progress indicator
        // included.
        if (!Snippets.getSP(Constants.MAIN_MENU_PAGES).equals(Constants.FALSE)) {
            populateMainMenu();
        }

        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
    }

    /**
     * Reflects the cart size stored in preferences in the toolbar. It is called from onCreate, and
     * again from onResume so the icon updates after returning from the cart screen.
     */
    private void showShoppingCartIcon() {
        // FALSE marks an unset size and is checked first, because Integer.parseInt would throw
        // NumberFormatException on it. Any other non-numeric value would still throw here.
        if (!Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals(Constants.FALSE) &&
                Integer.parseInt(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)) > 0) {
            // A positive count shows the filled cart icon with the number as badge text. Zero, a
            // negative or an unset count shows the empty icon and hides the badge.
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_w);
            toolbarShoppingCartBadge.setText(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
        } else {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
            toolbarShoppingCartBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the drawer header and its three fixed items for the current login state.
     * navigationItemClick calls it again after logout to switch the drawer to the logged-out
     * layout.
     */
    private void initNavigationView() {
        int color = getResources().getColor(R.color.colorAccent);
        // Reduces each accent-color channel to a number that is roughly 0–255. For example, a red
        // byte of 0x80 gives 0x800000 / 0xffff = 8388608 / 65535 = 128 in integer division, and a
        // green byte of 0x80 gives 32768 / 255 = 128.
        float r = (color & 0xff0000) / 0xffff;
        float g = (color & 0x00ff00) / 0xff;
        float b = color & 0x0000ff;
        // The matrix sets every input color column to zero and uses only the offset column, so
        // each output pixel becomes the accent color while its alpha is kept. The icons are
        // flat-tinted.
        float[] cm = new float[]{
                0, 0, 0, 0, r,
                0, 0, 0, 0, g,
                0, 0, 0, 0, b,
                0, 0, 0, 1, 0};
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);

        drawerLayout = findViewById(R.id.drawerLayout);
        View navLayout = findViewById(R.id.navigation);
        // When logged in, item 1 turns into a logout entry, the stored email and name fill the
        // header (each hidden when stored as FALSE), and the sign-up item 2 is hidden.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
            ((TextView) navLayout.findViewById(R.id.nav_item_1_txt)).setText(getString(R.string.log_out));
            TextView navHeaderEmail = (TextView) navLayout.findViewById(R.id.navHeaderEmail);
            if (!Snippets.getSP(Constants.USER_EMAIL).equals(Constants.FALSE)) {
                navHeaderEmail.setText(Snippets.getSP(Constants.USER_EMAIL));
            } else {
                navHeaderEmail.setVisibility(View.GONE);
            }
            TextView navHeaderName = (TextView) navLayout.findViewById(R.id.navHeaderName);
            if (!Snippets.getSP(Constants.USER_NAME).equals(Constants.FALSE)) {
                navHeaderName.setText(Snippets.getSP(Constants.USER_NAME));
            } else {
                navHeaderName.setVisibility(View.GONE);
            }
            ((ImageView) navLayout.findViewById(R.id.nav_item_1_img)).setImageResource(R.drawable.nav_logout);

            navLayout.findViewById(R.id.nav_item_2_lay).setVisibility(View.GONE);
        } else {
            // The logged-out branch hides the user header, then finds the name and email views
            // again, empties their text and makes them visible. The final state is visible but
            // blank.
            findViewById(R.id.userNameBack).setVisibility(View.GONE);
            findViewById(R.id.navHeaderName).setVisibility(View.GONE);
            findViewById(R.id.navHeaderEmail).setVisibility(View.GONE);
            ((TextView) navLayout.findViewById(R.id.nav_item_1_txt)).setText(getString(R.string.action_sign_in));
            findViewById(R.id.nav_item_2_lay).setVisibility(View.VISIBLE);
            TextView navHeaderEmail = (TextView) navLayout.findViewById(R.id.nav_item_2_txt);
            TextView navHeaderName = (TextView) navLayout.findViewById(R.id.nav_item_0_txt);

            navHeaderEmail = (TextView) navLayout.findViewById(R.id.navHeaderEmail);
            navHeaderEmail.setText("");
            navHeaderEmail.setVisibility(View.VISIBLE);

            navHeaderName = (TextView) navLayout.findViewById(R.id.navHeaderName);
            navHeaderName.setText("");
            navHeaderName.setVisibility(View.VISIBLE);

        }

        // The first setColorFilter call on nav_item_1_img is outside any try, so a null drawable
        // on that view throws here. The two guarded calls below only absorb failures on their own
        // views.
        ImageView img = (ImageView) navLayout.findViewById(R.id.nav_item_1_img);
        img.getDrawable().setColorFilter(colorFilter);
        try {
            img.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable t) {
        }
        img = (ImageView) navLayout.findViewById(R.id.nav_item_2_img);
        try {
            img.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable t) {
        }
        img = (ImageView) navLayout.findViewById(R.id.nav_item_0_img);
        try {
            img.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable t) {
        }
        // Item indexes 0, 1 and 2 map to the cases handled in navigationItemClick.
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

        // The custom font is applied after all text changes above, so rebuilt labels also receive
        // it.
        Snippets.setFontForActivity(navLayout);
    }

    /**
     * Fills the drawer body with one row per cached main-menu page. Each row opens
     * MenuPageActivity for that page.
     */
    private void populateMainMenu() {
        int color = getResources().getColor(R.color.colorAccent);
        float r = (color & 0xff0000) / 0xffff;
        float g = (color & 0x00ff00) / 0xff;
        float b = color & 0x0000ff;
        float[] cm = new float[]{
                0, 0, 0, 0, r,
                0, 0, 0, 0, g,
                0, 0, 0, 0, b,
                0, 0, 0, 1, 0};
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);

        Gson gson = new Gson();
        Type type = new TypeToken<List<MainMenuPageModel>>() {
        }.getType();
        List<MainMenuPageModel> nModels = null;
        try {
            // A malformed cached value leaves nModels null. The body is then emptied with no rows
            // added, and the progress indicator is still hidden below.
            nModels = gson.fromJson(Snippets.getSP(Constants.MAIN_MENU_PAGES), type);
        } catch (Exception ignored) {
        }
        LinearLayout navBodyLinLay = (LinearLayout) findViewById(R.id.navBodyLinLay);
        navBodyLinLay.removeAllViews();
        if (nModels != null) {
            for (final MainMenuPageModel model : nModels) {
                View v = LayoutInflater.from(ArticleActivity.this).inflate(R.layout.item_navdra_page, navBodyLinLay, false);
                ((TextView) v.findViewById(R.id.navItemTxt)).setText(model.getTitle());
                ImageView imageView = (ImageView) v.findViewById(R.id.navItemImg);
                // Image paths of 5 characters or fewer fall back to the built-in about icon.
                // Longer paths are loaded from the server.
                if (model.getImage() == null || model.getImage().length() <= 5) {
                    imageView.setImageResource(R.drawable.nav_about);
                } else {
                    Picasso.with(ArticleActivity.this)
                            .load(utils.Constants.WEB_SERVER + model.getImage())
                            .into(imageView);
                }
                // Picasso loads asynchronously, so the drawable present at this moment may be null
                // or not yet the final image. The catch absorbs the null case.
                try {
                    imageView.getDrawable().setColorFilter(colorFilter);
                } catch (Throwable ignored) {
                }
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ArticleActivity.this, MenuPageActivity.class);
                        // Each page link gets the server base and the API key added, the same way
                        // the article URL is built in onCreate.
                        intent.putExtra(Constants.LINK, utils.Constants.WEB_SERVER + model.getLink() + "&apikey=" + utils.Constants.API_KEY);
                        intent.putExtra(Constants.TITLE, model.getTitle());
                        startActivity(intent);
                    }
                });
                navBodyLinLay.addView(v);
            }
        }
        Snippets.setFontForActivity(navBodyLinLay);
        // Hidden after the loop, so the progress indicator also goes away when no pages parsed.
        findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
    }

    /**
     * Index 0 is home, 1 is login or logout depending on the stored login flag, and 2 is sign-up,
     * which only acts while logged out.
     */
    private void navigationItemClick(int index) {
        switch (index) {
            case 0:
                // CLEAR_TOP returns to an existing MainActivity in the task, if there is one,
                // instead of stacking a new copy. The parent id is 0 and FROM_SPLASH is true.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Constants.PARENT_ID, 0);
                intent.putExtra(Constants.FROM_SPLASH, true);
                startActivity(intent);
                break;
            case 1:
                if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    startActivityForResult(new Intent(ArticleActivity.this, LoginActivity.class), 100);
                } else {
                    // Logout resets the login flag, the user info and both cart entries to the
                    // FALSE sentinel. As a result showShoppingCartIcon will show an empty cart.
                    Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
                    Snippets.setSP(Constants.USER_INFO, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    // The drawer rebuild is posted to the main thread 200 ms after closeDrawer is
                    // requested, instead of running immediately.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initNavigationView();
                        }
                    }, 200);
                }
                break;
            case 2:
                if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    // Request codes are 100 for login and 101 for sign-up.
                    startActivityForResult(new Intent(ArticleActivity.this, SignUpActivity.class), 101);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The drawer opens from the right (Gravity.RIGHT), so Back first closes it and only
        // otherwise finishes the activity.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Loads the article at url into model. Online, the answer arrives later in a Volley callback;
     * offline, the cached copy is read synchronously.
     */
    private void downloadModelInfo(final String url) {

        if (Constants.DEBUG) Log.d(Constants.LOG_TAG, " url = " + url);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG) Log.d(Constants.LOG_TAG, " response = " + response);
                Gson gson = new Gson();
                Type type = new TypeToken<FeedBackModel<ArticleModel>>() {
                }.getType();
                FeedBackModel<ArticleModel> feedBackModel = null;
                try {
                    feedBackModel = gson.fromJson(response, type);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }

                // A body that does not parse, an empty body, or any status other than 1 is treated
                // as a network error and shows the retry snackbar.
                if (feedBackModel == null || feedBackModel.getStatus() != 1) {
                    networkError();
                } else {
                    model = feedBackModel.getValue();
                    // The article is cached under its full URL, which is the key the offline
                    // branch below reads. It is stored as received, before any gallery images are
                    // spliced in.
                    Snippets.setSP(url, gson.toJson(model));
                    if (model.getFullText().indexOf("[gallery:") >= 0) {
                        int index = model.getFullText().indexOf("[gallery:");
                        String galleryMarker = model.getFullText().substring(index);
                        // gallery id follows the "[gallery:" marker
                        if (galleryMarker.length() >= 13) {
                            // Exactly four characters after the nine-character "[gallery:" prefix
                            // are taken as the id. For "[gallery:1234]rest" the id is "1234". A
                            // marker with fewer than four characters after it skips the gallery
                            // download.
                            String galleryId = galleryMarker.substring(9, 13);
                            download_gallery(galleryId);
                        } else {
                            showDownloadedInfo();
                        }
                    } else {
                        showDownloadedInfo();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this after the timeout and the single retry set below have both
                // failed, or on an HTTP error.
                networkError();
            }
        });

        // Set policy so that if request times out, we resend another request
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                Constants.VOLLEY_TIME_OUT,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        if (!Snippets.isOnline(this)) {
            // Offline, the cached JSON for this exact URL is used. FALSE means the article was
            // never downloaded, so the error snackbar is shown instead.
            String savedArticle = Snippets.getSP(url);
            if (savedArticle.equals(Constants.FALSE)) {
                networkError();
            } else {
                model = new Gson().fromJson(savedArticle, ArticleModel.class);
                showDownloadedInfo();
            }
        } else {
            // The request carries the tag "request" in the shared application queue.
            AppController.getInstance().addToRequestQueue(strReq, "request");

        }
    }

    /**
     * The snackbar stays until dismissed. Its Retry action repeats the whole article download with
     * the same URL, and each new failure shows a new snackbar.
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

    /**
     * Renders model into the header and the WebView. model must be non-null here, because every
     * caller sets it first.
     */
    private void showDownloadedInfo() {
        Typeface tfLight = Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");
        Typeface tfMedium = Typeface.createFromAsset(getAssets(), "fonts/themebold.ttf");

        // The thumbnail already shown serves as the placeholder, so the header keeps that picture
        // until the full image loads. Load failures show ic_no_image.
        if (model.getImage() != null && model.getImage().length() > 3) {
            Picasso.with(this)
                    .load(utils.Constants.WEB_SERVER + model.getImage())
                    .placeholder(headerImage.getDrawable())
                    .error(R.drawable.ic_no_image)
                    .into(headerImage);
            // The header becomes clickable only when the article has an image, so the headerImage
            // case in onClick always has a path to open.
            headerImage.setOnClickListener(this);
        } else {
            // INVISIBLE, unlike GONE, keeps the area's space. Its height is set to 60 dp, so the
            // content below keeps an offset at the top even without an image.
            findViewById(R.id.imageLay).setVisibility(View.INVISIBLE);
            findViewById(R.id.imageLay).getLayoutParams().height = Snippets.dpToPixels(this, 60);
        }

        WebView tv_long_description = findViewById(R.id.longDescription);
        if (model.getFullText() != null && model.getFullText().length() > 0) {
            // The article HTML is wrapped in a right-to-left document that links the bundled
            // demo.css stylesheet and is loaded as UTF-8.
            tv_long_description.loadDataWithBaseURL(null, "<html dir=\"rtl\" lang=\"\"><head>\n" +
                    "  <link rel=\"stylesheet\" href=\"file:///android_asset/CSS/demo.css\">\n" +
                    "</head><body>" + model.getFullText() + "</body></html>", "text/html", "utf-8", null);

        } else {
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

    /**
     * On the first resume model is usually still null, because the download is asynchronous. Later
     * resumes reload the header image from the server.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (model != null) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            Picasso.with(this)
                    .load(utils.Constants.WEB_SERVER + model.getImage())
                    .into(((ImageView) findViewById(R.id.headerImage)));
        }
        showShoppingCartIcon();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Search opens with CLEAR_TOP, so an existing SearchActivity in the task is reused.
            case R.id.toolbarSearch:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.toolbarShare:
                // Sharing works only after the article has loaded and only with a share link
                // longer than 5 characters. Otherwise the tap does nothing.
                if (model != null && model.getShareLink() != null && model.getShareLink().length() > 5) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    // The subject joins the article title, a fixed phrase and the app name. The
                    // text body is the absolute share URL.
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle() + " در " + getString(R.string.app_name));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, utils.Constants.WEB_SERVER + model.getShareLink());
                    startActivity(Intent.createChooser(sharingIntent, "با چی بفرستیم؟!"));
                }
                break;
            case R.id.toolbarShoppingCart:
                startActivity(new Intent(this, ProductShoppingCartActivity.class));
                break;
            case R.id.toolbarToggle:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            // Opens the image gallery with a count of 1 and a single image under the key IMAGE +
            // 0.
            case R.id.headerImage:
                Intent intent1 = new Intent(ArticleActivity.this, ImageGalleryActivity.class);
                intent1.putExtra(Constants.MAX_NUMBER, 1);
                intent1.putExtra(Constants.IMAGE + 0, utils.Constants.WEB_SERVER + model.getImage());
                startActivity(intent1);
                break;
        }
    }

    /**
     * Fetches the images for gallery id, inserts them as img tags into model's full text, removes
     * the marker and then renders. Any failure still renders the article without the gallery.
     */
    private void download_gallery(String id) {
        // This local url shadows the url field, so retryDownload still uses the article URL.
        String url = Constants.GET_ARTICLE_GALLEY + id;
        if (Constants.DEBUG) Log.d(Constants.LOG_TAG, " url = " + url);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG) Log.d(Constants.LOG_TAG, " response = " + response);
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<ArticleGalleryModel>>() {
                }.getType();
                try {
                    // An empty response makes fromJson return null. The null check in the loop
                    // below covers that case.
                    gallery_list = gson.fromJson(response, type);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                // insert each gallery image in front of the "[gallery:" marker
                int index = model.getFullText().indexOf("[gallery:") + 1;
                // index - 1 is the fixed position of the marker, and each image is inserted
                // directly in front of it. Later images therefore end up before earlier ones: for
                // the list [A, B] the text becomes "…<img B><img A>[gallery:…".
                for (int i = 0; gallery_list != null && i < gallery_list.size(); i++) {
                    String textBefore = model.getFullText().substring(0, index - 1);
                    String textAfter = model.getFullText().substring(index - 1, model.getFullText().length());
                    // The URL is HTML-escaped before it goes into the src attribute. The style
                    // attribute keeps the backslash-escaped quotes exactly as they appear in this
                    // Java literal.
                    String gallery_str = "<img src=\"" + TextUtils.htmlEncode(utils.Constants.WEB_SERVER + gallery_list.get(i).getImage()) + "\" style=\\\"display:block; margin:auto;\\\">";
                    String fullText = textBefore + gallery_str + textAfter;
                    model.setFullText(fullText);
                }
                // Only a marker of the exact form "[gallery:" + id + "]" is removed. Any other
                // form stays in the rendered text.
                model.setFullText(model.getFullText().replace("[gallery:" + id + "]", ""));
                showDownloadedInfo();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed gallery request still shows the article, with its marker text left in
                // place.
                showDownloadedInfo();
            }
        });

        // Set policy so that if request times out, we resend another request
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                Constants.VOLLEY_TIME_OUT,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        if (Snippets.isOnline(this)) {
            // The gallery request is queued only when online. No render path runs from this method
            // otherwise.
            AppController.getInstance().addToRequestQueue(strReq, "request");

        }
    }

    /**
     * Colors the toolbar with a left-to-right gradient from color2 to color1 of the settings
     * model. On Lollipop and later, it also sets the status bar to color1.
     */
    private void changeStatusBarColor_ToolbarColor() {
        // Color.parseColor throws IllegalArgumentException on a color string it cannot parse.
        int[] colors = {
                Color.parseColor(AppController.settingModel.getColor2()),
                Color.parseColor(AppController.settingModel.getColor1())};

        // Create GradientDrawable
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);

        // Apply drawable to the toolbar
        gradientDrawable.setCornerRadius(0f);
        toolbar.setBackground(gradientDrawable);
        // Clearing the translucent-status flag and enabling system bar backgrounds is needed for
        // setStatusBarColor to take effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }
}
