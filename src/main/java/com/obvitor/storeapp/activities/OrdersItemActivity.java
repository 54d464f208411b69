/*
 * Shows the line items and price breakdown of one order. onCreate reads ORDER_ID from the intent
 * extras, builds the item URL and calls downloadOrderItem, which parses the reply with Gson into a
 * FeedBackModel2 carrying both the item list and a FaktorModel of totals. Totals fill the footer
 * labels with a rial suffix and items fill a RecyclerView, all in one request with no paging.
 * Failures go through networkError, whose Snackbar Retry reruns the download.
 */
package com.obvitor.storeapp.activities;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.OrderItemsAdapter;
import com.obvitor.storeapp.model.FaktorModel;
import com.obvitor.storeapp.model.FeedBackModel2;
import com.obvitor.storeapp.model.OrderItemModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class OrdersItemActivity extends AppCompatActivity {

    // layouts controller
    Toolbar toolbar;
    TextView toolbar_order_title;
    ImageView btn_order_back;

    //footer textview controller
    TextView lbl_total_basket_title, lbl_total_basket, lbl_shipping_title, lbl_shipping, lbl_package_title,
    lbl_package, lbl_karmozd_title, lbl_karmozd, lbl_discount_title, lbl_discount, lbl_total_price,
    lbl_total_price_title;

    /**
     * Replaced wholesale by the parsed item list; it is still the empty initial list when no
     * status-1 reply has arrived, which is what the no-data check tests.
     */
    ArrayList<OrderItemModel> orderItemsList = new ArrayList<>();
    private boolean isLoadingMore = false;
    private boolean isFinished = false;

    String url;

    RecyclerView list_orders;
    OrderItemsAdapter orderItemsAdapter;

    // array list to json
    String orderListJson;

    LinearLayoutManager layoutManager;
    int visibleItemCount, totalItemCount, pastVisibleItems;

    /**
     * Default instance until a status-1 reply replaces it with the server's totals.
     */
    FaktorModel faktorModel = new FaktorModel();

    /**
     * Order id from the launching intent; Bundle.getInt returns 0 when ORDER_ID is absent from a
     * non-null extras bundle.
     */
    int ordID;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // set language of the application
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_item);

        // link layouts to the controller
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        // header textview
        toolbar_order_title = (TextView) findViewById(R.id.toolbar_order_title);
        btn_order_back = (ImageView) findViewById(R.id.btn_order_back);
        list_orders = (RecyclerView) findViewById(R.id.list_orders);

        //footer textview
        lbl_total_basket_title = (TextView) findViewById(R.id.lbl_total_basket_title);
        lbl_total_basket = (TextView) findViewById(R.id.lbl_total_basket);
        lbl_shipping_title = (TextView) findViewById(R.id.lbl_shipping_title);
        lbl_shipping = (TextView) findViewById(R.id.lbl_shipping);
        lbl_package_title = (TextView) findViewById(R.id.lbl_package_title);
        lbl_package = (TextView) findViewById(R.id.lbl_package);
        lbl_karmozd_title = (TextView) findViewById(R.id.lbl_karmozd_title);
        lbl_karmozd = (TextView) findViewById(R.id.lbl_karmozd);
        lbl_discount_title = (TextView) findViewById(R.id.lbl_discount_title);
        lbl_discount = (TextView) findViewById(R.id.lbl_discount);
        lbl_total_price_title = (TextView) findViewById(R.id.lbl_total_price_title);
        lbl_total_price = (TextView) findViewById(R.id.lbl_total_price);

        // initial all view of the activity
        initialView();

        // call method for download order items from server
        Bundle extras = getIntent().getExtras();
        // Without extras no URL is built and nothing is requested, so the screen keeps its initial
        // views.
        if (extras != null)
        {
            ordID = extras.getInt("ORDER_ID");
            url = Constants.ORDER_ITEM + "&oid=" + ordID;
            downloadOrderItem();
        }

        // bind layouts control
        BindViewControl();

        // change toolbar and status bar color
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
    }

    /**
     * Requests the items for ordID. A status-1 reply sets the six footer amounts, saves the item
     * list JSON under the URL, installs the adapter and reveals the list. A parsed reply with an
     * empty list shows the no-data view; an unparsable body, HTTP error or no connection calls
     * networkError with type 0.
     */
    private void downloadOrderItem() {

        if (Constants.DEBUG) {
            Log.d(Constants.LOG_TAG, url);
        }
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                if (Constants.DEBUG) {
                    Log.d(Constants.LOG_TAG, "response for" + " " + url + " = " + response);
                }
                Gson gson = new Gson();
                // FeedBackModel2 pairs a list (getValueList) with a single object (getValue), here
                // the order items and the invoice totals.
                Type listTypeOrderList = new TypeToken<FeedBackModel2<OrderItemModel, FaktorModel>>() {
                }.getType();
                FeedBackModel2<OrderItemModel, FaktorModel> downloadList = null;
                try {
                    downloadList = gson.fromJson(response, listTypeOrderList);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // add data to arraylist if status is 1
                if (downloadList != null) {
                    if (downloadList.getStatus() == 1) {
                        orderItemsList = (ArrayList<OrderItemModel>) downloadList.getValueList();
                        faktorModel = downloadList.getValue();

                        // show price of order items
                        String rial = getResources().getString(R.string.rial);
                        // String concatenation appends the localized rial text directly after each
                        // getter's value, so a value of 12000 renders as 12000 followed by that
                        // text with no separator added.
                        lbl_total_basket.setText(faktorModel.getSumBasket() + rial);
                        lbl_shipping.setText(faktorModel.getErsalPrice() + rial);
                        lbl_package.setText(faktorModel.getPackagePrice() + rial);
                        lbl_karmozd.setText(faktorModel.getKarmozdePrdakht() + rial);
                        lbl_discount.setText(faktorModel.getTotalDiscount() + rial);
                        lbl_total_price.setText(faktorModel.getTotalPrice() + rial);

                        // save order items as json in shared preferences
                        orderListJson = gson.toJson(orderItemsList);
                        // Stored under the full request URL, so each order id has its own saved
                        // entry.
                        Snippets.setSP(url, orderListJson);

                        // set recycler view
                        list_orders.setHasFixedSize(true);
                        // The layout manager and adapter are created only once a successful reply
                        // exists, so the list stays without an adapter until then.
                        layoutManager = new LinearLayoutManager(OrdersItemActivity.this);
                        list_orders.setLayoutManager(layoutManager);

                        orderItemsAdapter = new OrderItemsAdapter(orderItemsList, OrdersItemActivity.this);
                        list_orders.setAdapter(orderItemsAdapter);

                        // show pattern
                        Snippets.showSlideUp(list_orders, true, OrdersItemActivity.this);
                        Snippets.showFade(findViewById(R.id.progressBar), false, 500);
                    }
                }
                if (downloadList != null) {
                    // A status other than 1 leaves orderItemsList empty on the first run, so the
                    // no-data view covers that case as well.
                    if (orderItemsList.size() == 0) {
                        Snippets.showFade(findViewById(R.id.nodata), true, 500);
                        Snippets.showFade(findViewById(R.id.progressBar), false, 500);
                    }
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
        // Volley policy: the configured timeout and one retry, with a backoff multiplier of 1.0 so
        // the retry gets the same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 1, 1.0f));
        // When offline the request is not queued and the retry Snackbar appears at once.
        if (Snippets.isOnline(OrdersItemActivity.this)) {
            AppController.getInstance().addToRequestQueue(request, "request");
        } else {
            networkError(0, url);
        }
    }

    // method for init all view in activity
    private void initialView()
    {
        // set font of the application
        toolbar_order_title.setTypeface(AppController.Fontiran);
        //footer textview
        lbl_total_basket_title.setTypeface(AppController.Fontiran);
        lbl_total_basket.setTypeface(AppController.Fontiran);
        lbl_shipping_title.setTypeface(AppController.Fontiran);
        lbl_shipping.setTypeface(AppController.Fontiran);
        lbl_package_title.setTypeface(AppController.Fontiran);
        lbl_package.setTypeface(AppController.Fontiran);
        lbl_karmozd_title.setTypeface(AppController.Fontiran);
        lbl_karmozd.setTypeface(AppController.Fontiran);
        lbl_discount_title.setTypeface(AppController.Fontiran);
        lbl_discount.setTypeface(AppController.Fontiran);
        lbl_total_price_title.setTypeface(AppController.Fontiran);
        lbl_total_price.setTypeface(AppController.Fontiran);
    }

    // event of layout
    public void BindViewControl()
    {
        // event of return button
        btn_order_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Hides the progress bar and shows a Snackbar that stays until dismissed; its Retry action
     * passes type and url back to retryDownload. This screen only passes type 0.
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
        // Changing snackbar action button and action message text color
        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Only type 0 starts a new download, and that download reads the url field rather than the url
     * argument.
     */
    private void retryDownload(final int type, final String url) {
        if (type == 0) {
            downloadOrderItem();
        }
    }

    /**
     * Paints the toolbar with a left-to-right gradient from setting color 2 to color 1 with square
     * corners. On API 21 and up it clears the translucent status flag and enables system-bar
     * drawing so the status bar can take color 1.
     */
    private void changeStatusBarColor_ToolbarColor()
    {
        int[] colors = {Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);
        toolbar.setBackground(gd);

        // change status bar color
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }
}
