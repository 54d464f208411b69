/*
 * Browsing and ordering tests under Robolectric: group and search lists, sorting and kind chips,
 * filters, quick add, variant choice, the tonnage price table and call-for-price rows. Before each
 * test the shop's settings, call link and groups are fetched and put where the app keeps them.
 * Lists are examined by laying the window out at a chosen height and reading rows through their
 * view holders, with tall windows to bind every row and short ones to force scrolling and
 * recycling. The cart is read back from the shared preferences to check what each flow added, and
 * screens that change the network or the server address put them back before the test ends.
 */
package com.obvitor.storeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.activities.AhanyabProductListActivity;
import com.obvitor.storeapp.activities.FastRegisterActivity;
import com.obvitor.storeapp.activities.FiltersActivity;
import com.obvitor.storeapp.activities.GroupListActivity;
import com.obvitor.storeapp.activities.MultiSectionProductList;
import com.obvitor.storeapp.activities.ProductListActivity;
import com.obvitor.storeapp.activities.ProductShoppingCartActivity;
import com.obvitor.storeapp.activities.SearchActivity;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.SettingModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowseTest extends ShopTestBase {

    /**
     * Static so each test's fresh instance continues the count, giving every login() a new phone
     * number.
     */
    private static int users;
    private final Gson gson = new Gson();

    // what the splash screen loads first: the shop's settings and its groups
    @Before
    public void settings() throws Exception {
        // Loaded before every test, so each screen finds the settings in AppController and the
        // call-for-price link in utils.Constants.
        FeedBackModel<SettingModel> settings = gson.fromJson(get(Constants.GET_SETTING_APP), new TypeToken<FeedBackModel<SettingModel>>() {}.getType());
        AppController.settingModel = settings.getValue();
        utils.Constants.CALL_LINK = settings.getValue().getCallForPriceLink();
        // Stored as a fastjson string under SP_GROUPS, the key the app's group data is kept under.
        FeedBackModel<GroupModel> groups = gson.fromJson(get(Constants.GROUPS_LINK), new TypeToken<FeedBackModel<GroupModel>>() {}.getType());
        Snippets.setSP(Constants.SP_GROUPS, JSON.toJSONString(groups.getValueList()));
    }

    private static String get(String url) throws Exception {
        // A plain GET whose whole reply is decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void login() {
        // For example, the second login in a run registers 09350000002.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastRegisterActivity.class).putExtra("phone", String.format("0935%07d", ++users));
        Activity register = Robolectric.buildActivity(FastRegisterActivity.class, intent).setup().get();
        ((EditText) register.findViewById(R.id.name)).setText("مریم احمدی");
        ((EditText) register.findViewById(R.id.address)).setText("شیراز، خیابان زند");
        register.findViewById(R.id.signUpBtn).performClick();
        // Blocks on the logged-in flag so the caller's next step already sees the user.
        assertTrue(waitFor(() -> Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)));
    }

    private List<ShoppingCartProductModel> cart() {
        String json = Snippets.getSP(Constants.SP_SHOPPING_CART);
        // A missing cart reads back as Constants.FALSE and is turned into an empty list instead of
        // being parsed.
        return json.equals(Constants.FALSE) ? new ArrayList<>() : gson.fromJson(json, new TypeToken<List<ShoppingCartProductModel>>() {}.getType());
    }

    // the Intent the group screens send for a leaf group
    private static Intent groupIntent(Class<?> screen, int groupId, String title) {
        // Leaf-group extras: list type 0, the group id, title and link, with MAX_NUMBER 3.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(Constants.LIST_TYPE, 0).putExtra(Constants.GROUP_ID, groupId)
                .putExtra(Constants.TITLE, title).putExtra(Constants.MAX_NUMBER, 3).putExtra(Constants.LINK, "/api/products.ashx?groupid=" + groupId);
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void layout(Activity activity, int height) {
        // Unlike AccountTest's layout, this does not idle the looper; callers wait with waitFor
        // themselves.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
    }

    private static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    private static View row(Activity activity, int list, int position) {
        // A 20000-pixel window lays out every row of the lists used here, so the holder lookup
        // finds a view; it is relaid out each call because the adapter may have changed since.
        layout(activity, 20000);
        return list(activity, list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // the product titles a list screen shows, in order
    private static List<String> titles(Activity activity, int titleId) {
        List<String> titles = new ArrayList<>();
        // Reads every position the adapter reports, so the result is the full list in display
        // order.
        for (int i = 0; i < list(activity, R.id.listView).getAdapter().getItemCount(); i++)
            titles.add(text(row(activity, R.id.listView, i), titleId));
        return titles;
    }

    private static View rowWithText(Activity activity, int list, int id, String text) {
        for (int i = 0; i < list(activity, list).getAdapter().getItemCount(); i++)
            if (row(activity, list, i).findViewById(id) != null && text(row(activity, list, i), id).equals(text))
                return row(activity, list, i);
        // Also serves as an assertion that a row with that text exists.
        throw new AssertionError("no row " + text);
    }

    private static ProductListActivity productList(Intent intent) {
        ProductListActivity activity = start(ProductListActivity.class, intent);
        // The adapter is set once the first page has arrived, so the list can be read right after
        // this returns.
        assertTrue(waitFor(() -> list(activity, R.id.listView).getAdapter() != null));
        return activity;
    }

    @Test
    public void groupListOpensTheGroupsProductsSortedAsChosen() {
        GroupListActivity groups = start(GroupListActivity.class, new Intent().putExtra(Constants.PARENT_ID, 1));
        ViewGroup cards = groups.findViewById(R.id.groupsBaseLinearLay);
        // Clicks the card whose title is لبنیات; the Intent it starts carries group id 11.
        for (int i = 0; i < cards.getChildCount(); i++)
            if (text(cards.getChildAt(i), R.id.title2).equals("لبنیات"))
                cards.getChildAt(i).findViewById(R.id.cv2).performClick();
        Intent intent = shadowOf(groups).getNextStartedActivity();
        assertEquals(11, intent.getIntExtra(Constants.GROUP_ID, 0));

        ProductListActivity products = productList(intent);
        // newest first by default
        assertEquals(Arrays.asList("ماست پرچرب", "شیر کم چرب ۱ لیتری", "پنیر سفید"), titles(products, R.id.title));

        ((Spinner) products.findViewById(R.id.sortSpinner)).setSelection(4); // cheapest first
        // Selecting a new sort reloads the list, so the test waits for the cheapest title to reach
        // the top.
        assertTrue(waitFor(() -> titles(products, R.id.title).get(0).equals("شیر کم چرب ۱ لیتری")));
        assertEquals(Arrays.asList("شیر کم چرب ۱ لیتری", "ماست پرچرب", "پنیر سفید"), titles(products, R.id.title));

        // the kind chips narrow the list and keep its order
        assertTrue(waitFor(() -> list(products, R.id.kindList).getAdapter() != null));
        // The chip list loads on its own, hence the wait before clicking the chip.
        rowWithText(products, R.id.kindList, R.id.lbl_kind_name, "پرچرب").findViewById(R.id.kindCV).performClick();
        assertTrue(waitFor(() -> list(products, R.id.listView).getAdapter().getItemCount() == 2));
        assertEquals(Arrays.asList("ماست پرچرب", "پنیر سفید"), titles(products, R.id.title));
    }

    @Test
    public void searchTextReturnsTheMatchingProductsAndPagesOn() {
        SearchActivity search = start(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.searchEditText)).setText("شیر");
        search.findViewById(R.id.searchImg).performClick();
        ProductListActivity found = productList(shadowOf(search).getNextStartedActivity());
        // Searching for "شیر" matches only one product.
        assertEquals(Arrays.asList("شیر کم چرب ۱ لیتری"), titles(found, R.id.title));

        // twelve of the shop's products have a "ی": nine come first, the rest when the list is scrolled to its end
        ((EditText) search.findViewById(R.id.searchEditText)).setText("ی");
        search.findViewById(R.id.searchImg).performClick();
        ProductListActivity many = productList(shadowOf(search).getNextStartedActivity());
        // The first page of the second search stops at nine products.
        assertEquals(9, list(many, R.id.listView).getAdapter().getItemCount());
        // An 800-pixel window keeps the list shorter than its contents, so the large scroll
        // reaches the end and asks for the next page.
        layout(many, 800);
        list(many, R.id.listView).scrollBy(0, 100000);
        assertTrue(waitFor(() -> list(many, R.id.listView).getAdapter().getItemCount() == 12));
    }

    @Test
    public void offlineLoadMoreAndFiltersOfferARetry() {
        SearchActivity search = start(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.searchEditText)).setText("ی");
        search.findViewById(R.id.searchImg).performClick();
        ProductListActivity many = productList(shadowOf(search).getNextStartedActivity());
        layout(many, 800);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Going offline before the scroll turns the load of the next page into a snackbar with a
        // retry action.
        shadowOf(cm).setActiveNetworkInfo(null);
        list(many, R.id.listView).scrollBy(0, 100000);
        assertTrue(waitFor(() -> many.findViewById(R.id.snackbar_action) != null));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Retrying with the network back loads the remaining three, giving 12.
        many.findViewById(R.id.snackbar_action).performClick();
        assertTrue(waitFor(() -> list(many, R.id.listView).getAdapter().getItemCount() == 12));

        shadowOf(cm).setActiveNetworkInfo(null);
        // Still offline, the filters screen cannot load its facets and offers a retry too.
        ActivityController<FiltersActivity> filters = Robolectric.buildActivity(FiltersActivity.class, groupIntent(FiltersActivity.class, 12, "نوشیدنی")).setup();
        assertTrue(waitFor(() -> filters.get().findViewById(R.id.snackbar_action) != null));
        // Tearing the activity down removes its snackbar before the next test.
        filters.pause().stop().destroy(); // and its lasting message with it
    }

    @Test
    public void filterOfPriceSpecAndAvailabilityNarrowsTheList() {
        ProductListActivity products = productList(groupIntent(ProductListActivity.class, 11, "لبنیات"));
        assertEquals(3, list(products, R.id.listView).getAdapter().getItemCount());
        products.findViewById(R.id.filter_cv).performClick();
        // The filter button's Intent is kept both to start FiltersActivity and to hand its result
        // back.
        Intent filterIntent = shadowOf(products).getNextStartedActivity();

        FiltersActivity filters = start(FiltersActivity.class, filterIntent);
        assertTrue(waitFor(() -> list(filters, R.id.list_filters).getAdapter() != null));
        // Chooses the fat spec and the "۴ درصد" value, then opens the price facet so its min and
        // max fields can be filled.
        rowWithText(filters, R.id.list_filters, R.id.lbl_tech_name, "چربی").findViewById(R.id.lin_back).performClick();
        rowWithText(filters, R.id.list_filter_select, R.id.lbl_tech_selected_name, "۴ درصد").findViewById(R.id.lin_back).performClick();
        rowWithText(filters, R.id.list_filters, R.id.lbl_tech_name, "قیمت").findViewById(R.id.lin_back).performClick();
        ((EditText) filters.findViewById(R.id.edt_min)).setText("30000");
        ((EditText) filters.findViewById(R.id.edt_max)).setText("85000");
        ((Switch) filters.findViewById(R.id.switch_check_existance)).setChecked(true);
        filters.findViewById(R.id.btn_do_filter).performClick();
        // Applying the filter finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());

        // Delivers the filters' result Intent to the list as onActivityResult would.
        shadowOf(products).receiveResult(filterIntent, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        // the milk has 1.5% fat and costs less than 30,000; the yogurt is out of stock
        assertTrue(waitFor(() -> list(products, R.id.listView).getAdapter().getItemCount() == 1));
        assertEquals(Arrays.asList("پنیر سفید"), titles(products, R.id.title));
        // The availability choice made in the filters is also reflected in the list's own switch.
        assertTrue(((Switch) products.findViewById(R.id.availableSwitch)).isChecked());

        // another group's filter starts clean with its own facets, and keeps its own choice
        ProductListActivity men = productList(groupIntent(ProductListActivity.class, 21, "مردانه"));
        men.findViewById(R.id.filter_cv).performClick();
        Intent menIntent = shadowOf(men).getNextStartedActivity();
        // The same Intent twice: each time the men's group shows its own "جنس" facet, which
        // rowWithText throws without, and an unchecked availability switch.
        for (int i = 0; i < 2; i++) {
            FiltersActivity menFilters = start(FiltersActivity.class, menIntent);
            assertTrue(waitFor(() -> list(menFilters, R.id.list_filters).getAdapter() != null));
            rowWithText(menFilters, R.id.list_filters, R.id.lbl_tech_name, "جنس");
            assertTrue(!((Switch) menFilters.findViewById(R.id.switch_check_existance)).isChecked());
            menFilters.findViewById(R.id.btn_do_filter).performClick();
        }
    }

    @Test
    public void quickAddPutsTheLineInTheCartUpToItsStockAndChecksOut() {
        login();
        // the home's group cards open the grid with quick add when the shop's settings ask for it
        ProductListActivity products = productList(groupIntent(ProductListActivity.class, 21, "مردانه").putExtra("is_super_market", true));
        String jeans = "شلوار جین مردانه";
        // A first tap adds one line for product 202, shown both in the toolbar badge and in the
        // cart strip.
        rowWithText(products, R.id.listView, R.id.lbl_supermarket_name, jeans).findViewById(R.id.btn_add_to_car).performClick();
        assertEquals(1, cart().size());
        assertEquals(202, cart().get(0).getProductId());
        assertEquals("1", ((TextView) products.findViewById(R.id.toolbarShoppingCartBadge)).getText().toString());
        assertEquals(1, list(products, R.id.cartList).getAdapter().getItemCount());

        // seven pairs are in stock
        for (int i = 0; i < 8; i++)
            rowWithText(products, R.id.listView, R.id.lbl_supermarket_name, jeans).findViewById(R.id.img_plus).performClick();
        assertEquals(7.0, cart().get(0).getCount(), 0);
        assertEquals("حداکثر موجودی برای شما انتخاب شده است", ShadowToast.getTextOfLatestToast());
        assertEquals("7", text(rowWithText(products, R.id.listView, R.id.lbl_supermarket_name, jeans), R.id.lbl_shopping_count));

        // the drawer's button re-checks the cart with the server and goes on to the cart page
        products.findViewById(R.id.shopBtn).performClick();
        assertTrue(waitFor(() -> shadowOf(products).peekNextStartedActivity() != null));
        assertEquals(ProductShoppingCartActivity.class.getName(), shadowOf(products).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void variantChosenInTheSheetIsTheOneInTheCart() {
        login();
        ProductListActivity products = productList(groupIntent(ProductListActivity.class, 21, "مردانه"));
        // The shirt has colours, so its add button opens a sheet once the models have been
        // downloaded.
        rowWithText(products, R.id.listView, R.id.title, "پیراهن مردانه").findViewById(R.id.btn_add_to_car).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.colorSpinner) != null));
        Dialog sheet = ShadowDialog.getLatestDialog();
        com.rey.material.widget.Spinner colors = sheet.findViewById(R.id.colorSpinner);
        // Item 1 of the colour spinner is blue.
        colors.performItemClick(null, 1, 1); // blue
        com.rey.material.widget.Spinner sizes = sheet.findViewById(R.id.sizeSpinner);
        // the blue shirt's first size is out of stock
        assertTrue(!sheet.findViewById(R.id.addToCart).isEnabled());
        // Item 1 of the size spinner is XL.
        sizes.performItemClick(null, 1, 1); // XL
        sheet.findViewById(R.id.addToCart).performClick();

        ShoppingCartProductModel line = cart().get(0);
        assertEquals(201, line.getProductId());
        assertEquals(1002, line.getSelectedColor().getColorId());
        assertEquals(2004, line.getSelectedSize().getId());
        // The cart line keeps the chosen colour and size ids and the size's own price.
        assertEquals(700000, line.getSelectedSize().Getprice());
    }

    @Test
    public void priceTableOrdersByTonsAndItsDrawerShowsTheCredit() {
        login();
        AhanyabProductListActivity table = start(AhanyabProductListActivity.class, groupIntent(AhanyabProductListActivity.class, 32, "مصالح ساختمانی"));
        // Both the list and the drawer's credit must be ready before they are read.
        assertTrue(waitFor(() -> list(table, R.id.listView).getAdapter() != null && table.findViewById(R.id.navCreditamount).getVisibility() == View.VISIBLE));
        // The credit is shown formatted and in Persian digits.
        assertEquals(Constants.persianNumbers(Constants.formatPrice("5000000")), ((TextView) table.findViewById(R.id.navCreditamount)).getText().toString());
        // 10 tons, then 5 more: the cart counts kilograms
        int kilos = 0;
        // Each plus click adds 5 tons, so 10 tons takes two clicks and 5 takes one; the cart
        // counts kilograms, 10000 after the first order and 15000 after the second.
        for (int tons : new int[]{10, 5}) {
            rowWithText(table, R.id.listView, R.id.lbl_product_name, "میلگرد ۱۲ ذوب آهن").findViewById(R.id.btn_do_order).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            for (int i = 0; i < tons / 5; i++)
                dialog.findViewById(R.id.btn_ton_plus).performClick();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A compound assignment gives a fresh effectively final local the lambda can capture
            // while kilos keeps the running total.
            int expected = kilos += tons * 1000;
            // The second order merges into the existing line, so the cart still holds one line.
            assertTrue(waitFor(() -> cart().size() == 1 && cart().get(0).getCount() == expected));
        }
        assertEquals(303, cart().get(0).getProductId());
        // the toolbar's badge shows the cart's lines at once
        assertEquals(View.VISIBLE, table.findViewById(R.id.toolbarShoppingCartBadge).getVisibility());
        assertEquals("1", ((TextView) table.findViewById(R.id.toolbarShoppingCartBadge)).getText().toString());
    }

    @Test
    public void aFailedModelDownloadClosesItsProgressAndSaysSo() {
        login();
        // the shirt has colours, so its add button first downloads them; both list forms
        for (boolean grid : new boolean[]{false, true}) {
            ProductListActivity products = productList(groupIntent(ProductListActivity.class, 21, "مردانه").putExtra("is_super_market", grid));
            // Changed after the list has loaded, so only the shirt's model download goes to a path
            // that fails; restored in finally.
            utils.Constants.WEB_SERVER = utils.Constants.FIRST_WEB_SERVER + "/x";
            try {
                rowWithText(products, R.id.listView, grid ? R.id.lbl_supermarket_name : R.id.title, "پیراهن مردانه").findViewById(R.id.btn_add_to_car).performClick();
                // The newest dialog turns into an error.
                assertTrue(waitFor(() -> ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.ERROR_TYPE));
                // No progress dialog may still be showing once the error appears.
                for (Dialog dialog : ShadowDialog.getShownDialogs())
                    assertTrue(!dialog.isShowing() || ((SweetAlertDialog) dialog).getAlerType() != SweetAlertDialog.PROGRESS_TYPE);
            } finally {
                utils.Constants.WEB_SERVER = utils.Constants.FIRST_WEB_SERVER;
            }
        }
    }

    @Test
    public void aCallForPriceCardShowsNoStruckPriceOfTheCardItReuses() {
        // the home's "more" of the newest products, in a shop with quick add
        ProductListActivity products = productList(new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra(Constants.LIST_TYPE, Constants.TYPE_NEW_ITEMS)
                .putExtra(Constants.GROUP_ID, 0).putExtra(Constants.TITLE, "جدیدترین ها").putExtra(Constants.MAX_NUMBER, 0).putExtra("is_super_market", true));
        RecyclerView list = list(products, R.id.listView);
        boolean seen = false;
        // Twenty steps of 200 pixels in a 400-pixel window, so cards are recycled; each laid-out
        // card whose price reads "تماس بگیرید" must hide the previous price.
        for (int y = 0; y < 4000; y += 200) {
            layout(products, 400);
            list.scrollBy(0, 200);
            layout(products, 400);
            for (int i = 0; i < list.getChildCount(); i++)
                if (text(list.getChildAt(i), R.id.lbl_product_price).equals("تماس بگیرید")) {
                    assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.lbl_product_prev_price).getVisibility());
                    seen = true;
                }
        }
        // Guards against the loop passing without ever meeting a call-for-price card.
        assertTrue(seen);
    }

    @Test
    public void anAmountLeftEmptyOrOffItsStepOrdersNothing() {
        AhanyabProductListActivity table = start(AhanyabProductListActivity.class, groupIntent(AhanyabProductListActivity.class, 32, "مصالح ساختمانی"));
        assertTrue(waitFor(() -> list(table, R.id.listView).getAdapter() != null));
        MultiSectionProductList sections = start(MultiSectionProductList.class, groupIntent(MultiSectionProductList.class, 2, "پوشاک"));
        assertTrue(waitFor(() -> list(sections, R.id.listView).getAdapter() != null));
        for (View row : new View[]{rowWithText(table, R.id.listView, R.id.lbl_product_name, "میلگرد ۱۲ ذوب آهن"),
                rowWithText(sections, R.id.listView, R.id.lbl_product_name, "شلوار جین مردانه")}) {
            row.findViewById(R.id.btn_do_order).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText tons = dialog.findViewById(R.id.edt_ton_amount);
            tons.setText("3");
            // Minus from 3 leaves 0 in the amount field.
            dialog.findViewById(R.id.btn_ton_minus).performClick();
            assertEquals("0", tons.getText().toString());
            // An empty amount is then confirmed; nothing may reach the cart from either screen.
            tons.setText("");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertTrue(cart().isEmpty());
    }

    @Test
    public void aRecycledCallForPriceRowLeavesNoCallLabel() {
        MultiSectionProductList sections = start(MultiSectionProductList.class, groupIntent(MultiSectionProductList.class, 2, "پوشاک"));
        RecyclerView list = list(sections, R.id.listView);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        // Scrolls down 15 steps and back up 15 in a 400-pixel window so rows are recycled in both
        // directions.
        for (int step : new int[]{200, -200})
            for (int y = 0; y < 3000; y += 200) {
                layout(sections, 400);
                list.scrollBy(0, step);
                layout(sections, 400);
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView name = list.getChildAt(i).findViewById(R.id.lbl_product_name);
                    // Every row except the scarf, the call-for-price product, must show the order
                    // label, not one left over from a recycled scarf row.
                    if (name != null && !name.getText().toString().equals("روسری ابریشمی"))
                        assertEquals(sections.getString(R.string.order), text(list.getChildAt(i), R.id.btn_do_order));
                }
            }
    }

    @Test
    public void callForPriceOpensTheShopsPage() {
        Intent intent = groupIntent(MultiSectionProductList.class, 2, "پوشاک");
        MultiSectionProductList sections = start(MultiSectionProductList.class, intent);
        assertTrue(waitFor(() -> list(sections, R.id.listView).getAdapter() != null));
        View scarf = rowWithText(sections, R.id.listView, R.id.lbl_product_name, "روسری ابریشمی");
        // The scarf's order button carries the call text instead of the order label.
        assertEquals("تماس بگیرید", text(scarf, R.id.btn_do_order));
        scarf.findViewById(R.id.btn_do_order).performClick();

        Intent page = shadowOf(sections).getNextStartedActivity();
        FinestWebViewActivity web = start(FinestWebViewActivity.class, page);
        // The web view is the content view's first child.
        android.webkit.WebView view = (android.webkit.WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // The page loaded is the current server's call-for-price address.
        assertEquals(utils.Constants.WEB_SERVER + "/callforprice.aspx", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void pricesAboveTwoToTheTwentyFourShowEveryDigit() {
        // US locale so the grouping separator is a comma.
        java.util.Locale.setDefault(java.util.Locale.US);
        // 123,456,789 is above 2^24 = 16,777,216, the limit up to which a float holds every
        // integer exactly, so a lost low digit would show here.
        assertEquals("123,456,789", Constants.formatPrice("123456789"));
    }
}
