/*
 * Shows a product's technical specifications, fetched from a link passed in the launching intent.
 * onCreate hides the search and cart toolbar items, tints the system bars and applies the theme
 * font, then either shows the no-data view when no link came in or calls downloadInfo.
 * downloadInfo adds the logged-in user, sends a Volley GET, parses the reply into a FeedBackModel
 * of TechSpecModel and routes to showDownloadedInfo, the no-data view or networkError.
 * showDownloadedInfo builds a two-level list from modelList, with group headers and the property
 * rows under each one. networkError offers a retry that runs downloadInfo again with the stored
 * link.
 */
package com.obvitor.storeapp.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.TechSpecModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.List;

public class TechnicalSpecsActivity extends AppCompatActivity {

    Toolbar toolbar;

    /**
     * Theme font loaded once in onCreate and reused for the title, every header and every row
     * caption and value.
     */
    Typeface tf;
    /**
     * Link from the intent, kept so the retry action can call downloadInfo again; downloadInfo
     * appends the user to its own parameter, not to this field, so a retry does not repeat the
     * user parameter.
     */
    String url;
    /**
     * Flat list from the last status-1 response; showDownloadedInfo reads it to build headers and
     * rows.
     */
    List<TechSpecModel> modelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView so the inflated layout
        // and strings use the chosen language.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_specs);
        toolbar = findViewById(R.id.toolbar);

