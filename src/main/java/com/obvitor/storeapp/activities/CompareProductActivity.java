/*
 * Shows a side-by-side technical specification table comparing a product passed in through the
 * launching intent with a second product the user picks from a dialog. The first product's spec
 * link is fetched in onCreate. Each response is parsed into a flat TechSpecModel list, stored in
 * one of two fields chosen by the firstOrSecond flag, and showDownloadedInfo rebuilds the whole
 * table from both lists. Tapping the second header opens a picker that loads up to 100 products of
 * the same group. onItemClicked records the tapped row, and the picker's choose button switches
 * url to that product's spec link and fetches it with the flag false. The url field is shared by
 * the initial load, the retry snackbar and the second-product load, so a retry refetches whichever
 * link was requested last.
 */
package com.obvitor.storeapp.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.rey.material.widget.ProgressView;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductListAdapter;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.adapters.SuperMaketGridProductAdapter;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.model.TechSpecModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Interfaces;
import com.obvitor.storeapp.utilities.NetworkRequests;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Implements both adapter callback interfaces so the product list inside the picker dialog can
 * report cart additions and messages back to this screen.
 */
public class CompareProductActivity extends AppCompatActivity implements SuperMaketGridProductAdapter.SelectedProdctFunctions,
        ProductShoppingCartDrawerAdapter.ShowAlertInterface {

    /**
     * Products of the current group from the latest picker load; replaced each time the picker
     * finishes loading.
     */
    List<ProductListModel> productListModels;
    /**
     * Flat spec list of the product from the intent; headers and their rows share this one list
     * and are separated by getSubItems calls in showDownloadedInfo.
     */
    List<TechSpecModel> firstTechSpecModelList;
    /**
     * Spec list of the picked product; stays null until one is chosen, and while it is null the
     * second column is left blank.
     */
    List<TechSpecModel> secondTechSpecModelList;
    /**
     * Choose button of the current picker dialog; onItemClicked fades it in once a row has been
     * tapped.
     */
    View chooseProduct;

    Toolbar toolbar;
    TextView toolbar_title;

    /**
     * Spec link most recently requested. It starts as the intent's link, chooseProduct replaces it
     * with the second product's link, and the retry action refetches it.
     */
    String url;
    AlertDialog dialog = null;
    DialogInterface dialogInterface = null;
    /**
     * Last product tapped in the picker; it survives closing the dialog, so a later picker can be
     * confirmed without a new tap.
     */
    ProductListModel selectedProduct;
    /**
     * The picker's views are kept in fields because the network callbacks and onItemClicked reach
     * them after openProductPicker returns; opening the picker again overwrites them.
     */
    RecyclerView rv;

    Typeface tf;
    ProgressView productDialogProgress;
    View dialogNodata;
    private boolean nodata = false;
    /**
     * Product group id from the intent, default 0, used to list candidate products in the picker.
     */
    int groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView so the inflated layout
        // and getString calls use the configured language.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_product);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        findViewById(R.id.toolbarSearch).setVisibility(View.GONE);
        findViewById(R.id.toolbarShoppingCart).setVisibility(View.GONE);
        findViewById(R.id.toolbarShoppingCartBadge).setVisibility(View.GONE);
        findViewById(R.id.toolbarClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_title = ((TextView) findViewById(R.id.toolbar_title));
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            tintManager.setTintColor(getColor(R.color.colorPrimary));
        else
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        tf = Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tv.setText(getString(R.string.compare));
        tv.setTypeface(tf);

        ((TextView)findViewById(R.id.productTitle1)).setText(getIntent().getExtras().getString(Constants.TITLE, Constants.FALSE));
        Picasso.with(this).load(getIntent().getExtras().getString(Constants.IMAGE, Constants.FALSE))
                .into((ImageView) findViewById(R.id.productImage1));

        // Extras are read without a null check, so the activity expects to be started with an
        // extras bundle; Constants.FALSE marks a missing value.
        url = getIntent().getExtras().getString(Constants.LINK, Constants.FALSE);
        groupId = getIntent().getExtras().getInt(Constants.GROUP_ID, 0);

        // Without a spec link nothing is fetched and the empty view shows at once. The picker
        // header gets no click listener in this case, because that listener is attached only in
        // showDownloadedInfo.
        if (url.equals(Constants.FALSE)) {
            nodata = true;
            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
        } else {
            downloadInfo(url, true);
        }

        Snippets.setFontForActivity(findViewById(R.id.rootLayout));

    }

    /**
     * Fetches one spec list. firstOrSecond is true for the intent's product and false for the
     * picked one, and each callback passes it on so that parsing and retry write to the same slot.
     * The toolbar colours are reapplied on every call, including retries.
     */
    private void downloadInfo(String url, final boolean firstOrSecond) {
        NetworkRequests.getRequest(url, new Interfaces.NetworkListeners() {
            @Override
            public void onResponse(String response, String url) {
                parseDownloadedTechSpecs(response, firstOrSecond);
            }

            @Override
            public void onError(VolleyError error, String url) {
                networkError(firstOrSecond);
            }

            @Override
            public void onOffline(String url) {
                networkError(firstOrSecond);
            }
        }, Constants.TECHNICAL_SPEC);
        AppController.changeStatusBarColor_ToolbarColor(this,toolbar);
        if (utils.Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Turns a FeedBackModel response into one product's spec list. Status 1 with items stores the
     * list and redraws the table. Status 1 with no items, or status 2, hides the loader and shows
     * the empty view. A parse failure, a null result or any other status goes to networkError,
     * which offers a retry.
     */
    private void parseDownloadedTechSpecs(String response, boolean firstOrSecond) {
        Gson gson = new Gson();
        Type type = new TypeToken<FeedBackModel<TechSpecModel>>() {
        }.getType();
        FeedBackModel<TechSpecModel> model;
        try {
            // Gson returns null for an empty body and throws on malformed JSON; both cases end up
            // as a null model below.
            model = gson.fromJson(response, type);
        } catch (JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
            model = null;
        }
        if (model == null)
            networkError(firstOrSecond);
        else if (model.getStatus() == 1) {
            if (firstOrSecond) {
                firstTechSpecModelList = model.getValueList();
                if (firstTechSpecModelList == null || firstTechSpecModelList.size() == 0) {
                    Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                    findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                    Snippets.showFade(findViewById(R.id.nodata), true, 400);
                    return;
                }
            } else {
                secondTechSpecModelList = model.getValueList();
                // For the picked product, an empty list returns before any redraw, so the first
                // product's table stays as drawn while the empty view is shown.
                if (secondTechSpecModelList == null || secondTechSpecModelList.size() == 0) {
                    Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                    findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                    Snippets.showFade(findViewById(R.id.nodata), true, 400);
                    return;
                }
            }
            // Both slots share one redraw: showDownloadedInfo always builds from both lists, so
            // fetching the second product also redraws the first column.
            Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
            showDownloadedInfo();
        } else if (model.getStatus() == 2) {
            Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
            Snippets.showFade(findViewById(R.id.nodata), true, 400);
        } else {
            networkError(firstOrSecond);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the toolbar background to full opacity (255) each time the screen returns to
        // the foreground.
        toolbar.getBackground().setAlpha(255);
    }

    /**
     * Hides the loader and shows an indefinite snackbar whose action calls downloadInfo again with
     * the current url field and the same slot flag, so once a product has been picked, a retry
     * targets that product's link.
     */
    private void networkError(final boolean firstOrSecond) {
        Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                .setAction("تلاش دوباره", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadInfo(url, firstOrSecond);
                    }
                }).setActionTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Rebuilds the table in baseLinLay from scratch, so calling it again after the second list
     * arrives does not duplicate rows.
     */
    private void showDownloadedInfo() {

        TechSpecModel model;
        LinearLayout linLay = (LinearLayout) findViewById(R.id.baseLinLay);
        linLay.removeAllViews();
        LayoutInflater inflater;
        View view;

        // Items returned for the key "0" serve as section headers; each header's id is then the
        // key for its rows in both lists.
        List<TechSpecModel> firstHeaderTechSpecModelList = TechSpecModel.getSubItems(firstTechSpecModelList, "0");
        List<TechSpecModel> secondHeaderTechSpecModelList = null;
        if (secondTechSpecModelList != null)
            secondHeaderTechSpecModelList = TechSpecModel.getSubItems(secondTechSpecModelList, "0");

        for (int i = 0; i < firstHeaderTechSpecModelList.size(); i++) {
            model = firstHeaderTechSpecModelList.get(i);
            // Headers with no rows in the first list are skipped entirely, even if the second list
            // has rows under them, because the first product drives the table.
            if (TechSpecModel.getSubItems(firstTechSpecModelList, model.getId()).size() == 0)
                continue;
            inflater = LayoutInflater.from(this);
            view = inflater.inflate(R.layout.item_tech_spech_header, linLay, false);
            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setText(model.getProperty());
            linLay.addView(view);
            List<TechSpecModel> techSpecModelList = TechSpecModel.getSubItems(firstTechSpecModelList, model.getId());
            List<TechSpecModel> techSpecModelList2 = null;
            if (secondTechSpecModelList != null)
                techSpecModelList2 = TechSpecModel.getSubItems(secondTechSpecModelList, model.getId());
            for (int j = 0; j < techSpecModelList.size(); j++) {
                model = techSpecModelList.get(j);
                TechSpecModel model2 = null;
                // Rows are paired by position within the same header, not by property name. For
                // example, if a header has 3 rows for the first product and 2 for the second, row
                // index 2 gets model2 = null and its second column is left empty or invisible.
                if (techSpecModelList2 != null && j < techSpecModelList2.size())
                    model2 = techSpecModelList2.get(j);
                // Maps the server's property type codes to a row style: "2" gives boolean icons,
                // "1" coloured plain text, "0" text with <br /> tags turned into line breaks, and
                // "-1" HTML.
                int viewType = -1;
                switch (model.getPropertyType()) {
                    case "2":
                        viewType = 0;
                        break;
                    case "1":
                        viewType = 1;
                        break;
                    case "0":
                        viewType = 2;
                        break;
                    case "-1":
                        viewType = 3;
                        break;
                }
                switch (viewType) {
                    case 0:
                        inflater = LayoutInflater.from(this);
                        view = inflater.inflate(R.layout.item_compare_row_boolean, linLay, false);
                        ((TextView) view.findViewById(R.id.caption)).setText(model.getProperty());
                        ImageView imageView1 = (ImageView) view.findViewById(R.id.value1);

                        // Only the exact string "True" counts as true; any other value, including
                        // "true", shows the false image.
                        if (model.getValue().equals("True"))
                            imageView1.setImageResource(R.drawable.true_img);
                        else
                            imageView1.setImageResource(R.drawable.false_img);

                        ImageView imageView2 = (ImageView) view.findViewById(R.id.value2);
                        imageView2.setVisibility(View.VISIBLE);
                        // With no matching second value the icon is set INVISIBLE rather than
                        // GONE, so it still keeps its space in the row.
                        if (model2 != null && model2.getValue() != null && model2.getValue().equals("True"))
                            imageView2.setImageResource(R.drawable.true_img);
                        else if (model2 != null && model2.getValue() != null)
                            imageView2.setImageResource(R.drawable.false_img);
                        else
                            imageView2.setVisibility(View.INVISIBLE);

                        break;
                    case 1:
                        inflater = LayoutInflater.from(this);
                        view = inflater.inflate(R.layout.item_compare_row, linLay, false);
                        ((TextView) view.findViewById(R.id.caption)).setText(model.getProperty());
                        TextView textView1 = (TextView) view.findViewById(R.id.text1);
                        textView1.setText(model.getValue());
                        textView1.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                        TextView textView2 = (TextView) view.findViewById(R.id.text2);
                        if (model2 != null && model2.getValue() != null) {
                            textView2.setText(model2.getValue());
                            textView2.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        } else {
                            textView2.setText("");
                        }
                        break;
                    case 2:
                        inflater = LayoutInflater.from(this);
                        view = inflater.inflate(R.layout.item_compare_row, linLay, false);
                        ((TextView) view.findViewById(R.id.caption)).setText(model.getProperty());
                        TextView textView3 = (TextView) view.findViewById(R.id.text1);
                        // Only the exact "<br />" spelling is replaced; other forms of break tag
                        // stay as literal text.
                        textView3.setText(model.getValue().replace("<br />", "\n"));
                        TextView textView4 = (TextView) view.findViewById(R.id.text2);
                        if (model2 != null && model2.getValue() != null)
                            textView4.setText(model2.getValue().replace("<br />", "\n"));
                        else
                            textView4.setText("");
                        break;
                    case 3: //HTML
                        inflater = LayoutInflater.from(this);
                        view = inflater.inflate(R.layout.item_compare_row, linLay, false);
                        ((TextView) view.findViewById(R.id.caption)).setText(model.getProperty());
                        TextView textView5 = (TextView) view.findViewById(R.id.text1);
                        // Html.fromHtml renders the markup as styled text; for a missing second
                        // value the empty string yields an empty column.
                        textView5.setText(Html.fromHtml(model.getValue()));
                        TextView textView6 = (TextView) view.findViewById(R.id.text2);
                        if (model2 != null && model2.getValue() != null)
                            textView6.setText(Html.fromHtml(model2.getValue()));
                        else
                            textView6.setText(Html.fromHtml(""));
                        break;
                }
                linLay.addView(view);
            }
        }

        // Animation exceptions are swallowed so a failed fade-in cannot stop the picker listener
        // below from being attached.
        try {
            ViewAnimator
                    .animate(findViewById(R.id.baseLinLay))
                    .alpha(0, 1)
                    .scale(.6f, 1f)
                    .duration(400)
                    .start();
        } catch (Exception e) {
        }

        // Fonts are applied again because the rows inflated above did not exist when onCreate set
        // them.
        Snippets.setFontForActivity(findViewById(R.id.rootLayout));

        (findViewById(R.id.productHeader2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProductPicker();
            }
        });

    }

    /**
     * Builds and shows the picker dialog, then loads the group's products into it; the tapped row
     * is later confirmed through chooseProduct.
     */
    private void openProductPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_choose_product, null);
        builder.setView(dialogView);

        rv = (RecyclerView) dialogView.findViewById(R.id.listView);
        chooseProduct = dialogView.findViewById(R.id.chooseProduct);
        productDialogProgress = (ProgressView) dialogView.findViewById(R.id.progressBar);
        dialogNodata = dialogView.findViewById(R.id.nodata);
        Snippets.setFontForActivity(dialogView);
        // The dialog is shown before the list request starts, so the progress view is visible
        // while loading.
        dialog = builder.create();
        dialog.show();
        chooseProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseProduct(dialog);
            }
        });

        productDialogProgress.start();

        // The count parameter caps the picker at 100 products of groupId.
        String url = utils.Constants.WEB_SERVER + Constants.PRODUCTS_LINK
                + "?apikey=" + utils.Constants.API_KEY
                + "&groupid=" + groupId
                + "&count=" + "100";

        if (Constants.DEBUG)
            Log.i("product_list", url);
        downloadProductList(url);


    }

    /**
     * Loads the picker's product list; on error or while offline it only stops the progress view
     * and offers no retry.
     */
    private void downloadProductList(String url) {
        if (Constants.DEBUG)
            Log.d(Constants.LOG_TAG, url);
        NetworkRequests.getRequest(url, new Interfaces.NetworkListeners() {
            @Override
            public void onResponse(String response, String url) {
                parseAndShowProductList(response);
            }

            @Override
            public void onError(VolleyError error, String url) {
                productDialogProgress.stop();
            }

            @Override
            public void onOffline(String url) {
                productDialogProgress.stop();
            }
        }, Constants.PRODUCT_LIST);
    }

    private void parseAndShowProductList(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<FeedBackModel<ProductListModel>>() {
        }.getType();
        FeedBackModel<ProductListModel> model;
        try {
            model = gson.fromJson(response, type);
        } catch (JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
            model = null;
        }

        // Status 1 fills the list and status 11 shows the dialog's empty view; other outcomes
        // leave the dialog as it is.
        if (model != null && model.getStatus() == 1) {
            productListModels = model.getValueList();
            rv.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            rv.setLayoutManager(llm);

            // The activity is passed as both callback arguments, matching the two adapter
            // interfaces the class implements.
            ProductListAdapter productListAdapter = new ProductListAdapter(productListModels, this, this, true);
            rv.setAdapter(productListAdapter);
            productDialogProgress.stop();
            try {
                ViewAnimator
                        .animate(rv)
                        .alpha(0, 1)
                        .scale(.6f, 1f)
                        .duration(500)
                        .start();
            } catch (Exception e) {
            }
        } else if (model != null && model.getStatus() == 11) {
            Snippets.showFade(dialogNodata, true, 500);
            Snippets.showFade(productDialogProgress, false, 500);
        }
    }

    /**
     * Confirms the picker choice. With no product tapped yet, nothing happens and the dialog stays
     * open. Otherwise it fills the second header, closes the dialog, switches url to the picked
     * product's spec link and fades the table out before fetching that list into the second slot.
     */
    private void chooseProduct(DialogInterface pickerDialog) {
        if (selectedProduct != null) {
            ((TextView) findViewById(R.id.productTitle2)).setText(selectedProduct.getTitle());
            // The thumbnail is appended to the server base address, unlike the first product's
            // image, which is loaded from the intent as given.
            Picasso.with(this).load(utils.Constants.WEB_SERVER + selectedProduct.getThumbnail())
                    .into((ImageView) findViewById(R.id.productImage2));

            pickerDialog.dismiss();
            // Replacing url here also sends later retries from networkError to this product.
            url = utils.Constants.WEB_SERVER + Constants.PRODUCTS_LINK
                    + "?apikey=" + utils.Constants.API_KEY
                    + "&productId=" + selectedProduct.getId()
                    + "&do=" + "technicalspecifications";
            try {
                ViewAnimator
                        .animate(findViewById(R.id.baseLinLay))
                        .alpha(1, 0)
                        .scale(1f, .6f)
                        .duration(500)
                        .start();
            } catch (Exception e) {
            }
            downloadInfo(url, false);
        }
    }

    // the picker's rows keep their add-to-cart buttons, which report to the host
    @Override
    public void onSelect(int price) {
        // A price of 0 produces no message.
        if (price != 0) show(getString(R.string.item_added_to_your_cart));
    }

    @Override
    public void show(String message) {
        Snackbar.make(findViewById(R.id.rootLayout), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Called with the tapped picker row; it only records the choice and reveals the choose button,
     * leaving the fetch to chooseProduct.
     */
    public void onItemClicked(ProductListModel model) {
        try {
            ViewAnimator
                    .animate(chooseProduct)
                    .alpha(0, 1)
                    .duration(400)
                    .start();
        } catch (Exception e) {
        }
        selectedProduct = model;
    }

    /**
     * Paints the toolbar with a left-to-right gradient from color2 to color1, and on API 21 and
     * above sets the status bar to color1; Color.parseColor throws IllegalArgumentException if a
     * setting is not a valid colour string.
     */
    private void changeStatusBarColor_ToolbarColor() {
        // Gradient toolbar background and status bar color from the app settings
        int colors[] = {Color.parseColor(AppController.settingModel.getColor2()),
                Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                colors);
        gradient.setCornerRadius(0f);
        toolbar.setBackground(gradient);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // Translucency must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or the
            // window does not draw the status bar colour set below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }

}
