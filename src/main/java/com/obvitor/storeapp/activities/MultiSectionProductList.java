/*
 * Shows a product catalogue screen for one group: the server returns sub-groups that each hold
 * products, and the screen flattens them into one scrolling list with a header row for each
 * sub-group. onCreate reads the title, group id and list type from the launching intent and sets
 * up the toolbar, drawer and status bar tint. It then calls downloadProductList, which fetches
 * with Volley, parses with Gson, caches the flattened list in shared preferences keyed by the
 * request address, and hands it to MultiSectionProductListAdapter. Failures go to networkError,
 * whose snackbar action calls retryDownload, which calls downloadProductList again. onResume
 * refreshes the cart badge, requests credit figures for the drawer header and rebuilds the drawer
 * through initNavigationView, whose item clicks go to navigationItemClick.
 */
package com.obvitor.storeapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.MultiSectionProductListAdapter;
import com.obvitor.storeapp.model.CreditModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.FeedBackModel2;
import com.obvitor.storeapp.model.GroupWithTechSpecProductList;
import com.obvitor.storeapp.model.MainMenuPageModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.model.ProductListWithTechSpecModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own toolbar search and cart clicks through onClick, which is registered for those
 * two views in onCreate.
 */
public class MultiSectionProductList extends Activity implements View.OnClickListener {

    ImageView img_filter;
    TextView lbl_filter;
    CardView filter_cv;
    RelativeLayout rlt_date;
    TextView toolbar_title;
    Button btn_filter;


    /**
     * Read from the LIST_TYPE extra; 0 picks one sortby value for the products address and any
     * other value picks the other.
     */
    int listType;
    /**
     * Holds the address built in onCreate; downloadProductList takes its own copy as a parameter,
     * and that copy is the one used for retries and as the cache key.
     */
    String url;
    TextView lbl_update_date, lbl_update;
    RecyclerView rv;
    private List<ProductListModel> loadMoreList;
    /**
     * Flattened rows shown by the adapter, rebuilt from scratch on every successful download;
     * header rows are marked by a kGroup of -1.
     */
    private List<ProductListWithTechSpecModel> modelList;
    private boolean isLoadingMore = false;
    private boolean isFinished = false;
    MultiSectionProductListAdapter adapter;
    private Toolbar toolbar;
    /**
     * Group whose sub-groups and products are shown; it is appended to the sub-group link and
     * passed on to FiltersActivity.
     */
    int groupId;
    int pastVisibleItems, visibleItemCount, totalItemCount;
    LinearLayoutManager layoutManager;
    int skip = 0;
    int countPage = 0;
    Typeface tf;
    ImageView toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;
    String json = "";
    private DrawerLayout drawerLayout;
    /**
     * Gson form of modelList, stored in shared preferences under the request address after each
     * successful download.
     */
    private String modelListJson;

