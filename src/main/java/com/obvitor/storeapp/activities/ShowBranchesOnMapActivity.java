/*
 * Loads the branch list each time the screen comes to the front. onResume first resets the shared
 * server settings to the first server, clears the stored delivery polygon and range flag, and only
 * then calls getBranches. getBranches shows the progress bar and sends one GET through the
 * app-wide Volley queue. On success it fills the list through an adapter given a blank header
 * view; any other outcome hides the progress bar and shows the no-data text.
 */
package com.obvitor.storeapp.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.SimpleHeaderRecyclerAdapter;
import com.obvitor.storeapp.model.BranchModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;

// The branch list of the "kowsarmarket" subdomain (SplashScreen): the map on top, the branches in a list
// over it whose header is a see-through spacer (SimpleHeaderRecyclerAdapter); a tap on a branch switches
// the server and goes on as the splash does.
public class ShowBranchesOnMapActivity extends AppCompatActivity {

    RecyclerView list_branches;
    ProgressBar progressBar;
    TextView nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before the layout is inflated; a null or empty language
        // leaves the current locale untouched.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_branches_on_map);

        list_branches = findViewById(R.id.list_branches);
        progressBar = findViewById(R.id.progressBar);
        nodata = findViewById(R.id.nodata);
        nodata.setTypeface(AppController.Fontiran);
        list_branches.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume, not just once, so coming back here always starts from the first
        // server's address, key and iv; the reset comes before setConstants and before the request
        // reads Constants.GET_BRANCH.
        utils.Constants.WEB_SERVER = utils.Constants.FIRST_WEB_SERVER;
        utils.Constants.API_KEY = utils.Constants.FIRST_API_KEY;
        utils.Constants.INITIALIZATION_VECTOR = utils.Constants.FIRST_INITIALIZATION_VECTOR;
        Constants.setConstants();
        // A fresh empty list replaces the shared polygon that SupermarketMapActivity draws and
        // tests picks against.
        AppController.mapPointModels = new ArrayList<>();
        utils.Constants.HAS_ADDRESS_RANGE = false;
        getBranches();
    }

    public void getBranches() {
        String url = Constants.GET_BRANCH;
        if (Constants.DEBUG) {
            Log.e(Constants.LOG_TAG, "url: " + url);
        }
        progressBar.setVisibility(View.VISIBLE);
        nodata.setVisibility(View.GONE);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    Type type = new TypeToken<FeedBackModel<BranchModel>>() {
                    }.getType();
                    FeedBackModel<BranchModel> feedBackModel = new Gson().fromJson(response, type);
                    // Only status 1 with at least one branch fills the list. A null body or list,
                    // a parse error or a failed cast throws into the empty catch and ends at the
                    // no-data text, as do other statuses and an empty list.
                    if (feedBackModel.getStatus() == 1 && feedBackModel.getValueList().size() > 0) {
                        View header = new View(ShowBranchesOnMapActivity.this);
                        // The spacer is exactly branches_map_height pixels tall, so while the list
                        // is scrolled to the top the first branch row starts below that height.
                        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelSize(R.dimen.branches_map_height)));
                        list_branches.setAdapter(new SimpleHeaderRecyclerAdapter(ShowBranchesOnMapActivity.this,
                                (ArrayList<BranchModel>) feedBackModel.getValueList(), header));
                        // Skips the no-data line below, which every other path through onResponse
                        // reaches.
                        return;
                    }
                } catch (Exception e) {
                }
                nodata.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }
        });
        // One retry after the first try with backoff multiplier 1, so the retry waits twice as
        // long: a VOLLEY_TIME_OUT of 10000 ms would give 10000 then 20000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 1, 1f));
        AppController.getInstance().addToRequestQueue(request, "request");
    }
}
