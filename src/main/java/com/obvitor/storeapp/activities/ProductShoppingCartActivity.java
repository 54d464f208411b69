/*
 * Runs the checkout screen. It loads the saved cart and the member's addresses, fetches shipping
 * and payment methods from the server, lets the user pick an address, a shipping method with a
 * delivery time and a payment method, and then posts the order. Every change of count, shipping or
 * payment goes through showTotals, which recomputes the payable sum and the free-shipping progress
 * from basketPrice and the chosen models. The chosen fields are the shared state that the
 * adapters' callbacks write and that sendOrder validates before it builds the request. A failure
 * in any of the four requests ends in networkError, whose retry button replays the failed call by
 * its type number.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.AddressListAdapter;
import com.obvitor.storeapp.adapters.PaymentMethodGridAdapter;
import com.obvitor.storeapp.adapters.ProductShoppingCartAdapter;
import com.obvitor.storeapp.adapters.TimeSpanListAdapter;
import com.obvitor.storeapp.fragments.TimesFragment;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.CreditModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.OrderResponseModel;
import com.obvitor.storeapp.model.PaymentMethodModel;
import com.obvitor.storeapp.model.ShippingMethodModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.ShoppingCartSendModel;
import com.obvitor.storeapp.model.TimeSpanModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Also receives the callbacks of the time span, address and payment adapters, so those lists
 * report each choice straight into the chosen fields.
 */