    /**
     * Initialises the screen in a fixed order: locale, layout, views, drawer, tint, intent extras,
     * request address and download. The menu pages and fonts are set up after the download has
     * been queued, so they are ready before any response can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Sets the locale before super.onCreate and setContentView, so the layout and strings
        // below load after the language from the app settings has been applied.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_section_product_list);

        countPage = 1;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Forces the toolbar background to full opacity (255 of 255); onResume does the same, so
        // the toolbar is always drawn opaque when the screen returns.
        toolbar.getBackground().setAlpha(255);

        toolbarShoppingCart = (ImageView) findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCartBadge = (TextView) findViewById(R.id.toolbarShoppingCartBadge);
        btn_filter = (Button) findViewById(R.id.btn_filter);
        filter_cv = (CardView) findViewById(R.id.filter_cv);
        lbl_filter = (TextView) findViewById(R.id.lbl_filter);
        rlt_date = (RelativeLayout) findViewById(R.id.rlt_date);
        lbl_filter.setTypeface(AppController.Fontiran);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // Loaded from assets each time the activity is created and used only for the toolbar
        // title.
        tf = Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");

        lbl_update_date = (TextView) findViewById(R.id.lbl_update_date);
        lbl_update = (TextView) findViewById(R.id.lbl_update);
        lbl_update_date.setTypeface(AppController.Fontiran);
        lbl_update.setTypeface(AppController.Fontiran);

        toolbarShoppingCart.setOnClickListener(this);
        findViewById(R.id.toolbarSearch).setOnClickListener(this);

        drawerLayout = findViewById(R.id.drawerLayout);

        // Links the drawer to the toolbar's navigation button; syncState is needed so the button's
        // icon matches whether the drawer is open right after creation.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // getExtras() is dereferenced without a check, so this activity must be started with an
        // extras bundle; TITLE, GROUP_ID and LIST_TYPE are all read from it.
        titleView.setText(getIntent().getExtras().getString(Constants.TITLE));
        titleView.setTypeface(tf);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // getColor(int) on Context exists only from API 23, so older devices use the Resources
        // form of the same colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            tintManager.setTintColor(getColor(R.color.colorPrimary));
        else
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        // Lays the whole window out right to left on API 17 and up; the drawer is opened and
        // closed on the RIGHT gravity elsewhere to match this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        groupId = getIntent().getExtras().getInt(Constants.GROUP_ID);
        // Bundle.getInt returns 0 when the extra is absent, so a missing or zero group id hides
        // the filter card, and FiltersActivity is reached only with a non-zero group.
        if (groupId == 0) {
            filter_cv.setVisibility(View.GONE);
        }

        listType = getIntent().getExtras().getInt(Constants.LIST_TYPE);

        rv = (RecyclerView) findViewById(R.id.listView);
        // getString falls back to Constants.FALSE, so a missing LINK extra takes the same branch
        // as one equal to FALSE and builds on PRODUCTS_LINK with "?"; a supplied link is joined
        // with "&" because it is expected to carry a query string already.
        if (getIntent().getExtras().getString(Constants.LINK, Constants.FALSE).equals(Constants.FALSE)) {
            if (listType == 0)
                url = utils.Constants.WEB_SERVER + Constants.PRODUCTS_LINK + "?apikey=" + utils.Constants.API_KEY + "&sortby=SortBy-2&count=" + Constants.COUNT;
            else
                url = utils.Constants.WEB_SERVER + Constants.PRODUCTS_LINK + "?apikey=" + utils.Constants.API_KEY + "&sortby=5&count=" + Constants.COUNT;
        } else {
            if (listType == 0)
                url = utils.Constants.WEB_SERVER + getIntent().getExtras().getString(Constants.LINK, Constants.FALSE) + "&apikey=" + utils.Constants.API_KEY + "&sortby=SortBy-2&count=" + Constants.COUNT;
            else
                url = utils.Constants.WEB_SERVER + getIntent().getExtras().getString(Constants.LINK, Constants.FALSE) + "&apikey=" + utils.Constants.API_KEY + "&sortby=5&count=" + Constants.COUNT;
        }

        // When logged in, the stored user email is appended as the user parameter.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
            url += "&user=" + Snippets.getSP(Constants.USER_EMAIL);
        }

        // Builds the sub-group address by appending the group id, and encodes spaces as %20 before
        // the string is parsed into a URL.
        String link = (Constants.GET_SUB_GROUP_WITH_PRODUCT_LIST + groupId).replaceAll(" ", "%20");

        URL parsedUrl = null;
        try {
            parsedUrl = new URL(link);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The address that is actually requested and cached is this sub-group link with the group
        // id appended, in the URL's string form.
        url = parsedUrl.toString();

        // The request runs asynchronously; its callbacks fill the list, show the no-data view or
        // raise the retry snackbar.
        downloadProductList(url);

        // The drawer's page list is built only when menu pages have been stored, that is when the
        // stored value is not Constants.FALSE.
        if (!Snippets.getSP(Constants.MAIN_MENU_PAGES).equals(Constants.FALSE))
            populateMainMenu();

        Snippets.setFontForActivity(findViewById(R.id.rootLayout));

        filter_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MultiSectionProductList.this, FiltersActivity.class);
                i.putExtra(Constants.GROUP_ID, groupId);
                // Request code 1; onActivityResult below only calls super, so nothing returned by
                // FiltersActivity changes this list.
                startActivityForResult(i, 1);

            }
        });
        AppController.changeStatusBarColor_ToolbarColor(MultiSectionProductList.this, toolbar);

        // Hides the title text but keeps its space, because INVISIBLE still takes part in layout.
        if (utils.Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Parses the stored cart size as an integer, so the stored value must be either
     * Constants.FALSE or a number. For example, "0" shows the empty cart icon with no badge, and
     * "3" shows the filled icon with a badge reading 3.
     */
    public void showShoppingCartIcon() {
        if (Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals(Constants.FALSE) ||
                Integer.parseInt(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)) <= 0) {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
            toolbarShoppingCartBadge.setVisibility(View.GONE);
        } else {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_w);
            toolbarShoppingCartBadge.setText(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
            toolbarShoppingCartBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the drawer for the current login state. It is called from onResume and again after
     * logout, so every branch sets visibility both ways instead of relying on the XML defaults. A
     * logged-in user with a credit value other than -1 also triggers a credit request.
     */
    private void initNavigationView() {
        findViewById(R.id.nav_item_all_groups_lay).setVisibility(View.GONE);
        String userInfo = Snippets.getSP(Constants.USER_INFO);

        // USER_INFO holds a Gson-serialised UserModel while a user is stored; Constants.FALSE
        // means there is none.
        if (!userInfo.equals(Constants.FALSE)) {
            UserModel userModel = new Gson().fromJson(userInfo, new TypeToken<UserModel>() {
            }.getType());
            String creditUrl =
                    Constants.CREDIT_LINK +
                            "&membershipId=" + userModel.getMembershipId();
            // A credit of -1 marks a user without a credit account, so no credit request is sent
            // and the wallet item stays hidden.
            if (userModel.getCredit() != -1) {
                if (Constants.DEBUG) Log.e(Constants.LOG_TAG, "url: " + creditUrl);
                try {
                    StringRequest request = new StringRequest(Request.Method.GET, creditUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    if (Constants.DEBUG)
                                        Log.e(Constants.LOG_TAG, "response: " + response);
                                    final FeedBackModel<CreditModel> creditInfo = new Gson().fromJson(response, new TypeToken<FeedBackModel<CreditModel>>() {
                                    }.getType());
                                    // Only status 1 fills the header; any other status, a null
                                    // parse, or a Volley error leaves the header as it was.
                                    if (creditInfo != null && creditInfo.getStatus() == 1) {
                                        CreditModel creditModel = creditInfo.getValue();
                                        TextView navDebt = (TextView) findViewById(R.id.navDebt);
                                        navDebt.setText(Constants.persianNumbers(Constants.formatPrice(creditModel.getDebt() + "")));
                                        navDebt.setTypeface(AppController.LightFontiran);
                                        // The debt, its title, and the credit label and amount are
                                        // shown only when the returned credit is not -1, which
                                        // mirrors the check made before sending.
                                        if (creditModel.getCredit() != -1)
                                            navDebt.setVisibility(View.VISIBLE);

                                        TextView navDebtTitle = (TextView) findViewById(R.id.navDebtTitle);
                                        navDebtTitle.setTypeface(AppController.LightFontiran);
                                        if (creditModel.getCredit() != -1)
                                            navDebtTitle.setVisibility(View.VISIBLE);

                                        TextView navCredit = (TextView) findViewById(R.id.navCredit);
                                        navCredit.setText("سقف خرید : ");
                                        navCredit.setTypeface(AppController.LightFontiran);
                                        TextView navCreditamount = (TextView) findViewById(R.id.navCreditamount);
                                        navCreditamount.setTypeface(AppController.LightFontiran);
                                        navCreditamount.setText(Constants.persianNumbers(Constants.formatPrice(creditModel.getCredit() + "")));
                                        if (creditModel.getCredit() != -1) {
                                            navCredit.setVisibility(View.VISIBLE);
                                            navCreditamount.setVisibility(View.VISIBLE);
                                        }

                                        // A negative debt is coloured red. Zero or a positive
                                        // value is coloured green, and the title text is replaced.
                                        if (creditModel.getDebt() < 0)
                                            navDebt.setTextColor(getResources().getColor(R.color.red));
                                        else if (creditModel.getDebt() >= 0) {
                                            navDebt.setTextColor(getResources().getColor(R.color.green));
                                            navDebtTitle.setText("بستانکاری : ");
                                        }
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            });

                    // One retry with a backoff multiplier of 1, so the retry uses the same
                    // VOLLEY_TIME_OUT as the first attempt.
                    request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 1, 1f));
                    // When offline the request is never queued and neither listener runs, so the
                    // credit figures keep their previous state.
                    if (Snippets.isOnline(MultiSectionProductList.this)) {
                        AppController.getInstance().addToRequestQueue(request, "request");
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        // Every row's first four multipliers are zero, so each pixel's red, green and blue come
        // only from the offsets computed from the navbaricons colour, while the fourth row passes
        // alpha through unchanged. Icons are therefore painted as flat silhouettes in one colour.
        int color = getResources().getColor(R.color.navbaricons);
        float[] matrix = {0, 0, 0, 0, (color & 0x00ff0000) / 65535,
                0, 0, 0, 0, (color & 0x0000ff00) / 255,
                0, 0, 0, 0, (color & 0x000000ff),
                0, 0, 0, 1, 0};
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);

        drawerLayout = findViewById(R.id.drawerLayout);
        final View navigationView = findViewById(R.id.navigation);
        // Logged-in branch: item 1 becomes log out, the profile, tracking and credit items appear,
        // and the header shows the stored email and name.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
            TextView nav_item_1_txt = (TextView) navigationView.findViewById(R.id.nav_item_1_txt);
            nav_item_1_txt.setText(getString(R.string.log_out));
            TextView navHeaderEmail = (TextView) navigationView.findViewById(R.id.navHeaderEmail);
            findViewById(R.id.nav_item_change_pass_lay).setVisibility(View.GONE);
            findViewById(R.id.change_password_line).setVisibility(View.GONE);
            findViewById(R.id.nav_item_pro_lay).setVisibility(View.VISIBLE);
            findViewById(R.id.profile_line).setVisibility(View.VISIBLE);
            findViewById(R.id.nav_tracking_lay).setVisibility(View.VISIBLE);
            findViewById(R.id.tracking_line).setVisibility(View.VISIBLE);

            // Parsed again from shared preferences; the logged-in branch assumes USER_INFO holds a
            // valid user and does not compare it with Constants.FALSE first.
            UserModel user = new Gson().fromJson(Snippets.getSP(Constants.USER_INFO), new TypeToken<UserModel>() {
            }.getType());
            if (user.getCredit() != -1) {
                findViewById(R.id.nav_item_increase_credit_lay).setVisibility(View.VISIBLE);
                findViewById(R.id.wallet_line).setVisibility(View.VISIBLE);
            }

            findViewById(R.id.nav_item_pro_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MultiSectionProductList.this, OrderedProfileActivity.class);
                    startActivity(i);
                }
            });

