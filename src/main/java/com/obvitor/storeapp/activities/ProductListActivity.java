/*
 * Lists the products of a group or server link, sorted and optionally limited to available items,
 * loads further pages on scroll, and keeps a cart drawer. Kind chips and a filter screen switch it
 * to a posted filter query. onCreate wires the sort spinner and availability switch to reload,
 * then calls downloadKinds for groups and downloadSetting. Whether settings load or fail, the
 * first downloadProductList follows. buildUrl composes the query from filterModel, sortIndex and
 * the switch on every call, and listRequest picks GET or POST. downloadProductList replaces
 * modelList and the adapter, while loadMore appends pages under the isLoadingMore, isFinished and
 * skip state. The drawer is rebuilt from shared preferences on resume and after each add or remove
 * callback.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.ProgressView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductListAdapter;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.adapters.SuperMaketGridProductAdapter;
import com.obvitor.storeapp.adapters.TopHorizontalKindListAdapter;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.FilterModel;
import com.obvitor.storeapp.model.KindModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.ConfigShoppingCart;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends AppCompatActivity implements View.OnClickListener,
        SuperMaketGridProductAdapter.SelectedProdctFunctions, ProductShoppingCartDrawerAdapter.ShowAlertInterface,
        TopHorizontalKindListAdapter.SelectKindFromList {

    // sort choices, in the order of R.array.product_sort_titles
    private static final String[] SORT_PARAMETERS = {
            Constants.NEW_ITEMS_PARAMETER,
            Constants.TOP_VIEW_ITEMS_PARAMETER,
            Constants.TOP_ITEMS_PARAMETER,
            Constants.PISHNAHADI_ITEMS_PARAMETER,
            Constants.PRICE_ITEMS_PARAMETER + Constants.ASCENDING_SORT_DIRECTION,
            Constants.PRICE_ITEMS_PARAMETER + Constants.DESCENDING_SORT_DIRECTION,
            Constants.ALPHABET_ITEMS_PARAMETER + Constants.ASCENDING_SORT_DIRECTION};

    // load more
    private boolean isLoadingMore = false;
    /**
     * Set when a page comes back shorter than COUNT, when a later page returns status 11, or when
     * maxNumber is reached; it stops the scroll listener from asking for more.
     */
    private boolean isFinished = false;
    /**
     * Offset of the next page, raised by COUNT before each loadMore and reset by reload. With
     * COUNT 20, the second page asks for skip=20 and the third for skip=40.
     */
    int skip = 0;
    int visibleItemCount, totalItemCount, pastVisibleItems;

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    ImageView toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;
    RecyclerView rv, kindRv, cartRv;
    Spinner sortSpinner;
    Switch availableSwitch;
    Button shopBtn;
    ProgressView shopBtnProgress;
    ProgressBar freeShippingProgress;
    TextView cartTotal;
    LinearLayoutManager layoutManager;
    /**
     * Either a ProductListAdapter or a SuperMaketGridProductAdapter; it is replaced by each
     * setListAdapter call, and loadMore notifies it of inserts.
     */
    RecyclerView.Adapter adapter;

    /**
     * The very list the adapter shows; loadMore appends to it and compares references to spot a
     * reload.
     */
    private List<ProductListModel> modelList = new ArrayList<>();
    private ArrayList<ShoppingCartProductModel> cartList = new ArrayList<>();
    /**
     * Null until kinds or filters are chosen; once set, buildUrl and listRequest switch to the
     * POST_FILTER endpoint with this object as the body.
     */
    private FilterModel filterModel;
    /**
     * A list type of 0 starts at sort entry 0, and any other value at entry 2; a positive
     * maxNumber caps how many items unfiltered paging fetches.
     */
    int groupId, listType, maxNumber, sortIndex;
    boolean isSuperMarket, isList = false;
    String setting = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is set before super.onCreate so the layout inflates in the chosen language.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.getBackground().setAlpha(255);
        toolbarShoppingCart = (ImageView) findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCartBadge = (TextView) findViewById(R.id.toolbarShoppingCartBadge);
        toolbarShoppingCart.setOnClickListener(this);
        findViewById(R.id.toolbarSearch).setOnClickListener(this);
        findViewById(R.id.filter_cv).setOnClickListener(this);
        findViewById(R.id.img_list_type).setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // When the drawer closes, the list adapter is notified so the rows redraw after cart edits
        // made in the drawer.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                callAdapter();
            }
        });

        Bundle extras = getIntent().getExtras();
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(extras.getString(Constants.TITLE));
        if (utils.Constants.ShowLogoInToolbar)
            title.setVisibility(View.INVISIBLE);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        // Forces a right-to-left layout on API 17 and newer, where setLayoutDirection exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        groupId = extras.getInt(Constants.GROUP_ID);
        listType = extras.getInt(Constants.LIST_TYPE);
        maxNumber = extras.getInt(Constants.MAX_NUMBER);
        isSuperMarket = extras.getBoolean("is_super_market", false);
        sortIndex = listType == 0 ? 0 : 2;
        // Without a group there is nothing to filter by, since both the kinds request and the
        // filter screen need groupId.
        if (groupId == 0)
            findViewById(R.id.filter_cv).setVisibility(View.GONE);
        if (!isSuperMarket)
            findViewById(R.id.img_list_type).setVisibility(View.GONE);

        rv = (RecyclerView) findViewById(R.id.listView);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Reacts only to downward scrolls once a layout manager exists. Example: 20 items,
                // first visible 14 and 6 visible gives 20 ≥ 20, so the next page loads.
                // isLoadingMore is set first so later scroll events queue no duplicate request.
                if (dy > 0 && layoutManager != null) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    if (!isLoadingMore && !isFinished && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        isLoadingMore = true;
                        skip += Constants.COUNT;
                        loadMore(buildUrl() + "&skip=" + skip);
                    }
                }
            }
        });
        kindRv = (RecyclerView) findViewById(R.id.kindList);
        kindRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        cartRv = (RecyclerView) findViewById(R.id.cartList);
        cartRv.setLayoutManager(new LinearLayoutManager(this));
        cartTotal = (TextView) findViewById(R.id.cartTotal);
        freeShippingProgress = (ProgressBar) findViewById(R.id.freeShippingProgress);
        shopBtnProgress = (ProgressView) findViewById(R.id.shopBtnProgress);
        shopBtn = (Button) findViewById(R.id.shopBtn);
        shopBtn.setOnClickListener(this);

        sortSpinner = (Spinner) findViewById(R.id.sortSpinner);
        ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(this, R.layout.row_spn, getResources().getStringArray(R.array.product_sort_titles));
        sortAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        sortSpinner.setAdapter(sortAdapter);
        // The selection is set before the listener is attached; the position != sortIndex check
        // also ignores any callback for the index already in use.
        sortSpinner.setSelection(sortIndex);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != sortIndex) {
                    sortIndex = position;
                    reload();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        availableSwitch = (Switch) findViewById(R.id.availableSwitch);
        availableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any toggle reloads; buildUrl and listRequest read the switch state themselves.
                reload();
            }
        });

        // The list itself is requested from downloadSetting's callbacks, so the grid adapter
        // receives the downloaded setting text.
        if (groupId != 0)
            downloadKinds();
        downloadSetting();
        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
    }

    /**
     * The base is POST_FILTER plus groupId when a filter exists, the products endpoint when there
     * is no link, else the server plus the link, which must already hold a "?" since "&apikey" is
     * appended. Sort, availability, count and user are then added, so every reload picks up the
     * current spinner and switch.
     */
    private String buildUrl() {
        String link = getIntent().getExtras().getString(Constants.LINK, Constants.FALSE);
        String url;
        if (filterModel != null)
            url = Constants.POST_FILTER + groupId;
        else if (link == null || link.equals(Constants.FALSE))
            url = utils.Constants.WEB_SERVER + Constants.PRODUCTS_LINK + "?apikey=" + utils.Constants.API_KEY;
        else
            url = utils.Constants.WEB_SERVER + link + "&apikey=" + utils.Constants.API_KEY;
        url += SORT_PARAMETERS[sortIndex] + (availableSwitch.isChecked() ? Constants.ONLY_SHOW_AVAILABLES : Constants.NOT_ONLY_SHOW_AVAILABLES)
                + "&count=" + Constants.COUNT;
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE))
            url += "&user=" + Uri.encode(Snippets.getSP(Constants.USER_EMAIL));
        return url;
    }

    // a filtered list is posted to POST_FILTER with the FilterModel as body, any other list is a GET
    private StringRequest listRequest(final String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Copies the switch state into the filter before it is serialized, so the posted body
        // agrees with the visible toggle.
        if (filterModel != null)
            filterModel.setAvailable(availableSwitch.isChecked());
        final String body = new Gson().toJson(filterModel);
        StringRequest request = new StringRequest(filterModel == null ? Request.Method.GET : Request.Method.POST, url, listener, errorListener) {
            @Override
            public byte[] getBody() {
                // The JSON body is encoded as UTF-8 bytes, and the content type below names
                // Volley's parameter encoding.
                return body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }
        };
        // One retry, with the same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 1, 1f));
        return request;
    }

    /**
     * Malformed JSON gives null, which the callers treat like a network error.
     */
    private FeedBackModel<ProductListModel> parse(String response) {
        try {
            return new Gson().fromJson(response, new TypeToken<FeedBackModel<ProductListModel>>() {
            }.getType());
        } catch (JsonSyntaxException | IllegalStateException e) {
            return null;
        }
    }

    // "True" in the shop's settings means the lists add to the cart without a stock limit
    private void downloadSetting() {
        // Success and failure both go on to the first list download; on failure setting keeps its
        // empty default.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Constants.SETTING, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        setting = response.optString("message", "");
                        downloadProductList(buildUrl());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                downloadProductList(buildUrl());
            }
        });
        if (Snippets.isOnline(this))
            AppController.getInstance().addToRequestQueue(request, "request");
        else
            networkError(0, buildUrl());
    }

    /**
     * Resets the paging state and shows the spinner before the first page is requested again; once
     * modelList is replaced, a late loadMore for the old list is dropped.
     */
    private void reload() {
        skip = 0;
        isFinished = false;
        isLoadingMore = false;
        findViewById(R.id.nodata).setVisibility(View.GONE);
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        downloadProductList(buildUrl());
    }

    private void downloadProductList(final String url) {
        if (Constants.DEBUG)
            Log.d(Constants.LOG_TAG, url);
        StringRequest request = listRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                FeedBackModel<ProductListModel> feedBack = parse(response);
                // Status 1 brings the items and status 11 means an empty list. Fewer than COUNT
                // items marks the end; with COUNT 20, a first page of 12 items means no paging.
                if (feedBack != null && (feedBack.getStatus() == 1 || feedBack.getStatus() == 11)) {
                    modelList = feedBack.getStatus() == 1 ? feedBack.getValueList() : new ArrayList<ProductListModel>();
                    isFinished = modelList.size() < Constants.COUNT;
                    // A new adapter is built around the new list, so it shows the replaced
                    // modelList.
                    setListAdapter();
                    Snippets.showFade(findViewById(R.id.nodata), modelList.size() == 0, 500);
                    Snippets.showFade(findViewById(R.id.progressBar), false, 500);
                } else {
                    networkError(0, url);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkError(0, url);
            }
        });
        if (Snippets.isOnline(this))
            AppController.getInstance().addToRequestQueue(request, "request");
        else
            networkError(0, url);
    }

    private void loadMore(final String url) {
        final List<ProductListModel> list = modelList; // a reload's new list takes no late page of the old one
        StringRequest request = listRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (list != modelList) return;
                FeedBackModel<ProductListModel> feedBack = parse(response);
                if (feedBack != null && feedBack.getStatus() == 1) {
                    // Each appended row is announced separately with its own index.
                    for (ProductListModel item : feedBack.getValueList()) {
                        modelList.add(item);
                        adapter.notifyItemInserted(modelList.size() - 1);
                    }
                    // Paging ends on a short page or, for an unfiltered list with the switch off,
                    // at maxNumber. Example: with maxNumber 50 and COUNT 20, 60 items after the
                    // third page are at least 50, so it stops.
                    isFinished = feedBack.getValueList().size() < Constants.COUNT
                            || (maxNumber > 0 && filterModel == null && !availableSwitch.isChecked() && modelList.size() >= maxNumber);
                    // The flag is cleared only here; after status 11 or an error it stays set, and
                    // more pages come only through the snackbar retry.
                    isLoadingMore = false;
                } else if (feedBack != null && feedBack.getStatus() == 11) {
                    isFinished = true;
                } else {
                    networkError(1, url);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkError(1, url);
            }
        });
        if (Snippets.isOnline(this))
            AppController.getInstance().addToRequestQueue(request, "request");
        else
            networkError(1, url);
    }

    // the kind chips come from the group's filter facets
    private void downloadKinds() {
        // Requests the group's filter facets; with no error listener, a failure just leaves the
        // chip strip hidden, and nothing is sent when offline.
        StringRequest request = new StringRequest(Request.Method.GET, Constants.TECHNICAL_SPEC_FILTER + "&gid=" + groupId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        FeedBackModel<FilterModel> feedBack = null;
                        try {
                            feedBack = new Gson().fromJson(response, new TypeToken<FeedBackModel<FilterModel>>() {
                            }.getType());
                        } catch (JsonSyntaxException | IllegalStateException e) {
                            e.printStackTrace();
                        }
                        // The strip appears only when the group has at least one kind.
                        if (feedBack != null && feedBack.getStatus() == 1 && feedBack.getValue().getKindList().size() > 0) {
                            kindRv.setAdapter(new TopHorizontalKindListAdapter(feedBack.getValue().getKindList(), ProductListActivity.this));
                            kindRv.setVisibility(View.VISIBLE);
                        }
                    }
                }, null);
        if (Snippets.isOnline(this))
            AppController.getInstance().addToRequestQueue(request, "request");
    }

    /**
     * Type 0 retries the first-page request and type 1 retries the same page URL; skip was already
     * advanced and is not changed again.
     */
    private void networkError(final int type, final String url) {
        Snippets.showFade(findViewById(R.id.progressBar), false, 500);
        Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (type == 0)
                            downloadProductList(url);
                        else
                            loadMore(url);
                    }
                }).show();
    }

    // a new list (or the other of grid/list) needs a new adapter
    private void setListAdapter() {
        // Supermarket mode shows a one-column list or a two-column grid depending on isList; other
        // lists use a linear ProductListAdapter.
        if (isSuperMarket) {
            layoutManager = isList ? new LinearLayoutManager(this) : new GridLayoutManager(this, 2);
            adapter = new SuperMaketGridProductAdapter<>(modelList, this, this, setting, isList);
        } else {
            layoutManager = new LinearLayoutManager(this);
            adapter = new ProductListAdapter(modelList, this, this);
        }
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
    }

    public void openProductActivity(int position) {
        // The extras match what ProductActivity.onCreate reads: id, title, thumbnail,
        // special-offer flag and link.
        ProductListModel model = modelList.get(position);
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra(Constants.PRODUCT_ID, model.getId());
        intent.putExtra(Constants.TITLE, model.getTitle());
        intent.putExtra(Constants.HEADER_IMAGE, model.getThumbnail());
        intent.putExtra(Constants.IS_SPECIAL_OFFER, model.isSpecialOffer());
        intent.putExtra(Constants.LINK, model.getLink());
        startActivity(intent);
    }

    public void initDrawerCart() {
        String cart = Snippets.getSP(Constants.SP_SHOPPING_CART);
        // The FALSE sentinel or the text "null" means an empty cart.
        cartList = cart.equals(Constants.FALSE) || cart.equals("null") ? new ArrayList<ShoppingCartProductModel>()
                : new Gson().<ArrayList<ShoppingCartProductModel>>fromJson(cart, new TypeToken<ArrayList<ShoppingCartProductModel>>() {
        }.getType());
        cartRv.setAdapter(new ProductShoppingCartDrawerAdapter(cartList, this, 2));
        double total = 0;
        // Each line uses its most specific variant price times its count; a plain line's price
        // text goes through Double.parseDouble, which throws on empty or non-numeric text.
        for (ShoppingCartProductModel m : cartList) {
            total += m.getCount() * (m.getSelectedMaterial() != null ? m.getSelectedMaterial().GetPrice()
                    : m.getSelectedSize() != null ? m.getSelectedSize().Getprice()
                    : m.getSelectedColor() != null ? m.getSelectedColor().getPrice() : Double.parseDouble(m.getPrice()));
        }
        // The cast to long drops any fraction before the total is formatted and the rial unit
        // appended.
        cartTotal.setText(Constants.persianNumbers(Constants.formatPrice("" + (long) total)) + getString(R.string.rial));
        findViewById(R.id.cartEmpty).setVisibility(cartList.size() == 0 ? View.VISIBLE : View.GONE);
        shopBtn.setEnabled(cartList.size() > 0);
        int freeShipping = AppController.settingModel.getMinOrderPrice();
        // The free-shipping bar shows only when the settings enable it and the threshold is
        // positive. Example: a threshold of 100000 with a total of 40000 fills 40%.
        boolean showProgress = Boolean.TRUE.equals(AppController.settingModel.getShowFreeShippingProgressBar()) && freeShipping > 0;
        freeShippingProgress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        // The max is kept at least 1, and the progress is capped at the threshold.
        freeShippingProgress.setMax(Math.max(freeShipping, 1));
        freeShippingProgress.setProgress((int) Math.min(total, freeShipping));
        // The badge comes from the stored line count, not from cartList.
        showShoppingCartIcon();
    }

    public void refreshDrawerCart() {
        initDrawerCart();
        callAdapter();
    }

    public void callAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void showShoppingCartIcon() {
        String size = Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE);
        // The badge shows when the stored count is present and positive; the FALSE sentinel shows
        // the empty-cart icon.
        if (!size.equals(Constants.FALSE) && Integer.parseInt(size) > 0) {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_w);
            toolbarShoppingCartBadge.setText(size);
            toolbarShoppingCartBadge.setVisibility(View.VISIBLE);
        } else {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
            toolbarShoppingCartBadge.setVisibility(View.GONE);
        }
    }

    // price > 0: added, < 0: removed, 0: the user must sign in first
    @Override
    public void onSelect(int price) {
        // The price argument is not read: without a login the login screen opens, otherwise the
        // drawer and list refresh from the stored cart.
        if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE))
            startActivity(new Intent(this, LoginActivity.class));
        else
            refreshDrawerCart();
    }

    @Override
    public void show(String text) {
        // Here the adapter's alert callback uses a long Toast rather than a snackbar.
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSelectKind(List<KindModel> selectedModelList) {
        // Only the kinds marked selected are kept; an empty result still sets the list on the
        // filter.
        ArrayList<KindModel> kinds = new ArrayList<>();
        for (KindModel kind : selectedModelList)
            if (kind.isSelected())
                kinds.add(kind);
        // Choosing chips creates a filter if none exists, which switches the list to the posted
        // filter query.
        if (filterModel == null)
            filterModel = new FilterModel();
        filterModel.setKindList(kinds);
        reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the filter screen, whose result carries the filter as JSON under
        // "returnmodel".
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            filterModel = new Gson().fromJson(data.getStringExtra("returnmodel"), FilterModel.class);
            // When the availability differs, setChecked fires the switch listener, which reloads;
            // otherwise reload is called directly, so each case reloads once.
            if (availableSwitch.isChecked() != filterModel.isAvailable())
                availableSwitch.setChecked(filterModel.isAvailable());
            else
                reload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar.getBackground().setAlpha(255);
        // Coming back from a product page or the login screen refreshes the drawer and list with
        // any cart changes.
        refreshDrawerCart();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open cart drawer.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT))
            drawerLayout.closeDrawers();
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbarSearch:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                // CLEAR_TOP brings back a SearchActivity already in the task and closes the
                // activities above it.
                searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(searchIntent);
                break;
            case R.id.toolbarShoppingCart:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.filter_cv:
                Intent filterIntent = new Intent(this, FiltersActivity.class);
                filterIntent.putExtra(Constants.GROUP_ID, groupId);
                // Request code 1 is what onActivityResult checks for.
                startActivityForResult(filterIntent, 1);
                break;
            case R.id.img_list_type:
                // Switches between list and grid and rebuilds the adapter on the same modelList.
                isList = !isList;
                setListAdapter();
                break;
            case R.id.shopBtn:
                // Checkout needs a login; here the login screen is started without waiting for a
                // result.
                if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                shopBtn.setEnabled(false);
                shopBtnProgress.start();
                // Mode 2 is passed here, while ProductActivity passes 1; ConfigShoppingCart gets
                // the button and progress view it was just given.
                new ConfigShoppingCart(this, 2, findViewById(R.id.rootLayout), shopBtnProgress, cartList, shopBtn).configCart();
                break;
        }
    }
}