public class ProductShoppingCartActivity extends AppCompatActivity implements TimeSpanListAdapter.TimeSpanInterface,
        AddressListAdapter.AddressAdapterInterface, PaymentMethodGridAdapter.choosePaymentMethod {

    /**
     * These request codes tell onActivityResult whether the returned address is new or replaces
     * the one at editedPosition.
     */
    static final int ADD_ADDRESS_REQUEST_CODE = 16;
    static final int EDIT_ADDRESS_REQUEST_CODE = 17;
    // day index 0 is Saturday (Calendar's DAY_OF_WEEK % 7)
    static final String[] DAYS = {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهارشنبه", "پنج شنبه", "جمعه"};

    Toolbar toolbar;
    TextView toolbar_title, nodata, lbl_total_price, lbl_min_order, lbl_free_shipping, lbl_add_address;
    RecyclerView list, list_address, list_payment;
    ProgressBar free_shipping_progress;
    RadioGroup shippingMethodsLay;
    TabLayout tabLayout;
    ViewPager viewPager;
    EditText edt_description;
    Button shopBtn;

    /**
     * Cart lines, handed to ProductShoppingCartAdapter. The list is saved to shared preferences on
     * every count change.
     */
    ArrayList<ShoppingCartProductModel> cartList = new ArrayList<>();
    ArrayList<AddressModel> addressList = new ArrayList<>();
    /**
     * Replaced wholesale by the download response. Each radio button's id is its index in this
     * list plus one.
     */
    List<ShippingMethodModel> shippingMethods = new ArrayList<>();
    List<PaymentMethodModel> paymentMethods = new ArrayList<>();
    ProductShoppingCartAdapter adapter;
    AddressListAdapter addressListAdapter;
    /**
     * Tab listeners collected through setFragmentRefreshListener. The list is cleared whenever new
     * day tabs are built.
     */
    ArrayList<FragmentRefreshListener> fragmentRefreshListener = new ArrayList<>();

    /**
     * Current choices. Null means not chosen yet, and sendOrder refuses to post while a required
     * one is null.
     */
    AddressModel chosenAddress;
    ShippingMethodModel chosenShipping;
    TimeSpanModel chosenTimeSpan;
    PaymentMethodModel chosenPayment;
    /**
     * basketPrice is the sum of unit price times count over cartList. editedPosition holds the
     * address index from onEditAddress until the edit screen returns.
     */
    int basketPrice, editedPosition;
    Gson gson = new Gson();
    /**
     * Static so that the static keepAddress can parse the saved address list with it too.
     */
    static Type addressListType = new TypeToken<ArrayList<AddressModel>>() {
    }.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView, so the layout is
        // inflated in the chosen language.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_shopping_cart);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        nodata = (TextView) findViewById(R.id.nodata);
        lbl_total_price = (TextView) findViewById(R.id.lbl_total_price);
        lbl_min_order = (TextView) findViewById(R.id.lbl_min_order);
        lbl_free_shipping = (TextView) findViewById(R.id.lbl_free_shipping);
        lbl_add_address = (TextView) findViewById(R.id.lbl_add_address);
        list = (RecyclerView) findViewById(R.id.list);
        list_address = (RecyclerView) findViewById(R.id.list_address);
        list_payment = (RecyclerView) findViewById(R.id.list_payment);
        free_shipping_progress = (ProgressBar) findViewById(R.id.free_shipping_progress);
        shippingMethodsLay = (RadioGroup) findViewById(R.id.shippingMethodsLay);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        edt_description = (EditText) findViewById(R.id.edt_description);
        shopBtn = (Button) findViewById(R.id.shopBtn);

        // The cart key holds Constants.FALSE when the cart is empty, so only other values are
        // parsed as a JSON array.
        if (!Snippets.getSP(Constants.SP_SHOPPING_CART).equals(Constants.FALSE)) {
            cartList = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), new TypeToken<ArrayList<ShoppingCartProductModel>>() {
            }.getType());
        }
        adapter = new ProductShoppingCartAdapter(cartList, this, this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // ConfigShoppingCart sends the addresses after its stock and price check; else those saved on this device
        String addresses = getIntent().getStringExtra("addressList");
        if (addresses == null) {
            addresses = Snippets.getSP(Constants.SP_ADDRESS_LIST);
        }
        // Only text that starts as a JSON array is parsed; anything else leaves the address list
        // empty.
        if (addresses.startsWith("[")) {
            addressList = gson.fromJson(addresses, addressListType);
        }
        // the address picked in AddressActivity (the sign-up address until another is picked) comes selected
        for (AddressModel address : addressList) {
            // chosenAddress is checked first, so only the first matching address is marked even if
            // the list holds duplicates.
            if (chosenAddress == null && sameAddress(address, AppController.selected_address)) {
                address.setIs_selected(true);
                chosenAddress = address;
            }
        }
        addressListAdapter = new AddressListAdapter(addressList, this);
        list_address.setLayoutManager(new LinearLayoutManager(this));
        list_address.setAdapter(addressListAdapter);
        // Payment methods show in two columns. Their adapter is set only after download(1)
        // succeeds.
        list_payment.setLayoutManager(new GridLayoutManager(this, 2));

        BindViewControl();
        // Shows the totals for the loaded cart before any shipping or payment method exists, so
        // shipping and extra cost count as zero for now.
        increaseOrDecreaseCount();
        // Both downloads run side by side. Volley delivers their responses later on the main
        // thread, and they fill the shipping radio group and the payment grid.
        download(0, Constants.SHIPPING_METHOD_WITH_TIMES_LINK + "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID));
        download(1, Constants.PAYMENT_METHODS + "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID));

        if (AppController.settingModel.getLtr()) {
            Constants.setLtr(findViewById(R.id.rootLayout));
        } else {
            Constants.setRtl(findViewById(R.id.rootLayout));
        }
        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        AppController.setToolbarTitle(toolbar_title);
        // When this flag is set, the title text is hidden but keeps its space in the toolbar.
        if (utils.Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }
    }

    private void BindViewControl() {
        lbl_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(ProductShoppingCartActivity.this, AddAddressActivity.class), ADD_ADDRESS_REQUEST_CODE);
            }
        });

        shippingMethodsLay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids start at 1 (see showShippingMethods), so checkedId 3 picks
                // shippingMethods.get(2).
                chooseShippingMethod(shippingMethods.get(checkedId - 1));
            }
        });

        shopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendOrder();
            }
        });
    }

    // called by ProductShoppingCartAdapter after a line's count changed
    public void increaseOrDecreaseCount() {
        // Recomputed from scratch each time: a line with unit price "12000" and count 3 adds
        // 36000. Unit prices are strings and must parse as int.
        basketPrice = 0;
        for (ShoppingCartProductModel model : cartList) {
            basketPrice += Integer.parseInt(model.getUnitPrice()) * model.getCount();
        }
        // An empty cart is stored as the FALSE marker under both keys, and onCreate checks for
        // that marker before parsing.
        if (cartList.size() > 0) {
            Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, String.valueOf(cartList.size()));
        } else {
            Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
        }
        showTotals();
    }

    // called by ProductShoppingCartAdapter when a line's count reached zero
    public void removeFromList(ShoppingCartProductModel model, View view) {
        // Removes the line by object. The adapter is refreshed before the totals, so the list and
        // the sum agree.
        cartList.remove(model);
        adapter.notifyDataSetChanged();
        increaseOrDecreaseCount();
    }

    /**
     * Formats the amount, then converts its digits with Constants.persianNumbers for display.
     */
    private String price(int price) {
        return Constants.persianNumbers(Constants.formatPrice(String.valueOf(price)));
    }

    private int shippingPrice() {
        // With no method chosen, shipping costs nothing. A method whose freeAbove is above zero
        // becomes free once the basket reaches it: freeAbove 500000 with a basket of 520000 gives
        // 0, while freeAbove 0 always charges the price.
        if (chosenShipping == null || (chosenShipping.getFreeAbove() > 0 && basketPrice >= chosenShipping.getFreeAbove())) {
            return 0;
        }
        return chosenShipping.getPrice();
    }

    private void showTotals() {
        // The total is basket plus shipping plus the payment's extra cost. For a basket of 150000,
        // shipping of 20000 and an extra cost of 5000, the label shows 175000.
        int extraCost = chosenPayment == null ? 0 : chosenPayment.getExtraCost();
        lbl_total_price.setText(getString(R.string.cart_total) + price(basketPrice + shippingPrice() + extraCost) + getString(R.string.rial));
        nodata.setVisibility(cartList.size() == 0 ? View.VISIBLE : View.GONE);

        int minOrderPrice = AppController.settingModel.getMinOrderPrice();
        lbl_min_order.setText(getString(R.string.min_order_price, price(minOrderPrice)));
        // The warning shows only while the basket is below the minimum. sendOrder reuses this
        // label's text as its error message.
        lbl_min_order.setVisibility(basketPrice < minOrderPrice ? View.VISIBLE : View.GONE);

        // progress towards the free shipping of the chosen method, or of the first one before a choice
        ShippingMethodModel shipping = chosenShipping != null || shippingMethods.isEmpty() ? chosenShipping : shippingMethods.get(0);
        boolean showProgress = utils.Constants.ShowFreeShippingProgressBar && shipping != null && shipping.getFreeAbove() > 0;
        lbl_free_shipping.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        free_shipping_progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        if (showProgress) {
            // The bar runs from 0 to freeAbove and stops at full. With freeAbove 200000 and a
            // basket of 150000, progress is 150000 and the label shows 50000 remaining.
            free_shipping_progress.setMax(shipping.getFreeAbove());
            free_shipping_progress.setProgress(Math.min(basketPrice, shipping.getFreeAbove()));
            lbl_free_shipping.setText(basketPrice >= shipping.getFreeAbove() ? getString(R.string.free_shipping_reached)
                    : getString(R.string.free_shipping_remaining, price(shipping.getFreeAbove() - basketPrice)));
        }
    }

    // type 0: shipping methods with their time spans, 1: payment methods
    private void download(final int type, final String url) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the model matching type is parsed. The other stays null, so the checks
                // below pick the right branch.
                FeedBackModel<ShippingMethodModel> shippingFeedBack = null;
                FeedBackModel<PaymentMethodModel> paymentFeedBack = null;
                try {
                    if (type == 0) {
                        shippingFeedBack = gson.fromJson(response, new TypeToken<FeedBackModel<ShippingMethodModel>>() {
                        }.getType());
                    } else {
                        paymentFeedBack = gson.fromJson(response, new TypeToken<FeedBackModel<PaymentMethodModel>>() {
                        }.getType());
                    }
                } catch (JsonSyntaxException | IllegalStateException e) {
                    // A malformed body leaves the model null, and the code falls through to
                    // networkError below.
                    e.printStackTrace();
                }

                // Any status other than 1, or a reply that can't be parsed, is treated like a
                // connection failure and offers a retry.
                if (shippingFeedBack != null && shippingFeedBack.getStatus() == 1) {
                    shippingMethods = shippingFeedBack.getValueList();
                    showShippingMethods();
                } else if (paymentFeedBack != null && paymentFeedBack.getStatus() == 1) {
                    paymentMethods = paymentFeedBack.getValueList();
                    // The payment adapter is created only here, so the grid stays empty until this
                    // response arrives.
                    list_payment.setAdapter(new PaymentMethodGridAdapter(paymentMethods, ProductShoppingCartActivity.this));
                } else {
                    networkError(type, url);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkError(type, url);
            }
        });
        // These lookups get a single retry after the timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 1, 1.0f));
        // An offline device skips the queue and goes straight to the retry snackbar.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(request, "request");
        } else {
            networkError(type, url);
        }
    }

    private void networkError(final int type, final String url) {
        // The snackbar stays until the user acts on it. Its retry routes by type: 0 and 1 download
        // again, 2 rebuilds and resends the order from the current choices, and 3 repeats the
        // credit payment with the same url.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (type == 2) {
                            sendOrder();
                        } else if (type == 3) {
                            creditPay(url);
                        } else {
                            download(type, url);
                        }
                    }
                });
        snackbar.setActionTextColor(Color.RED);
        snackbar.show();
    }

    private void showShippingMethods() {
        // Old buttons are removed first, so a repeated download does not stack a second set.
        shippingMethodsLay.removeAllViews();
        for (int i = 0; i < shippingMethods.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
            // The id is the index plus one; the group's listener subtracts one to map back into
            // the list.
            radioButton.setId(i + 1);
            radioButton.setText(shippingMethods.get(i).getTitle() + " (" + price(shippingMethods.get(i).getPrice()) + getString(R.string.rial) + ")");
            radioButton.setTypeface(AppController.Fontiran);
            shippingMethodsLay.addView(radioButton);
        }
        showTotals();
    }

    private void chooseShippingMethod(ShippingMethodModel shippingMethodModel) {
        chosenShipping = shippingMethodModel;
        // A time span from another method must not stay chosen, so it is reset before the new tabs
        // are built.
        chosenTimeSpan = null;
        // The method's own times list is sorted in place with IdComparator before it is split into
        // days.
        Collections.sort(chosenShipping.getTimes(), new IdComparator());
        setupViewPager();
        showTotals();
    }

    // one tab of time spans for each day of the coming week that has any, as TabBarActivity does
    private void setupViewPager() {
        fragmentRefreshListener.clear();
        // Each method starts its item ids at its index times 7, one id per possible day. Method 2
        // uses ids 14 to 20 and never meets the fragments of method 1, which use ids 7 to 13.
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), shippingMethods.indexOf(chosenShipping) * 7);
        // Calendar gives 1 for Sunday up to 7 for Saturday, so i % 7 lines up with DAYS, where
        // Saturday is 0. On a Tuesday (3) the loop visits 3 to 9, which is Tuesday through the
        // next Monday.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        for (int i = dayOfWeek; i < dayOfWeek + 7; i++) {
            ArrayList<TimeSpanModel> times = new ArrayList<>();
            for (TimeSpanModel time : chosenShipping.getTimes()) {
                if (time.getDay() == i % 7) {
                    times.add(time);
                }
            }
            // Days without times get no tab, so tab positions don't line up with day offsets.
            if (times.size() > 0) {
                Collections.sort(times, new DayComparator());
                // Each tab gets a new model that holds only that day's times, passed as JSON in
                // the fragment's arguments.
                ShippingMethodModel dayModel = new ShippingMethodModel();
                dayModel.setTimes(times);
                Bundle bundle = new Bundle();
                bundle.putString("shippingMethodModel", gson.toJson(dayModel));
                TimesFragment timesFragment = new TimesFragment();
                timesFragment.setArguments(bundle);
                // The first two days are labeled with fixed words instead of weekday names; the
                // other days use DAYS.
                pagerAdapter.addFragment(timesFragment, i == dayOfWeek ? "امروز" : i == dayOfWeek + 1 ? "فردا" : DAYS[i % 7]);
            }
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // With no tabs at all, both the tab strip and the pager are hidden.
        tabLayout.setVisibility(pagerAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(pagerAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSelect(TimeSpanModel model, int day) {
        chosenTimeSpan = model;
        for (int i = 0; i < fragmentRefreshListener.size(); i++) {
            fragmentRefreshListener.get(i).onRefresh(day);
        }
    }

    @Override
    public void onUnselect() {
        chosenTimeSpan = null;
    }

    @Override
    public void onSelectAddress(AddressModel address, int position) {
        chosenAddress = address;
    }

    @Override
    public void onDeselect(int postion) {
        chosenAddress = null;
    }

    @Override
    public void onEditAddress(AddressModel address, int position) {
        editedPosition = position;
        // The address travels as JSON, and the result comes back in onActivityResult under
        // EDIT_ADDRESS_REQUEST_CODE.
        startActivityForResult(new Intent(this, AddAddressActivity.class).putExtra("addressModel", gson.toJson(address)), EDIT_ADDRESS_REQUEST_CODE);
    }

    @Override
    public void onSelect(int position) {
        chosenPayment = paymentMethods.get(position);
        showTotals();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored. Both add and edit return the address as JSON under
        // newAddress.
        if ((requestCode == ADD_ADDRESS_REQUEST_CODE || requestCode == EDIT_ADDRESS_REQUEST_CODE) && resultCode == RESULT_OK) {
            AddressModel address = gson.fromJson(data.getStringExtra("newAddress"), AddressModel.class);
            boolean edited = requestCode == EDIT_ADDRESS_REQUEST_CODE;
            // The device copy is saved first, while addressList still holds the old entry at
            // editedPosition for keepAddress to match against.
            keepAddress(edited ? addressList.get(editedPosition) : null, address);

            // Only the returned address stays marked, and it becomes chosenAddress through
            // onSelectAddress.
            for (int i = 0; i < addressList.size(); i++) {
                addressList.get(i).setIs_selected(false);
            }
            address.setIs_selected(true);
            if (edited) {
                addressList.set(editedPosition, address);
            } else {
                addressList.add(address);
            }
            addressListAdapter.notifyDataSetChanged();
            onSelectAddress(address, addressList.indexOf(address));
        }
    }

    // kept on this device: ConfigShoppingCart adds SP_ADDRESS_LIST to the next checkout's addresses; an edited one replaces its old self
    static void keepAddress(AddressModel old, AddressModel address) {
        Gson gson = new Gson();
        ArrayList<AddressModel> savedAddresses = new ArrayList<>();
        if (Snippets.getSP(Constants.SP_ADDRESS_LIST).startsWith("[")) {
            savedAddresses = gson.fromJson(Snippets.getSP(Constants.SP_ADDRESS_LIST), addressListType);
        }
        // Walks backwards so that removing an item doesn't skip the next one. Every saved copy
        // equal to old is removed; when adding, old is null and nothing is removed.
        for (int i = savedAddresses.size() - 1; i >= 0; i--) {
            if (old != null && sameAddress(savedAddresses.get(i), old)) {
                savedAddresses.remove(i);
            }
        }
        // The new or edited address is appended at the end instead of going back into its old
        // place.
        savedAddresses.add(address);
        Snippets.setSP(Constants.SP_ADDRESS_LIST, gson.toJson(savedAddresses));
    }

    // the same province, city and address, as ConfigShoppingCart matches them
    static boolean sameAddress(AddressModel a, AddressModel b) {
        // Compares the three fields joined with slashes; the receiver, phones and coordinates play
        // no part.
        return (a.getProvince() + "/" + a.getCity() + "/" + a.getAddress()).equals(b.getProvince() + "/" + b.getCity() + "/" + b.getAddress());
    }

    private void sendOrder() {
        // A guest is sent to log in first. The order is not kept or retried after login.
        if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        String error = null;
        // The checks run in this order, and only the first failure is shown.
        if (cartList.size() == 0) {
            error = getString(R.string.empty_cart);
        } else if (basketPrice < AppController.settingModel.getMinOrderPrice()) {
            error = lbl_min_order.getText().toString();
        } else if (chosenAddress == null) {
            error = getString(R.string.choose_an_address);
        } else if (chosenShipping == null) {
            error = getString(R.string.choose_a_shipping_method);
        } else if (chosenShipping.getTimes().size() > 0 && chosenTimeSpan == null) {
            error = getString(R.string.choose_a_delivery_time);
        } else if (chosenPayment == null) {
            error = getString(R.string.choose_a_payment_method);
        }
        if (error != null) {
            Snackbar.make(findViewById(R.id.rootLayout), error, Snackbar.LENGTH_LONG).show();
            return;
        }

        ArrayList<ShoppingCartSendModel> orderLines = new ArrayList<>();
        // The chosen address and the note are written onto each cart line itself, so the stored
        // cart carries them the next time it is saved.
        for (ShoppingCartProductModel model : cartList) {
            model.setReciver(chosenAddress.getReciver());
            model.setTel(chosenAddress.getTel());
            model.setTel2(chosenAddress.getTel2());
            model.setPostCode(chosenAddress.getPostCode());
            model.setAddress(chosenAddress.getAddress());
            model.setProvince(chosenAddress.getProvince());
            model.setCity(chosenAddress.getCity());
            model.setLat(chosenAddress.getLat());
            model.setLon(chosenAddress.getLon());
            model.setDescription(edt_description.getText().toString());
            orderLines.add(new ShoppingCartSendModel(model));
        }
        final String jsonData = gson.toJson(orderLines);
        // The method ids go in the query string, and timeId is left out when no time span was
        // chosen. The order lines go in the body as JSON.
        final String url = Constants.ORDER_LINK + "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID)
                + "&shippingId=" + chosenShipping.getId() + (chosenTimeSpan == null ? "" : "&timeId=" + chosenTimeSpan.getId())
                + "&paymentId=" + chosenPayment.getId();
        // The button stays disabled until a reply, an error or the offline branch enables it
        // again, so a second tap can't post the order twice.
        shopBtn.setEnabled(false);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                shopBtn.setEnabled(true);
                FeedBackModel<OrderResponseModel> feedBackModel = null;
                try {
                    feedBackModel = gson.fromJson(response, new TypeToken<FeedBackModel<OrderResponseModel>>() {
                    }.getType());
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                // A reply that can't be parsed offers a retry, which posts the whole order again.
                if (feedBackModel == null) {
                    networkError(2, url);
                } else if (feedBackModel.getStatus() != 1) {
                    Snackbar.make(findViewById(R.id.rootLayout), "" + feedBackModel.getMessage(), Snackbar.LENGTH_LONG).show();
                } else {
                    // the bank's page returns to PaymentActivity, which empties the cart once paid
                    OrderResponseModel order = feedBackModel.getValue();
                    Toast.makeText(ProductShoppingCartActivity.this, getString(R.string.tracking_code, order.getTrackingCode()), Toast.LENGTH_LONG).show();
                    // Payment id 19 pays from the member's credit inside the app. Any other method
                    // opens the returned payment path on the web server in a browser.
                    if (chosenPayment.getId().equals("19")) {
                        creditPay(Constants.DO_CREDIT_PAY + "&orderid=" + order.getTrackingCode() + "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(utils.Constants.WEB_SERVER + order.getPaymentUrl())));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                shopBtn.setEnabled(true);
                networkError(2, url);
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Declares the body as JSON, in Volley's parameter encoding, so the server reads
                // it as the order lines.
                return "application/json; charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // If the encoding is not supported, the request goes out with no body.
                    return jsonData.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException uee) {
                    return null;
                }
            }
        };
        // Unlike the lookups, the order uses the shared retry count.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, Constants.VOLLEY_RETRY_COUNT, 1.0f));
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(request, "request");
        } else {
            shopBtn.setEnabled(true);
            networkError(2, url);
        }
    }

    // payment method 19: the placed order is paid from the member's credit, and the cart is emptied once paid
    private void creditPay(final String url) {
        // The credit call is a GET whose url carries the tracking code and the member id.
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                FeedBackModel<CreditModel> feedBackModel = null;
                try {
                    feedBackModel = gson.fromJson(response, new TypeToken<FeedBackModel<CreditModel>>() {
                    }.getType());
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                if (feedBackModel == null) {
                    networkError(3, url);
                    return;
                }
                // The server's message is shown whatever the status. A null message shows as the
                // text null.
                Snackbar.make(findViewById(R.id.rootLayout), "" + feedBackModel.getMessage(), Snackbar.LENGTH_LONG).show();
                if (feedBackModel.getStatus() == 1) {
                    // Status 1 empties the cart, and increaseOrDecreaseCount then stores the empty
                    // marker.
                    cartList.clear();
                    adapter.notifyDataSetChanged();
                    increaseOrDecreaseCount();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkError(3, url);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, Constants.VOLLEY_RETRY_COUNT, 1.0f));
        // Failures come back to networkError as type 3, whose retry repeats this url.
        AppController.getInstance().addToRequestQueue(request, "request");
    }

    /**
     * Holds the day fragments and their titles in two parallel lists, which addFragment fills
     * before the adapter is set on the pager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private final long firstId;

        // firstId keeps the fragments of another shipping method from being reused for this one
        public ViewPagerAdapter(FragmentManager manager, long firstId) {
            super(manager);
            this.firstId = firstId;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags its fragments by item id rather than position, which is
            // why the ids are offset by firstId.
            return firstId + position;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Must be called before setAdapter, because it does not notify the pager.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Listeners stay registered until setupViewPager clears them for a new shipping method.
     */
    public void setFragmentRefreshListener(FragmentRefreshListener listener) {
        this.fragmentRefreshListener.add(listener);
    }

    /**
     * onRefresh receives the day that was passed to onSelect.
     */
    public interface FragmentRefreshListener {
        void onRefresh(int day);
    }
}
