/*
 * Shows a server-provided HTML page in a WebView under a themed toolbar with close, search and
 * cart buttons. The page URL and toolbar title come from intent extras. downloadPage fetches the
 * URL, unwraps a FeedBackModel of MainMenuPageModel, caches its content in shared preferences
 * under the URL and hands it to showPage. When offline the cached copy is shown instead, and every
 * failure ends in networkError, whose retry action calls downloadPage again. The cart icon and
 * badge are read from the stored cart size in onCreate and again in onResume.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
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
import com.obvitor.storeapp.model.MainMenuPageModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;

public class MenuPageActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    ImageView toolbarShoppingCart;
    TextView toolbarShoppingCartBadge,toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Language
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        // The locale is set before super.onCreate so setContentView inflates localized resources.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);

        toolbar = findViewById(R.id.toolbar);

        findViewById(R.id.toolbarSearch).setVisibility(View.GONE);
        findViewById(R.id.toolbarClose).setOnClickListener(this);
        toolbarShoppingCart = (ImageView)findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCartBadge = (TextView) findViewById(R.id.toolbarShoppingCartBadge);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);


        toolbarShoppingCart.setOnClickListener(this);


        Typeface.createFromAsset(this.getAssets(), "fonts/theme.ttf");
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        // The title comes from the TITLE extra, falling back to the app name string when that key
        // is absent; getExtras() is dereferenced directly, so this activity has to be started with
        // extras.
        toolbarTitle.setText(getIntent().getExtras().getString(Constants.TITLE, getString(R.string.app_name_persian)));

        toolbarShoppingCart.setOnClickListener(this);
        findViewById(R.id.toolbarSearch).setOnClickListener(this);

        // The status and navigation bars are tinted with colorPrimary; Context.getColor(int)
        // exists only from API 23, hence the Resources call below that level.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tintManager.setTintColor(getColor(R.color.colorPrimary));
        } else {
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        }

        // The progress bar stays visible until showPage fades it out; the error paths do not hide
        // it.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        downloadPage();

        showShoppingCartIcon();

        // AppController then recolours the toolbar and status bar from the settings, after the
        // tint set above.
        AppController.changeStatusBarColor_ToolbarColor(MenuPageActivity.this,toolbar);

        if (utils.Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar background is reset to fully opaque each time the screen returns, and the
        // cart badge is refreshed because the cart may have changed on another screen.
        toolbar.getBackground().setAlpha(255);
        showShoppingCartIcon();
    }


    private void showShoppingCartIcon() {
        // The stored size is compared with the FALSE marker first, so parseInt only runs on a
        // stored value. A size above zero shows the filled icon with the count (3 shows badge 3);
        // a missing value or 0 shows the empty icon and hides the badge.
        if (!Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals(Constants.FALSE) && Integer.parseInt(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)) > 0) {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_w);
            toolbarShoppingCartBadge.setText(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
        } else {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
            toolbarShoppingCartBadge.setVisibility(View.GONE);
        }
    }


    private void downloadPage() {

        // The LINK extra is both the request URL and the shared-preferences key of the cached
        // page, with an empty string when the key is absent.
        final String url = getIntent().getExtras().getString(Constants.LINK, "");

        if (Constants.DEBUG) {
            Log.e(Constants.LOG_TAG, "url: " + url);
        }

        StringRequest strRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG) {
                    Log.e(Constants.LOG_TAG, "response: " + response);
                }
                Gson gson = new Gson();
                Type type = new TypeToken<FeedBackModel<MainMenuPageModel>>() {
                }.getType();
                FeedBackModel<MainMenuPageModel> feedback = null;
                try {
                    // Malformed JSON and a body of the wrong shape are both caught, leaving
                    // feedback null so the check below sends them to networkError.
                    feedback = gson.fromJson(response, type);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // Any status other than 1 is handled the same way as a failed request.
                if (feedback == null || feedback.getStatus() != 1) {
                    networkError();
                } else {
                    MainMenuPageModel mainMenuPageModel = feedback.getValue();
                    // The content is cached before it is shown, so the offline branch below can
                    // display the last successful copy.
                    Snippets.setSP(url, mainMenuPageModel.getContent());
                    showPage(mainMenuPageModel.getContent());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkError();
            }
        });

        // One retry with the same timeout, so at most two attempts.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 1, 1.0f));

        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(strRequest, "request");
        } else {
            // Offline with no cached copy, getSP returns the FALSE marker and the error snackbar
            // is shown.
            String savedPage = Snippets.getSP(url);
            if (!savedPage.equals(Constants.FALSE)) {
                showPage(savedPage);
            } else {
                networkError();
            }
        }
    }


    private void showPage(String content) {
        WebView webView = (WebView) findViewById(R.id.webView);
        // JavaScript is enabled, including opening windows without a user gesture, for scripts in
        // the server HTML; the plain WebViewClient keeps link navigation inside this WebView
        // instead of handing it to a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient());
        // With a null base URL the string loads as about:blank, so relative links and resources in
        // the content do not resolve against the server.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);


        Snippets.showFade(findViewById(R.id.progressBar), false, 400);
        Snippets.showSlideUp(webView, true, this);
    }

    private void networkError() {
        // The snackbar stays until acted on; Retry calls downloadPage again, which re-reads the
        // extras and either queues a new request or falls back to the cache.
        Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadPage();
            }
        }).setActionTextColor(Color.YELLOW).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.toolbarClose:
                finish();
                break;

            case R.id.toolbarSearch:
                Intent intent = new Intent(MenuPageActivity.this, SearchActivity.class);
                // CLEAR_TOP brings an existing SearchActivity in the task forward by clearing the
                // activities above it, instead of stacking another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.toolbarShoppingCart:
                Intent intent2 = new Intent(this, ProductShoppingCartActivity.class);
                startActivity(intent2);
                break;

        }

    }

    /**
     * Sets the toolbar to a left-to-right gradient from color2 to color1 and, on API 21 and above,
     * the status bar to color1, clearing the translucent flag so the colour takes effect.
     */
    private void changeStatusBarColor_ToolbarColor() {
        int[] colors = {Color.parseColor(AppController.settingModel.getColor2()),Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradient.setCornerRadius(0f);

        toolbar.setBackground(gradient);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }
}
