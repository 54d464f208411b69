/*
 * Shows either the shop's home page or the subgroups of one product group, and hosts two drawers:
 * a navigation menu on the right and a shopping cart on the left. With PARENT_ID 0, onCreate
 * starts the setting request, the menu-page request and the update check; the setting's answer,
 * its failure or being offline then builds the home blocks in AppController.order_app order. Any
 * other PARENT_ID shows a grid of that group's children. Home lists are fetched through download,
 * which caches each answer in shared preferences under its URL and replays it when offline or on
 * error. onResume rebuilds both drawers from shared preferences, and productAdapters lets cart
 * changes redraw every product row.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.rey.material.widget.ProgressView;
import com.thefinestartist.finestwebview.FinestWebView;
import com.obvitor.storeapp.BuildConfig;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.GridGroupWithProductAdapter;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.adapters.SuperMaketGridProductAdapter;
import com.obvitor.storeapp.adapters.SuperMarketGridGroupListAdapter;
import com.obvitor.storeapp.adapters.TopGridGroupListAdapter;
import com.obvitor.storeapp.adapters.TopHorizontalGroupListAdapter;
import com.obvitor.storeapp.model.ArticleModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.HomeSlideModel;
import com.obvitor.storeapp.model.MainMenuPageModel;
import com.obvitor.storeapp.model.NewsModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.model.ProductSpecialListModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.ConfigShoppingCart;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener,
        SuperMaketGridProductAdapter.SelectedProdctFunctions, ProductShoppingCartDrawerAdapter.ShowAlertInterface {

    DrawerLayout drawerLayout;
    private Toolbar toolbar;
    TextView toolbarShoppingCartBadge, cartTotal;
    ImageView toolbarShoppingCart;
    LinearLayout homeBaseLinLay;
    RecyclerView cartRecyclerView;
    Button shopBtn;
    ProgressView shopBtnProgress;
    /**
     * Lines shown in the cart drawer. initDrawerCart rebuilds them from SP_SHOPPING_CART, and the
     * checkout button hands them to ConfigShoppingCart.
     */
    ArrayList<ShoppingCartProductModel> cartList = new ArrayList<>();
    /**
     * Holds every adapter showProducts creates, so callAdapter can redraw all product rows after
     * the cart changes.
     */
    List<SuperMaketGridProductAdapter> productAdapters = new ArrayList<>();
    /**
     * 0 for the home page; otherwise the id of the group whose child groups this screen lists.
     */
    int parentId = 0;
    /**
     * The SETTING message, passed to each product adapter. It is empty until downloadSetting
     * answers, and stays empty when the request fails or the answer cannot be parsed.
     */
    String setting = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.getBackground().setAlpha(255);
        toolbarShoppingCart = (ImageView) findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCartBadge = (TextView) findViewById(R.id.toolbarShoppingCartBadge);
        toolbarShoppingCart.setOnClickListener(this);
        findViewById(R.id.toolbarSearch).setOnClickListener(this);
        homeBaseLinLay = (LinearLayout) findViewById(R.id.homeBaseLinLay);
        cartRecyclerView = (RecyclerView) findViewById(R.id.cartRecyclerView);
        cartTotal = (TextView) findViewById(R.id.cartTotal);
        shopBtn = (Button) findViewById(R.id.shopBtn);
        shopBtnProgress = (ProgressView) findViewById(R.id.shopBtnProgress);
        shopBtn.setOnClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        // Forces right-to-left layout; the call exists only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        parentId = getIntent().getExtras().getInt(Constants.PARENT_ID, 0);
        TextView toolBarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // On the home page the blocks wait for downloadSetting. A group page is drawn at once from
        // GroupModel's data, and openGroup reaches it by starting this activity with the group's
        // id.
        if (parentId == 0) {
            toolBarTitle.setText(getString(R.string.app_name_persian));
            // populateHome is not called directly here: downloadSetting calls it once setting is
            // known, so product adapters are created with the right value.
            downloadSetting();
            downloadMainMenuPages();
            checkUpdate();
        } else {
            toolBarTitle.setText(getIntent().getExtras().getString(Constants.TITLE));
            populateGroups(GroupModel.getGroupListByParentId(parentId));
        }
        // The menu is first drawn from the cached pages, so it appears at once;
        // downloadMainMenuPages redraws it when a fresh list arrives.
        if (!Snippets.getSP(Constants.MAIN_MENU_PAGES).equals(Constants.FALSE))
            populateMainMenu();
        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        if (utils.Constants.ShowLogoInToolbar) {
            toolBarTitle.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so a login, a logout or a cart change made on another screen
        // shows when the user comes back.
        initNavigationView();
        initDrawerCart();
    }

    // Home blocks, one per code of AppController.order_app (the settings template): 0 new items, 1 top items,
    // 2 suggested items (the TYPE_*_ITEMS codes), 3 banner, 4 special offers, 5 home lists, 6 articles, 7 news,
    // 8 products of the next group of AppController.selected_group, 9 slider.
    private void populateHome() {
        // Clearing first means a second call replaces the blocks instead of adding another set.
        homeBaseLinLay.removeAllViews();
        List<GroupModel> groups = GroupModel.getGroupListByParentId(0);
        if (groups != null && groups.size() > 0) {
            // An "all groups" row of top-level groups comes before every order_app block, and is
            // left out when there are none.
            View block = addBlock(getString(R.string.all_groups), new Intent(this, GroupListActivity.class));
            RecyclerView list = (RecyclerView) block.findViewById(R.id.blockList);
            list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(new TopHorizontalGroupListAdapter(groups, this));
            block.setVisibility(View.VISIBLE);
        }
        int groupIndex = 0;
        String products = utils.Constants.WEB_SERVER + Constants.PRODUCTS_LINK + "?apikey=" + utils.Constants.API_KEY;
        // Each block is added to the layout here, in loop order, and filled later when its
        // download answers. The on-screen order therefore follows order_app, whatever order the
        // answers arrive in.
        for (int code : AppController.order_app) {
            switch (code) {
                case Constants.TYPE_NEW_ITEMS:
                    addProductBlock(getString(R.string.home_new_items), Constants.HOME_NEW_ITEMS + Constants.NEW_ITEMS_PARAMETER + "&count=" + Constants.COUNT,
                            productListIntent(Constants.TYPE_NEW_ITEMS, 0, getString(R.string.home_new_items), 0, null));
                    break;
                case Constants.TYPE_TOP_ITEMS:
                    addProductBlock(getString(R.string.home_top_items), Constants.HOME_TOP_ITEMS + Constants.TOP_ITEMS_PARAMETER + "&count=" + Constants.COUNT,
                            productListIntent(Constants.TYPE_TOP_ITEMS, 0, getString(R.string.home_top_items), 0, null));
                    break;
                case Constants.TYPE_PISHNAHADI_ITEMS:
                    // Suggested items have no "more" link, so their block shows only the first
                    // COUNT products.
                    addProductBlock(getString(R.string.home_suggested_items), products + Constants.PISHNAHADI_ITEMS_PARAMETER + "&count=" + Constants.COUNT, null);
                    break;
                case 3:
                    addSlider(Constants.HOME_BANNER);
                    break;
                case 4:
                    addSpecialOfferBlock();
                    break;
                case 5:
                    addListsBlock();
                    break;
                case 6:
                    addArticlesBlock();
                    break;
                case 7:
                    addNewsBlock();
                    break;
                case 8:
                    // Each code 8 takes the next selected group. With selected_group [5, 9] and
                    // three 8 codes, blocks for groups 5 and 9 are added and the third code adds
                    // nothing.
                    if (groupIndex < AppController.selected_group.size())
                        addGroupProductsBlock(AppController.selected_group.get(groupIndex++));
                    break;
                case 9:
                    addSlider(Constants.HOME_SLIDER + "&count=" + Constants.MAIN_SLIDERS_COUNT);
                    break;
            }
        }
        Snippets.setFontForActivity(homeBaseLinLay);
    }

    private void populateGroups(List<GroupModel> groups) {
        View block = addBlock("", null);
        block.findViewById(R.id.blockTitle).setVisibility(View.GONE);
        RecyclerView list = (RecyclerView) block.findViewById(R.id.blockList);
        // PRODUCT_LIST_TYPE 1 gives a vertical list of groups with their products. Otherwise a
        // three-column grid is used, in the supermarket style when that setting is on.
        // Boolean.TRUE.equals treats a null setting as off.
        if (utils.Constants.PRODUCT_LIST_TYPE == 1) {
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(new GridGroupWithProductAdapter(groups, this));
        } else if (Boolean.TRUE.equals(AppController.settingModel.getShopSuperMarket())) {
            list.setLayoutManager(new GridLayoutManager(this, 3));
            list.setAdapter(new SuperMarketGridGroupListAdapter(groups, this));
        } else {
            list.setLayoutManager(new GridLayoutManager(this, 3));
            list.setAdapter(new TopGridGroupListAdapter(groups, this));
        }
        block.setVisibility(View.VISIBLE);
    }

    /**
     * Every block starts hidden and is shown only once content arrives, so a failed or empty
     * download leaves no bare heading. A null intent hides the "more" link.
     */
    private View addBlock(String title, final Intent more) {
        View block = LayoutInflater.from(this).inflate(R.layout.item_home_block, homeBaseLinLay, false);
        ((TextView) block.findViewById(R.id.blockTitle)).setText(title);
        View moreView = block.findViewById(R.id.blockMore);
        if (more == null) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(more);
                }
            });
        }
        block.setVisibility(View.GONE);
        homeBaseLinLay.addView(block);
        return block;
    }

    /**
     * Returns null after a parse error, a status other than 1, or a missing or empty list, so one
     * null check in each caller covers all of these and leaves its block hidden. The element type
     * comes from the caller's TypeToken, which must match T.
     */
    private <T> List<T> parseList(String response, Type type) {
        try {
            FeedBackModel<T> feedBackModel = new Gson().fromJson(response, type);
            if (feedBackModel != null && feedBackModel.getStatus() == 1 && feedBackModel.getValueList() != null && feedBackModel.getValueList().size() > 0)
                return feedBackModel.getValueList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // GET with the last good answer kept in SP under the url, shown when offline or on error
    private void download(final String url, final Response.Listener<String> listener) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The cache key is the full URL, count and apikey included, so every distinct
                // request keeps its own last answer.
                Snippets.setSP(url, response);
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the cached answer is replayed if one exists; with no cache the listener
                // is never called and the block stays hidden.
                if (!Snippets.getSP(url).equals(Constants.FALSE))
                    listener.onResponse(Snippets.getSP(url));
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 1, 1.0f));
        if (Snippets.isOnline(this))
            AppController.getInstance().addToRequestQueue(request, "request");
        else if (!Snippets.getSP(url).equals(Constants.FALSE))
            listener.onResponse(Snippets.getSP(url));
    }

    // the "message" of SETTING: "True" lets the product rows add to the cart without a stock limit
    private void downloadSetting() {
        StringRequest request = new StringRequest(Request.Method.GET, Constants.SETTING, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    FeedBackModel<Object> feedBackModel = new Gson().fromJson(response, new TypeToken<FeedBackModel<Object>>() {
                    }.getType());
                    // A message that is null, or an answer that does not parse, leaves setting
                    // empty, and the home page is still built.
                    setting = feedBackModel.getMessage() == null ? "" : feedBackModel.getMessage();
                } catch (Exception e) {
                    setting = "";
                }
                populateHome();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                populateHome();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 1, 1.0f));
        // Offline, the home page is built at once with an empty setting and no request is made.
        if (Snippets.isOnline(this))
            AppController.getInstance().addToRequestQueue(request, "request");
        else
            populateHome();
    }

    private void addProductBlock(String title, String url, Intent more) {
        final View block = addBlock(title, more);
        download(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<ProductListModel> list = parseList(response, new TypeToken<FeedBackModel<ProductListModel>>() {
                }.getType());
                if (list != null)
                    showProducts(block, list);
            }
        });
    }

    private <T extends ProductListModel> void showProducts(View block, List<T> list) {
        RecyclerView recyclerView = (RecyclerView) block.findViewById(R.id.blockList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each adapter gets setting at construction, which is why populateHome waits for
        // downloadSetting.
        SuperMaketGridProductAdapter<T> adapter = new SuperMaketGridProductAdapter<>(list, this, this, true, setting);
        productAdapters.add(adapter);
        recyclerView.setAdapter(adapter);
        block.setVisibility(View.VISIBLE);
    }

    private void addSpecialOfferBlock() {
        final View block = addBlock(getString(R.string.home_special_offer), null);
        download(Constants.HOME_SPECIAL_OFFER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<ProductSpecialListModel> list = parseList(response, new TypeToken<FeedBackModel<ProductSpecialListModel>>() {
                }.getType());
                // The offer's title and end date are taken from the first item only; the heading
                // keeps the default text when that title is empty.
                if (list == null)
                    return;
                if (list.get(0).getOfferTitle() != null && list.get(0).getOfferTitle().length() > 0)
                    ((TextView) block.findViewById(R.id.blockTitle)).setText(list.get(0).getOfferTitle());
                TextView endDate = (TextView) block.findViewById(R.id.blockDate);
                endDate.setText(getString(R.string.home_offer_end, list.get(0).getEndDate()));
                endDate.setVisibility(View.VISIBLE);
                showProducts(block, list);
            }
        });
    }

    private void addGroupProductsBlock(int groupId) {
        // An unknown group id still loads its products, but with an empty heading and no "more"
        // link.
        GroupModel group = GroupModel.findGroupById(groupId);
        addProductBlock(group == null ? "" : group.getTitle(),
                utils.Constants.WEB_SERVER + Constants.PRODUCTS_LINK + "?groupid=" + groupId + "&apikey=" + utils.Constants.API_KEY + Constants.NEW_ITEMS_PARAMETER + "&count=" + Constants.COUNT,
                group == null ? null : productListIntent(0, groupId, group.getTitle(), group.getKalaCount(), group.getLink()));
    }

    private void addListsBlock() {
        final View block = addBlock(getString(R.string.home_lists), null);
        download(Constants.HOME_LISTS_LINK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<GroupModel> list = parseList(response, new TypeToken<FeedBackModel<GroupModel>>() {
                }.getType());
                if (list == null)
                    return;
                for (GroupModel m : list) {
                    // A list's thumbnail is preferred, with GroupImage as the fallback. Each tile
                    // opens that list's products through its own link.
                    addContent(block, m.getTitle(), m.getTumbnail() != null ? m.getTumbnail() : m.GroupImage(),
                            productListIntent(0, m.getId(), m.getTitle(), m.getKalaCount(), m.getLink()));
                }
                Snippets.setFontForActivity(block);
            }
        });
    }

    private void addArticlesBlock() {
        // The "more" link opens the full article list. The block itself loads only the newest
        // COUNT articles.
        Intent more = new Intent(this, ArticleListActivity.class);
        more.putExtra(Constants.TITLE, getString(R.string.home_articles));
        more.putExtra(Constants.LINK, Constants.HOME_ARTICLES);
        more.putExtra(Constants.LIST_TYPE, 0);
        more.putExtra(Constants.GROUP_ID, 0);
        final View block = addBlock(getString(R.string.home_articles), more);
        download(Constants.HOME_ARTICLES + "?apikey=" + utils.Constants.API_KEY + Constants.NEW_ITEMS_PARAMETER + "&count=" + Constants.COUNT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<ArticleModel> list = parseList(response, new TypeToken<FeedBackModel<ArticleModel>>() {
                }.getType());
                if (list == null)
                    return;
                for (ArticleModel m : list) {
                    Intent intent = new Intent(MainActivity.this, ArticleActivity.class);
                    intent.putExtra(Constants.PRODUCT_ID, m.getDocumentId());
                    intent.putExtra(Constants.TITLE, m.getTitle());
                    intent.putExtra(Constants.HEADER_IMAGE, m.getImage());
                    intent.putExtra(Constants.LINK, m.getLink());
                    addContent(block, m.getTitle(), m.getImage(), intent);
                }
                Snippets.setFontForActivity(block);
            }
        });
    }

    private void addNewsBlock() {
        final View block = addBlock(getString(R.string.home_news), null);
        // News has no "more" link, so only the first COUNT items are reachable from home.
        download(Constants.HOME_NEWS + "?apikey=" + utils.Constants.API_KEY + "&count=" + Constants.COUNT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<NewsModel> list = parseList(response, new TypeToken<FeedBackModel<NewsModel>>() {
                }.getType());
                if (list == null)
                    return;
                for (NewsModel m : list) {
                    Intent intent = new Intent(MainActivity.this, NewsActivity.class);
                    intent.putExtra(Constants.TITLE, m.getTitle());
                    intent.putExtra(Constants.HEADER_IMAGE, m.getImage());
                    intent.putExtra(Constants.LINK, m.getLink());
                    addContent(block, m.getTitle(), m.getImage(), intent);
                }
                Snippets.setFontForActivity(block);
            }
        });
    }

    /**
     * Appends one tappable tile to the block's row and reveals the block, so the first tile added
     * makes the block visible.
     */
    private void addContent(View block, String title, String image, final Intent intent) {
        LinearLayout lay = (LinearLayout) block.findViewById(R.id.blockLinLay);
        View view = LayoutInflater.from(this).inflate(R.layout.item_home_content, lay, false);
        ((TextView) view.findViewById(R.id.contentTitle)).setText(title);
        ImageView img = (ImageView) view.findViewById(R.id.contentImage);
        // Paths of three characters or fewer are skipped and the tile keeps the layout's image.
        // Longer paths are taken as relative and prefixed with WEB_SERVER, with a placeholder
        // shown while loading and on error.
        if (image != null && image.length() > 3)
            Picasso.with(this).load(utils.Constants.WEB_SERVER + image).placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image).into(img);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
        lay.addView(view);
        block.setVisibility(View.VISIBLE);
    }

    private void addSlider(String url) {
        // Sliders use their own layout instead of addBlock, but follow the same rule: hidden until
        // at least one slide arrives.
        final View block = LayoutInflater.from(this).inflate(R.layout.item_home_slider, homeBaseLinLay, false);
        block.setVisibility(View.GONE);
        homeBaseLinLay.addView(block);
        download(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<HomeSlideModel> list = parseList(response, new TypeToken<FeedBackModel<HomeSlideModel>>() {
                }.getType());
                if (list == null)
                    return;
                SliderLayout slider = (SliderLayout) block.findViewById(R.id.slider);
                block.setVisibility(View.VISIBLE);
                // Height is half the display width, keeping a 2:1 frame; a 1080 px wide display
                // gives 540 px.
                slider.getLayoutParams().height = Snippets.getDisplayWidth(MainActivity.this) / 2;
                for (HomeSlideModel homeSlideModel : list) {
                    DefaultSliderView sliderView = new DefaultSliderView(MainActivity.this);
                    Bundle bundle = new Bundle();
                    sliderView
                            .image(utils.Constants.WEB_SERVER + "/" + homeSlideModel.getImage())
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(MainActivity.this);
                    // Link, type and text ride in each slide's bundle, which is all onSliderClick
                    // reads back.
                    bundle.putString(Constants.LINK, homeSlideModel.getLink());
                    bundle.putInt(Constants.TYPE, homeSlideModel.getType());
                    bundle.putString(Constants.TITLE, homeSlideModel.getText());
                    sliderView.bundle(bundle);
                    slider.addSlider(sliderView);
                }
                slider.setPresetTransformer(SliderLayout.Transformer.Default);
                slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                slider.setCustomAnimation(new DescriptionAnimation());
                slider.setDuration(6000);
            }
        });
    }

    // a slide's link: the product id (PRODUCT), the group id (GROUP), the web address (WEB_URL),
    // else a product list link like a group's ("/api/products.ashx?...")
    @Override
    public void onSliderClick(BaseSliderView slider) {
        String link = slider.getBundle().getString(Constants.LINK);
        String title = slider.getBundle().getString(Constants.TITLE);
        // A link that is not a number, or a null link, throws inside this try and is caught, so
        // such a slide does nothing. A type not matched by any case is ignored too.
        try {
            switch (slider.getBundle().getInt(Constants.TYPE)) {
                case HomeSlideModel.PRODUCT:
                    Intent intent = new Intent(this, ProductActivity.class);
                    intent.putExtra(Constants.PRODUCT_ID, Integer.parseInt(link.trim()));
                    intent.putExtra(Constants.TITLE, title);
                    startActivity(intent);
                    break;
                case HomeSlideModel.WEB_URL:
                    new FinestWebView.Builder(this)
                            .toolbarColorRes(R.color.colorAccent)
                            .statusBarColorRes(R.color.colorAccent)
                            .show(link.startsWith("http") ? link : utils.Constants.WEB_SERVER + link);
                    break;
                case HomeSlideModel.GROUP:
                    openGroup(GroupModel.findGroupById(Integer.parseInt(link.trim())));
                    break;
                case HomeSlideModel.PRODUCT_LIST:
                case HomeSlideModel.MARK_LIST:
                    startActivity(productListIntent(0, 0, title, 0, link));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGroup(GroupModel group) {
        if (group == null)
            return;
        // A group with subgroups opens another MainActivity for its children. A leaf group opens
        // its product list in the screen chosen by PRODUCT_LIST_TYPE.
        if (GroupModel.groupHasSubgroup(group.getId())) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(Constants.PARENT_ID, group.getId());
            intent.putExtra(Constants.TITLE, group.getTitle());
            startActivity(intent);
        } else if (utils.Constants.PRODUCT_LIST_TYPE == 1) {
            Intent intent = productListIntent(0, group.getId(), group.getTitle(), group.getKalaCount(), group.getLink());
            // setClass keeps every extra productListIntent put in and changes only the target
            // screen.
            intent.setClass(this, AhanyabProductListActivity.class);
            startActivity(intent);
        } else {
            startActivity(productListIntent(0, group.getId(), group.getTitle(), group.getKalaCount(), group.getLink()));
        }
    }

    private Intent productListIntent(int listType, int groupId, String title, int maxNumber, String link) {
        Intent intent = new Intent(this, ProductListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, listType);
        intent.putExtra(Constants.GROUP_ID, groupId);
        intent.putExtra(Constants.TITLE, title);
        intent.putExtra(Constants.MAX_NUMBER, maxNumber);
        if (link != null)
            intent.putExtra(Constants.LINK, link);
        // The product list's "is_super_market" flag comes from the AddToQuickCart setting, not
        // from ShopSuperMarket.
        intent.putExtra("is_super_market", AppController.settingModel.getAddToQuickCart());
        return intent;
    }

    public void openProductActivity(ProductListModel m) {
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra(Constants.PRODUCT_ID, m.getId());
        intent.putExtra(Constants.TITLE, m.getTitle());
        intent.putExtra(Constants.HEADER_IMAGE, m.getThumbnail());
        intent.putExtra(Constants.IS_SPECIAL_OFFER, m.isSpecialOffer());
        intent.putExtra(Constants.LINK, m.getLink());
        startActivity(intent);
    }

    private void downloadMainMenuPages() {
        StringRequest request = new StringRequest(Request.Method.GET, Constants.MAIN_MENU_PAGES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<MainMenuPageModel> pages = parseList(response, new TypeToken<FeedBackModel<MainMenuPageModel>>() {
                }.getType());
                if (pages != null) {
                    // The page list is cached as plain JSON, without the FeedBackModel wrapper,
                    // because that is the form populateMainMenu parses.
                    Snippets.setSP(Constants.MAIN_MENU_PAGES, new Gson().toJson(pages));
                    populateMainMenu();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure only hides the spinner and keeps the menu drawn from the cache.
                findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 1, 1.0f));
        if (Snippets.isOnline(this))
            AppController.getInstance().addToRequestQueue(request, "request");
        else
            findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
    }

    // the app's download link is offered when the shop's android version is newer than this build
    private void checkUpdate() {
        try {
            String version = AppController.settingModel.getAndroidVersion().trim();
            // Only the part after the last dot is compared. For a shop version "1.2.15", 15 is
            // compared with VERSION_CODE and the dialog is shown only when 15 is greater. A
            // missing update link, or any parse error, skips the check quietly.
            if (Integer.parseInt(version.substring(version.lastIndexOf('.') + 1)) <= BuildConfig.VERSION_CODE
                    || utils.Constants.UPDATE_LINK == null || utils.Constants.UPDATE_LINK.length() == 0)
                return;
        } catch (Exception e) {
            return;
        }
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText(getString(R.string.home_update_title));
        pDialog.setContentText(getString(R.string.home_update_message));
        pDialog.setConfirmText(getString(R.string.home_update));
        pDialog.setCancelText(getString(R.string.close));
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                String link = utils.Constants.UPDATE_LINK;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.startsWith("http") ? link : utils.Constants.WEB_SERVER + link)));
            }
        });
        pDialog.show();
    }

    /**
     * The matrix ignores the input color channels and writes fixed offsets rr, gg and bb, keeping
     * alpha, so a tinted icon becomes a solid shape in the accent color. Integer division shifts
     * each channel down to about 0–255: a red byte of 0x80 gives 0x800000 / 0xffff = 128.
     */
    private ColorMatrixColorFilter navColorFilter() {
        int colorAccent = getResources().getColor(R.color.colorAccent);
        float rr = ((colorAccent & 0xff0000) / 0xffff);
        float gg = ((colorAccent & 0xff00) / 0xff);
        float bb = (colorAccent & 0xff);
        float[] colorTransform = {
                0, 0, 0, 0, rr,
                0, 0, 0, 0, gg,
                0, 0, 0, 0, bb,
                0, 0, 0, 1, 0};
        return new ColorMatrixColorFilter(colorTransform);
    }

    private void initNavigationView() {
        View navigationView = findViewById(R.id.navigation);
        // Logged in only when IS_LOGGED_IN equals TRUE; any other stored value counts as logged
        // out.
        boolean loggedIn = Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE);
        TextView navHeaderEmail = (TextView) navigationView.findViewById(R.id.navHeaderEmail);
        TextView navHeaderName = (TextView) navigationView.findViewById(R.id.navHeaderName);
        boolean hasCredit = false;
        if (loggedIn) {
            ((TextView) navigationView.findViewById(R.id.nav_item_1_txt)).setText(getString(R.string.log_out));
            ((ImageView) navigationView.findViewById(R.id.nav_item_1_img)).setImageResource(R.drawable.nav_logout);
            navHeaderEmail.setText(Snippets.getSP(Constants.USER_EMAIL).equals(Constants.FALSE) ? "" : Snippets.getSP(Constants.USER_EMAIL));
            navHeaderName.setText(Snippets.getSP(Constants.USER_NAME).equals(Constants.FALSE) ? "" : Snippets.getSP(Constants.USER_NAME));
            try {
                UserModel user = new Gson().fromJson(Snippets.getSP(Constants.USER_INFO), UserModel.class);
                // A credit of -1, or stored user info that cannot be read, hides the wallet entry.
                hasCredit = user.getCredit() != -1;
            } catch (Exception e) {
                hasCredit = false;
            }
        } else {
            ((TextView) navigationView.findViewById(R.id.nav_item_1_txt)).setText(getString(R.string.action_sign_in));
            ((ImageView) navigationView.findViewById(R.id.nav_item_1_img)).setImageResource(R.drawable.nav_about);
        }
        findViewById(R.id.userNameBack).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        // The register entry is shown only to a logged-out user, and never under ForceLogin.
        findViewById(R.id.nav_item_2_lay).setVisibility(!loggedIn && !utils.Constants.ForceLogin ? View.VISIBLE : View.GONE);
        findViewById(R.id.nav_item_pro_lay).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        findViewById(R.id.nav_tracking_lay).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        findViewById(R.id.nav_item_increase_credit_lay).setVisibility(hasCredit ? View.VISIBLE : View.GONE);

        ColorMatrixColorFilter colorFilter = navColorFilter();
        // The index in this array is the position navigationItemClick switches on, so reordering
        // it changes what each row does.
        int[] items = {R.id.nav_item_0_lay, R.id.nav_item_1_lay, R.id.nav_item_2_lay, R.id.nav_item_all_groups_lay,
                R.id.nav_item_pro_lay, R.id.nav_tracking_lay, R.id.nav_item_increase_credit_lay};
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            navigationView.findViewById(items[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigationItemClick(position);
                }
            });
        }
        int[] images = {R.id.nav_item_0_img, R.id.nav_item_1_img, R.id.nav_item_2_img};
        // Tint failures, such as an ImageView with no drawable, are ignored so the rest of the
        // drawer still gets set up.
        for (int image : images) {
            try {
                ((ImageView) navigationView.findViewById(image)).getDrawable().setColorFilter(colorFilter);
            } catch (Throwable t) {
            }
        }
        Snippets.setFontForActivity(navigationView);
    }

    private void navigationItemClick(int position) {
        switch (position) {
            case 0: // Home
                // On the home page the drawers are just closed. Deeper screens start the home page
                // with CLEAR_TOP, which removes the group screens stacked above an existing home
                // instance.
                if (parentId == 0) {
                    drawerLayout.closeDrawers();
                } else {
                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(Constants.PARENT_ID, 0);
                    intent.putExtra(Constants.FROM_SPLASH, true);
                    startActivity(intent);
                }
                break;
            case 1: // Log out or sign in
                // Logging out also clears the stored cart and its size. The drawer's views are
                // rebuilt 200 ms after the right drawer starts to close.
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
                    Snippets.setSP(Constants.USER_INFO, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Under ForceLogin the user is sent to LoginActivity with FROM_SPLASH
                            // set, so a new login opens home again, and this screen finishes.
                            if (utils.Constants.ForceLogin) {
                                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                intent.putExtra(Constants.PARENT_ID, 0);
                                intent.putExtra(Constants.FROM_SPLASH, true);
                                startActivity(intent);
                                finish();
                            }
                            initNavigationView();
                            initDrawerCart();
                        }
                    }, 200);
                } else {
                    // After login or registration returns, onResume rebuilds the drawer, so the
                    // new state shows without a result handler.
                    startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 100);
                }
                break;
            case 2: // Register
                startActivityForResult(new Intent(MainActivity.this, SignUpActivity.class), 101);
                break;
            case 3:
                startActivity(new Intent(MainActivity.this, GroupListActivity.class));
                break;
            case 4:
                startActivity(new Intent(MainActivity.this, OrderedProfileActivity.class));
                break;
            case 5:
                startActivity(new Intent(MainActivity.this, OrderListActivity.class));
                break;
            case 6:
                startActivity(new Intent(MainActivity.this, WalletActivity.class));
                break;
        }
    }

    private void populateMainMenu() {
        ColorMatrixColorFilter colorFilter = navColorFilter();
        List<MainMenuPageModel> pageList;
        try {
            // A cache that is missing or does not parse leaves no page rows, but the spinner is
            // still hidden below.
            pageList = new Gson().fromJson(Snippets.getSP(Constants.MAIN_MENU_PAGES), new TypeToken<List<MainMenuPageModel>>() {
            }.getType());
        } catch (Exception e) {
            pageList = null;
        }
        LinearLayout menuLay = (LinearLayout) findViewById(R.id.navBodyLinLay);
        menuLay.removeAllViews();
        if (pageList != null) {
            for (final MainMenuPageModel model : pageList) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_navdra_page, menuLay, false);
                ((TextView) view.findViewById(R.id.navItemTxt)).setText(model.getTitle());
                ImageView image = (ImageView) view.findViewById(R.id.navItemImg);
                // Image paths of five characters or fewer get the default icon; longer ones load
                // from WEB_SERVER.
                if (model.getImage() == null || model.getImage().length() <= 5)
                    image.setImageResource(R.drawable.nav_about);
                else
                    Picasso.with(this).load(utils.Constants.WEB_SERVER + model.getImage()).into(image);
                // The tint applies to the drawable present now; an image Picasso delivers later
                // replaces that drawable. A null drawable throws here and is ignored.
                try {
                    image.getDrawable().setColorFilter(colorFilter);
                } catch (Throwable t) {
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, MenuPageActivity.class);
                        // "&apikey=" is appended, so each page link must already contain a query
                        // string.
                        intent.putExtra(Constants.LINK, utils.Constants.WEB_SERVER + model.getLink() + "&apikey=" + utils.Constants.API_KEY);
                        intent.putExtra(Constants.TITLE, model.getTitle());
                        startActivity(intent);
                    }
                });
                menuLay.addView(view);
            }
        }
        Snippets.setFontForActivity(menuLay);
        findViewById(R.id.navBodyProgress).setVisibility(View.GONE);
    }

    private void showShoppingCartIcon() {
        // The badge is hidden when the size key holds FALSE or a count of 0 or less; otherwise the
        // count is shown on it.
        if (Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals(Constants.FALSE) || Integer.parseInt(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)) <= 0) {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
            toolbarShoppingCartBadge.setVisibility(View.GONE);
        } else {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_w);
            toolbarShoppingCartBadge.setText(Constants.persianNumbers(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)));
            toolbarShoppingCartBadge.setVisibility(View.VISIBLE);
        }
    }

    // the cart drawer: lines of SP_SHOPPING_CART, their total and the checkout button
    public void initDrawerCart() {
        cartList = new ArrayList<>();
        String cart = Snippets.getSP(Constants.SP_SHOPPING_CART);
        // The stored text "null" is treated like an empty cart, as FALSE is.
        if (!cart.equals(Constants.FALSE) && !cart.equals("null")) {
            cartList = new Gson().fromJson(cart, new TypeToken<ArrayList<ShoppingCartProductModel>>() {
            }.getType());
        }
        cartRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cartRecyclerView.setAdapter(new ProductShoppingCartDrawerAdapter(cartList, this, 0));
        double total = 0;
        for (ShoppingCartProductModel m : cartList) {
            try {
                // The unit price is parsed as an int and multiplied by the count: "12000" × 3 adds
                // 36000. The total is cut to a long before it is formatted.
                total += Integer.parseInt(m.getUnitPrice()) * m.getCount();
            } catch (Exception e) {
                // a line without a numeric price adds nothing
            }
        }
        cartTotal.setText(Constants.persianNumbers(Constants.formatPrice("" + (long) total)) + getString(R.string.rial));
        // An empty cart shows the empty view and disables checkout.
        findViewById(R.id.cartEmpty).setVisibility(cartList.size() == 0 ? View.VISIBLE : View.GONE);
        shopBtn.setEnabled(cartList.size() > 0);
        showShoppingCartIcon();
        // The product rows are redrawn so their quantities match the cart just loaded.
        callAdapter();
    }

    public void callAdapter() {
        for (SuperMaketGridProductAdapter adapter : productAdapters)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelect(int price) {
        if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
            // the product rows add to the cart only for a signed-in user
            startActivityForResult(new Intent(this, LoginActivity.class), 100);
            return;
        }
        // Reloading the drawer also refreshes the toolbar badge and every product row through
        // callAdapter.
        initDrawerCart();
    }

    @Override
    public void show(String text) {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("");
        pDialog.setContentText(text);
        pDialog.setConfirmText(getString(R.string.ok));
        pDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarSearch:
                Intent searchIntent = new Intent(MainActivity.this, SearchActivity.class);
                searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(searchIntent);
                break;
            case R.id.toolbarShoppingCart:
                // The cart is the left drawer; the navigation menu is the right one, which logout
                // closes.
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.shopBtn:
                if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 100);
                    break;
                }
                // The button is disabled and the progress started before ConfigShoppingCart runs,
                // and both are handed to it, so a second tap cannot start another checkout.
                shopBtn.setEnabled(false);
                shopBtnProgress.start();
                new ConfigShoppingCart(this, 0, findViewById(R.id.rootLayout), shopBtnProgress, cartList, shopBtn).configCart();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes whichever drawer is open before it leaves the screen.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT) || drawerLayout.isDrawerOpen(Gravity.LEFT))
            drawerLayout.closeDrawers();
        else
            super.onBackPressed();
    }
}
