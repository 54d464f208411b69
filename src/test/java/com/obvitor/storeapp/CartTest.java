/*
 * Drives the shop app's cart, checkout, address book, payment-return and wallet screens under
 * Robolectric against the web server the base class provides. It checks both what the screens show
 * and what the app writes to shared preferences or sends to the server. Each test seeds the cart
 * by writing JSON straight into the preferences with putCart and builds the activity under test.
 * It clicks views inside RecyclerView rows that row lays out first, then reads results back
 * through cart() or through the member's order list fetched with get. Settings are reloaded before
 * every test because screens read them from a static AppController field. Tests that swap static
 * URL constants restore them in finally blocks, since those fields outlive a single test.
 */
package com.obvitor.storeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.activities.AddAddressActivity;
import com.obvitor.storeapp.activities.AddressActivity;
import com.obvitor.storeapp.activities.FastRegisterActivity;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.PaymentActivity;
import com.obvitor.storeapp.activities.ProductShoppingCartActivity;
import com.obvitor.storeapp.activities.WalletActivity;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.ColorModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.OrderModel;
import com.obvitor.storeapp.model.ProductModel;
import com.obvitor.storeapp.model.SettingModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CartTest extends ShopTestBase {

    /**
     * Phone counter for login. It is static because JUnit 4 makes a new instance per test method,
     * so each sign-up in the JVM gets a different number. The pre-increment means the first phone
     * is 09120000001 and zero is never used.
     */
    private static int users;
    /**
     * One Gson for every read and write. Generic types go through anonymous TypeToken subclasses,
     * which keep the type argument that erasure would drop.
     */
    private final Gson gson = new Gson();

    // the shop's settings, which the splash screen loads before any other screen
    @Before
    public void settings() throws Exception {
        // Unwraps the FeedBackModel envelope. Without the TypeToken, Gson would not know to build
        // a SettingModel for the value.
        FeedBackModel<SettingModel> feedBack = gson.fromJson(get(Constants.GET_SETTING_APP), new TypeToken<FeedBackModel<SettingModel>>() {}.getType());
        // Set before any activity is built in a test, because the screens are created only after
        // this method returns.
        AppController.settingModel = feedBack.getValue();
        // The same flag lives in a second Constants class, so it is copied there as well to keep
        // both in step.
        utils.Constants.ShowFreeShippingProgressBar = AppController.settingModel.getShowFreeShippingProgressBar();
    }

    // signs up a phone user through FastRegisterActivity, which keeps the login in the app's preferences
    private void login() {
        // %07d zero-pads to seven digits: the third login in a run sends 09120000003.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastRegisterActivity.class).putExtra("phone", String.format("0912%07d", ++users));
        // setup() runs create, start and resume, so the views exist before the fields are filled.
        Activity register = Robolectric.buildActivity(FastRegisterActivity.class, intent).setup().get();
        ((EditText) register.findViewById(R.id.name)).setText("علی رضایی");
        ((EditText) register.findViewById(R.id.address)).setText("تهران، خیابان آزادی");
        // Sign-up completes asynchronously, so the login flag is polled rather than read right
        // away.
        register.findViewById(R.id.signUpBtn).performClick();
        // The boolean from waitFor is not asserted here, so login itself does not fail when the
        // flag never turns TRUE.
        waitFor(() -> Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE));
    }

    /**
     * Blocking read of the whole body, decoded as UTF-8 whatever charset the response declares.
     * For an HTTP error status, openStream throws and the test fails. try-with-resources closes
     * the stream.
     */
    private String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Looks one product up by id through the products endpoint, passing the API key, and returns
     * the envelope's value.
     */
    private ProductModel product(int id) throws Exception {
        FeedBackModel<ProductModel> feedBack = gson.fromJson(get(utils.Constants.WEB_SERVER + "/api/products.ashx?apikey="
                + utils.Constants.API_KEY + "&productId=" + id), new TypeToken<FeedBackModel<ProductModel>>() {}.getType());
        return feedBack.getValue();
    }

    // a cart line as the product lists store it
    private ShoppingCartProductModel line(ProductModel p, double count, ColorModel color, int size) {
        // Copies the product's fields in the constructor's order. When color is null the size
        // index is ignored and no size is set. Otherwise size picks from that color's size list,
        // so 1 is the second size. The remaining nulls and numbers are passed as they stand.
        return new ShoppingCartProductModel(p.getId(), count, p.getTitle(), p.getPrice(), p.getTumbnail(), p.getEnglishTitle(),
                p.getDesc(), null, null, color, color == null ? null : color.getSize().get(size), 0, 1, p.getConsumerPrice());
    }

    private void putCart(ShoppingCartProductModel... lines) {
        // Both keys are written together. The size key holds the number of lines, not the sum of
        // their counts: lines with counts 2 and 1 store "2".
        Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(Arrays.asList(lines)));
        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, String.valueOf(lines.length));
    }

    private List<ShoppingCartProductModel> cart() {
        // Read fresh on every call, so assertions see whatever the app last wrote.
        String json = Snippets.getSP(Constants.SP_SHOPPING_CART);
        // An absent cart reads back as Constants.FALSE. It maps to an empty list so callers can
        // use size() and isEmpty() safely.
        return json.equals(Constants.FALSE) ? new ArrayList<>()
                : gson.fromJson(json, new TypeToken<List<ShoppingCartProductModel>>() {}.getType());
    }

    private static String price(int price) {
        // Formats, then converts to Persian digits, the same way the screens render prices, so a
        // contains check against the label matches.
        return Constants.persianNumbers(Constants.formatPrice(String.valueOf(price)));
    }

    // lays the screen out, as a frame would, and returns a row of one of its lists
    private static View row(Activity activity, int list, int position) {
        // RecyclerView creates view holders only during layout. Without this pass,
        // findViewHolderForAdapterPosition returns null and the itemView access throws.
        layout(activity);
        // Only rows that fit inside the 1920-pixel-high layout get holders, so an off-screen
        // position also ends in a NullPointerException.
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measuring with EXACTLY specs before layout is required. Layout alone would reuse stale
        // or zero measured sizes.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cartLinesShowTotalsAndPlusMinusChangeAndRemoveThem() throws Exception {
        // Product 101 is priced at 25,000 and product 104 at 8,000, so the opening total is 2 ×
        // 25,000 + 8,000 = 58,000.
        putCart(line(product(101), 2, null, 0), line(product(104), 1, null, 0));
        Activity cart = Robolectric.buildActivity(ProductShoppingCartActivity.class).setup().get();
        assertTrue(text(cart, R.id.lbl_total_price).contains(price(2 * 25000 + 8000)));

        // Plus on row 1 (product 104) takes its count from 1 to 2. The total becomes 66,000, and
        // the new count is written to the stored cart that cart() reads back.
        row(cart, R.id.list, 1).findViewById(R.id.countPlus).performClick();
        assertTrue(text(cart, R.id.lbl_total_price).contains(price(2 * 25000 + 2 * 8000)));
        assertEquals(2.0, cart().get(1).getCount(), 0);

        // Row 0 is fetched again before each click because the first click rebinds the list. Its
        // count goes 2 → 1 → 0, and at zero the line is removed.
        row(cart, R.id.list, 0).findViewById(R.id.countMinus).performClick();
        row(cart, R.id.list, 0).findViewById(R.id.countMinus).performClick();
        // Once product 101 is gone, product 104 moves to index 0. The total is 2 × 8,000 = 16,000.
        assertEquals(1, cart().size());
        assertEquals(104, cart().get(0).getProductId());
        assertTrue(text(cart, R.id.lbl_total_price).contains(price(2 * 8000)));
        // 16,000 is below the shop's minimum order of 20,000
        assertEquals(View.VISIBLE, cart.findViewById(R.id.lbl_min_order).getVisibility());
    }

    @Test
    public void cartDrawerDropsAnEmptyLineAndAnUnlimitedLineTakesPlusAfterMinus() throws Exception {
        // An inventory count of -1 is what this test treats as unlimited stock.
        ShoppingCartProductModel unlimited = line(product(101), 2, null, 0);
        unlimited.setInventoryCount(-1);
        // The second line has count 0, which the drawer list is expected to drop.
        putCart(unlimited, line(product(104), 0, null, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(Constants.PARENT_ID, 0).putExtra(Constants.FROM_SPLASH, true);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Laying out the drawer's list binds its rows, which is what lets the zero-count line be
        // dropped. The wait then confirms a single line is left.
        row(main, R.id.cartRecyclerView, 0);
        assertTrue(waitFor(() -> cart().size() == 1));

        // Minus then plus on the unlimited line gives 2 → 1 → 2, so plus must still work after a
        // minus has lowered the count.
        row(main, R.id.cartRecyclerView, 0).findViewById(R.id.countMinus).performClick();
        row(main, R.id.cartRecyclerView, 0).findViewById(R.id.countPlus).performClick();
        assertEquals(2.0, cart().get(0).getCount(), 0);
    }

    @Test
    public void aReusedPaymentRowShowsTheNextMethodsCostAndDescription() throws Exception {
        putCart(line(product(101), 2, null, 0));
        Activity cart = Robolectric.buildActivity(ProductShoppingCartActivity.class).setup().get();
        RecyclerView payments = cart.findViewById(R.id.list_payment);
        // Payment methods load asynchronously, and the adapter is only set once they arrive.
        assertTrue(waitFor(() -> payments.getAdapter() != null));
        // Lays the list out so the holder for position 0 exists.
        row(cart, R.id.list_payment, 0);
        RecyclerView.ViewHolder cash = payments.findViewHolderForAdapterPosition(0); // no extra cost, its description in a dialog
        // Calling bindViewHolder directly on the same holder does what RecyclerView does when it
        // recycles a row. Views hidden for the first method must be shown again for the next one.
        payments.getAdapter().bindViewHolder(cash, 1); // the bank: a description
        assertEquals(View.VISIBLE, cash.itemView.findViewById(R.id.lbl_payment_method_desc).getVisibility());
        payments.getAdapter().bindViewHolder(cash, 3); // credit: 10,000 extra
        assertEquals(View.VISIBLE, cash.itemView.findViewById(R.id.lbl_payment_method_grid).getVisibility());
    }

    @Test
    public void recheckCapsCountAboveStockAndRemovesUnavailableLine() throws Exception {
        login();
        ProductModel shirt = product(201);
        // size L of the white shirt has 3 in stock; the kettle (302) is "coming soon"
        putCart(line(product(101), 1, null, 0), line(shirt, 5, shirt.getColorList().get(0), 1), line(product(302), 1, null, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(Constants.PARENT_ID, 0).putExtra(Constants.FROM_SPLASH, true);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The checkout button first checks counts and prices with the server. Here that check
        // changes the cart, so the wait is for it to drop to two lines.
        main.findViewById(R.id.shopBtn).performClick();
        waitFor(() -> cart().size() == 2);
        // Surviving lines keep their order. The shirt's count is lowered from 5 to the 3 in stock,
        // not removed.
        assertEquals(101, cart().get(0).getProductId());
        assertEquals(3.0, cart().get(1).getCount(), 0);

        // nothing changes the second time: the cart page opens with the addresses, the profile's among them
        main.findViewById(R.id.shopBtn).performClick();
        ShadowActivity shadow = shadowOf(main);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        // getNextStartedActivity also consumes the intent that peek only looked at.
        Intent next = shadow.getNextStartedActivity();
        assertEquals(ProductShoppingCartActivity.class.getName(), next.getComponent().getClassName());
        // The address list travels as a JSON string extra, and it includes the address typed
        // during login.
        assertTrue(next.getStringExtra("addressList").contains("تهران، خیابان آزادی"));
    }

    // a price check that fails (no answer, then an error page for a body) gives the checkout button back
    @Test
    public void failedPriceCheckReleasesTheCheckoutButton() throws Exception {
        login();
        putCart(line(product(101), 1, null, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(Constants.PARENT_ID, 0).putExtra(Constants.FROM_SPLASH, true);
        View shopBtn = Robolectric.buildActivity(MainActivity.class, intent).setup().get().findViewById(R.id.shopBtn);
        // Kept so the finally block can put the shared static URL back for later tests.
        String check = Constants.CHECK_COUNT_PRICE;
        // Port 0 lets the OS choose a free port. The JDK HttpServer answers every path with an
        // HTML page and status 200, which is not the JSON the app parses.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", ex -> {
            byte[] html = "<html><body>Server Error</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, html.length);
            ex.getResponseBody().write(html);
            ex.close();
        });
        page.start();
        try {
            // Binding a ServerSocket to port 0 and closing it right away yields a port with
            // nothing listening, so the app's request is refused: the "no answer" case.
            try (ServerSocket socket = new ServerSocket(0)) {
                Constants.CHECK_COUNT_PRICE = "http://127.0.0.1:" + socket.getLocalPort() + "/?";
            }
            shopBtn.performClick();
            // After the failed request the button must become enabled again.
            assertTrue(waitFor(shopBtn::isEnabled));

            Constants.CHECK_COUNT_PRICE = "http://127.0.0.1:" + page.getAddress().getPort() + "/?";
            shopBtn.performClick();
            // Right after the click the button is disabled while the request runs. The next
            // assertion checks that a body that cannot be parsed still re-enables it.
            assertFalse(shopBtn.isEnabled());
            assertTrue(waitFor(shopBtn::isEnabled));
        } finally {
            Constants.CHECK_COUNT_PRICE = check;
            // stop(0) shuts the server down without waiting for open exchanges.
            page.stop(0);
        }
    }

    // fills and saves the address form the caller opened (its map first answers with a point) and returns it to the caller
    private static void saveAddress(Activity caller, String address) {
        // The caller must have just started AddAddressActivity for a result. Its intent is reused
        // to build the form, so extras such as an address to edit reach the form.
        ShadowActivity.IntentForResult add = shadowOf(caller).getNextStartedActivityForResult();
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, add.intent).setup().get();
        // On creation the form starts a map for a result with request code 15. The test answers it
        // with latitude 35.7 and longitude 51.4.
        ShadowActivity.IntentForResult map = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(15, map.requestCode);
        shadowOf(form).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("latitude", 35.7).putExtra("longitude", 51.4));
        ((EditText) form.findViewById(R.id.edt_deliver_name)).setText("مریم احمدی");
        ((EditText) form.findViewById(R.id.edt_mobile)).setText("09351234567");
        ((EditText) form.findViewById(R.id.edt_address)).setText(address);
        ((Spinner) form.findViewById(R.id.spin_province)).setSelection(1);
        // Runs the work posted to the main looper, such as the spinner's selection callback,
        // before the save is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        form.findViewById(R.id.btn_save_address).performClick();
        // The form must have set RESULT_OK. Its result intent is then delivered to the caller
        // under the original request, as the system would do.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        shadowOf(caller).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
    }

    @Test
    public void newAddressWithMapPointIsChosen() {
        login();
        // Opened without an addressList extra, so after saving the list holds only the new
        // address.
        Activity cart = Robolectric.buildActivity(ProductShoppingCartActivity.class).setup().get();
        cart.findViewById(R.id.lbl_add_address).performClick();
        saveAddress(cart, "تهران، ونک، پلاک ۳");
        RecyclerView addresses = cart.findViewById(R.id.list_address);
        assertEquals(1, addresses.getAdapter().getItemCount());
        // The new address is selected as soon as it is added.
        assertEquals(View.VISIBLE, row(cart, R.id.list_address, 0).findViewById(R.id.img_select_icon).getVisibility());
        // The saved list in preferences keeps the map point's latitude, 35.7.
        List<AddressModel> saved = gson.fromJson(Snippets.getSP(Constants.SP_ADDRESS_LIST), new TypeToken<List<AddressModel>>() {}.getType());
        assertEquals(35.7, saved.get(0).getLat(), 0);
    }

    @Test
    public void deliveryDayAndTimeSpanArePickedOneAtATime() throws Exception {
        putCart(line(product(101), 1, null, 0));
        Activity cart = Robolectric.buildActivity(ProductShoppingCartActivity.class).setup().get();
        RadioGroup methods = cart.findViewById(R.id.shippingMethodsLay);
        // Shipping methods are added as radio children once they load, and three are expected.
        waitFor(() -> methods.getChildCount() == 3);
        // the courier is free from 1,000,000
        assertTrue(text(cart, R.id.lbl_free_shipping).contains(price(1000000 - 25000)));
        // With a 25,000 cart, the courier's free-shipping label shows the 975,000 still needed.
        methods.getChildAt(0).performClick();

        // the first two days other than today (the pager holds the days beside the current one)
        TabLayout tabs = cart.findViewById(R.id.tab_layout);
        // Index 1 if the first tab is labelled as today, otherwise 0.
        int first = "امروز".equals(tabs.getTabAt(0).getText().toString()) ? 1 : 0;
        ((ViewPager) cart.findViewById(R.id.view_pager)).setCurrentItem(first);
        // Moving the pager to that page makes it create the fragment there and the one beside it.
        // That is why page first + 1 can also be found by tag.
        spanRow(cart, first).findViewById(R.id.lin_time_span).performClick();
        // A span in this green is the one chosen.
        int green = cart.getResources().getColor(R.color.green_2);
        TextView firstSpan = spanRow(cart, first).findViewById(R.id.lbl_time_span);
        assertEquals(green, firstSpan.getCurrentTextColor());
        // spans are sorted by their start hour: 9 to 13 comes before 16 to 20
        assertTrue(firstSpan.getText().toString().contains(Constants.persianNumbers("13")));

        // choosing another day's span clears the first day's choice
        spanRow(cart, first + 1).findViewById(R.id.lin_time_span).performClick();
        assertEquals(green, ((TextView) spanRow(cart, first + 1).findViewById(R.id.lbl_time_span)).getCurrentTextColor());
        assertFalse(green == ((TextView) spanRow(cart, first).findViewById(R.id.lbl_time_span)).getCurrentTextColor());
    }

    // the first time span row of a day tab (the pager's fragments are tagged with their position)
    private static View spanRow(Activity activity, int page) {
        // Layout makes the day fragments' lists create their rows before a holder is looked up.
        layout(activity);
        // FragmentPagerAdapter tags each fragment as "android:switcher:" plus the pager id and the
        // item position. The fragment is null if the pager has not created that page.
        Fragment day = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page);
        RecyclerView list = day.getView().findViewById(R.id.list_times);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void orderIsPlacedAndTheStandInHoldsItWithItsTotal() throws Exception {
        login();
        putCart(line(product(101), 2, null, 0), line(product(104), 1, null, 0));
        // Built locally and passed as the addressList extra, so the cart page lists exactly this
        // one address.
        AddressModel home = new AddressModel();
        home.setReciver("علی رضایی");
        home.setAddress("تهران، خیابان آزادی");
        home.setTel2("09121234567");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductShoppingCartActivity.class).putExtra("addressList", gson.toJson(Arrays.asList(home)));
        Activity cart = Robolectric.buildActivity(ProductShoppingCartActivity.class, intent).setup().get();
        RadioGroup methods = cart.findViewById(R.id.shippingMethodsLay);
        RecyclerView payments = cart.findViewById(R.id.list_payment);
        waitFor(() -> methods.getChildCount() == 3 && payments.getAdapter() != null);

        // Clicking the card selects the address.
        row(cart, R.id.list_address, 0).findViewById(R.id.cv1).performClick();
        methods.getChildAt(1).performClick();  // post: 120,000, no delivery times
        row(cart, R.id.list_payment, 1).findViewById(R.id.cv_payment_method_grid).performClick();  // bank gateway
        // The 58,000 of goods plus 120,000 for post gives 178,000.
        assertTrue(text(cart, R.id.lbl_total_price).contains(price(58000 + 120000)));
        cart.findViewById(R.id.shopBtn).performClick();

        ShadowActivity shadow = shadowOf(cart);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent bank = shadow.getNextStartedActivity();
        // The bank gateway opens as an ACTION_VIEW intent on a page of the web server.
        assertEquals(Intent.ACTION_VIEW, bank.getAction());
        assertTrue(bank.getData().toString().startsWith(utils.Constants.WEB_SERVER));

        FeedBackModel<OrderModel> orders = gson.fromJson(get(Constants.USER_ORDERS + "&membershipid="
                + Snippets.getSP(Constants.USER_MEMBERSHIP_ID) + "&page=1"), new TypeToken<FeedBackModel<OrderModel>>() {}.getType());
        // Each login registers a fresh member, so this member's first order page holds exactly the
        // order just placed.
        assertEquals(1, orders.getValueList().size());
        assertEquals(58000 + 120000, orders.getValueList().get(0).getTotal());
        // the cart stays until the bank reports the payment
        assertEquals(2, cart().size());
    }

    @Test
    public void variantPricesMakeTheTotalsAndCreditPayShowsAsDebt() throws Exception {
        login();
        ProductModel shirt = product(201);
        // white / L costs 680,000, the shirt itself 650,000
        putCart(line(product(101), 2, null, 0), line(product(104), 1, null, 0), line(shirt, 1, shirt.getColorList().get(0), 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(Constants.PARENT_ID, 0).putExtra(Constants.FROM_SPLASH, true);
        // The drawer total uses the variant's price: 2 × 25,000 + 8,000 + 680,000 = 738,000.
        assertTrue(text(Robolectric.buildActivity(MainActivity.class, intent).setup().get(), R.id.cartTotal).contains(price(738000)));
        AddressModel home = new AddressModel();
        home.setAddress("تهران، خیابان آزادی");
        intent = new Intent(RuntimeEnvironment.getApplication(), ProductShoppingCartActivity.class).putExtra("addressList", gson.toJson(Arrays.asList(home)));
        Activity cart = Robolectric.buildActivity(ProductShoppingCartActivity.class, intent).setup().get();
        assertTrue(((TextView) row(cart, R.id.list, 2).findViewById(R.id.price)).getText().toString().contains(price(680000)));
        assertTrue(text(cart, R.id.lbl_total_price).contains(price(738000)));
        // the shirt leaves the cart (the stand-in's stock of it stays for the other tests)
        row(cart, R.id.list, 2).findViewById(R.id.countMinus).performClick();

        RadioGroup methods = cart.findViewById(R.id.shippingMethodsLay);
        RecyclerView payments = cart.findViewById(R.id.list_payment);
        waitFor(() -> methods.getChildCount() == 3 && payments.getAdapter() != null);
        row(cart, R.id.list_address, 0).findViewById(R.id.cv1).performClick();
        methods.getChildAt(1).performClick();  // post: 120,000
        // Credit adds 10,000 on top of the 58,000 of goods and 120,000 for post.
        row(cart, R.id.list_payment, 3).findViewById(R.id.cv_payment_method_grid).performClick();  // credit: 10,000
        cart.findViewById(R.id.shopBtn).performClick();

        // paid from the credit: no bank page, the cart is emptied and the order's total is the member's debt
        assertTrue(waitFor(() -> cart().isEmpty()));
        // Null means no bank page or other activity was started.
        assertEquals(null, shadowOf(cart).getNextStartedActivity());
        FeedBackModel<OrderModel> orders = gson.fromJson(get(Constants.USER_ORDERS + "&membershipid="
                + Snippets.getSP(Constants.USER_MEMBERSHIP_ID) + "&page=1"), new TypeToken<FeedBackModel<OrderModel>>() {}.getType());
        // 58,000 + 120,000 + 10,000 = 188,000.
        assertEquals(58000 + 120000 + 10000, orders.getValueList().get(0).getTotal());
        row(cart, R.id.list_payment, 3).findViewById(R.id.img_payment_info).performClick();
        // The info icon opens a SweetAlertDialog, which ShadowDialog tracks as the latest dialog.
        SweetAlertDialog info = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // String.valueOf guards against content that is not yet set. The debt is matched in Latin
        // digits, as the negative order total.
        assertTrue(waitFor(() -> String.valueOf(info.getContentText()).contains("بدهی : -188000")));
    }

    @Test
    public void addressBookEditsAddsAndPicksAndTheOrderCarriesThePickedOne() throws Exception {
        login();
        // Reset so the wait below counts only addresses loaded in this test, not any left from
        // earlier ones in the JVM.
        AppController.saved_addresses = new ArrayList<>();
        ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class).setup();
        Activity book = controller.get();
        waitFor(() -> AppController.saved_addresses.size() == 1);
        // A lone address offers no delete action.
        assertEquals(View.GONE, row(book, R.id.list_address, 0).findViewById(R.id.lin_delete_address).getVisibility());
        // the sign-up address is edited, then another is added; the list is shown again on resume
        row(book, R.id.list_address, 0).findViewById(R.id.lin_modify_address).performClick();
        // Editing opens the form for a result, carrying the address as JSON in the addressModel
        // extra.
        assertTrue(shadowOf(book).peekNextStartedActivityForResult().intent.getStringExtra("addressModel").contains("تهران، خیابان آزادی"));
        saveAddress(book, "تهران، خیابان آزادی، پلاک ۷");
        book.findViewById(R.id.lbl_add_address).performClick();
        saveAddress(book, "تهران، ونک، پلاک ۳");
        // Pausing and resuming reloads the list, which must show the edited text in place of the
        // sign-up address.
        controller.pause().resume();
        assertEquals("تهران، خیابان آزادی، پلاک ۷", AppController.saved_addresses.get(0).getAddress());
        row(book, R.id.list_address, 1).findViewById(R.id.cv1).performClick();
        // Picking sets the shared selection to the very list object, not a copy.
        assertSame(AppController.saved_addresses.get(1), AppController.selected_address);

        // the drawer's checkout button opens the cart page with both, the picked one selected
        putCart(line(product(101), 1, null, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(Constants.PARENT_ID, 0).putExtra(Constants.FROM_SPLASH, true);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(main).clearNextStartedActivities();  // the address form's maps
        main.findViewById(R.id.shopBtn).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity cart = Robolectric.buildActivity(ProductShoppingCartActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Each address is recorded as its detail text, a * when it is marked selected, then ";".
        // The assertion message prints the whole string when it fails.
        String listed = "";
        for (int i = 0; i < ((RecyclerView) cart.findViewById(R.id.list_address)).getAdapter().getItemCount(); i++) {
            View address = row(cart, R.id.list_address, i);
            listed += ((TextView) address.findViewById(R.id.lbl_address_detail)).getText() + (address.findViewById(R.id.img_select_icon).getVisibility() == View.VISIBLE ? "*" : "") + ";";
        }
        // The edited address is listed but not marked, and the address added later is the one
        // marked.
        assertTrue(listed, listed.contains("پلاک ۷;") && listed.contains("تهران، ونک، پلاک ۳*;"));

        RadioGroup methods = cart.findViewById(R.id.shippingMethodsLay);
        RecyclerView payments = cart.findViewById(R.id.list_payment);
        waitFor(() -> methods.getChildCount() == 3 && payments.getAdapter() != null);
        // Post as the shipping method and the bank gateway as the payment, as in the order test
        // above.
        methods.getChildAt(1).performClick();
        row(cart, R.id.list_payment, 1).findViewById(R.id.cv_payment_method_grid).performClick();
        cart.findViewById(R.id.shopBtn).performClick();
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        FeedBackModel<OrderModel> orders = gson.fromJson(get(Constants.USER_ORDERS + "&membershipid="
                + Snippets.getSP(Constants.USER_MEMBERSHIP_ID) + "&page=1"), new TypeToken<FeedBackModel<OrderModel>>() {}.getType());
        // The server stores the address that was picked, not the first in the list.
        assertEquals("تهران، ونک، پلاک ۳", orders.getValueList().get(0).getAddress());
    }

    @Test
    public void paymentReturnLinkClearsTheCartOnlyWhenPaid() throws Exception {
        putCart(line(product(101), 1, null, 0));
        // A payment-return deep link whose last path segment is "no" must leave the cart
        // untouched.
        Intent failed = new Intent(Intent.ACTION_VIEW, Uri.parse("storeapp://payment/return/result/no"));
        Robolectric.buildActivity(PaymentActivity.class, failed).setup();
        assertEquals(1, cart().size());

        Intent paid = new Intent(Intent.ACTION_VIEW, Uri.parse("storeapp://payment/return/result/yes"));
        Activity payment = Robolectric.buildActivity(PaymentActivity.class, paid).setup().get();
        // A "yes" return empties the cart, and the size key reads back as FALSE again, the same as
        // when nothing was stored.
        assertEquals(0, cart().size());
        assertEquals(Constants.FALSE, Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
        assertEquals(View.VISIBLE, payment.findViewById(R.id.paymentSuccessfulLay).getVisibility());
    }

    @Test
    public void walletTopUpReachesThePaymentMethods() {
        login();
        Activity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        ((EditText) wallet.findViewById(R.id.edt_wallet)).setText("50000");
        ((EditText) wallet.findViewById(R.id.edt_desc_wallet)).setText("شارژ کیف پول");
        // The wallet posts the top-up and then opens PaymentActivity.
        wallet.findViewById(R.id.btn_wallet_payment).performClick();

        ShadowActivity shadow = shadowOf(wallet);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        // The extras carry an ID above zero and the amount, 50,000.
        assertTrue(intent.getIntExtra("ID", 0) > 0);
        assertEquals(50000, intent.getIntExtra("totalprice", 0));

        // cash, card and credit are not offered for a top-up: the bank gateway is
        Activity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // The payment screen adds each offered method as a radio child, and only one is offered
        // here.
        assertEquals(1, ((RadioGroup) payment.findViewById(R.id.paymentMethodsLay)).getChildCount());
    }

    @Test
    public void aTopUpThatFailsGivesTheFormBackWithTheReason() throws Exception {
        Activity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        ((EditText) wallet.findViewById(R.id.edt_wallet)).setText("50000");
        ((EditText) wallet.findViewById(R.id.edt_desc_wallet)).setText("شارژ کیف پول");
        View pay = wallet.findViewById(R.id.btn_wallet_payment);
        // The button must be enabled again, and the server's message must be shown somewhere in
        // the window.
        pay.performClick(); // nobody is logged in: the server refuses
        assertTrue(waitFor(() -> pay.isEnabled() && shows(wallet.getWindow().getDecorView(), "کاربر یافت نشد")));

        login();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the request is not made and the connection error string is shown.
        // The saved network is put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        pay.performClick();
        assertTrue(waitFor(() -> pay.isEnabled() && shows(wallet.getWindow().getDecorView(), wallet.getString(R.string.connection_error))));
        shadowOf(cm).setActiveNetworkInfo(network);

        // serverDown and serverUp come from the base class. The finally block brings the server
        // back even when an assertion fails.
        serverDown();
        try {
            pay.performClick();
            assertTrue(waitFor(pay::isEnabled));
            serverUp();
            // A path that answers 404 makes the payment methods request fail.
            Constants.PAYMENT_METHODS = utils.Constants.FIRST_WEB_SERVER + "/x/api/shop.ashx?do=paymentmethods"; // answers 404
            pay.performClick();
            assertTrue(waitFor(pay::isEnabled));
            // A body that is a JSON array cannot be read as the envelope, so the generic retry
            // message must appear.
            Constants.CUSTOM_PAYMENT = utils.Constants.FIRST_WEB_SERVER + "/api/galleries.ashx?"; // answers [], not the envelope
            pay.performClick();
            assertTrue(waitFor(() -> pay.isEnabled() && shows(wallet.getWindow().getDecorView(), wallet.getString(R.string.please_try_again_later))));
            // No failure in this sequence may have started another screen.
            assertFalse(shadowOf(wallet).getNextStartedActivity() != null);
        } finally {
            serverUp();
        }
    }

    @Test
    public void backingOutOfALaterMapKeepsTheAddressForm() {
        // Built with no intent, the form still starts its map for a result right away.
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        ShadowActivity.IntentForResult map = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("latitude", 35.7).putExtra("longitude", 51.4));
        ((EditText) form.findViewById(R.id.edt_address)).setText("تهران، ونک، پلاک ۳");
        // Tapping the coordinates field opens the map again.
        form.findViewById(R.id.edt_lat_lon).performClick();
        map = shadowOf(form).getNextStartedActivityForResult();
        // Backing out of that later map returns RESULT_CANCELED with no data. The form must stay
        // open and keep the text already typed.
        shadowOf(form).receiveResult(map.intent, Activity.RESULT_CANCELED, null);
        assertFalse(form.isFinishing());
        assertEquals("تهران، ونک، پلاک ۳", ((EditText) form.findViewById(R.id.edt_address)).getText().toString());
    }
}