        findViewById(R.id.toolbarSearch).setVisibility(View.GONE);
        findViewById(R.id.toolbarShoppingCart).setVisibility(View.GONE);
        findViewById(R.id.toolbarShoppingCartBadge).setVisibility(View.GONE);
        findViewById(R.id.toolbarClose).setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) {finish();} });

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);

        // Context.getColor(int) exists only from API 23 (M); older devices fall back to the
        // deprecated Resources.getColor.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)tintManager.setTintColor(getColor(R.color.colorPrimary));
        else tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));

        tf = Typeface.createFromAsset(this.getAssets(), "fonts/theme.ttf");
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.technical_specs));
        title.setTypeface(tf);

        // Constants.FALSE is the default for a missing LINK extra, so matching it means there is
        // nothing to download.
        url = getIntent().getExtras().getString(Constants.LINK, Constants.FALSE);
        if(url.equals(Constants.FALSE)){ findViewById(R.id.nodata).setVisibility(View.VISIBLE); }
        else { downloadInfo(url); }
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        // With the logo flag set the text title is made INVISIBLE, not GONE, so it still keeps its
        // place in the toolbar.
        if (utils.Constants.ShowLogoInToolbar)
            toolbarTitle.setVisibility(View.INVISIBLE);
    }

    private void downloadInfo(String url){
        // The user is joined with "&", so the link must already carry a query string; Uri.encode
        // escapes characters such as "@" and "+" so the email stays one parameter.
        if(Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE))
            url += "&user="+Uri.encode(Snippets.getSP(Constants.USER_EMAIL));
        if (Constants.DEBUG) Log.d(Constants.LOG_TAG, " url = " + url);

        StringRequest req = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {@Override public void onResponse(String response) {
                    if (Constants.DEBUG) Log.d(Constants.LOG_TAG, " response = " + response);

                    Gson gson = new Gson();

                    // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                    // TechSpecModel items instead of plain maps.
                    Type type = new TypeToken<FeedBackModel<TechSpecModel>>(){}.getType();
                    FeedBackModel<TechSpecModel> feedBackModel = null;
                    try {
                        feedBackModel = gson.fromJson(response, type);
                    } catch ( JsonSyntaxException | IllegalStateException e) {
                        e.printStackTrace();
                    }

                    // Status 1 carries data, status 2 means there are no specs, and null or any
                    // other status is shown as a connection error.
                    if(feedBackModel==null){networkError();  }
                    else if (feedBackModel.getStatus() == 1) {
                        modelList = feedBackModel.getValueList();
                        // A status-1 reply with a null or empty list is shown the same way as
                        // status 2.
                        if (modelList == null || modelList.size() == 0) {
                            Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                            Snippets.showFade(findViewById(R.id.nodata), true, 400);

                        } else {
                            Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                            showDownloadedInfo();
                        }

                    } else if(feedBackModel.getStatus() == 2){
                        Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                        Snippets.showFade(findViewById(R.id.nodata), true, 400);
                    }
                    else {
                        networkError();
                    }
                }
                }, new Response.ErrorListener() { @Override public void onErrorResponse(VolleyError error) {
            networkError();
        }
        });
        // Keeps the default retry count with a backoff multiplier of 1.0, so each retry waits the
        // same VOLLEY_TIME_OUT.
        req.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        // The loading overlay is shown only when the request is actually queued; offline goes
        // straight to the retry snackbar.
        if (Snippets.isOnline(this)) {
            findViewById(R.id.loadingLay).setVisibility(View.VISIBLE);
            AppController.getInstance().addToRequestQueue(req, "request");
        } else networkError();
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
    }

    @Override protected void onResume() {
        super.onResume();
        toolbar.getBackground().setAlpha(255);
    }

    private void networkError(){
        Snippets.showFade(findViewById(R.id.loadingLay), false, 400);

        // The indefinite snackbar stays until the action is tapped; the action colour 0xffffff00
        // is opaque yellow in ARGB.
        Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error),
                Snackbar.LENGTH_INDEFINITE).setAction("تلاش دوباره", new View.OnClickListener() { @Override
        public void onClick(View v) {downloadInfo(url);} }).setActionTextColor(0xffffff00).show();
    }

    private void showDownloadedInfo(){

        LinearLayout baseLinLay = (LinearLayout) findViewById(R.id.baseLinLay);

        // Items that getSubItems returns for parent "0" become the top-level headers, in list
        // order.
        List<TechSpecModel> headers = TechSpecModel.getSubItems(modelList, "0");

        for (TechSpecModel model: headers) {

            // Inflating with attachToRoot false applies the parent's layout params while leaving
            // the add to the explicit addView below.
            View v = LayoutInflater.from(this).inflate(R.layout.item_tech_spech_header, baseLinLay, false);
            TextView tv = (TextView) v.findViewById(R.id.title); tv.setText(model.getProperty());
            tv.setTypeface(tf);
            baseLinLay.addView(v);
            // For each header, the items returned for its id become rows placed directly under it.
            for (TechSpecModel subItem: TechSpecModel.getSubItems(modelList, model.getId())) {
                // Rows with an empty value are skipped, so a header can end up with no rows
                // beneath it.
                if(subItem.getValue().equals(""))continue;

                // the property type picks the row layout: "2" boolean, "1" highlighted text, "0" and "-1" plain text
                switch (subItem.getPropertyType()) {
                    case "0":

                        v = LayoutInflater.from(this).inflate(R.layout.item_tech_spech_row, baseLinLay, false);
                        TextView t = (TextView) v.findViewById(R.id.caption); t.setText(subItem.getProperty()); t.setTypeface(tf);
                        // Each "<br />" becomes a newline, e.g. "4GB<br />8GB" shows on two lines.
                        TextView val = (TextView) v.findViewById(R.id.value); val.setText(subItem.getValue().replaceAll("<br />", "\n")); val.setTypeface(tf);
                        break;
                    case "1":
                        v = LayoutInflater.from(this).inflate(R.layout.item_tech_spech_row, baseLinLay, false);
                        t = (TextView) v.findViewById(R.id.caption); t.setText(subItem.getProperty()); t.setTypeface(tf);
                        val = (TextView) v.findViewById(R.id.value); val.setText(subItem.getValue().replaceAll("<br />", "\n"));  val.setTypeface(tf);
                        // The only difference from type "0" is the value colour, colorPrimaryDark.
                        val.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        break;
                    case "2":
                        v = LayoutInflater.from(this).inflate(R.layout.item_tech_spech_row_boolean, baseLinLay, false);
                        t = (TextView) v.findViewById(R.id.caption); t.setText(subItem.getProperty()); t.setTypeface(tf);
                        ImageView val_img = (ImageView) v.findViewById(R.id.value);
                        // Only the exact, case-sensitive text "True" shows the true image; "true"
                        // or any other value shows the false image.
                        if(subItem.getValue().equals("True"))val_img.setImageResource(R.drawable.true_img);
                        else val_img.setImageResource(R.drawable.false_img);
                        break;
                    case "-1":
                        v = LayoutInflater.from(this).inflate(R.layout.item_tech_spech_row, baseLinLay, false);
                        t = (TextView) v.findViewById(R.id.caption); t.setText(subItem.getProperty()); t.setTypeface(tf);
                        val = (TextView) v.findViewById(R.id.value); val.setText(subItem.getValue().replaceAll("<br />", "\n"));  val.setTypeface(tf);
                        break;
                }

                baseLinLay.addView(v);
            }
        }
    }

    /**
     * Paints the toolbar with a left-to-right gradient from color2 to color1 and sets the status
     * bar to color1; Color.parseColor throws IllegalArgumentException if either setting is not a
     * valid colour string.
     */
    private void changeStatusBarColor_ToolbarColor(){

        int[] colorsToolbar = new int[2];
        colorsToolbar[0] = Color.parseColor(AppController.settingModel.getColor2());
        colorsToolbar[1] = Color.parseColor(AppController.settingModel.getColor1());

        GradientDrawable gradientDrawableToolbar = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorsToolbar);
        gradientDrawableToolbar.setCornerRadius(0f);
        toolbar.setBackground(gradientDrawableToolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // FLAG_TRANSLUCENT_STATUS has to be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // added, or setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }
}
