/*
 * Shows the signed-in member's orders as a paged list fetched over HTTP with Volley. onCreate
 * builds the page-1 URL from the stored membership id and calls downloadOrderList, which parses
 * the reply with Gson, fills the RecyclerView and attaches a scroll listener. Reaching the last
 * row makes the listener increment count_page, rebuild url and call loadMore, which appends the
 * next page to the same orderList and adapter. Every failure goes through networkError, whose
 * Snackbar retry reruns the matching request.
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
import com.rey.material.widget.ProgressView;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.OrderListAdapter;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.OrderModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class OrderListActivity extends AppCompatActivity {

    // layouts controller
    Toolbar toolbar;
    TextView toolbar_order_title;
    ImageView btn_order_back;

    /**
     * Backing list shared with orderListAdapter; loadMore appends to it in place so the adapter
     * sees the new rows.
     */
    ArrayList<OrderModel> orderList = new ArrayList<>();
    ArrayList<OrderModel> loadMoreList = new ArrayList<>();
    /**
     * Page number last requested; set to 1 in onCreate and incremented once per load-more trigger,
     * so a retry fetches the same page again.
     */
    int count_page = 0;
    /**
     * Set before a load-more request goes out and cleared only after a page with status 1 is
     * added, so further scroll events cannot request another page meanwhile.
     */
    private boolean isLoadingMore = false;
    /**
     * Set once the server answers a load-more request with a status other than 1; after that the
     * scroll listener stops asking for pages.
     */
    private boolean isFinished = false;

    String url;

    RecyclerView list_orders;
    OrderListAdapter orderListAdapter;

    // array list to json
    String orderListJson;

    LinearLayoutManager layoutManager;
    int visibleItemCount, totalItemCount, pastVisibleItems;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // set language of the application
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        // link layouts to the controller
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar_order_title = (TextView) findViewById(R.id.toolbar_order_title);
        btn_order_back = (ImageView) findViewById(R.id.btn_order_back);
        list_orders = (RecyclerView) findViewById(R.id.list_orders);

        // initial all view of the activity
        initialView();

        // call method for download order list from server
        count_page = 1;
        // count_page must be set before this line because its value is appended as the page
        // parameter.
        url = Constants.USER_ORDERS + "&membershipid=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID) + "&page=" + count_page;
        downloadOrderList();

        // bind layouts control
        BindViewControl();

        // change toolbar and status bar color
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
    }

    /**
     * Fetches the first page. A status-1 reply replaces orderList, saves its JSON under the URL,
     * sets up the layout manager and adapter, reveals the list and registers the paging listener.
     * An empty result shows the no-data view; an unparsable body, HTTP error or no connection
     * calls networkError with type 0.
     */
    private void downloadOrderList() {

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
                Type listTypeOrderList = new TypeToken<FeedBackModel<OrderModel>>() {
                }.getType();
                // Stays null when Gson throws, which routes a malformed body to networkError below
                // instead of to the no-data view.
                FeedBackModel<OrderModel> downloadList = null;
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
                        orderList = (ArrayList<OrderModel>) downloadList.getValueList();
                        orderListJson = gson.toJson(orderList);
                        Snippets.setSP(url, orderListJson);

                        list_orders.setHasFixedSize(true);
                        layoutManager = new LinearLayoutManager(OrderListActivity.this);
                        list_orders.setLayoutManager(layoutManager);

                        orderListAdapter = new OrderListAdapter(orderList, OrderListActivity.this);
                        list_orders.setAdapter(orderListAdapter);

                        // show pattern
                        Snippets.showSlideUp(list_orders, true, OrderListActivity.this);
                        Snippets.showFade(findViewById(R.id.progressBar), false, 500);

                        // Registered here because layoutManager and orderListAdapter only exist
                        // once this response has arrived.
                        list_orders.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                if (dy > 0) {
                                    visibleItemCount = layoutManager.getChildCount();
                                    totalItemCount = layoutManager.getItemCount();
                                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                                    if (!isLoadingMore) {
                                        if (!isFinished) {
                                            // True once the last adapter row is on screen.
                                            // Example: 5 visible rows starting at position 15 with
                                            // 20 items gives 5 + 15 >= 20, so page 2 is requested.
                                            if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                                isLoadingMore = true;
                                                count_page++;
                                                url = Constants.USER_ORDERS + "&membershipid=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID) + "&page=" + count_page;
                                                loadMore(url);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
                if (downloadList != null) {
                    // A status other than 1 leaves orderList at its previous value, which on the
                    // first run is the empty field list, so the no-data view covers that case too.
                    if (orderList.size() == 0) {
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
        // Volley policy: the configured timeout, one retry, and a backoff multiplier of 1.0 so the
        // retry gets the same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 1, 1.0f));
        if (Snippets.isOnline(OrderListActivity.this)) {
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
     * Hides the progress bar and shows a Snackbar that stays until dismissed. type records which
     * request failed, 0 for the first page and 1 for a later one, and is handed with url to
     * retryDownload when Retry is tapped.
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
     * Type 0 reruns downloadOrderList, which reads the url field; any other type calls loadMore
     * with the captured url, fetching the same page number again.
     */
    private void retryDownload(final int type, final String url) {
        if (type == 0) {
            downloadOrderList();
        } else {
            loadMore(url);
        }
    }

    /**
     * Fetches one further page. The load-more spinner starts only when the request is queued and
     * is stopped in both callbacks. A parsed reply with any status other than 1 sets isFinished;
     * an unparsable reply, HTTP error or no connection calls networkError with type 1.
     */
    private void loadMore(final String url) {

        Log.e(Constants.LOG_TAG, url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.e(Constants.LOG_TAG, response);
                ((ProgressView) findViewById(R.id.loadMoreProgressView)).stop();

                Gson gson = new Gson();
                Type listTypeOrderList = new TypeToken<FeedBackModel<OrderModel>>() {
                }.getType();
                FeedBackModel<OrderModel> downloadList = null;
                try {
                    downloadList = gson.fromJson(response, listTypeOrderList);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                if (downloadList != null && downloadList.getStatus() == 1) {
                    loadMoreList = (ArrayList<OrderModel>) downloadList.getValueList();
                    orderListJson = gson.toJson(orderList);
                    Snippets.setSP(url, orderListJson);

                    // Appends one row at a time and notifies an insert at the new last index; with
                    // 20 rows, the first added order lands at position 20.
                    for (OrderModel itemList : loadMoreList) {
                        orderList.add(itemList);
                        orderListAdapter.notifyItemInserted(orderList.size() - 1);
                    }
                    Log.e(Constants.LOG_TAG, "ADDED ITEMS");
                    orderListAdapter.notifyDataSetChanged();
                    // Clearing this lets the scroll listener request the next page.
                    isLoadingMore = false;
                } else if (downloadList != null) {
                    // isLoadingMore stays set here; together with isFinished, no further page is
                    // requested.
                    isFinished = true;
                } else {
                    networkError(1, url);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((ProgressView) findViewById(R.id.loadMoreProgressView)).stop();
                networkError(1, url);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 1, 1.0f));
        if (Snippets.isOnline(OrderListActivity.this)) {
            ((ProgressView) findViewById(R.id.loadMoreProgressView)).start();
            AppController.getInstance().addToRequestQueue(request, "request");
        } else {
            networkError(1, url);
        }
    }

    /**
     * Paints the toolbar with a left-to-right gradient from setting color 2 to color 1 with square
     * corners. On API 21 and up it clears the translucent flag and adds the system-bar flag so the
     * status bar can take color 1. Color.parseColor throws IllegalArgumentException on a string it
     * cannot parse.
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
