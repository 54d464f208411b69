/*
 * Shows a tappable list of product groups for one parent id, each group followed by its matching
 * subgroups, on a right-to-left screen with a navigation drawer. onCreate reads the parent id and
 * builds groupList and sub_group_list. It then draws the list with populateHomeGroups and sets up
 * the drawer through initNavigationView and populateMainMenu. Every group card is tagged with an
 * index into sub_group_list, and onClick reads that tag to decide whether to open a deeper level,
 * redraw this screen with the children, or open a product list. Login state and the stored menu
 * are strings read through Snippets.getSP, where Constants.FALSE marks an absent value.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.MainMenuPageModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the cart icon, the search icon and every group card, all told
 * apart by view id in onClick.
 */
public class GroupListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Children of the last tapped group in the in-place drill-down mode; it is set only in
     * onClick.
     */
    List<GroupModel> subgroupList;
    DrawerLayout drawerLayout;
    RelativeLayout rlt_group_item;
    /**
     * Groups drawn as top-level rows. onCreate replaces this list with either a filtered copy or
     * the lookup result itself.
     */
    List<GroupModel> groupList = new ArrayList<>();
    private Toolbar toolbar;
    TextView toolbarShoppingCartBadge;
    ImageView toolbarShoppingCart;
    /**
     * Id of the group whose children are shown; it stays 0 when the launching intent carries no
     * extras.
     */
    int parentId = 0;
    /**
     * The list that card tags index into. For most app ids it is the same list object as
     * groupList; for two ids it is parsed separately from the stored groups JSON. Both a group's
     * own row and its subgroup rows are looked up here.
     */
    List<GroupModel> sub_group_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the configured language before super.onCreate and setContentView, so the
        // inflated layout and the getString calls use that locale.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // An alpha of 255 makes the toolbar background fully opaque.
        toolbar.getBackground().setAlpha(255);

        toolbarShoppingCart = (ImageView)findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCartBadge = (TextView)findViewById(R.id.toolbarShoppingCartBadge);
        toolbarShoppingCart.setOnClickListener(this);
        findViewById(R.id.toolbarSearch).setOnClickListener(this);

        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.all_groups));
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name,
                R.string.app_name);
        // The toggle links the toolbar's drawer icon to the drawer; syncState draws the icon for
        // the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // Context.getColor exists only from API 23, so older devices fall back to the deprecated
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tintManager.setTintColor(this.getColor(R.color.colorPrimary));
        } else {
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Forces right-to-left layout on API 17 and later, which is why the drawer is closed
            // with Gravity.RIGHT in navigationItemClick.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        if (getIntent().getExtras() != null) {
            parentId = getIntent().getExtras().getInt(Constants.PARENT_ID, 0);
        }
        List<GroupModel> temporaryGroupList = GroupModel.getGroupListByParentId(parentId);
        // For this app id, only groups whose parent id exactly equals parentId are copied into the
        // field's own list. Other ids use the lookup result as it is.
        if (utils.Constants.APP_ID.equals("parandcity")){
            for (GroupModel model : temporaryGroupList){
                if (model.getParentId() == parentId) groupList.add(model);
            }
        }else {
            groupList = temporaryGroupList;
        }

        // For these two app ids, subgroup rows are matched against the group list stored as JSON
        // under SP_GROUPS rather than against the shown list.
        if (utils.Constants.APP_ID.equals("kaakaa") || utils.Constants.APP_ID.equals("peoxin")){
            String groupString = Snippets.getSP(Constants.SP_GROUPS);
            sub_group_list = JSON.parseArray(groupString, GroupModel.class);
        }else {
            sub_group_list = groupList;
        }

        // populateHomeGroups calls groups.size(), so a null list would throw there.
        if (groupList != null) {
            populateHomeGroups(groupList);
        }
        initNavigationView();
        // When no menu pages are stored, this call is skipped, and navBodyProgress stays as the
        // layout defines it, because only populateMainMenu hides it.
        if (!Snippets.getSP(Constants.MAIN_MENU_PAGES).equals(Constants.FALSE))
            populateMainMenu();
        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        TextView toolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        // INVISIBLE rather than GONE keeps the title's space in the toolbar.
        if (utils.Constants.ShowLogoInToolbar) {
            toolBarTitle.setVisibility(View.INVISIBLE);
        }
        AppController.setToolbarTitle(toolBarTitle);
    }



    /**
     * Sets up the drawer header and its three fixed items to match the login state, and tints
     * their icons. It runs again after logout, so each branch sets the texts and visibilities it
     * needs instead of relying on layout defaults.
     */
    private void initNavigationView() {
        int colorAccent = getResources().getColor(R.color.colorAccent);
        // Pulls red, green and blue values from the accent color for the matrix offsets, using
        // integer division before the float cast. For an accent of 0x3366CC this gives 51, 102 and
        // 204.
        float rr = ((colorAccent & 0xff0000) / 0xffff);
        float gg = ((colorAccent & 0xff00) / 0xff);
        float bb = (colorAccent & 0xff);
        // Each color row has zero coefficients and only an offset, so every pixel's RGB becomes
        // the accent values, while the last row keeps alpha. Icons turn into flat accent-colored
        // shapes.
        float[] colorTransform = {
                0, 0, 0, 0, rr,
                0, 0, 0, 0, gg,
                0, 0, 0, 0, bb,
                0, 0, 0, 1, 0};
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorTransform);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        View navigationView = findViewById(R.id.navigation);
        // Logged in is stored as the string Constants.TRUE; any other value counts as logged out.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
            ((TextView) navigationView.findViewById(R.id.nav_item_1_txt)).setText(getString(R.string.log_out));

            TextView navHeaderEmail = (TextView)navigationView.findViewById(R.id.navHeaderEmail);
            if (!Snippets.getSP(Constants.USER_EMAIL).equals(Constants.FALSE))
                navHeaderEmail.setText(Snippets.getSP(Constants.USER_EMAIL));
            else
                navHeaderEmail.setVisibility(View.GONE);

            TextView navHeaderName = (TextView)navigationView.findViewById(R.id.navHeaderName);
            if (!Snippets.getSP(Constants.USER_NAME).equals(Constants.FALSE))
                navHeaderName.setText(Snippets.getSP(Constants.USER_NAME));
            else
                navHeaderName.setVisibility(View.GONE);

            ((ImageView) navigationView.findViewById(R.id.nav_item_1_img)).setImageResource(R.drawable.nav_logout);
            // The second item opens sign-up, which is not offered to a logged-in user.
            navigationView.findViewById(R.id.nav_item_2_lay).setVisibility(View.GONE);
        } else {
            findViewById(R.id.userNameBack).setVisibility(View.GONE);
            findViewById(R.id.navHeaderName).setVisibility(View.GONE);
            findViewById(R.id.navHeaderEmail).setVisibility(View.GONE);

            ((TextView) navigationView.findViewById(R.id.nav_item_1_txt)).setText(getString(R.string.action_sign_in));
            findViewById(R.id.nav_item_2_lay).setVisibility(View.VISIBLE);
            TextView inviteText = (TextView) navigationView.findViewById(R.id.nav_item_2_txt);

            TextView navHeaderEmail = (TextView)navigationView.findViewById(R.id.navHeaderEmail);
            navHeaderEmail.setText("");
            navHeaderEmail.setVisibility(View.VISIBLE);

            TextView navHeaderName = (TextView)navigationView.findViewById(R.id.navHeaderName);
            navHeaderName.setText("");
            navHeaderName.setVisibility(View.VISIBLE);

            TextView navItem0 = (TextView) navigationView.findViewById(R.id.nav_item_0_txt);

        }
        ImageView navImage1 = (ImageView) navigationView.findViewById(R.id.nav_item_1_img);
        // getDrawable returns null when the image has no drawable. Each empty catch lets its icon
        // be tinted or skipped independently of the others.
        try {
            navImage1.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable e) {

        }
        ImageView navImage2 = (ImageView) navigationView.findViewById(R.id.nav_item_2_img);
        try {
            navImage2.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable e) {

        }
        ImageView navImage0 = (ImageView) navigationView.findViewById(R.id.nav_item_0_img);
        try {
            navImage0.getDrawable().setColorFilter(colorFilter);
        } catch (Throwable e) {

        }

        // The numbers passed here are the cases handled by navigationItemClick.
        navigationView.findViewById(R.id.nav_item_1_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        Snippets.setFontForActivity(navigationView);


    }


    /**
     * Handles the three fixed drawer items: 0 goes home, 1 logs out or opens login, and 2 opens
     * sign-up.
     */
    private void navigationItemClick(int position) {
        switch (position) {

            case 0:
                Intent intent = new Intent(GroupListActivity.this, MainActivity.class);
                // CLEAR_TOP returns to a MainActivity already in the back stack and closes the
                // screens above it; parent id 0 asks for the root level.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Constants.PARENT_ID, 0);
                intent.putExtra(Constants.FROM_SPLASH, true);
                startActivity(intent);
                break;
            case 1:
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    // Logging out overwrites the login flag, the user info and both cart values
                    // with the FALSE marker instead of removing them, which matches how reads
                    // treat FALSE as absent.
                    Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
                    Snippets.setSP(Constants.USER_INFO, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                    // The drawer sits on the right because of the forced RTL direction.
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    // The 200 ms delay lets the drawer start closing before the header and items
                    // are rebuilt for the logged-out state.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initNavigationView();
                        }
                    }, 200);

                } else {
                    // Request code 100 here and 101 for sign-up tell the two results apart.
                    startActivityForResult(new Intent(GroupListActivity.this, LoginActivity.class), 100);
                }
                break;
            case 2:
                // Repeats the login check, so a logged-in user cannot reach sign-up even if the
                // item is triggered.
                if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    startActivityForResult(new Intent(GroupListActivity.this, SignUpActivity.class), 101);
                }
                break;
        }
    }

    /**
     * Rebuilds the drawer's page menu from the JSON list stored under MAIN_MENU_PAGES, one row per
     * page, then hides the loading indicator.
     */
    private void populateMainMenu() {
        int colorAccent = getResources().getColor(R.color.colorAccent);
        float rr = ((colorAccent & 0xff0000) / 0xffff);
        float gg = ((colorAccent & 0xff00) / 0xff);
        float bb = (colorAccent & 0xff);
        float[] colorTransform = {
                0, 0, 0, 0, rr,
                0, 0, 0, 0, gg,
                0, 0, 0, 0, bb,
                0, 0, 0, 1, 0};
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorTransform);


        Gson gson = new Gson();
        Type listType = new TypeToken<List<MainMenuPageModel>>() {
        }.getType();
        List<MainMenuPageModel> pageList;
        // A malformed JSON string leaves pageList null, so the menu ends up empty while the
        // progress view is still hidden.
        try {
            pageList = gson.fromJson(Snippets.getSP(Constants.MAIN_MENU_PAGES), listType);
        } catch (Exception e) {
            pageList = null;
        }

        LinearLayout menuLay = (LinearLayout) findViewById(R.id.navBodyLinLay);
        // Clearing first stops repeated calls from duplicating rows.
        menuLay.removeAllViews();

        if (pageList != null) {
            // model is final because the click listener below reads it after the loop has moved
            // on.
            for (final MainMenuPageModel model : pageList) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_navdra_page, menuLay, false);
                ((TextView) view.findViewById(R.id.navItemTxt)).setText(model.getTitle());
                ImageView image = (ImageView) view.findViewById(R.id.navItemImg);
                // Image paths of five characters or fewer count as no image and get the default
                // about icon. Longer paths are loaded from WEB_SERVER plus the path.
                if (model.getImage() == null || model.getImage().length() <= 5) {
                    image.setImageResource(R.drawable.nav_about);
                } else {

                    try{
                        URLEncoder.encode(utils.Constants.WEB_SERVER + model.getImage(), "utf-8");
                        Picasso.with(this).load(utils.Constants.WEB_SERVER + model.getImage()).into(image);
                    }catch (UnsupportedEncodingException ex){
                        Picasso.with(this).load(utils.Constants.WEB_SERVER + model.getImage()).into(image);
                    }



                    Picasso.with(this).load(utils.Constants.WEB_SERVER + model.getImage()).into(image);
                }
                // Until Picasso sets an image, getDrawable can return null; the catch skips the
                // tint in that case.
                try {
                    image.getDrawable().setColorFilter(colorFilter);
                } catch (Throwable t) {

                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GroupListActivity.this, MenuPageActivity.class);
                        // The "&apikey=" suffix joins the key as one more query parameter, so the
                        // stored link is expected to already contain a query string.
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

    /**
     * Redraws groupsLay: for each group, first its own card, then one card for every
     * sub_group_list entry whose parent id equals that group's id. Card tags are indices into
     * sub_group_list, and onClick relies on them.
     */
    private void populateHomeGroups(List<GroupModel> groups) {
        LinearLayout groupsLay = (LinearLayout) findViewById(R.id.groupsBaseLinearLay);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int width = size.x;
        groupsLay.removeAllViews();
        // On a 1080-px-wide screen, imageW is 540 px minus 11 dp. It only sizes the empty
        // placeholder, which is imageW plus 35 dp tall.
        int imageW = ((width / 2) - Snippets.dpToPixels(this, 11)
        );

        // An empty list shows a single empty-state view instead of cards.
        if (groups.size() == 0) {
            View emptyListView = LayoutInflater.from(this).inflate(R.layout.empty_list, groupsLay, false);
            emptyListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageW + Snippets.dpToPixels(this, 35)
            ));
            groupsLay.addView(emptyListView);
        } else {

            for (int i = 0; i < groups.size(); i++) {

                View viewWidthList = LayoutInflater.from(this).inflate(R.layout.item_group_vertical, groupsLay, false);
                // rlt_group_item is overwritten for each row and ends up pointing at the last row
                // inflated.
                rlt_group_item = (RelativeLayout) viewWidthList.findViewById(R.id.rlt_group_item);

                ImageView image = (ImageView) viewWidthList.findViewById(R.id.image2);
                Picasso.with(this).load(groups.get(i).getImage()).placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image).into(image);
                ((TextView) viewWidthList.findViewById(R.id.title2)).setText(groups.get(i).getTitle());




                CardView cardView = (CardView) viewWidthList.findViewById(R.id.cv2);
                // The group card gets the index of the sub_group_list entry with the same id. The
                // loop does not stop early, so with duplicate ids the last index wins. For
                // example, if group id 7 sits at index 3, the tag is 3.
                for (int k = 0; k < sub_group_list.size(); k++) if (sub_group_list.get(k).getId() == groups.get(i).getId()) cardView.setTag(k);
                cardView.setOnClickListener(this);
                groupsLay.addView(viewWidthList);


                for (int j = 0; j < sub_group_list.size(); j++) {

                    if (sub_group_list.get(j).getParentId() == groups.get(i).getId()) {

                        View viewWidthList2 = LayoutInflater.from(this).inflate(R.layout.item_group_vertical, groupsLay, false);
                        rlt_group_item = (RelativeLayout) viewWidthList2.findViewById(R.id.rlt_group_item);
                        // The white background sets subgroup rows apart from the parent row just
                        // above them.
                        rlt_group_item.setBackgroundColor(getResources().getColor(R.color.white));

                        ImageView image2 = (ImageView) viewWidthList2.findViewById(R.id.image2);

                        Picasso.with(this).load(sub_group_list.get(j).getImage()).placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image).into(image2);
                        ((TextView) viewWidthList2.findViewById(R.id.title2)).setText(sub_group_list.get(j).getTitle());

                        CardView cardView2 = (CardView) viewWidthList2.findViewById(R.id.cv2);
                        // A subgroup card's tag is its own index j, so onClick resolves it the
                        // same way as a top-level card.
                        cardView2.setTag(j);
                        cardView2.setOnClickListener(this);
                        groupsLay.addView(viewWidthList2);

                    }
                }


            }
        }


        Snippets.setFontForActivity(groupsLay);
    }


    /**
     * Opens the product list for one group, passing its count as MAX_NUMBER. The intent is marked
     * as supermarket only when the shop setting says so.
     */
    private void openProductListActivity(int listType, int groupId, String title, int maxSliderNumber, String link) {
        Intent productListIntent = new Intent(this, ProductListActivity.class);
        productListIntent.putExtra(Constants.LIST_TYPE, listType);
        productListIntent.putExtra(Constants.GROUP_ID, groupId);
        productListIntent.putExtra(Constants.TITLE, title);
        productListIntent.putExtra(Constants.MAX_NUMBER, maxSliderNumber);
        productListIntent.putExtra(Constants.LINK, link);
        if(AppController.settingModel.getShopSuperMarket())
            productListIntent.putExtra("is_super_market", true);
        startActivity(productListIntent);
    }
    /**
     * Sends the same extras as openProductListActivity to AhanyabProductListActivity, without the
     * supermarket flag.
     */
    private void openAhanyabProductListActivity(int listType, int groupId, String title, int maxSliderNumber, String link) {
        Intent productListIntent = new Intent(this, AhanyabProductListActivity.class);
        productListIntent.putExtra(Constants.LIST_TYPE, listType);
        productListIntent.putExtra(Constants.GROUP_ID, groupId);
        productListIntent.putExtra(Constants.TITLE, title);
        productListIntent.putExtra(Constants.MAX_NUMBER, maxSliderNumber);
        productListIntent.putExtra(Constants.LINK, link);
        startActivity(productListIntent);
    }

    @Override
    public void onClick(View view) {

        // Every group card shares the id cv2, so the card's tag, not its id, picks the group.
        switch (view.getId()){
            case R.id.toolbarShoppingCart:
                Intent intent = new Intent(GroupListActivity.this, ProductShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.cv2:

                // A group with children opens a new MainActivity level when the list type is 2 or
                // the shop is a supermarket, or redraws this screen with its children when the
                // list type is 1. A group without children opens its product list with list type
                // 0.
                if (GroupModel.groupHasSubgroup(sub_group_list.get((int) view.getTag()).getId())) {
                    if (utils.Constants.PRODUCT_LIST_TYPE == 2 || AppController.settingModel.getShopSuperMarket()) {

                        Intent groupIntent = new Intent(GroupListActivity.this, MainActivity.class);
                        groupIntent.putExtra(Constants.PARENT_ID, sub_group_list.get((int) view.getTag()).getId());
                        groupIntent.putExtra(Constants.TITLE, sub_group_list.get((int) view.getTag()).getTitle());

                        startActivity(groupIntent);

                    } else if (utils.Constants.PRODUCT_LIST_TYPE == 1) {

                        subgroupList = GroupModel.getGroupListByParentId(sub_group_list.get((int) view.getTag()).getId());
                        // sub_group_list must be replaced before populateHomeGroups runs, because
                        // the new card tags index into the new list. The argument is read from the
                        // old list before the assignment takes effect.
                        sub_group_list = GroupModel.getGroupListByParentId(sub_group_list.get((int) view.getTag()).getId());
                        populateHomeGroups(subgroupList);
                    }
                }else {

                    // getKalaCount supplies the maximum number passed on to the product list.
                    openProductListActivity(0, sub_group_list.get((int) view.getTag()).getId(), sub_group_list.get((int) view.getTag()).getTitle(), sub_group_list.get((int) view.getTag()).getKalaCount(), sub_group_list.get((int) view.getTag()).getLink());
                }

                break;
            case R.id.toolbarSearch:
                Intent searchIntent = new Intent(GroupListActivity.this, SearchActivity.class);
                // CLEAR_TOP reuses a SearchActivity already in the back stack and closes any
                // screens above it.
                searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(searchIntent);
                break;
        }

    }


    /**
     * Paints the toolbar with a left-to-right gradient from color2 to color1, and on API 21 and
     * later colors the status bar with color1. Color.parseColor throws IllegalArgumentException on
     * an unparseable setting.
     */
    private void changeStatusBarColor_ToolbarColor() {
        int[] colors = new int[]{Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);
        toolbar.setBackground(gd);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The translucent flag must be cleared and the system-bar drawing flag set, or
            // setStatusBarColor has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }

}
