/*
 * Opens ProductActivity directly with the extras the product lists send. It checks what the page
 * shows and where it leads: the price for the chosen colour and size, the cart kept in shared
 * preferences, the image gallery, the technical specs and the compare screen. open waits until the
 * product title is filled; follow then builds whatever activity a click started, from the real
 * Intent. The cart is read back from shared preferences as JSON with Gson, so assertions see the
 * same list the app wrote. Screens that cannot load are checked for their retry snackbar with the
 * server down and with the device offline.
 */
package com.obvitor.storeapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.activities.CompareProductActivity;
import com.obvitor.storeapp.activities.ImageGalleryActivity;
import com.obvitor.storeapp.activities.ProductActivity;
import com.obvitor.storeapp.activities.TechnicalSpecsActivity;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.rey.material.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductTest extends ShopTestBase {

    /**
     * Runs before each test, so every screen built later finds both theme colours set.
     */
    @Before
    public void shopColours() {
        // the splash leaves the shop's settings here before any of these screens opens
        AppController.settingModel.setColor1("#1E88E5");
        AppController.settingModel.setColor2("#1565C0");
    }

    /** The product page, started as the lists' openProductActivity helpers start it. */
    private ProductActivity open(int id) {
        // TITLE and HEADER_IMAGE are empty, so any title shown must come from the product request
        // that LINK names.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra(Constants.PRODUCT_ID, id)
                .putExtra(Constants.TITLE, "")
                .putExtra(Constants.HEADER_IMAGE, "")
                .putExtra(Constants.IS_SPECIAL_OFFER, false)
                .putExtra(Constants.LINK, "/api/products.ashx?productId=" + id);
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        // A non-empty productTitle means the product request has answered and been bound.
        assertTrue(waitFor(() -> text(activity, R.id.productTitle).length() > 0));
        return activity;
    }

    /**
     * Consumes the source's next started Intent, checks it targets the expected class, then builds
     * and sets up that activity from it, so each step of a flow runs with the app's own Intent.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> to) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(to, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds the price text the way the app does: formatPrice grouping, Persian digits, then the
     * rial string. For 25000 that is the grouped number in Persian digits followed by the suffix.
     */
    private static String rial(Activity activity, int price) {
        return Constants.persianNumbers(Constants.formatPrice(String.valueOf(price))) + activity.getString(R.string.rial);
    }

    /**
     * The cart is stored as a JSON array. The anonymous TypeToken subclass keeps the generic List
     * type, so Gson builds ShoppingCartProductModel items.
     */
    private static List<ShoppingCartProductModel> cart() {
        return new Gson().fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART),
                new TypeToken<List<ShoppingCartProductModel>>() {
                }.getType());
    }

    @Test
    public void productShowsItsNamePriceAndImages() {
        ProductActivity product = open(101);
        assertEquals("شیر کم چرب ۱ لیتری", text(product, R.id.productTitle));
        assertEquals(rial(product, 25000), text(product, R.id.price));

        product.findViewById(R.id.headerImage).performClick();
        Intent gallery = shadowOf(product).getNextStartedActivity();
        // MAX_NUMBER carries the image count. IMAGE plus an index holds each full URL: the server
        // address joined to the image path.
        assertEquals(2, gallery.getIntExtra(Constants.MAX_NUMBER, 0));
        assertEquals(utils.Constants.WEB_SERVER + "/images/products/milk.jpg", gallery.getStringExtra(Constants.IMAGE + 0));
        assertEquals(utils.Constants.WEB_SERVER + "/images/products/milk-2.jpg", gallery.getStringExtra(Constants.IMAGE + 1));
    }

    @Test
    public void galleryPagesThroughTheImages() {
        ProductActivity product = open(201);
        product.findViewById(R.id.headerImage).performClick();
        ImageGalleryActivity gallery = follow(product, ImageGalleryActivity.class);

        ViewPager pager = gallery.findViewById(R.id.viewPager);
        // One page per image: two for product 201.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // The page change settles on the main looper, so waitFor idles it until the pager reports
        // page 1.
        assertTrue(waitFor(() -> pager.getCurrentItem() == 1));
        List<String> labels = new ArrayList<>();
        // The fragment manager can keep neighbouring pages attached. Labels from every attached
        // page are collected, and the check is only that one of them reads 2 / 2.
        for (Fragment page : gallery.getSupportFragmentManager().getFragments()) {
            labels.add(((TextView) page.getView().findViewById(R.id.lbl_position)).getText().toString());
        }
        assertTrue(labels.toString(), labels.contains("2 / 2"));
    }

    @Test
    public void chosenColourAndSizeGoToTheCartWithTheirPrice() {
        Snippets.setSP(Constants.IS_LOGGED_IN, Constants.TRUE);
        ProductActivity product = open(201);
        ((Spinner) product.findViewById(R.id.colorSpinner)).setSelection(1);   // blue
        ((Spinner) product.findViewById(R.id.sizeSpinner)).setSelection(1);    // XL
        // Index 1 in each spinner picks the second colour and the second size. The shown price
        // follows the chosen size: 700000 for this pair.
        assertEquals(rial(product, 700000), text(product, R.id.price));

        // addToCart writes the cart to shared preferences and updates the drawer. The stored entry
        // keeps the chosen colour id, the size id and that size's price.
        product.findViewById(R.id.addToCart).performClick();
        List<ShoppingCartProductModel> cart = cart();
        assertEquals(1, cart.size());
        assertEquals(1002, cart.get(0).getSelectedColor().getColorId());
        assertEquals(2004, cart.get(0).getSelectedSize().getId());
        assertEquals(700000, cart.get(0).getSelectedSize().Getprice());
        // The stored cart size counts entries as a string, one here.
        assertEquals("1", Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
        assertEquals(rial(product, 700000), text(product, R.id.drawerTotal));
    }

    @Test
    public void stockOfTheChosenSizeLimitsTheCart() {
        Snippets.setSP(Constants.IS_LOGGED_IN, Constants.TRUE);
        ProductActivity product = open(201);
        ((Spinner) product.findViewById(R.id.colorSpinner)).setSelection(1);   // blue M: none left
        // When the chosen colour and size have no stock, addToCart is disabled, so no click can
        // add the item.
        assertFalse(product.findViewById(R.id.addToCart).isEnabled());

        ((Spinner) product.findViewById(R.id.sizeSpinner)).setSelection(1);    // blue XL: two left
        // Three clicks against a stock of two. The same colour and size stay one cart entry, and
        // its count stops at the stock.
        for (int i = 0; i < 3; i++) {
            product.findViewById(R.id.addToCart).performClick();
        }
        assertEquals(1, cart().size());
        // getCount is a floating-point value, so the comparison uses a zero delta.
        assertEquals(2.0, cart().get(0).getCount(), 0);
    }

    @Test
    public void specsShowEachHeaderWithItsOwnRows() {
        ProductActivity product = open(301);
        product.findViewById(R.id.technicalSpecs).performClick();
        TechnicalSpecsActivity specs = follow(product, TechnicalSpecsActivity.class);

        // The specs screen adds its rows only after its own request answers, hence the wait.
        LinearLayout rows = specs.findViewById(R.id.baseLinLay);
        assertTrue(waitFor(() -> rows.getChildCount() > 0));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView header = row.findViewById(R.id.title);
            // A row that contains a title view is a header and is marked with a leading #. Other
            // rows are read by caption, so the list shows each header followed by its own rows, in
            // order.
            shown.add(header != null ? "# " + header.getText() : ((TextView) row.findViewById(R.id.caption)).getText().toString());
        }
        assertEquals(Arrays.asList("# مشخصات کلی", "ظرفیت", "جنس بدنه", "سوت ایمنی", "# توضیحات", "نکات"), shown);
    }

    @Test
    public void compareShowsTheSecondProductBesideTheFirst() {
        // The compare picker's cart button is used below, and adding to the cart needs a signed-in
        // user.
        Snippets.setSP(Constants.IS_LOGGED_IN, Constants.TRUE);
        ProductActivity product = open(301);
        product.findViewById(R.id.compare).performClick();
        CompareProductActivity compare = follow(product, CompareProductActivity.class);
        LinearLayout rows = compare.findViewById(R.id.baseLinLay);
        assertTrue(waitFor(() -> rows.getChildCount() > 0));

        // Tapping the second header opens an AlertDialog of products to compare. Its RecyclerView
        // fills after a request, so the wait is for two rows.
        compare.findViewById(R.id.productHeader2).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.listView);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        // Row order is not assumed: each row is matched by title. One row gets its cart button
        // pressed; the other is selected through its background view.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            String title = ((TextView) item.findViewById(R.id.title)).getText().toString();
            if (title.equals("زودپز ۶ لیتری"))
                item.findViewById(R.id.btn_add_to_car).performClick();   // the picker's rows keep their cart button
            if (title.equals("کتری برقی"))
                item.findViewById(R.id.productItemBack).performClick();
        }
        // The first cart entry is product 301, the one whose row had its cart button pressed.
        // Choosing the other row for comparison did not change that.
        assertEquals(301, cart().get(0).getProductId());
        // chooseProduct confirms the selected row, and the compare table then loads the second
        // product's values.
        picker.findViewById(R.id.chooseProduct).performClick();

        // capacities returns null until the capacity row has a second value, so this waits for the
        // second product's data.
        assertTrue(waitFor(() -> capacities(rows) != null));
        assertEquals("کتری برقی", text(compare, R.id.productTitle2));
        assertEquals(Arrays.asList("۶ لیتر", "۱.۷ لیتر"), capacities(rows));
    }

    @Test
    public void specsAndCompareThatCannotLoadOfferARetry() throws Exception {
        ProductActivity product = open(301);
        // open ran first, so the product page itself loaded normally; only the screens opened
        // after this point meet the failure.
        serverDown();
        try {
            for (int offline = 0; offline < 2; offline++) { // the server down, then the device offline
                product.findViewById(R.id.technicalSpecs).performClick();
                retryOffered(TechnicalSpecsActivity.class, shadowOf(product).getNextStartedActivity());
                product.findViewById(R.id.compare).performClick();
                retryOffered(CompareProductActivity.class, shadowOf(product).getNextStartedActivity());
                // Clearing the active network info makes the second pass run with the device
                // reported offline while the server is still down.
                shadowOf((ConnectivityManager) product.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
        } finally {
            // serverUp restores WEB_SERVER and the derived links even if an assertion fails, since
            // both are static and shared.
            serverUp();
        }
    }

    /** A screen that could not load shows the connection error with its retry; closing it takes the message away. */
    private static void retryOffered(Class<? extends Activity> screen, Intent intent) {
        // Each screen is built from the Intent the product page started. The retry is found by the
        // snackbar's action view id, which exists only while the snackbar is shown. The class name
        // labels a timeout.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        assertTrue(screen.getName(), waitFor(() -> controller.get().findViewById(R.id.snackbar_action) != null));
        // pause, stop and destroy run in order so the next pass starts with this screen fully
        // ended.
        controller.pause().stop().destroy();
    }

    /** The two values of the compare table's "capacity" row once the second product is in. */
    private static List<String> capacities(LinearLayout rows) {
        // Looks for the row captioned with the capacity label. Rows without a caption view are
        // headers and are skipped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView caption = rows.getChildAt(i).findViewById(R.id.caption);
            TextView second = rows.getChildAt(i).findViewById(R.id.text2);
            // An empty text2 means the second product's values are not bound yet. Returning null
            // tells the caller to keep waiting.
            if (caption != null && caption.getText().toString().equals("ظرفیت") && second.getText().length() > 0)
                return Arrays.asList(((TextView) rows.getChildAt(i).findViewById(R.id.text1)).getText().toString(),
                        second.getText().toString());
        }
        return null;
    }
}
