/*
 * Shows a paged list of articles fetched from a server link passed in the launching intent, next
 * to a right-side navigation drawer whose items depend on the stored login state. onCreate builds
 * the request URL from the intent's link, sort mode and page size, then downloadModelList fetches
 * the first page with Volley, parses it with Gson into modelList and installs the adapter plus a
 * scroll listener. Scrolling to the end calls loadMore with a growing skip offset, appending each
 * page to the same modelList the adapter shows, guarded by isLoadingMore and isFinished. Failed
 * requests go through networkError, whose snackbar retry replays the same URL through
 * retryDownload. Login state, user details and cart size are read and written as strings through
 * Snippets.getSP and setSP.
 */
package com.obvitor.storeapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ArticleListAdapter;
import com.obvitor.storeapp.model.ArticleModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.MainMenuPageModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Listens for clicks on the toolbar search and shopping cart icons through its own onClick,
 * registered in onCreate.
 */
public class ArticleListActivity extends Activity implements View.OnClickListener{
    // load more
    private boolean isLoadingMore = false;
    /**
     * Set when a load-more response carries status 11; together with isLoadingMore (set before
     * each page request and cleared only after a status-1 page is appended), it keeps the scroll
     * listener from asking for further pages.
     */
    private boolean isFinished = false;
    /**
     * Holds the latest page returned by loadMore, whose items are then appended one by one to
     * modelList.
     */
    private List<ArticleModel> loadMoreList;

