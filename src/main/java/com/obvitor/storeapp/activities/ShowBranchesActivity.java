/*
 * Shows the store's branches in a two-column grid, with an image slider of promotional slides
 * above it. Every onResume resets the server settings, clears AppController.mapPointModels and
 * starts both downloads again, so the page is rebuilt each time it comes back into view. Branches
 * come only from the network, and a failure offers a retry dialog. Slides are cached in shared
 * preferences under their request URL and read back from there when the device is offline or the
 * request fails. The BranchItemAdapter also acts as the location listener, so permission results
 * and teardown are routed to it.
 */
package com.obvitor.storeapp.activities;

import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.BranchItemAdapter;
import com.obvitor.storeapp.model.BranchModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.HomeSlideModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShowBranchesActivity extends AppCompatActivity {

    SliderLayout slider;
    RecyclerView list_branches;
    BranchItemAdapter branchItemAdapter;
    ProgressBar progressBar;
    /**
     * Holds the most recent slide list, from the network or from the cache, and is replaced on
     * every download.
     */
    List<HomeSlideModel> homeSlides = new ArrayList<>();

    TextView title;
    FrameLayout header;
    View header_background;
    LinearLayout header_bar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // The locale is applied before super.onCreate and setContentView, so it is already set
        // when the layout's strings are inflated.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_show_branches);


        slider = findViewById(R.id.slider);
        list_branches = findViewById(R.id.list_branches);
        progressBar = findViewById(R.id.progressBar);

        header = findViewById(R.id.header);
        header_background = findViewById(R.id.header_background);
        header_bar = findViewById(R.id.header_bar);
        title = findViewById(R.id.title);
        // Only views are bound here; loading starts in onResume, which also runs after the first
        // onCreate.
        title.setText(R.string.app_name);

    }

    /**
     * Fetches the branch list and, on status 1, replaces the adapter with a new one; status 11
     * shows the empty-state view instead. Network errors and the offline check both open the same
     * retry or exit dialog, and retry calls this method again with a fresh request.
     */
    public void getBranches() {
        String url = Constants.GET_BRANCH;
        if (Constants.DEBUG) {
            Log.e(Constants.LOG_TAG, "url: " + url);
        }

        // This local view is the same progress bar as the field; it is final so the anonymous
        // listeners below can capture it.
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.GET, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (Constants.DEBUG) {
                    Log.e(Constants.LOG_TAG, "response: " + response);
                }
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<FeedBackModel<BranchModel>>() {
                    }.getType();
                    // The response is parsed as a FeedBackModel holding BranchModel items, and any
                    // parse exception is caught below, leaving the list empty.
                    FeedBackModel feedBackModel = gson.fromJson(response, type);
                    if (feedBackModel.getStatus() == 1) {
                        progressBar.setVisibility(View.GONE);
                        // The list is cast to ArrayList because that is the type the adapter
                        // constructor is given here.
                        ArrayList<BranchModel> models = (ArrayList<BranchModel>) feedBackModel.getValueList();

                        branchItemAdapter = new BranchItemAdapter(models, ShowBranchesActivity.this);
                        // A new two-column grid manager and adapter are set on each successful
                        // load, replacing whatever the previous onResume installed.
                        list_branches.setLayoutManager(new GridLayoutManager(ShowBranchesActivity.this, 2));
                        list_branches.setAdapter(branchItemAdapter);


                    } else if (feedBackModel.getStatus() == 11) {
                        // Status 11 means the server returned no branches, so the nodata view is
                        // faded in over 500 ms and the spinner is hidden.
                        Snippets.showFade(findViewById(R.id.nodata), true, 500);
                        progressBar.setVisibility(View.GONE);

                    }

                } catch (Exception e) {
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // The dialog has two outcomes: the confirm button retries the whole request, and
                // the cancel button closes the activity.
                new SweetAlertDialog(ShowBranchesActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.error))
                        .setContentText(getString(R.string.connection_error))
                        .setConfirmText(getString(R.string.retry))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                getBranches();
                            }
                        })
                        .setCancelText(getString(R.string.exit))
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                finish();
                            }
                        })
                        .show();
            }
        });
        // Volley allows one retry here; with a backoff multiplier of 1.0 the retry waits twice the
        // first timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(
                Constants.VOLLEY_TIME_OUT,
                1,
                1.0f));
        // The request is only queued when the device is online; otherwise the same retry or exit
        // dialog is shown straight away.
        if (Snippets.isOnline(ShowBranchesActivity.this)) {
            AppController.getInstance().addToRequestQueue(request, "request");
        } else {
            new SweetAlertDialog(ShowBranchesActivity.this, SweetAlertDialog.ERROR_TYPE)

                    .setTitleText(getString(R.string.error))
                    .setContentText(getString(R.string.connection_error))
                    .setConfirmText(getString(R.string.retry))
                    .setCancelText(getString(R.string.exit))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            getBranches();

                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            finish();

                        }
                    })
                    .show();
        }
    }

    private void downloadHomeSlider() {
        // The groupId query value is appended to the slider URL, and the full URL also serves as
        // the cache key in shared preferences.
        String url = Constants.HOME_SLIDER + "&groupId=-3";
        if (Constants.DEBUG) {
            Log.w(Constants.LOG_TAG, "url: " + url);
        }
        StringRequest request = new StringRequest(Request.Method.GET, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG) {
                    Log.e(Constants.LOG_TAG, "response for" + url + " = " + response);

                }

                Gson gson = new Gson();
                Type type = new TypeToken<FeedBackModel<HomeSlideModel>>() {
                }.getType();
                FeedBackModel<HomeSlideModel> feedBackModel = null;
                try {
                    // A parse failure leaves feedBackModel null, and then nothing changes on
                    // screen.
                    feedBackModel = gson.fromJson(response, type);
                } catch (Exception e) {
                }
                if (feedBackModel != null) {
                    if (feedBackModel.getStatus() == 1) {


                        // On success the slide list is stored as JSON under the URL, so the error
                        // and offline paths below can rebuild the slider from it.
                        Snippets.setSP(url, gson.toJson(feedBackModel.getValueList()));
                        homeSlides = feedBackModel.getValueList();
                        // An empty list hides the slider but leaves its height as it was; a non-1
                        // status also sets the height to 0.
                        if (homeSlides.size() > 0) {
                            slider.setVisibility(View.VISIBLE);
                            populateHomeSlider(homeSlides);
                        } else {
                            slider.setVisibility(View.GONE);
                        }
                    } else {
                        slider.setVisibility(View.GONE);
                        slider.getLayoutParams().height = 0;

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Constants.FALSE is the stored value that is treated as "nothing cached", and in
                // that case the slider is hidden and collapsed.
                if (!Snippets.getSP(url).equals(Constants.FALSE)) {
                    homeSlides = HomeSlideModel.getHomeSliderFromSP(url);
                    if (homeSlides != null && homeSlides.size() > 0) {

                        populateHomeSlider(homeSlides);
                    }
                } else {
                    slider.setVisibility(View.GONE);
                    slider.getLayoutParams().height = 0;

                }
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                Constants.VOLLEY_TIME_OUT,
                1,
                1.0f));
        if (Snippets.isOnline(ShowBranchesActivity.this)) {
            AppController.getInstance().addToRequestQueue(request, "request");
        } else {
            // When offline, no request is queued and the cached slides are shown directly.
            if (!Snippets.getSP(url).equals(Constants.FALSE)) {
                homeSlides = HomeSlideModel.getHomeSliderFromSP(url);
                populateHomeSlider(homeSlides);

            } else {
                slider.setVisibility(View.GONE);
                slider.getLayoutParams().height = 0;

            }
        }

    }

    /**
     * Clears the slider, sizes it to half the screen width, adds one slide per model and restarts
     * its animation settings.
     */
    private void populateHomeSlider(List<HomeSlideModel> homeSlides) {
        // Removing the old slides first stops repeated onResume calls from adding the same slides
        // twice.
        slider.removeAllSliders();
        slider.setVisibility(View.VISIBLE);
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // The height is half the display width, so a 1080-pixel-wide screen gives a 540-pixel
        // slider.
        slider.getLayoutParams().height = point.x / 2;
        for (HomeSlideModel homeSlideModel : homeSlides) {
            // initialize a slider view
            DefaultSliderView sliderView = new DefaultSliderView(ShowBranchesActivity.this);
            Bundle bundle = new Bundle();

            // Image paths are resolved against utils.Constants.WEB_SERVER, which onResume has just
            // reset to the first server.
            sliderView
                    .image(utils.Constants.WEB_SERVER + "/" + homeSlideModel.getImage())
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            // The link and type are stored in the slide's bundle, so they go with each slide view.
            bundle.putString(Constants.LINK, homeSlideModel.getLink());
            bundle.putInt(Constants.TYPE, homeSlideModel.getType());
            sliderView.bundle(bundle);
            slider.addSlider(sliderView);
        }
        // set Slider Transition Animation
        slider.setPresetTransformer(SliderLayout.Transformer.Default);

        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays on screen for 6000 ms, which is 6 seconds.
        slider.setDuration(6000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        header.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        header_bar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));


        // The server, key and vector are reset before setConstants and before both downloads, so
        // the requests started below use the first server's values.
        utils.Constants.WEB_SERVER = utils.Constants.FIRST_WEB_SERVER;
        utils.Constants.API_KEY = utils.Constants.FIRST_API_KEY;
        utils.Constants.INITIALIZATION_VECTOR = utils.Constants.FIRST_INITIALIZATION_VECTOR;
        Constants.setConstants();
        AppController.mapPointModels = new ArrayList<>();
        utils.Constants.HAS_ADDRESS_RANGE = false;
        // Both requests are started on every resume and run at the same time; neither waits for
        // the other.
        getBranches();
        downloadHomeSlider();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // This handles results for request code 10 and needs the first two permissions granted
        // before the adapter's location manager is started.
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                branchItemAdapter.setUpLocationManager();

            }
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before any branch list loaded, when no
        // adapter was created.
        super.onDestroy();
        // the branch adapter listens to the GPS once a branch with a delivery area is picked
        if (branchItemAdapter != null) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(branchItemAdapter);
        }
    }
}
