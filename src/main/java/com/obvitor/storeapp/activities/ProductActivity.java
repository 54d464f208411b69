/*
 * Shows one product fetched from the server, lets the user pick a colour, size and material
 * variant, and adds that variant to a cart kept as JSON in shared preferences and shown in a side
 * drawer. onCreate reads the intent extras, builds the product URL and calls downloadModelInfo. A
 * good response fills model, and showDownloadedInfo then fills the views. When the product can be
 * bought and has colours, it runs selectColor, then selectSize, then selectMaterial, then
 * showVariant, which sets inventoryCount and orderCount. addToCart uses those fields and the
 * current selection to merge with a matching cart line or append a new one, then rebuilds the
 * drawer through initDrawerCart, which also runs on every resume.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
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
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Spinner;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ColorSpinnerAdapter;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.model.ColorModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.MaterialModel;
import com.obvitor.storeapp.model.PriceModel;
import com.obvitor.storeapp.model.ProductModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.SizeModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.ConfigShoppingCart;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductActivity extends AppCompatActivity implements View.OnClickListener,
        ProductShoppingCartDrawerAdapter.ShowAlertInterface {

    Toolbar toolbar;
    DrawerLayout drawerLayout;
    ImageView toolbarShoppingCart, headerImage;
    TextView toolbarShoppingCartBadge, price, prevPrice, drawerTotal;
    Spinner colorSpinner, sizeSpinner, materialSpinner;
    RecyclerView drawerCartList;
    ProgressView drawerShopProgress;
    Button drawerShopBtn;

    /**
     * Taken from the intent, or 0 when the extra is missing; used both in the product URL and in
     * the technical-specs link.
     */
    int productId;
    /**
     * Built once in onCreate; the retry action in networkError requests this same URL again.
     */
    String url;
    /**
     * The share link from the intent, used by the share button until model has loaded.
     */
    String link;
    /**
     * Stays null until the first successful download; the add-to-cart and compare clicks check it
     * before use.
     */
    ProductModel model;
    /**
     * Full image URLs with the server prefix and no duplicates; the first entry becomes the header
     * image and is passed to the compare screen.
     */
    List<String> images = new ArrayList<>();
    /**
     * Replaced on each initDrawerCart and handed to ConfigShoppingCart when the drawer's shop
     * button is pressed.
     */
    ArrayList<ShoppingCartProductModel> cartList = new ArrayList<>();
    ProductShoppingCartDrawerAdapter cartAdapter;

    /**
     * Null means that level has not been chosen or does not exist for the product; choosing a
     * higher level clears the ones below it.
     */
    private ColorModel selectedColor = null;
    private SizeModel selectedSize = null;
    private MaterialModel selectedMaterial = null;
    /**
     * -1 stands for no stock limit; a new cart line stores this value minus one as its remaining
     * inventory.
     */
    private double inventoryCount = -1;
    /**
     * The amount subtracted from a cart line's remaining inventory each time the same line is
     * added again.
     */
    private double orderCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView, so the inflated layout
        // and its strings use the chosen language.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawerLayout);

        findViewById(R.id.toolbarClose).setOnClickListener(this);
        findViewById(R.id.toolbarShare).setOnClickListener(this);
        toolbarShoppingCart = findViewById(R.id.toolbarShoppingCart);
        toolbarShoppingCart.setOnClickListener(this);
        toolbarShoppingCartBadge = findViewById(R.id.toolbarShoppingCartBadge);
        headerImage = findViewById(R.id.headerImage);
        headerImage.setOnClickListener(this);
        price = findViewById(R.id.price);
        prevPrice = findViewById(R.id.prevPrice);
        findViewById(R.id.addToCart).setOnClickListener(this);
        findViewById(R.id.technicalSpecs).setOnClickListener(this);
        findViewById(R.id.compare).setOnClickListener(this);
        drawerCartList = findViewById(R.id.drawerCartList);
        drawerCartList.setLayoutManager(new LinearLayoutManager(this));
        drawerTotal = findViewById(R.id.drawerTotal);
        drawerShopProgress = findViewById(R.id.drawerShopProgress);
        drawerShopBtn = findViewById(R.id.drawerShopBtn);
        drawerShopBtn.setOnClickListener(this);
        // The spinner listeners are attached here, but the colour spinner only gets an adapter in
        // showDownloadedInfo, after model is set, which the selection callbacks read.
        initSpinners();

        TextView title = toolbar.findViewById(R.id.toolbar_title);
        // getExtras() is assumed non-null; a missing title extra shows as empty text.
        title.setText(getIntent().getExtras().getString(Constants.TITLE, ""));
        if (utils.Constants.ShowLogoInToolbar)
            title.setVisibility(View.INVISIBLE);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getColor(R.color.colorPrimary));

        // A missing id becomes 0, and a missing link or thumbnail becomes the Constants.FALSE
        // sentinel string.
        productId = getIntent().getExtras().getInt(Constants.PRODUCT_ID, 0);
        link = getIntent().getExtras().getString(Constants.LINK, Constants.FALSE);
        String thumbnail = getIntent().getExtras().getString(Constants.HEADER_IMAGE, Constants.FALSE);
        // The list thumbnail fills the header right away and is replaced once the downloaded
        // images arrive; values of three characters or fewer are skipped.
        if (thumbnail != null && thumbnail.length() > 3 && !thumbnail.equals(Constants.FALSE))
            Picasso.with(this).load(utils.Constants.WEB_SERVER + thumbnail).into(headerImage);
        if (getIntent().getExtras().getBoolean(Constants.IS_SPECIAL_OFFER, false))
            findViewById(R.id.specialOffer).setVisibility(View.VISIBLE);

        // Example: for productId 42 the query ends in "?apikey=…&productId=42"; for a logged-in
        // user "&user=" plus the email is added, with Uri.encode turning "@" into "%40".
        url = utils.Constants.WEB_SERVER + Constants.PRODUCTS_LINK
                + "?apikey=" + utils.Constants.API_KEY + "&productId=" + productId;
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE))
            url += "&user=" + Uri.encode(Snippets.getSP(Constants.USER_EMAIL));
        // The download runs asynchronously; the drawer below is filled from the stored cart at
        // once, without waiting for it.
        downloadModelInfo();

        initDrawerCart();
        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored cart so that additions or removals made in other screens show in the
        // badge and drawer; on first start this runs right after the call in onCreate.
        initDrawerCart();
    }

    private void downloadModelInfo() {
        if (Constants.DEBUG) Log.d(Constants.LOG_TAG, " url = " + url);
        // The loading overlay is hidden again by showDownloadedInfo, by the status-11 branch or by
        // networkError.
        findViewById(R.id.loadingLay).setVisibility(View.VISIBLE);

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (Constants.DEBUG) Log.d(Constants.LOG_TAG, " response = " + response);
                        // The anonymous TypeToken subclass keeps the generic type, so Gson can
                        // build a FeedBackModel<ProductModel> rather than raw maps.
                        Type type = new TypeToken<FeedBackModel<ProductModel>>() {
                        }.getType();
                        FeedBackModel<ProductModel> feedBackModel = null;
                        try {
                            // Malformed JSON is caught and leaves feedBackModel null, so the
                            // response falls through to networkError.
                            feedBackModel = new Gson().fromJson(response, type);
                        } catch (JsonSyntaxException | IllegalStateException e) {
                            e.printStackTrace();
                        }
                        // Status 1 with a value counts as success and status 11 shows the no-data
                        // view. Everything else, including a parse failure or status 1 with a null
                        // value, shows the retry snackbar.
                        if (feedBackModel != null && feedBackModel.getStatus() == 1 && feedBackModel.getValue() != null) {
                            model = feedBackModel.getValue();
                            showDownloadedInfo();
                        } else if (feedBackModel != null && feedBackModel.getStatus() == 11) {
                            Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        } else {
                            networkError();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkError();
            }
        });
        // A single retry, with the backoff multiplier 1.0 keeping the same timeout on the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 1, 1.0f));
        // When offline, the error snackbar appears at once and no request is queued.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(request, "request");
        } else {
            networkError();
        }
    }

    private void networkError() {
        Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
        // The indefinite snackbar stays until its retry action is pressed; retry calls
        // downloadModelInfo again, which shows the loading overlay again.
        Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadModelInfo();
                    }
                }).setActionTextColor(Color.YELLOW).show();
    }

    /**
     * Must run only after model is set; it fills every product view and decides whether buying is
     * possible.
     */
    private void showDownloadedInfo() {
        Snippets.showFade(findViewById(R.id.loadingLay), false, 400);

        ((TextView) findViewById(R.id.productTitle)).setText(model.getTitle());
        ((TextView) findViewById(R.id.englishTitle)).setText(model.getEnglishTitle());
        ((TextView) findViewById(R.id.desc)).setText(Html.fromHtml(model.getDesc()));

        // the product's gallery, else its own image
        images.clear();
        // Gallery images come first, then the main image; addImage drops repeats. Example: gallery
        // [a, b] and main image a give two URLs, and the count shows 2.
        if (model.getImages() != null) {
            for (String image : model.getImages()) addImage(image);
        }
        addImage(model.getImage());
        ((TextView) findViewById(R.id.imageCount)).setText(Constants.persianNumbers(String.valueOf(images.size())));
        // The first gallery image replaces the thumbnail that onCreate loaded.
        if (images.size() > 0)
            Picasso.with(this).load(images.get(0)).into(headerImage);

        TextView availability = findViewById(R.id.availability);
        // Buying needs availability 0, no call-for-price flag and a price that parses to a
        // positive whole number. "12000" passes, while "", null or "12,000" give priceValue 0 and
        // fail.
        boolean canBuy = model.getAvailability() == 0 && !model.getcallForPrice() && priceValue(model.getPrice()) > 0;
        // Only code 0 turns the label green; a code outside 0–4 leaves the label as the layout set
        // it.
        switch (model.getAvailability()) {
            case 0:
                availability.setText(R.string.availabe);
                availability.setTextColor(getResources().getColor(R.color.green));
                break;
            case 1:
                availability.setText(R.string.unavailabe);
                break;
            case 2:
                availability.setText(R.string.coming_soon);
                break;
            case 3:
                availability.setText(R.string.out_production);
                break;
            case 4:
                availability.setText(R.string.call_me);
                break;
        }

        // An available product marked call-for-price shows that message instead of a number; every
        // other unbuyable case hides the price.
        if (model.getAvailability() == 0 && model.getcallForPrice()) {
            price.setText(getString(R.string.product_call_for_price));
        } else if (canBuy) {
            price.setText(formatPrice(model.getPrice()));
        } else {
            price.setVisibility(View.GONE);
        }

        // The old price is shown, struck through, only when it is higher than the current one.
        // Example: price "9000" with previous price "12000" shows it; an equal or unparsable
        // previous price hides it.
        if (canBuy && utils.Constants.ShowPrvPrice && model.getShowPrevPrice() != null && model.getShowPrevPrice()
                && priceValue(model.getPrice()) < priceValue(model.getPrevPrice())) {
            prevPrice.setVisibility(View.VISIBLE);
            prevPrice.setText(formatPrice(model.getPrevPrice()));
            // OR-ing keeps the view's existing paint flags and adds strike-through.
            prevPrice.setPaintFlags(prevPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            prevPrice.setVisibility(View.GONE);
        }

        // When buying is impossible or there are no colours, no variant gets selected and
        // selectedColor stays null, which addToCart treats as a product without variants.
        findViewById(R.id.addToCart).setVisibility(canBuy ? View.VISIBLE : View.GONE);
        if (canBuy && model.getColorListSize() > 0) {
            colorSpinner.setVisibility(View.VISIBLE);
            colorSpinner.setAdapter(new ColorSpinnerAdapter(this, model.getColorList()));
            colorSpinner.setSelection(0);
            // The direct call applies the first colour's sizes and price here; if setSelection
            // also fires the listener, the same selection is simply applied a second time.
            selectColor(0);
        }
        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
    }

    private void addImage(String image) {
        // Rejects null values, values of three characters or fewer, and URLs already in the list;
        // the comparison uses the full URL with the server prefix.
        if (image != null && image.length() > 3 && !images.contains(utils.Constants.WEB_SERVER + image))
            images.add(utils.Constants.WEB_SERVER + image);
    }

    /**
     * Null or non-numeric text gives 0, which callers treat as having no usable price; decimals
     * such as "12.5" also give 0.
     */
    private int priceValue(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private String formatPrice(String value) {
        // The number is formatted by Constants.formatPrice, its digits are converted by
        // Constants.persianNumbers, and the rial unit string is appended.
        return Constants.persianNumbers(Constants.formatPrice(value)) + getString(R.string.rial);
    }

    private void initSpinners() {
        colorSpinner = findViewById(R.id.colorSpinner);
        sizeSpinner = findViewById(R.id.sizeSpinner);
        // The material spinner is bound to the R.id.priceSpinner view.
        materialSpinner = findViewById(R.id.priceSpinner);
        colorSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                selectColor(position);
            }
        });
        sizeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                selectSize(position);
            }
        });
        materialSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                selectMaterial(position);
            }
        });
    }

    /**
     * Choosing a colour clears the size and material and hides the material spinner. If the colour
     * has sizes, the size spinner is filled and the first size applied; otherwise the colour's own
     * price, stock, step and picture are shown.
     */
    private void selectColor(int position) {
        selectedColor = model.getColorList().get(position);
        selectedSize = null;
        selectedMaterial = null;
        materialSpinner.setVisibility(View.GONE);
        if (selectedColor.GetSizeCount() > 0) {
            List<String> values = new ArrayList<>();
            // The adapter is built from the same list the position indexes later, so the spinner
            // rows and SizeModel entries line up.
            for (SizeModel m : selectedColor.getSize()) values.add(m.getTitle());
            sizeSpinner.setVisibility(View.VISIBLE);
            sizeSpinner.setAdapter(spinnerAdapter(values));
            sizeSpinner.setSelection(0);
            selectSize(0);
        } else {
            sizeSpinner.setVisibility(View.GONE);
            showVariant(selectedColor.getPrice(), selectedColor.getQty(), selectedColor.getOrderCount(), selectedColor.getPicture());
        }
    }

    private void selectSize(int position) {
        // Needs selectColor to have run first, because the size list comes from selectedColor.
        selectedSize = selectedColor.getSize().get(position);
        selectedMaterial = null;
        if (selectedSize.getMaterialsCount() > 0) {
            List<String> values = new ArrayList<>();
            for (MaterialModel m : selectedSize.getMaterials()) values.add(m.Gettitle());
            materialSpinner.setVisibility(View.VISIBLE);
            materialSpinner.setAdapter(spinnerAdapter(values));
            materialSpinner.setSelection(0);
            selectMaterial(0);
        } else {
            materialSpinner.setVisibility(View.GONE);
            showVariant(selectedSize.Getprice(), selectedSize.getQty(), selectedSize.getOrderCount(), selectedSize.getPicture());
        }
    }

    private void selectMaterial(int position) {
        // Needs selectSize to have run first, because the material list comes from selectedSize.
        selectedMaterial = selectedSize.getMaterials().get(position);
        showVariant(selectedMaterial.GetPrice(), selectedMaterial.GetQty(), selectedMaterial.getOrderCount(), selectedMaterial.getPicture());
    }

    private ArrayAdapter<String> spinnerAdapter(List<String> values) {
        // The closed spinner uses row_spn and the open list uses row_spn_dropdown.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.row_spn, values);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        return adapter;
    }

    // the chosen colour / size / material decides the price, the stock and the step of the cart line
    private void showVariant(int variantPrice, int qty, double step, String picture) {
        inventoryCount = qty;
        // A step of 0 from the server becomes 1, so repeated adds still reduce the remaining
        // inventory.
        orderCount = step == 0 ? 1 : step;
        View addToCart = findViewById(R.id.addToCart);
        // Stock of zero or less shows the unavailable text and disables the button, greyed out, so
        // addToCart cannot be reached for that variant.
        if (qty > 0) {
            price.setText(formatPrice(String.valueOf(variantPrice)));
            addToCart.setEnabled(true);
            addToCart.setBackgroundColor(getResources().getColor(R.color.green));
        } else {
            price.setText(getString(R.string.unavailabe));
            addToCart.setEnabled(false);
            addToCart.setBackgroundColor(getResources().getColor(R.color.gray));
        }
        // A variant picture longer than three characters replaces the header image; otherwise the
        // current header stays.
        if (picture != null && picture.length() > 3)
            Picasso.with(this).load(utils.Constants.WEB_SERVER + picture).into(headerImage);
    }

    private void addToCart() {
        // Without a login the login screen opens and nothing is added; the user has to tap again
        // afterwards.
        if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
            startActivityForResult(new Intent(this, LoginActivity.class), 100);
            return;
        }
        // With no colour chosen, the line gets the no-limit marker -1 and a step of 1.
        if (selectedColor == null) {
            inventoryCount = -1;
            orderCount = 1;
        }
        Gson gson = new Gson();
        // readCart returns a fresh list parsed from preferences; changes to it are saved by
        // writing the whole list back as JSON.
        List<ShoppingCartProductModel> shoppingCartList = readCart();
        for (ShoppingCartProductModel item : shoppingCartList) {
            // A matching line grows only while its remaining inventory is negative (no limit) or
            // at least 1. Example with stock 3 and step 1: the first add stores 2, the next adds
            // leave 1 and then 0, and the fourth is refused with the Inventory_count message.
            if (isSameLine(item)) {
                if (item.getInventoryCount() < 0 || item.getInventoryCount() >= 1) {
                    item.increaseCount();
                    item.setInventoryCount(item.getInventoryCount() - orderCount);
                    // Only the line's count changes, so the separately stored cart size is left
                    // alone.
                    Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(shoppingCartList));
                    initDrawerCart();
                    show(getString(R.string.item_added_to_your_cart));
                } else {
                    show(getString(R.string.Inventory_count));
                }
                return;
            }
        }
        // A new line starts at count 1 and stores the chosen variant models, an empty PriceModel
        // and inventoryCount minus one as its remaining stock.
        shoppingCartList.add(new ShoppingCartProductModel(model.getId(), 1, model.getTitle(),
                model.getPrice(), model.getTumbnail(), model.getEnglishTitle(), model.getDesc(),
                selectedMaterial, new PriceModel("", 0, ""), selectedColor, selectedSize,
                inventoryCount - 1, orderCount, model.getConsumerPrice()));
        Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(shoppingCartList));
        // The number of lines is stored on its own; ProductListActivity's badge reads this value.
        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, String.valueOf(shoppingCartList.size()));
        initDrawerCart();
        show(getString(R.string.item_added_to_your_cart));
    }

    /**
     * Two lines match when they have the same product id, the same levels present, and the same
     * ids at each present level. Example: a cart line with colour 5 and no size does not match
     * colour 5 with size 7, so a second line is created.
     */
    private boolean isSameLine(ShoppingCartProductModel item) {
        if (item.getProductId() != model.getId()) return false;
        // Checking presence first also ensures that the id lookups below never run on a null
        // variant of the cart line.
        if ((item.getSelectedColor() == null) != (selectedColor == null)
                || (item.getSelectedSize() == null) != (selectedSize == null)
                || (item.getSelectedMaterial() == null) != (selectedMaterial == null))
            return false;
        return (selectedColor == null || selectedColor.getColorId() == item.getSelectedColor().getColorId())
                && (selectedSize == null || selectedSize.getId() == item.getSelectedSize().getId())
                && (selectedMaterial == null || selectedMaterial.GetID() == item.getSelectedMaterial().GetID());
    }

    private ArrayList<ShoppingCartProductModel> readCart() {
        String cart = Snippets.getSP(Constants.SP_SHOPPING_CART);
        ArrayList<ShoppingCartProductModel> list = null;
        // The FALSE sentinel and the text "null" that Gson writes for a null list both mean an
        // empty cart; a null result from Gson also becomes an empty list.
        if (!cart.equals(Constants.FALSE) && !cart.equals("null")) {
            Type type = new TypeToken<ArrayList<ShoppingCartProductModel>>() {
            }.getType();
            list = new Gson().fromJson(cart, type);
        }
        return list != null ? list : new ArrayList<ShoppingCartProductModel>();
    }

    /**
     * The badge shows the number of cart lines, not the summed item counts.
     */
    public void initDrawerCart() {
        cartList = readCart();
        if (cartList.size() > 0) {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_w);
            toolbarShoppingCartBadge.setVisibility(View.VISIBLE);
            toolbarShoppingCartBadge.setText(Constants.persianNumbers(String.valueOf(cartList.size())));
        } else {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
            toolbarShoppingCartBadge.setVisibility(View.GONE);
        }
        findViewById(R.id.drawerEmpty).setVisibility(cartList.size() > 0 ? View.GONE : View.VISIBLE);
        drawerShopBtn.setEnabled(cartList.size() > 0);

        long total = 0;
        // Each line uses its most specific variant price (material, then size, then colour, else
        // the base price) times its count. Example: material price 5000 with count 2, plus a plain
        // line priced "3000" with count 1, gives 13000.
        for (ShoppingCartProductModel item : cartList) {
            if (item.getSelectedMaterial() != null) total += item.getSelectedMaterial().GetPrice() * item.getCount();
            else if (item.getSelectedSize() != null) total += item.getSelectedSize().Getprice() * item.getCount();
            else if (item.getSelectedColor() != null) total += item.getSelectedColor().getPrice() * item.getCount();
            else total += priceValue(item.getPrice()) * item.getCount();
        }
        drawerTotal.setText(formatPrice(String.valueOf(total)));

        // A new adapter is created on every refresh, with this activity as its alert host and mode
        // 1.
        cartAdapter = new ProductShoppingCartDrawerAdapter(cartList, this, 1);
        drawerCartList.setAdapter(cartAdapter);
    }

    public void callAdapter() {
        if (cartAdapter != null)
            cartAdapter.notifyDataSetChanged();
    }

    @Override
    public void show(String message) {
        // Implements the adapter's alert callback with a long snackbar on the root layout.
        Snackbar.make(findViewById(R.id.rootLayout), message, Snackbar.LENGTH_LONG).show();
    }

    private void openGallery() {
        // Does nothing when there are no images; otherwise it passes the count under MAX_NUMBER
        // and each URL under IMAGE plus its index, such as IMAGE + "0".
        if (images.size() == 0) return;
        Intent intent = new Intent(this, ImageGalleryActivity.class);
        intent.putExtra(Constants.MAX_NUMBER, images.size());
        for (int i = 0; i < images.size(); i++)
            intent.putExtra(Constants.IMAGE + i, images.get(i));
        startActivity(intent);
    }

    /**
     * The product query with "&do=technicalspecifications" added; both the specs and compare
     * screens open this link.
     */
    private String techSpecLink(int id) {
        return utils.Constants.WEB_SERVER + Constants.PRODUCTS_LINK
                + "?apikey=" + utils.Constants.API_KEY
                + "&productId=" + id
                + "&do=" + "technicalspecifications";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarClose:
                finish();
                break;
            case R.id.toolbarShoppingCart:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.toolbarShare:
                // Uses the model's share link once the model has loaded, else the intent's link.
                // The link must be longer than five characters and not the FALSE sentinel, and is
                // prefixed with the server address.
                String shareLink = model != null ? model.getShareLink() : link;
                if (shareLink != null && shareLink.length() > 5 && !shareLink.equals(Constants.FALSE)) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getIntent().getExtras().getString(Constants.TITLE, "") + " در " + getString(R.string.app_name));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, utils.Constants.WEB_SERVER + shareLink);
                    startActivity(Intent.createChooser(sharingIntent, "با چی بفرستیم؟!"));
                }
                break;
            case R.id.headerImage:
                openGallery();
                break;
            case R.id.addToCart:
                // Ignored until the product has loaded, because addToCart reads model.
                if (model != null) addToCart();
                break;
            case R.id.technicalSpecs:
                Intent specs = new Intent(this, TechnicalSpecsActivity.class);
                // Uses the intent's productId, so this works before the download finishes.
                specs.putExtra(Constants.LINK, techSpecLink(productId));
                startActivity(specs);
                break;
            case R.id.compare:
                if (model == null) break;
                Intent compare = new Intent(this, CompareProductActivity.class);
                compare.putExtra(Constants.TITLE, model.getTitle());
                // The FALSE sentinel stands in for the image when the product has none.
                compare.putExtra(Constants.IMAGE, images.size() > 0 ? images.get(0) : Constants.FALSE);
                compare.putExtra(Constants.LINK, techSpecLink(productId));
                compare.putExtra(Constants.GROUP_ID, model.getGroupId());
                startActivity(compare);
                break;
            case R.id.drawerShopBtn:
                // Checkout needs a login. With items present, the button is disabled and the
                // progress started; ConfigShoppingCart receives both views along with the cart
                // list and mode 1.
                if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 100);
                } else if (cartList.size() > 0) {
                    drawerShopProgress.start();
                    drawerShopBtn.setEnabled(false);
                    new ConfigShoppingCart(this, 1, findViewById(R.id.rootLayout), drawerShopProgress, cartList, drawerShopBtn).configCart();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open cart drawer and only otherwise leaves the screen.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }
}