    /**
     * Created only on the first successful response; the scroll listener reads visible and total
     * counts from it.
     */
    LinearLayoutManager layoutManager;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    RecyclerView rv;
    int groupId;
    /**
     * 0 requests sortby=SortBy-2, any other value requests sortby=5.
     */
    int listType;
    ImageView toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;
    /**
     * The list the adapter displays and openArticleActivity indexes, so items that loadMore
     * appends keep adapter positions and list indexes in step.
     */
    private List<ArticleModel> modelList;
    private String modelListJson;
    /**
     * Paging offset sent as the skip parameter, grown by Constants.COUNT before each load-more
     * request; with COUNT 10 the first request uses skip=10 and the next skip=20, and a retry
     * replays the URL that already holds the raised offset.
     */
    int skip = 0;
    ArticleListAdapter adapter;
    /**
     * Scroll measurements refreshed on every downward scroll and compared to decide when the end
     * of the list is reached.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisibleItems;
    /**
     * Base list URL without a skip parameter; load-more requests append "&skip=" to it.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the resources loaded afterwards use
        // the language from the settings model.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        // The filter card in the shared layout is hidden because this list offers no filtering.
        CardView filterCV = findViewById(R.id.filter_cv);
        filterCV.setVisibility(View.GONE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Alpha 255 makes the toolbar background fully opaque; onResume applies it again.
        toolbar.getBackground().setAlpha(255);
        toolbarShoppingCart = findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCartBadge = findViewById(R.id.toolbarShoppingCartBadge);
        toolbarShoppingCart.setOnClickListener(this);
        findViewById(R.id.toolbarSearch).setOnClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Ties the drawer to the toolbar's navigation icon; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        // The intent must carry extras; getExtras() returning null would fail here and again on
        // the reads below.
        title.setText(getIntent().getExtras().getString(Constants.TITLE));

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);

        // Context.getColor(int) exists from API 23, so older devices go through
        // Resources.getColor.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            tintManager.setTintColor(getColor(R.color.colorPrimary));
        } else {
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        }
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Forces right-to-left layout on API 17 and newer, which matches the drawer being
            // opened and closed at Gravity.RIGHT.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        groupId = getIntent().getExtras().getInt(Constants.GROUP_ID);
        listType = getIntent().getExtras().getInt(Constants.LIST_TYPE);
        rv = (RecyclerView) findViewById(R.id.listView);
        
        // A missing LINK extra falls back to the Constants.FALSE sentinel; then no request is made
        // and the error snackbar appears, its retry passing " " as the URL.
        if (!getIntent().getExtras().getString(Constants.LINK, Constants.FALSE).equals(Constants.FALSE)) {
            if (listType == 0) {
                // Produces link + "?apikey=" + key + "&sortby=SortBy-2&count=" + COUNT; only the
                // sortby value differs from the other branch.
                url = getIntent().getExtras().getString(Constants.LINK, Constants.FALSE) + "?apikey=" + utils.Constants.API_KEY
                        + "&sortby=SortBy-2&count=" + Constants.COUNT;
            } else {
                url = getIntent().getExtras().getString(Constants.LINK, Constants.FALSE) + "?apikey=" + utils.Constants.API_KEY
                        + "&sortby=5&count=" + Constants.COUNT;
            }
            downloadModelList(url);
        } else {
            networkError(0, " ");
        }
        initNavigationView();
        // The custom menu pages are built only when their JSON has been stored; otherwise the
        // drawer body keeps its layout content.
        if (!Snippets.getSP(Constants.MAIN_MENU_PAGES).equals(Constants.FALSE)) {
            populateMainMenu();
        }
        Snippets.setFontForActivity(findViewById(R.id.rootLayout));

        //Change status bar color and soft key color according to toolbar color
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);

        // INVISIBLE keeps the title's space in the toolbar while the logo is shown in its place.
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        if (utils.Constants.ShowLogoInToolbar)
            toolbarTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * A stored size of the FALSE sentinel or of 0 gives the empty-cart icon with no badge; any
     * positive number shows the filled icon with that number as badge text, and a stored value
     * that is neither a number nor the sentinel makes parseInt throw.
     */
    private void showShoppingCartIcon() {
        if (!Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals(Constants.FALSE)
                && Integer.parseInt(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)) > 0) {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_w);
            toolbarShoppingCartBadge.setText(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
            toolbarShoppingCartBadge.setVisibility(View.VISIBLE);
        } else {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
            toolbarShoppingCartBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the drawer header and its three fixed items from the stored login state and tints
     * their icons with the accent colour; it also runs again after logout so the drawer matches
     * the new state.
     */
    private void initNavigationView() {
        int colorNavigationTint = getResources().getColor(R.color.colorAccent);
        // Integer division happens before the float conversion; an accent with red 0x80 gives
        // 0x800000 / 0xffff = 128, and green 0x80 gives 0x8000 / 0xff = 128, each channel value
        // landing in the 0 to 255 range.
        float colorR = (colorNavigationTint & 0xff0000) / 0xffff;
        float colorG = (colorNavigationTint & 0xff00) / 0xff;
        float colorB = colorNavigationTint & 0xff;
        // All multipliers are zero and the channel values sit in the offset column, so every pixel
        // becomes the accent colour while the fifth row keeps its original alpha.
        final float[] tintMatrix = {
                0, 0, 0, 0, colorR, // red
                0, 0, 0, 0, colorG, // green
                0, 0, 0, 0, colorB, // blue
                0, 0, 0, 1, 0
        };
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(tintMatrix);

        // Fetched again because this method also runs from the delayed rebuild after logout.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        View navigationPanel = findViewById(R.id.navigation);
        // Logged in: item 1 becomes log out, the header shows the stored email and name, and item
        // 2 (sign up) is hidden.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
            TextView menuLogin = (TextView) navigationPanel.findViewById(R.id.nav_item_1_txt);
            menuLogin.setText(getString(R.string.log_out));

            TextView navigationEmail = (TextView) navigationPanel.findViewById(R.id.navHeaderEmail);
            // The FALSE sentinel means no email was stored, so the field is hidden instead of
            // showing that text.
            if (!Snippets.getSP(Constants.USER_EMAIL).equals(Constants.FALSE)) {
                navigationEmail.setText(Snippets.getSP(Constants.USER_EMAIL));
            } else {
                navigationEmail.setVisibility(View.GONE);
            }
            TextView navigationName = (TextView) navigationPanel.findViewById(R.id.navHeaderName);
            if (!Snippets.getSP(Constants.USER_NAME).equals(Constants.FALSE)) {
                navigationName.setText(Snippets.getSP(Constants.USER_NAME));
            } else {
                navigationName.setVisibility(View.GONE);
            }

            ImageView menuLoginImg = (ImageView) navigationPanel.findViewById(R.id.nav_item_1_img);
            menuLoginImg.setImageResource(R.drawable.nav_logout);
            navigationPanel.findViewById(R.id.nav_item_2_lay).setVisibility(View.GONE);
        } else {
            findViewById(R.id.userNameBack).setVisibility(View.GONE);
            findViewById(R.id.navHeaderName).setVisibility(View.GONE);
            findViewById(R.id.navHeaderEmail).setVisibility(View.GONE);

            TextView menuLogin = (TextView) navigationPanel.findViewById(R.id.nav_item_1_txt);
            menuLogin.setText(getString(R.string.action_sign_in));
            // Shown again because the logged-in branch hides it and this method reruns after
            // logout.
            findViewById(R.id.nav_item_2_lay).setVisibility(View.VISIBLE);
            TextView menuCreateAccount = (TextView) navigationPanel.findViewById(R.id.nav_item_2_txt);

            TextView menuHome = (TextView) navigationPanel.findViewById(R.id.nav_item_0_txt);
            TextView navigationEmail = (TextView) navigationPanel.findViewById(R.id.navHeaderEmail);
            // These overwrite the GONE set just above, so the header name and email end up visible
            // but empty, clearing any text left from a logged-in session.
            navigationEmail.setText("");
            navigationEmail.setVisibility(View.VISIBLE);
            TextView navigationName = (TextView) navigationPanel.findViewById(R.id.navHeaderName);
            navigationName.setText("");
            navigationName.setVisibility(View.VISIBLE);
        }

        ImageView imageLogin = (ImageView) navigationPanel.findViewById(R.id.nav_item_1_img);
        // getDrawable() returns null when the view has no image; the resulting exception is
        // swallowed and the icon stays untinted.
        try {
            imageLogin.getDrawable().setColorFilter(filter);
        } catch (Throwable e) {
            //No image
        }
        ImageView imageCreateAccount = (ImageView) navigationPanel.findViewById(R.id.nav_item_2_img);
        try {
            imageCreateAccount.getDrawable().setColorFilter(filter);
        } catch (Throwable e) {
            //No image
        }
        ImageView imageHome = (ImageView) navigationPanel.findViewById(R.id.nav_item_0_img);
        try {
            imageHome.getDrawable().setColorFilter(filter);
        } catch (Throwable e) {
            //No image
        }

        // Each item layout forwards its fixed index to navigationItemClick: 1 login or logout, 2
        // sign up, 0 home.
        navigationPanel.findViewById(R.id.nav_item_1_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(1);
            }
        });
        navigationPanel.findViewById(R.id.nav_item_2_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(2);
            }
        });
        navigationPanel.findViewById(R.id.nav_item_0_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(0);
            }
        });

        Snippets.setFontForActivity(navigationPanel);
    }

    private void navigationItemClick(int clickedItemNum) {
        switch (clickedItemNum) {
            case 0:
                //Open main activity
                Intent dashIntent = new Intent(this, MainActivity.class);
                // CLEAR_TOP finishes any activities above an existing MainActivity in the task
                // instead of stacking a new copy on top of them.
                dashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                dashIntent.putExtra(Constants.PARENT_ID, 0);
                dashIntent.putExtra(Constants.FROM_SPLASH, true);

                startActivity(dashIntent);
                break;
            case 1:
                // Logging out resets login, user info and both cart entries to the FALSE sentinel.
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {

                    //Log out
                    Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
                    Snippets.setSP(Constants.USER_INFO, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                    // The drawer closes first and the rebuild runs 200 ms later on the main
                    // thread's Handler, so the menu switches to the logged-out items.
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initNavigationView();
                        }
                    }, 200);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
            case 2:
                //Open sign up when the user is not logged in
                if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    Intent registerIntent = new Intent(ArticleListActivity.this, SignUpActivity.class);
                    startActivityForResult(registerIntent, 101);
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Uses the same accent tint as initNavigationView, then rebuilds the drawer body from the
     * stored page list JSON.
     */
    private void populateMainMenu() {
        int colorNavigationTint = getResources().getColor(R.color.colorAccent);
        float colorR = (colorNavigationTint & 0xff0000) / 0xffff;
        float colorG = (colorNavigationTint & 0xff00) / 0xff;
        float colorB = colorNavigationTint & 0xff;
        final float[] tintMatrix = {
                0, 0, 0, 0, colorR, // red
                0, 0, 0, 0, colorG, // green
                0, 0, 0, 0, colorB, // blue
                0, 0, 0, 1, 0
        };
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(tintMatrix);

        List<MainMenuPageModel> pageList = null;
        Gson gson = new Gson();
        Type type = new TypeToken<List<MainMenuPageModel>>() {
        }.getType();
        try {
            // A parse failure is ignored, leaving pageList null so no cells are added, while the
            // font and progress steps below still run.
            pageList = gson.fromJson(Snippets.getSP(Constants.MAIN_MENU_PAGES), type);
        } catch (Exception e) {
        }
        LinearLayout body = (LinearLayout) findViewById(R.id.navBodyLinLay);
        // Clearing first keeps repeated calls from stacking duplicate cells.
        body.removeAllViews();
        if (pageList != null) {
            for (final MainMenuPageModel model : pageList) {
                View cell = LayoutInflater.from(this).inflate(R.layout.item_navdra_page, body, false);
                TextView title = (TextView) cell.findViewById(R.id.navItemTxt);
                title.setText(model.getTitle());
                ImageView image = (ImageView) cell.findViewById(R.id.navItemImg);
                // Image paths longer than 5 characters are loaded from WEB_SERVER + path; null or
                // shorter values get the default about icon.
                if (model.getImage() != null && model.getImage().length() > 5) {
                    Picasso.with(this).load(utils.Constants.WEB_SERVER + model.getImage()).into(image);
                } else {
                    image.setImageResource(R.drawable.nav_about);
                }
                try {
                    // The filter goes onto whatever drawable the view holds at this moment; a null
                    // drawable throws and is ignored.
                    image.getDrawable().setColorFilter(filter);
                } catch (Throwable e) {
                    //No image
                }
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ArticleListActivity.this, MenuPageActivity.class);
                        // The apikey is appended with "&", so the page link is expected to carry
                        // its own query string already.
                        intent.putExtra(Constants.LINK, utils.Constants.WEB_SERVER + model.getLink() + "&apikey="
                                + utils.Constants.API_KEY);
                        intent.putExtra(Constants.TITLE, model.getTitle());
                        startActivity(intent);
                    }
                });
                body.addView(cell);
            }
        }
        Snippets.setFontForActivity(body);
        // The progress indicator is hidden even when no pages were parsed.
        findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
    }

    /**
     * Fetches the first page from url. Status 1 fills the list and attaches paging, status 11
     * shows the no-data view, and any other status, a parse failure or a network error goes to
     * networkError with type 0 so a retry calls this method again.
     */
    private void downloadModelList(final String url) {
        if (Constants.DEBUG) {
            Log.d(Constants.LOG_TAG, url);
        }
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (Constants.DEBUG) {
                            Log.d(Constants.LOG_TAG, "response for " + url + " = " + response);
                        }

                        FeedBackModel<ArticleModel> feedBackModel = null;
                        Gson gson = new Gson();
                        Type type = new TypeToken<FeedBackModel<ArticleModel>>() {
                        }.getType();
                        try {
                            // Malformed JSON leaves feedBackModel null, which falls through to the
                            // networkError branch below.
                            feedBackModel = gson.fromJson(response, type);
                        } catch (JsonSyntaxException | IllegalStateException e) {
                            e.printStackTrace();
                        }

                        if (feedBackModel != null && feedBackModel.getStatus() == 1) {
                            modelList = feedBackModel.getValueList();
                            modelListJson = gson.toJson(modelList);
                            // The parsed list is stored as JSON under the request URL as its key.
                            Snippets.setSP(url, modelListJson);

                            rv.setHasFixedSize(true);
                            layoutManager = new LinearLayoutManager(ArticleListActivity.this);
                            rv.setLayoutManager(layoutManager);

                            adapter = new ArticleListAdapter(
                                    modelList, ArticleListActivity.this, ArticleListActivity.this);
                            rv.setAdapter(adapter);
                            Snippets.showSlideUp(rv, true , ArticleListActivity.this);
                            Snippets.showFade(findViewById(R.id.progressBar), false, 500);
                            // load more handler
                            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    // Only downward scrolls (positive dy) are checked, so
                                    // scrolling up never triggers a page load.
                                    if (dy > 0)// check for scroll down
                                    {
                                        visibleItemCount = layoutManager.getChildCount();
                                        totalItemCount = layoutManager.getItemCount();
                                        pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                                        if (!isLoadingMore && !isFinished) {
                                            // True once the last item is on screen; for example 5
                                            // visible children with first visible position 15 and
                                            // 20 items in total give 5 + 15 >= 20.
                                            if ((visibleItemCount + pastVisibleItems) >= totalItemCount ) {

                                                // Set before the request is sent so further scroll
                                                // events cannot start a duplicate page load.
                                                isLoadingMore = true;
                                                Log.v("...", "Last Item Wow !");
                                                skip += Constants.COUNT;

                                                // url here is the method parameter, the base URL, so
                                                // each page request carries one skip parameter with
                                                // the current offset.
                                                loadMore(url + "&skip=" + skip);
                                            }
                                        }
                                    }
                                }
                            });
                        } else if (feedBackModel != null && feedBackModel.getStatus() == 11) {
                            // Status 11 on the first page means an empty list: the no-data view
                            // fades in instead of the list.
                            Snippets.showFade(findViewById(R.id.nodata), true, 500);
                            Snippets.showFade(findViewById(R.id.progressBar), false, 500);
                        } else {
                            networkError(0, url);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkError(0, url);
            }
        });
        int socketTimeout = Constants.VOLLEY_TIME_OUT;//25 seconds
        // Volley's DefaultRetryPolicy takes the initial timeout, the number of retries and the
        // backoff multiplier, allowing one retry after the first attempt.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        request.setRetryPolicy(policy);
        // When offline the request is never queued and the retry snackbar appears at once.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(request, "request");
        } else {
            networkError(0, url);
        }
    }

    /**
     * position indexes modelList and must be between 0 and size - 1; the article's id, title,
     * image and link are passed on as extras.
     */
    public void openArticleActivity(int position) {
        //open Article Activity to show the selected article
        Intent articleIntent = new Intent(this, ArticleActivity.class);
        articleIntent.putExtra(Constants.PRODUCT_ID, modelList.get(position).getDocumentId());
        articleIntent.putExtra(Constants.TITLE, modelList.get(position).getTitle());
        articleIntent.putExtra(Constants.HEADER_IMAGE, modelList.get(position).getImage());
        articleIntent.putExtra(Constants.LINK, modelList.get(position).getLink());
        startActivity(articleIntent);
    }

    /**
     * Fetches one further page and appends it. Status 11 marks the end of the list, and any other
     * failure goes to networkError with type 1 so the retry calls this method again with the same
     * skip offset.
     */
    private void loadMore(final String url) {
        if (Constants.DEBUG) {
            Log.e(Constants.LOG_TAG, url);
        }
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(Constants.LOG_TAG, response);

                        FeedBackModel<ArticleModel> feedBackModel = null;
                        Gson gson = new Gson();
                        Type type = new TypeToken<FeedBackModel<ArticleModel>>() {
                        }.getType();
                        try {
                            feedBackModel = gson.fromJson(response, type);
                        } catch (JsonSyntaxException | IllegalStateException e) {
                            e.printStackTrace();
                        }

                        if (feedBackModel != null && feedBackModel.getStatus() == 1) {
                            loadMoreList = feedBackModel.getValueList();
                            // Serialises modelList as it stands before this page's items are
                            // appended and stores it under the paged URL.
                            modelListJson = gson.toJson(modelList);
                            Snippets.setSP(url, modelListJson);

                            // Notify items were inserted
                            for (ArticleModel item : loadMoreList) {
                                // The new item's index is the old size; with 20 items it goes in
                                // at position 20, the same index notifyItemInserted is given.
                                int currentLastIndex = modelList.size() - 1;

                                // add item to models
                                modelList.add(item);

                                // notify
                                adapter.notifyItemInserted(currentLastIndex + 1);
                            }
                            Log.e(Constants.LOG_TAG, "ADDED ITEMS");

                            // A full refresh follows the per-item notifications.
                            adapter.notifyDataSetChanged();
                            // Cleared only after a successful page; on status 11 it stays true,
                            // and isFinished is set as well.
                            isLoadingMore = false;
                        } else if (feedBackModel != null && feedBackModel.getStatus() == 11) {
                            isFinished = true;
                        } else {
                            networkError(1, url);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkError(1, url);
            }
        });
        int socketTimeout = Constants.VOLLEY_TIME_OUT;//25 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        request.setRetryPolicy(policy);
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(request, "request");
        } else {
            networkError(1, url);
        }
    }

    /**
     * Hides the progress indicator and shows an indefinite snackbar whose retry button replays the
     * failed request; type 0 means the first page, any other value a load-more page.
     */
    private void networkError(final int type, final String url) {
        Snippets.showFade(findViewById(R.id.progressBar), false, 500);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        retryDownload(type, url);
                    }
                });
        snackbar.setActionTextColor(Color.RED);
        // Reaches the snackbar's message view through the Material library's snackbar_text id to
        // recolour it.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    private void retryDownload(int type, String url) {

        if (type == 0) {
            downloadModelList(url);
        } else {
            loadMore(url);
        }
    }

    /**
     * Refreshing the cart badge here picks up cart changes made while other screens were in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        toolbar.getBackground().setAlpha(255);
        showShoppingCartIcon();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbarSearch:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                // CLEAR_TOP finishes activities above an existing search screen in the task
                // instead of adding another one.
                searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(searchIntent);
                break;

            case R.id.toolbarShoppingCart:
                Intent intent = new Intent(this, ProductShoppingCartActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Paints the toolbar with a left-to-right gradient from the settings' color2 to color1 and, on
     * API 21 and newer, sets the status bar to color1; Color.parseColor throws
     * IllegalArgumentException for an unparsable string.
     */
    private void changeStatusBarColor_ToolbarColor() {
        int[] colors = {Color.parseColor(AppController.settingModel.getColor2()),
                Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0);

        toolbar.setBackground(gd);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // The status bar colour only takes effect once translucency is cleared and the window
            // draws the system bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }
}