            findViewById(R.id.nav_item_change_pass_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MultiSectionProductList.this, FiltersActivity.class);
                    startActivity(i);
                }
            });

            findViewById(R.id.nav_item_increase_credit_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MultiSectionProductList.this, WalletActivity.class);
                    startActivity(i);
                }
            });

            findViewById(R.id.nav_tracking_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MultiSectionProductList.this, OrderListActivity.class);
                    startActivity(i);
                }
            });

            // A stored value of Constants.FALSE hides the header field instead of printing that
            // value.
            if (!Snippets.getSP(Constants.USER_EMAIL).equals(Constants.FALSE))
                navHeaderEmail.setText(Snippets.getSP(Constants.USER_EMAIL));
            else
                navHeaderEmail.setVisibility(View.GONE);
            TextView navHeaderName = (TextView) navigationView.findViewById(R.id.navHeaderName);
            if (!Snippets.getSP(Constants.USER_NAME).equals(Constants.FALSE))
               navHeaderName.setText(Snippets.getSP(Constants.USER_NAME));
            else
                navHeaderName.setVisibility(View.GONE);

            ImageView nav_item_1_img = (ImageView) navigationView.findViewById(R.id.nav_item_1_img);
            nav_item_1_img.setImageResource(R.drawable.nav_logout);

            // The sign-up item is hidden for logged-in users; navigationItemClick(2) also ignores
            // clicks while logged in.
            navigationView.findViewById(R.id.nav_item_2_lay).setVisibility(View.GONE);
        } else {

            // Logged-out branch: hides the user-specific header fields, credit figures and account
            // items, and relabels item 1 as sign in.
            findViewById(R.id.userNameBack).setVisibility(View.GONE);
            findViewById(R.id.navHeaderName).setVisibility(View.GONE);
            findViewById(R.id.navHeaderEmail).setVisibility(View.GONE);
            findViewById(R.id.navCredit).setVisibility(View.GONE);
            findViewById(R.id.navDebt).setVisibility(View.GONE);
            findViewById(R.id.navDebtTitle).setVisibility(View.GONE);
            findViewById(R.id.navCreditamount).setVisibility(View.GONE);

            findViewById(R.id.nav_tracking_lay).setVisibility(View.GONE);
            findViewById(R.id.tracking_line).setVisibility(View.GONE);
            findViewById(R.id.nav_item_pro_lay).setVisibility(View.GONE);
            findViewById(R.id.profile_line).setVisibility(View.GONE);

            TextView nav_item_1_txt = (TextView) navigationView.findViewById(R.id.nav_item_1_txt);
            nav_item_1_txt.setText(getString(R.string.action_sign_in));
            // The sign-up item is shown only when login is not forced.
            if (!utils.Constants.ForceLogin)
                findViewById(R.id.nav_item_2_lay).setVisibility(View.VISIBLE);
            TextView nav_item_2_txt = (TextView) navigationView.findViewById(R.id.nav_item_2_txt);
            TextView nav_item_0_txt = (TextView) navigationView.findViewById(R.id.nav_item_0_txt);
            TextView navHeaderEmail = (TextView) navigationView.findViewById(R.id.navHeaderEmail);
            // Clears the header text but keeps both views visible, which undoes the GONE set a
            // moment earlier.
            navHeaderEmail.setText("");
            navHeaderEmail.setVisibility(View.VISIBLE);
            TextView navHeaderName = (TextView) navigationView.findViewById(R.id.navHeaderName);
            navHeaderName.setText("");
            navHeaderName.setVisibility(View.VISIBLE);
        }
        // getDrawable() can return null when an ImageView has no image, so each tint is wrapped to
        // keep one missing icon from stopping the rest of the setup.
        ImageView nav_item_1_img = (ImageView) navigationView.findViewById(R.id.nav_item_1_img);
        try {
            nav_item_1_img.getDrawable().setColorFilter(cf);
        } catch (Throwable ignored) {
        }
        ImageView nav_item_2_img = (ImageView) navigationView.findViewById(R.id.nav_item_2_img);
        try {
            nav_item_2_img.getDrawable().setColorFilter(cf);
        } catch (Throwable ignored) {
        }
        ImageView nav_item_0_img = (ImageView) navigationView.findViewById(R.id.nav_item_0_img);
        try {
            nav_item_0_img.getDrawable().setColorFilter(cf);
        } catch (Throwable ignored) {
        }
        // Items 1, 2 and 0 route to navigationItemClick with their index; the decision depends on
        // login state and is made at click time, not here.
        navigationView.findViewById(R.id.nav_item_1_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(1);
            }
        });
        navigationView.findViewById(R.id.nav_item_2_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(2);
            }
        });

        navigationView.findViewById(R.id.nav_item_0_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(0);
            }
        });

        // Applies the app font to the whole drawer after its texts have been set.
        Snippets.setFontForActivity(navigationView);
    }

    /**
     * Position 0 goes to the main screen, 1 toggles between logout and sign in, and 2 opens
     * sign-up for logged-out users only. Any other value does nothing.
     */
    private void navigationItemClick(int position) {
        switch (position) {
            case 0:
                Intent intent = new Intent(MultiSectionProductList.this, MainActivity.class);
                // CLEAR_TOP closes any activities above an existing MainActivity, and the extras
                // ask it to start at the root menu (parent 0) as if coming from the splash screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Constants.PARENT_ID, 0);
                intent.putExtra(Constants.FROM_SPLASH, true);
                startActivity(intent);
                break;
            case 1:
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    // Logout marks the user as logged out and resets the stored user, cart and
                    // cart size to Constants.FALSE, so showShoppingCartIcon shows an empty cart on
                    // the next resume.
                    Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
                    Snippets.setSP(Constants.USER_INFO, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                    drawerLayout.closeDrawer(Gravity.RIGHT);

                    // Waits 200 ms after starting to close the drawer before redirecting or
                    // rebuilding, so the drawer is rebuilt after the close has begun.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // When login is forced, the user is sent to the login screen and this
                            // activity is finished. initNavigationView still runs on this instance
                            // afterwards.
                            if (utils.Constants.ForceLogin) {
                                Intent loginIntent = new Intent(MultiSectionProductList.this, SelectPhoneOrEmailActivity.class);
                                startActivity(loginIntent);
                                finish();
                            }
                            initNavigationView();
                        }
                    }, 200);

                } else {
                    Intent i = new Intent(MultiSectionProductList.this, SelectPhoneOrEmailActivity.class);
                    // Request codes 100 and 101 are not handled in onActivityResult; the drawer
                    // shows the new login state because onResume rebuilds it.
                    startActivityForResult(i, 100);
                }
                break;
            case 2:
                if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    Intent signUpIntent = new Intent(MultiSectionProductList.this, SignUpActivity.class);
                    startActivityForResult(signUpIntent, 101);
                }
                break;
        }
    }

    /**
     * Back closes an open right-side drawer first, and only leaves the screen when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fills the drawer body with one inflated row per stored menu page, using the same flat-colour
     * icon filter as the navigation items. Each row opens MenuPageActivity with the page link and
     * title.
     */
    private void populateMainMenu() {

        int color = getResources().getColor(R.color.navbaricons);
        float[] matrix = {0, 0, 0, 0, (color & 0x00ff0000) / 65535,
                0, 0, 0, 0, (color & 0x0000ff00) / 255,
                0, 0, 0, 0, (color & 0x000000ff),
                0, 0, 0, 1, 0};
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);

        // Assumes MAIN_MENU_PAGES holds a JSON array of pages; onCreate calls this only when the
        // value is not Constants.FALSE.
        List<MainMenuPageModel> menus = new Gson().fromJson(Snippets.getSP(Constants.MAIN_MENU_PAGES), new TypeToken<List<MainMenuPageModel>>() {
        }.getType());

        final LinearLayout navBodyLinLay = (LinearLayout) findViewById(R.id.navBodyLinLay);
        // Clears earlier rows so that calling this again replaces the list instead of adding
        // duplicates.
        navBodyLinLay.removeAllViews();
        for (final MainMenuPageModel model : menus) {
            final View menu = LayoutInflater.from(this).inflate(R.layout.item_navdra_page, navBodyLinLay, false);
            TextView txt = (TextView) menu.findViewById(R.id.navItemTxt);
            txt.setText(model.getTitle());
            ImageView img = (ImageView) menu.findViewById(R.id.navItemImg);
            // An image path longer than 5 characters is loaded from the web server by Picasso; a
            // null or shorter path uses the bundled icon.
            if (model.getImage() != null && model.getImage().length() > 5)
                Picasso.with(this).load(utils.Constants.WEB_SERVER + model.getImage()).into(img);
            else
                img.setImageResource(R.drawable.nav_about);
            // A Picasso load may not have set a drawable yet, so getDrawable() can be null here,
            // and the filter may apply only to the bundled icon.
            try {
                img.getDrawable().setColorFilter(cf);
            } catch (Throwable ignored) {
            }
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MultiSectionProductList.this, MenuPageActivity.class);
                    // The page link is joined with "&", so stored links are expected to carry a
                    // query string already.
                    intent.putExtra(Constants.LINK, utils.Constants.WEB_SERVER + model.getLink() + "&apikey=" + utils.Constants.API_KEY);
                    intent.putExtra(Constants.TITLE, model.getTitle());
                    startActivity(intent);
                }
            });
            navBodyLinLay.addView(menu);
        }
        Snippets.setFontForActivity(navBodyLinLay);
        // The progress indicator is hidden only after every row has been added and styled.
        findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
    }

    /**
     * Sends one GET for the given address. Status 1 flattens the groups into modelList, caches it
     * and shows it through the adapter. Status 11 shows the no-data view. Every other outcome,
     * including a parse failure, a Volley error or being offline, goes to networkError with the
     * same address.
     */
    private void downloadProductList(final String url) {

        if (Constants.DEBUG)
            Log.d(Constants.LOG_TAG, url);

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (Constants.DEBUG)
                            Log.d(Constants.LOG_TAG, "response for " + url + " = " + response);
                        // Stays null when the body is not valid JSON of this shape; null then
                        // falls to the final branch and shows the network error.
                        FeedBackModel2<GroupWithTechSpecProductList, String> feedBackModel = null;
                        try {
                            feedBackModel = new Gson().fromJson(response, new TypeToken<FeedBackModel2<GroupWithTechSpecProductList, String>>() {
                            }.getType());
                        } catch (JsonSyntaxException | IllegalStateException e) {
                            e.printStackTrace();
                        }
                        if (feedBackModel != null && feedBackModel.getStatus() == 1) {

                            rlt_date.setVisibility(View.VISIBLE);

                            // For example, groups A with 2 products and B with 1 give 5 rows:
                            // header A, two products, header B, one product. Headers carry only
                            // the group name in kName.
                            modelList = new ArrayList<>();
                            // each group gets a header row (group -1) followed by its products
                            for (int i = 0; i < feedBackModel.getValueList().size(); i++) {

                                ProductListWithTechSpecModel head = new ProductListWithTechSpecModel();
                                head.setkName(feedBackModel.getValueList().get(i).getgName());
                                head.setkGroup(-1);
                                modelList.add(head);

                                modelList.addAll(feedBackModel.getValueList().get(i).getListKala());
                            }

                            modelListJson = new Gson().toJson(modelList);
                            // The cache key is the full request address, so different groups, sort
                            // orders or users are stored separately.
                            Snippets.setSP(url, modelListJson);

                            // A new layout manager and adapter are created on every successful
                            // response, so a retry that succeeds replaces the whole list.
                            rv.setHasFixedSize(true);
                            layoutManager = new LinearLayoutManager(MultiSectionProductList.this);
                            rv.setLayoutManager(layoutManager);

                            // The adapter receives this activity twice, presumably as context and
                            // as a listener, together with the lbl_update label.
                            adapter = new MultiSectionProductListAdapter(modelList, MultiSectionProductList.this, MultiSectionProductList.this, lbl_update);

                            rv.setAdapter(adapter);
                            Snippets.showSlideUp(rv, true, MultiSectionProductList.this);
                            Snippets.showFade(findViewById(R.id.progressBar), false, 500);

                        } else if (feedBackModel != null && feedBackModel.getStatus() == 11) {
                            Snippets.showFade(findViewById(R.id.nodata), true, 500);
                            Snippets.showFade(findViewById(R.id.progressBar), false, 500);
                        } else {
                            networkError(0, url);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        networkError(0, url);
                    }
                });
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 1, 1f));
        // Offline checks happen before queuing, so the retry snackbar appears at once without
        // waiting for a timeout.
        if (Snippets.isOnline(this))
            AppController.getInstance().addToRequestQueue(request, "request");
        else
            networkError(0, url);

    }

    /**
     * Hides the progress indicator and shows an indefinite snackbar whose retry action replays the
     * failed request. type and url are captured so that retryDownload knows what to repeat.
     */
    private void networkError(final int type, final String url) {
        Snippets.showFade(findViewById(R.id.progressBar), false, 500);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each failed retry calls networkError again, so a new snackbar appears
                        // after every failure.
                        retryDownload(type, url);
                    }
                });
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        // Looks up the snackbar's message view by id in order to recolour its text.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Only type 0, the product list download, is retried; other types are ignored.
     */
    private void retryDownload(int type, String url) {
        if (type == 0) {
            downloadProductList(url);
        }
    }

    /**
     * Runs on every return to the screen: it resets the toolbar opacity, refreshes the cart badge
     * from shared preferences, requests the credit figures and rebuilds the drawer so that a login
     * or logout in another screen shows here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        countPage = 1;
        toolbar.getBackground().setAlpha(255);
        showShoppingCartIcon();
        String userInfo = Snippets.getSP(Constants.USER_INFO);

        if (!userInfo.equals(Constants.FALSE)) {
            UserModel userModel = new Gson().fromJson(userInfo, new TypeToken<UserModel>() {
            }.getType());
            String creditUrl =
                    Constants.CREDIT_LINK +
                            "&membershipId=" + userModel.getMembershipId();
            // The same -1 credit check as in initNavigationView; this request fills the same
            // header views through an identical listener.
            if (userModel.getCredit() != -1) {
                if (Constants.DEBUG) Log.e(Constants.LOG_TAG, "url: " + creditUrl);
                try {
                    StringRequest request = new StringRequest(Request.Method.GET, creditUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    if (Constants.DEBUG)
                                        Log.e(Constants.LOG_TAG, "response: " + response);
                                    final FeedBackModel<CreditModel> creditInfo = new Gson().fromJson(response, new TypeToken<FeedBackModel<CreditModel>>() {
                                    }.getType());
                                    if (creditInfo != null && creditInfo.getStatus() == 1) {
                                        CreditModel creditModel = creditInfo.getValue();
                                        TextView navDebt = (TextView) findViewById(R.id.navDebt);
                                        navDebt.setText(Constants.persianNumbers(Constants.formatPrice(creditModel.getDebt() + "")));
                                        navDebt.setTypeface(AppController.LightFontiran);
                                        if (creditModel.getCredit() != -1)
                                            navDebt.setVisibility(View.VISIBLE);

                                        TextView navDebtTitle = (TextView) findViewById(R.id.navDebtTitle);
                                        navDebtTitle.setTypeface(AppController.LightFontiran);
                                        if (creditModel.getCredit() != -1)
                                            navDebtTitle.setVisibility(View.VISIBLE);

                                        TextView navCredit = (TextView) findViewById(R.id.navCredit);
                                        navCredit.setText("سقف خرید : ");
                                        navCredit.setTypeface(AppController.LightFontiran);
                                        TextView navCreditamount = (TextView) findViewById(R.id.navCreditamount);
                                        navCreditamount.setTypeface(AppController.LightFontiran);
                                        navCreditamount.setText(Constants.persianNumbers(Constants.formatPrice(creditModel.getCredit() + "")));
                                        if (creditModel.getCredit() != -1) {
                                            navCredit.setVisibility(View.VISIBLE);
                                            navCreditamount.setVisibility(View.VISIBLE);
                                        }

                                        if (creditModel.getDebt() < 0)
                                            navDebt.setTextColor(getResources().getColor(R.color.red));
                                        else if (creditModel.getDebt() >= 0) {
                                            navDebt.setTextColor(getResources().getColor(R.color.green));
                                            navDebtTitle.setText("بستانکاری : ");
                                        }
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            });

                    request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 1, 1f));
                    // When offline the request is skipped without any message, and the header
                    // keeps its previous values.
                    if (Snippets.isOnline(this)) {
                        AppController.getInstance().addToRequestQueue(request, "request");
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        // Rebuilds the drawer after the credit request has been queued; the response may arrive
        // before or after this rebuild.
        initNavigationView();
    }

    @Override
    public void onClick(View view) {
        // Handles only the two toolbar views registered in onCreate; other views use their own
        // listeners.
        switch (view.getId()) {
            case R.id.toolbarSearch:
                Intent intent2 = new Intent(MultiSectionProductList.this, SearchActivity.class);
                // CLEAR_TOP reuses an existing SearchActivity in the back stack instead of
                // stacking another one.
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                break;
            case R.id.toolbarShoppingCart:
                Intent intent = new Intent(MultiSectionProductList.this, ProductShoppingCartActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Results for request codes 1, 100 and 101 all end here with no extra handling; screen state
     * is refreshed in onResume instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    private void changeStatusBarColor_ToolbarColor() {

        int color1 = Color.parseColor(AppController.settingModel.getColor2());
        int color2 = Color.parseColor(AppController.settingModel.getColor1());

        int[] colors = {color1, color2};
        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                colors);

        grad.setCornerRadius(0f);

        toolbar.setBackground(grad);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }

    }

}
