/*
 * Checks a shopping cart against the server before checkout, then opens the checkout screen with
 * the user's addresses. configCart turns each cart item into a count/price request line.
 * SettingInfo reads a server setting that decides whether stock counts are enforced, and
 * check_count_price posts the lines and writes the returned prices, counts and availability back
 * into the shared cartList, saving it to shared preferences and refreshing the host activity
 * through callinitDrawer and callAdapter. When that pass changes nothing, downloadAddressList
 * merges server, profile and locally saved addresses and starts ProductShoppingCartActivity; when
 * it changes something, a warning dialog stops the flow. Each network step checks connectivity
 * before queuing and offers a retry when a request fails.
 */
package com.obvitor.storeapp.utilities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.ProgressView;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.ProductActivity;
import com.obvitor.storeapp.activities.ProductListActivity;
import com.obvitor.storeapp.activities.ProductShoppingCartActivity;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.CountPriceResponseModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.SentModelForCheckCount;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.UpdateCountPriceModel;
import com.obvitor.storeapp.model.UserModel;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance drives one checkout attempt from the activity that owns the cart: construct it with
 * that activity as context, then call configCart. This class stops shopBtnProgress and re-enables
 * shopBtn when it reports an error, shows a warning, or opens checkout; only the retry action
 * after a rejected count/price response starts them again.
 */
public class ConfigShoppingCart {
    /**
     * Host activity context, also used to build dialogs, read string resources, test connectivity
     * and start ProductShoppingCartActivity.
     */
    Context context;
    /**
     * Anchor view for the connection-error Snackbars.
     */
    View view;
    /**
     * Busy indicator on the caller's shop button; it is stopped here on error, warning and success
     * paths.
     */
    ProgressView shopBtnProgress;
    /**
     * The caller's shop button; it is re-enabled wherever the progress view is stopped.
     */
    Button shopBtn;
    /**
     * The caller's cart list, held by reference: checkCount and check_count_price change counts
     * and prices in it and remove items from it, so the owning activity sees those edits directly.
     */
    ArrayList<ShoppingCartProductModel> cartList;

    /**
     * Host selector passed in as finalType: 0 means MainActivity, 1 ProductActivity, 2
     * ProductListActivity; callinitDrawer and callAdapter switch on it.
     */
    int type;

    /**
     * Only the field matching type is assigned in the constructor; the other two stay null and are
     * never dereferenced for that type.
     */
    MainActivity mainActivity;
    ProductActivity productActivity;
    ProductListActivity productListActivity;

    /**
     * Request lines built by configCart and posted by check_count_price. It is created once in the
     * constructor and appended to by configCart, and the retry actions inside check_count_price's
     * callbacks resend this field rather than their argument.
     */
    ArrayList<UpdateCountPriceModel> count_price_list;
    /**
     * Last parsed response of checkCount: pairs of model id and available count, whose negative
     * counts are raised to 0 in place.
     */
    ArrayList<SentModelForCheckCount> sentModelForCheckCounts;
    /**
     * Last parsed response of check_count_price; its negative counts may be raised to 0 in place
     * before being copied into the cart.
     */
    ArrayList<CountPriceResponseModel> responseForChechCountPrice;
    /**
     * Model ids that configCart gathers for items with a selected color; the retry actions in
     * checkCount's callbacks resend this list.
     */
    ArrayList<Integer> model_id_list;

    /**
     * Address built from the stored user profile; downloadAddressList adds it to the address list
     * when no server entry has the same address text.
     */
    AddressModel defualt_address;
    /**
     * Set by downloadAddressList when a server address has the same address text as
     * defualt_address, which keeps the profile address from being added twice.
     */
    boolean repeated_address;
    /**
     * Address list assembled by downloadAddressList and serialized into the checkout intent.
     */
    ArrayList<AddressModel> addressList;

    /**
     * Stores the UI references and builds defualt_address from the user profile saved in shared
     * preferences. The context is cast to the activity class chosen by finalType, so a context of
     * another class throws ClassCastException. A finalType outside 0 to 2 leaves all three
     * activity fields null, and the host callbacks then do nothing.
     */
    public ConfigShoppingCart(Context context, int finalType, View view, ProgressView shopBtnProgress , ArrayList<ShoppingCartProductModel> cartList , Button shopBtn){
        responseForChechCountPrice = new ArrayList<>();
        count_price_list = new ArrayList<>();
        sentModelForCheckCounts = new ArrayList<>();
        model_id_list = new ArrayList<>();
        defualt_address = new AddressModel();
        repeated_address = false;
        addressList = new ArrayList<>();

        this.context = context;
        type = finalType;

        // Each case casts the same context to one activity type, so the host can be called back
        // later without further casts.
        switch (type) {
            case 0:
                mainActivity = (MainActivity) context;
                break;
            case 1:
                productActivity = (ProductActivity) context;
                break;
            case 2:
                productListActivity = (ProductListActivity) context;
                break;
        }

        this.view = view;
        this.shopBtnProgress = shopBtnProgress;
        this.cartList = cartList;

        // The profile is stored as JSON under Constants.USER_INFO and read through Snippets.getSP.
        String str_user = Snippets.getSP(Constants.USER_INFO);
        Gson gson = new Gson();
        // The TypeToken gives Gson the UserModel target type; an anonymous subclass is how Gson
        // captures the type.
        Type type_user = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = null;
        try {
            // A JSON syntax or state error is printed and leaves userModel null.
            userModel = gson.fromJson(str_user, type_user);
        } catch (final JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
        }

        defualt_address.setAddress(userModel.getAddress());
        // Phone fields map tell to tel and mobile to tel2.
        defualt_address.setTel(userModel.getTell());
        defualt_address.setTel2(userModel.getMobile());
        defualt_address.setPostCode(userModel.getPostalCode());
        // String concatenation turns these values into Strings; a null value becomes the
        // four-letter text null.
        defualt_address.setCity("" + userModel.getCityName());
        defualt_address.setProvince("" + userModel.getProvinceName());
        defualt_address.setReciver("" + userModel.getFullName());
        defualt_address.setLat(userModel.getLat());
        defualt_address.setLon(userModel.getLon());
        // Starts unselected; downloadAddressList also clears the flag on each merged local
        // address.
        defualt_address.setIs_selected(false);

        this.shopBtn = shopBtn;

    }

    /**
     * Builds one UpdateCountPriceModel per cart item and starts the server check. An item with a
     * selected color is sent by model id, taken from the most specific option chosen in the order
     * color, size, material, with kalaId 0. An item without a color is sent by product id with
     * modelId 0, and its size or material is not looked at. Example: color id 12, size id 40 and
     * no material gives modelId 40, and 40 is added to model_id_list.
     */
    public void configCart() {
        // Rebuilt on each call so the ids follow the current cart.
        model_id_list = new ArrayList<>();
        for (int i = 0; i < cartList.size(); i++) {
            int modelId;
            // Size is read only inside the color branch and material only inside the size branch,
            // so a material chosen without a size never becomes the model id.
            if (cartList.get(i).getSelectedColor() != null) {
                modelId = cartList.get(i).getSelectedColor().getColorId();
                if (cartList.get(i).getSelectedSize() != null) {
                    modelId = cartList.get(i).getSelectedSize().getId();
                    if (cartList.get(i).getSelectedMaterial() != null) {
                        modelId = cartList.get(i).getSelectedMaterial().GetID();
                    }
                }
                // Only model-based items are collected here; plain products never appear in
                // model_id_list.
                model_id_list.add(modelId);
                UpdateCountPriceModel updateCountPriceModel = new UpdateCountPriceModel();
                updateCountPriceModel.setKalaId(0);
                updateCountPriceModel.setModelId(modelId);
                // The requested count is the cart quantity, which the server compares with stock.
                updateCountPriceModel.setCount(cartList.get(i).getCount());
                count_price_list.add(updateCountPriceModel);
            }else{
                UpdateCountPriceModel updateCountPriceModel = new UpdateCountPriceModel();
                updateCountPriceModel.setKalaId(cartList.get(i).getProductId());
                // modelId 0 together with a nonzero kalaId marks a line for a plain product with
                // no chosen option.
                updateCountPriceModel.setModelId(0);
                updateCountPriceModel.setCount(cartList.get(i).getCount());
                count_price_list.add(updateCountPriceModel);
            }


        }

        // A non-empty list starts the setting lookup. With an empty cart, and nothing left over
        // from an earlier call, there is nothing to check, and the flow goes straight to the
        // address download.
        if (count_price_list.size() > 0) {
            SettingInfo(count_price_list);
        } else {
            downloadAddressList();
        }

    }

    /**
     * Reads the store setting from Constants.SETTING with a GET and passes its result, as
     * check_count, to check_count_price together with the same lines. A message of exactly False
     * turns count clamping on; any other text turns it off. A JSONException, such as one from a
     * missing message key, is caught and ends the flow there without any further UI change.
     */
    private void SettingInfo(final ArrayList<UpdateCountPriceModel> kala) {
        final String url = Constants.SETTING;

        if (Constants.DEBUG) {
            Log.d(Constants.LOG_TAG, " url = " + url);
        }
        Log.d("TAG", url);

        // A null request body makes this a plain GET; the listener receives the parsed JSONObject.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // the setting's message decides whether stock counts are enforced
                            if (response.getString("message").equals("False")) {
                                // check_count true: check_count_price may lower cart quantities to
                                // the server count.
                                check_count_price(kala, true);
                            }else{
                                // check_count false: quantities are left alone, but prices are
                                // still updated and unavailable items are still removed.
                                check_count_price(kala,false);
                            }

                        } catch (JSONException e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                    // On a Volley failure the busy UI is undone, and the Snackbar's retry re-runs
                    // this lookup with the same lines.
                    shopBtnProgress.stop();
                    shopBtn.setEnabled(true);
                    Snackbar.make(view, context.getString(R.string.connection_error), Snackbar.LENGTH_LONG)
                            .setAction(context.getString(R.string.retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The retry does not restart the progress view, so the button
                                    // stays enabled while the request runs again.
                                    SettingInfo(kala);
                                }
                            }).setActionTextColor(Color.YELLOW).show();


            }
        });

        // Timeout comes from Constants.VOLLEY_TIME_OUT, with Volley's default retry count and
        // backoff multiplier; the other requests in this class use the same policy.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Connectivity is checked before queuing; when offline, no request is made and the same
        // retry Snackbar is shown.
        if (Snippets.isOnline(context)) {
            // Queued on the app-wide Volley queue under the tag request.
            AppController.getInstance().addToRequestQueue(jsObjRequest, "request");
        } else {

                shopBtnProgress.stop();
                shopBtn.setEnabled(true);
                Snackbar.make(view, context.getString(R.string.connection_error), Snackbar.LENGTH_LONG)
                        .setAction(context.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SettingInfo(kala);
                            }
                        }).setActionTextColor(Color.YELLOW).show();


        }

    }

    /**
     * Posts the list of model ids as a JSON array to Constants.CHECK_TYPE_COUNT and lowers cart
     * quantities to the returned stock. Only cart items with a selected color are compared. The
     * returned id is tested against the color id, then, if that differs, against the size id when
     * a size is chosen, then against the material id when a material is chosen. Any lowering ends
     * in a warning dialog; otherwise the flow continues with downloadAddressList.
     */
    private void checkCount(final ArrayList<Integer> kala) {

        final String url = Constants.CHECK_TYPE_COUNT;

        if (Constants.DEBUG) {
            Log.e(Constants.LOG_TAG, "url: " + url);
        }
        // The body is serialized once here and reused by getBody on each Volley attempt.
        final String finalJsonData = new Gson().toJson(kala);

        if (Constants.DEBUG) {
            Log.e(Constants.LOG_TAG, "json: " + finalJsonData);
        }

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (Constants.DEBUG) {
                            Log.e(Constants.LOG_TAG, "response: " + response);
                        }

                        Gson gson = new Gson();

                        FeedBackModel feedBackModel = null;
                        try {
                            // Parsed with a typed TypeToken so the value holds
                            // SentModelForCheckCount items; a syntax error is printed and leaves
                            // feedBackModel null, which is handled as a failure below.
                            feedBackModel = gson.fromJson(response,
                                    new TypeToken<FeedBackModel<ArrayList<SentModelForCheckCount>>>() {
                                    }.getType());
                        } catch (final JsonSyntaxException | IllegalStateException e) {
                            e.printStackTrace();
                        }

                        // Status 1 is the only accepted result; a null model or any other status
                        // falls through to the retry Snackbar.
                        if (feedBackModel != null && feedBackModel.getStatus() == 1) {

                            // Raw cast: the list's element type comes from the TypeToken above,
                            // not from this cast.
                            sentModelForCheckCounts = (ArrayList) feedBackModel.getValue();

                            String jsonCartList = new Gson().toJson(sentModelForCheckCounts);

                            if (Constants.DEBUG) {
                                Log.e(Constants.LOG_TAG, "response: " + jsonCartList);
                            }

                            // Set when any cart quantity is lowered or an item is removed, which
                            // stops checkout and shows the warning.
                            boolean isChanged = false;
                            // Each returned entry is checked against every cart item, so one id
                            // can adjust several items that share it.
                            for (int j = 0; j < sentModelForCheckCounts.size(); j++) {
                                for (int i = 0; i < cartList.size(); i++) {
                                    if (cartList.get(i).getSelectedColor() != null) {
                                        if (sentModelForCheckCounts.get(j).getId() == cartList.get(i).getSelectedColor().getColorId()) {
                                            // Only a shortfall acts: a server count at or above
                                            // the cart count leaves the item as it is.
                                            if (sentModelForCheckCounts.get(j).getCount() < cartList.get(i).getCount()) {
                                                // Negative stock is treated as 0. Example: cart
                                                // count 5 and server count -2 gives 0, and the item
                                                // is removed; server count 3 gives count 3, and the
                                                // item stays.
                                                if (sentModelForCheckCounts.get(j).getCount() < 0) {
                                                    sentModelForCheckCounts.get(j).setCount(0);
                                                }
                                                cartList.get(i).setCount(sentModelForCheckCounts.get(j).getCount());
                                                if (cartList.get(i).getCount() <= 0) {
                                                    // The i-- keeps the loop from skipping the item that
                                                    // moves into slot i after the removal.
                                                    cartList.remove(i);
                                                    i--;
                                                }
                                                isChanged = true;

                                                // Persists the cart after each change: an empty cart
                                                // stores Constants.FALSE under both keys; otherwise
                                                // the size is stored as text and the cart as JSON.
                                                if (cartList.size() == 0) {
                                                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                                                } else {
                                                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                                    Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
                                                }
                                                // Refreshes the host activity's cart drawer so it
                                                // shows the new quantities.
                                                callinitDrawer(type);
                                            }
                                        } else if (cartList.get(i).getSelectedSize() != null) {
                                            if (sentModelForCheckCounts.get(j).getId() == cartList.get(i).getSelectedSize().getId()) {
                                                if (sentModelForCheckCounts.get(j).getCount() < cartList.get(i).getCount()) {
                                                    if (sentModelForCheckCounts.get(j).getCount() < 0) {
                                                        sentModelForCheckCounts.get(j).setCount(0);
                                                    }
                                                    // Same clamp-and-remove steps as the color branch,
                                                    // applied when the size id matches.
                                                    cartList.get(i).setCount(sentModelForCheckCounts.get(j).getCount());
                                                    if (cartList.get(i).getCount() <= 0) {
                                                        cartList.remove(i);
                                                        i--;
                                                    }
                                                    isChanged = true;

                                                    if (cartList.size() == 0) {
                                                        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                                        Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                                                    } else {
                                                        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                                        Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
                                                    }
                                                    callinitDrawer(type);
                                                }
                                            } else if (cartList.get(i).getSelectedMaterial() != null) {
                                                if (sentModelForCheckCounts.get(j).getId() == cartList.get(i).getSelectedMaterial().GetID()) {
                                                    if (sentModelForCheckCounts.get(j).getCount() < cartList.get(i).getCount()) {
                                                        if (sentModelForCheckCounts.get(j).getCount() < 0) {
                                                            sentModelForCheckCounts.get(j).setCount(0);
                                                        }
                                                        // Same clamp-and-remove steps, applied when the
                                                        // material id matches.
                                                        cartList.get(i).setCount(sentModelForCheckCounts.get(j).getCount());
                                                        if (cartList.get(i).getCount() <= 0) {
                                                            cartList.remove(i);
                                                            i--;
                                                        }
                                                        isChanged = true;

                                                        if (cartList.size() == 0) {
                                                            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                                            Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                                                        } else {
                                                            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                                            Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
                                                        }
                                                        callinitDrawer(type);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // With changes, checkout stops: the UI is re-enabled and a warning
                            // dialog is shown whose confirm button only hides it, so the user has
                            // to start checkout again.
                            if (isChanged) {
                                shopBtnProgress.stop();
                                shopBtn.setEnabled(true);
                                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                pDialog.setTitleText("");
                                // Fixed Unicode-escaped message text; the confirm label below is
                                // also fixed.
                                pDialog.setContentText("\u0628\u0639\u0636\u06cc \u0627\u0632 \u06a9\u0627\u0644\u0627\u0647\u0627\u06cc \u0627\u0646\u062a\u062e\u0627\u0628\u06cc \u0642\u0628\u0644\u0627 \u062e\u0631\u06cc\u062f\u0647 \u0634\u062f\u0647 \u0627\u0646\u062f \u0648 \u062d\u062f\u0627\u06a9\u062b\u0631 \u0645\u0648\u062c\u0648\u062f\u06cc \u0622\u0646 \u0647\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u0627\u0633\u062a");
                                pDialog.setConfirmText("\u062a\u0627\u06cc\u06cc\u062f");
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        pDialog.hide();
                                    }
                                });
                                // Cancelable, so back or an outside tap also closes it without any
                                // further action.
                                pDialog.setCancelable(true);
                                pDialog.show();
                            } else {
                                // Nothing changed, so the address step follows directly.
                                downloadAddressList();
                            }

                        } else {
                            // Unparsable or rejected response: the UI is re-enabled, and the retry
                            // resends the model_id_list field.
                            shopBtnProgress.stop();
                            shopBtn.setEnabled(true);
                            Snackbar.make(view, context.getString(R.string.connection_error), Snackbar.LENGTH_LONG)
                                    .setAction(context.getString(R.string.retry), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            checkCount(model_id_list);
                                        }
                                    }).setActionTextColor(Color.YELLOW).show();


                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                shopBtnProgress.stop();
                shopBtn.setEnabled(true);
                // Request failure: same retry, again using the model_id_list field.
                Snackbar.make(view, context.getString(R.string.connection_error), Snackbar.LENGTH_LONG)
                        .setAction(context.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkCount(model_id_list);
                            }
                        }).setActionTextColor(Color.YELLOW).show();


            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return finalJsonData.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("text", "2");
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // When offline, no request is sent, and the retry reuses the argument this call received.
        if (Snippets.isOnline(context)) {
            AppController.getInstance().addToRequestQueue(request, "request");
        } else {

            shopBtnProgress.stop();
            shopBtn.setEnabled(true);
            Snackbar.make(view, context.getString(R.string.connection_error), Snackbar.LENGTH_LONG)
                    .setAction(context.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkCount(kala);
                        }
                    }).setActionTextColor(Color.YELLOW).show();


        }
    }

    /**
     * Posts the request lines to Constants.CHECK_COUNT_PRICE for the stored membership id and
     * reconciles each returned entry with the cart. Entries match by model: color id with no size
     * chosen, size id with no material chosen, or material id, each also requiring the same
     * product id. An item without a color matches an entry whose id and productId both equal its
     * product id. For a match, the price is overwritten when it differs, the count is lowered when
     * check_count allows, and the item is removed when it is unavailable, disabled or left at
     * zero.
     */
    private void check_count_price(final ArrayList<UpdateCountPriceModel> kala, final boolean check_count) {

        // The membership id is read from shared preferences on each call and appended to the
        // endpoint as a query parameter.
        final String url = Constants.CHECK_COUNT_PRICE + "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID);

        if (Constants.DEBUG) {
            Log.e(Constants.LOG_TAG, "url: " + url);
        }
        // The lines are serialized once; getBody returns these bytes for each attempt.
        final String finalJsonData = new Gson().toJson(kala);

        if (Constants.DEBUG) {
            Log.e(Constants.LOG_TAG, "json: " + finalJsonData);
        }

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (Constants.DEBUG) {
                            Log.e(Constants.LOG_TAG, "response: " + response);
                        }

                        Gson gson = new Gson();

                        FeedBackModel feedBackModel = null;
                        try {
                            // The typed TypeToken makes the value a list of
                            // CountPriceResponseModel; a parse error leaves feedBackModel null and
                            // leads to the retry Snackbar.
                            feedBackModel = gson.fromJson(response,
                                    new TypeToken<FeedBackModel<ArrayList<CountPriceResponseModel>>>() {
                                    }.getType());
                        } catch (final JsonSyntaxException | IllegalStateException e) {
                            e.printStackTrace();
                        }

                        if (feedBackModel != null && feedBackModel.getStatus() == 1) {

                            // Raw cast: the element type comes from the TypeToken, not from this
                            // cast.
                            responseForChechCountPrice = (ArrayList) feedBackModel.getValue();

                            String jsonCartList = new Gson().toJson(responseForChechCountPrice);

                            if (Constants.DEBUG) {
                                Log.e(Constants.LOG_TAG, "response: " + jsonCartList);
                            }

                            // isChanged tracks count changes and removals, and isChangedPrice
                            // tracks price updates; together they pick one of three dialogs or let
                            // checkout continue.
                            boolean isChanged = false;
                            boolean isChangedPrice = false;
                            // Each returned entry is compared with every remaining cart item;
                            // removals inside the loop shrink cartList, and the i-- after each
                            // removal keeps indexes aligned.
                            for (int j = 0; j < responseForChechCountPrice.size(); j++) {
                                for (int i = 0; i < cartList.size(); i++) {
                                    if (cartList.get(i).getSelectedColor() != null) {
                                        // Color-level match: it requires the same product and no
                                        // chosen size, so an item with a size is left to the size
                                        // branch below.
                                        if (responseForChechCountPrice.get(j).getId() == cartList.get(i).getSelectedColor().getColorId() && responseForChechCountPrice.get(j).getProductId() == cartList.get(i).getProductId() && cartList.get(i).getSelectedSize() == null) {
                                            // Prices are compared as ints read from the selected
                                            // color; a different value replaces it, is saved, and
                                            // refreshes the drawer and the list.
                                            if (responseForChechCountPrice.get(j).getPrice() != cartList.get(i).getSelectedColor().getPrice()) {
                                                cartList.get(i).getSelectedColor().setPrice(responseForChechCountPrice.get(j).getPrice());
                                                isChangedPrice = true;
                                                Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
                                                callinitDrawer(type);
                                                callAdapter(type);
                                            }
                                            // Count clamping runs only when the setting turned
                                            // check_count on; otherwise a shortfall is ignored
                                            // here.
                                            if (responseForChechCountPrice.get(j).getCount() < cartList.get(i).getCount()) {
                                                if (check_count) {
                                                    if (responseForChechCountPrice.get(j).getCount() < 0) {
                                                        responseForChechCountPrice.get(j).setCount(0);
                                                    }
                                                    // Example: cart count 4 and server count 2 gives
                                                    // count 2; server count -1 gives 0, and the removal
                                                    // check below drops the item.
                                                    cartList.get(i).setCount(responseForChechCountPrice.get(j).getCount());
                                                    isChanged = true;

                                                    if (cartList.size() == 0) {
                                                        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                                        Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                                                    } else {
                                                        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                                        Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
                                                    }
                                                    callinitDrawer(type);
                                                    callAdapter(type);
                                                }
                                            }
                                            // Removal rule for each matched item, whatever
                                            // check_count is: availibility other than 0, enable
                                            // false, or a count at or below 0.
                                            if (responseForChechCountPrice.get(j).getAvailibility() != 0 || !responseForChechCountPrice.get(j).isEnable() || cartList.get(i).getCount() <= 0) {
                                                cartList.remove(i);
                                                i--;
                                                isChanged = true;

                                                // Same persistence rule as elsewhere: an empty cart
                                                // stores Constants.FALSE under both keys; otherwise
                                                // the size and the cart JSON are stored.
                                                if (cartList.size() == 0) {
                                                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                                                } else {
                                                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                                    Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
                                                }
                                                callinitDrawer(type);
                                                callAdapter(type);
                                            }
                                        } else if (cartList.get(i).getSelectedSize() != null) {
                                            // Size-level match needs no chosen material; items
                                            // with a material fall through to the material test.
                                            if (responseForChechCountPrice.get(j).getId() == cartList.get(i).getSelectedSize().getId() && responseForChechCountPrice.get(j).getProductId() == cartList.get(i).getProductId() && cartList.get(i).getSelectedMaterial() == null) {
                                                // Same price, count and removal steps as the color
                                                // branch, applied to the selected size.
                                                if (responseForChechCountPrice.get(j).getPrice() != cartList.get(i).getSelectedSize().Getprice()) {
                                                    cartList.get(i).getSelectedSize().setPrice(responseForChechCountPrice.get(j).getPrice());
                                                    isChangedPrice = true;
                                                    Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
                                                    callinitDrawer(type);
                                                    callAdapter(type);
                                                }
                                                if (responseForChechCountPrice.get(j).getCount() < cartList.get(i).getCount()) {
                                                    if (check_count) {
                                                        if (responseForChechCountPrice.get(j).getCount() < 0) {
                                                            responseForChechCountPrice.get(j).setCount(0);
                                                        }
                                                        cartList.get(i).setCount(responseForChechCountPrice.get(j).getCount());
                                                        isChanged = true;

                                                        if (cartList.size() == 0) {
                                                            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                                            Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                                                        } else {
                                                            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                                            Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
                                                        }
                                                        callinitDrawer(type);
                                                        callAdapter(type);
                                                    }
                                                }
                                                if (responseForChechCountPrice.get(j).getAvailibility() != 0 || !responseForChechCountPrice.get(j).isEnable() || cartList.get(i).getCount() <= 0) {
                                                    cartList.remove(i);
                                                    i--;
                                                    isChanged = true;

                                                    if (cartList.size() == 0) {
                                                        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                                        Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                                                    } else {
                                                        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                                        Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
                                                    }
                                                    callinitDrawer(type);
                                                    callAdapter(type);
                                                }
                                            } else if (cartList.get(i).getSelectedMaterial() != null) {
                                                // Material-level match: the material id and the
                                                // product id must both agree.
                                                if (responseForChechCountPrice.get(j).getId() == cartList.get(i).getSelectedMaterial().GetID() && responseForChechCountPrice.get(j).getProductId() == cartList.get(i).getProductId()) {
                                                    // Same price, count and removal steps, applied to
                                                    // the selected material.
                                                    if (responseForChechCountPrice.get(j).getPrice() != cartList.get(i).getSelectedMaterial().GetPrice()) {
                                                        cartList.get(i).getSelectedMaterial().setPrice(responseForChechCountPrice.get(j).getPrice());
                                                        isChangedPrice = true;
                                                        Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
                                                        callinitDrawer(type);
                                                        callAdapter(type);
                                                    }
                                                    if (responseForChechCountPrice.get(j).getCount() < cartList.get(i).getCount()) {
                                                        if (check_count) {
                                                            if (responseForChechCountPrice.get(j).getCount() < 0) {
                                                                responseForChechCountPrice.get(j).setCount(0);
                                                            }
                                                            cartList.get(i).setCount(responseForChechCountPrice.get(j).getCount());
                                                            isChanged = true;

                                                            if (cartList.size() == 0) {
                                                                Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                                                Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                                                            } else {
                                                                Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                                                Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
                                                            }
                                                            callinitDrawer(type);
                                                            callAdapter(type);
                                                        }
                                                    }
                                                    if (responseForChechCountPrice.get(j).getAvailibility() != 0 || !responseForChechCountPrice.get(j).isEnable() || cartList.get(i).getCount() <= 0) {
                                                        cartList.remove(i);
                                                        i--;
                                                        isChanged = true;

                                                        if (cartList.size() == 0) {
                                                            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                                            Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                                                        } else {
                                                            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                                            Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
                                                        }
                                                        callinitDrawer(type);
                                                        callAdapter(type);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        if (responseForChechCountPrice.get(j).getId() == cartList.get(i).getProductId() && responseForChechCountPrice.get(j).getProductId() == cartList.get(i).getProductId()) {
                                            // The plain item's price is kept as a string, so it is
                                            // parsed as an int to compare and written back as
                                            // text.
                                            if (responseForChechCountPrice.get(j).getPrice() != Integer.parseInt(cartList.get(i).getPrice())) {
                                                cartList.get(i).setPrice(responseForChechCountPrice.get(j).getPrice() + "");
                                                isChangedPrice = true;
                                                Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
                                                callinitDrawer(type);
                                                callAdapter(type);
                                            }
                                            if (responseForChechCountPrice.get(j).getCount() < cartList.get(i).getCount()) {
                                                if(check_count){
                                                    // For plain items, the quantity is lowered only when
                                                    // check_count is on and utils.Constants.APP_ID is
                                                    // one of two fixed values; for any other app, a
                                                    // shortfall is left in the cart.
                                                    if(utils.Constants.APP_ID.equals("arshacatalog") || utils.Constants.APP_ID.equals("hypertime")) {
                                                        if(responseForChechCountPrice.get(j).getCount() < 0){
                                                            responseForChechCountPrice.get(j).setCount(0);
                                                        }
                                                        cartList.get(i).setCount(responseForChechCountPrice.get(j).getCount());
                                                        isChanged = true;

                                                        if (cartList.size() == 0) {
                                                            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                                            Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                                                        } else {
                                                            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                                            Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
                                                        }
                                                        callinitDrawer(type);
                                                        callAdapter(type);
                                                    }
                                                }
                                            }
                                            // The removal rule still applies to plain items
                                            // whether or not their count was lowered.
                                            if (responseForChechCountPrice.get(j).getAvailibility() != 0 || !responseForChechCountPrice.get(j).isEnable() || cartList.get(i).getCount() <= 0) {
                                                cartList.remove(i);
                                                i--;
                                                isChanged = true;

                                                if (cartList.size() == 0) {
                                                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                                    Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                                                } else {
                                                    Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, cartList.size() + "");
                                                    Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(cartList));
                                                }
                                                callinitDrawer(type);
                                                callAdapter(type);
                                            }
                                        }
                                    }
                                }
                            }

                            // Both kinds of change: the drawer and list are refreshed once more,
                            // the busy UI is undone, and the dialog for combined changes is shown;
                            // checkout does not open.
                            if (isChanged && isChangedPrice) {
                                callinitDrawer(type);
                                callAdapter(type);
                                shopBtnProgress.stop();
                                shopBtn.setEnabled(true);
                                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                pDialog.setTitleText("");
                                pDialog.setContentText("\u0642\u06cc\u0645\u062a \u0628\u0631\u062e\u06cc \u0627\u0632 \u06a9\u0627\u0644\u0627\u0647\u06cc \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u062a\u063a\u06cc\u06cc\u0631 \u06a9\u0631\u062f\u0647 \u0627\u0633\u062a \u0648 \u0628\u0639\u0636\u06cc \u0627\u0632 \u06a9\u0627\u0644\u0627\u0647\u0627\u06cc \u0627\u0646\u062a\u062e\u0627\u0628\u06cc \u0642\u0628\u0644\u0627 \u062e\u0631\u06cc\u062f\u0647 \u0634\u062f\u0647 \u0627\u0646\u062f \u0648 \u062d\u062f\u0627\u06a9\u062b\u0631 \u0645\u0648\u062c\u0648\u062f\u06cc \u0622\u0646 \u0647\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u0627\u0633\u062a");
                                pDialog.setConfirmText("\u062a\u0627\u06cc\u06cc\u062f");
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        pDialog.hide();
                                    }
                                });
                                pDialog.setCancelable(true);
                                pDialog.show();
                            } else if (isChanged) {
                                callinitDrawer(type);
                                callAdapter(type);
                                shopBtnProgress.stop();
                                shopBtn.setEnabled(true);
                                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                pDialog.setTitleText("");
                                pDialog.setContentText("\u0628\u0639\u0636\u06cc \u0627\u0632 \u06a9\u0627\u0644\u0627\u0647\u0627\u06cc \u0627\u0646\u062a\u062e\u0627\u0628\u06cc \u0642\u0628\u0644\u0627 \u062e\u0631\u06cc\u062f\u0647 \u0634\u062f\u0647 \u0627\u0646\u062f \u0648 \u062d\u062f\u0627\u06a9\u062b\u0631 \u0645\u0648\u062c\u0648\u062f\u06cc \u0622\u0646 \u0647\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u0627\u0633\u062a");
                                pDialog.setConfirmText("\u062a\u0627\u06cc\u06cc\u062f");
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        pDialog.hide();
                                    }
                                });
                                pDialog.setCancelable(true);
                                pDialog.show();
                            } else if (isChangedPrice) {
                                callinitDrawer(type);
                                callAdapter(type);
                                shopBtnProgress.stop();
                                shopBtn.setEnabled(true);
                                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                pDialog.setTitleText("");
                                pDialog.setContentText("\u0642\u06cc\u0645\u062a \u0628\u0631\u062e\u06cc \u0627\u0632 \u06a9\u0627\u0644\u0627 \u0647\u0627\u06cc \u0627\u0646\u062a\u062e\u0627\u0628\u06cc \u062a\u063a\u06cc\u06cc\u0631 \u06a9\u0631\u062f\u0647 \u0627\u0633\u062a.");
                                pDialog.setConfirmText("\u062a\u0627\u06cc\u06cc\u062f");
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        pDialog.hide();
                                    }
                                });
                                pDialog.setCancelable(true);
                                pDialog.show();
                            } else {
                                // No change of any kind, so the flow moves on to the address step.
                                downloadAddressList();
                            }

                        } else {
                            // Rejected or unparsable response: the retry restarts the busy UI and
                            // resends the count_price_list field with the same check_count.
                            shopBtnProgress.stop();
                            shopBtn.setEnabled(true);
                            Snackbar.make(view, context.getString(R.string.connection_error), Snackbar.LENGTH_LONG)
                                    .setAction(context.getString(R.string.retry), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            shopBtnProgress.start();
                                            shopBtn.setEnabled(false);
                                            check_count_price(count_price_list, check_count);
                                        }
                                    }).setActionTextColor(Color.YELLOW).show();


                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Request failure: the retry resends count_price_list with the same check_count,
                // without restarting the busy UI.
                shopBtnProgress.stop();
                shopBtn.setEnabled(true);
                Snackbar.make(view, context.getString(R.string.connection_error), Snackbar.LENGTH_LONG)
                        .setAction(context.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                check_count_price(count_price_list, check_count);
                            }
                        }).setActionTextColor(Color.YELLOW).show();


            }
        }) {
            @Override
            public String getBodyContentType() {
                // Declares the JSON body in Volley's params encoding, matching getBody below.
                return "application/json; charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Returns the serialized lines; on an unsupported encoding, it prints the
                    // error and returns null.
                    return finalJsonData.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("text", "2");
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // When offline, nothing is queued, and the retry reuses this call's own arguments.
        if (Snippets.isOnline(context)) {
            AppController.getInstance().addToRequestQueue(request, "request");
        } else {

            shopBtnProgress.stop();
            shopBtn.setEnabled(true);
            Snackbar.make(view, context.getString(R.string.connection_error), Snackbar.LENGTH_LONG)
                    .setAction(context.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            check_count_price(kala, check_count);
                        }
                    }).setActionTextColor(Color.YELLOW).show();


        }
    }

    /**
     * Asks the host activity chosen by finalType to rebuild its cart drawer; a value other than 0,
     * 1 or 2 does nothing. The matching activity field must have been set by the constructor for
     * the same value.
     */
    private void callinitDrawer(int finalType) {
        switch (finalType) {
            case 0:
                //Activity Main
                mainActivity.initDrawerCart();
                break;
            case 1:
                //Activity Product
                productActivity.initDrawerCart();
                break;
            case 2:
                //Activity Product List
                productListActivity.initDrawerCart();
                break;
        }
    }
    /**
     * Asks the host activity to refresh its list adapter after cart changes. It is public and uses
     * the same finalType dispatch as callinitDrawer.
     */
    public void callAdapter(int finalType) {
        switch (finalType) {
            case 0:
                //Activity Main
                mainActivity.callAdapter();
                break;
            case 1:
                //Activity Product
                productActivity.callAdapter();
                break;
            case 2:
                //Activity Product List
                productListActivity.callAdapter();
                break;
        }
    }

    /**
     * Loads the user's saved addresses from Constants.ADDRESSES and opens
     * ProductShoppingCartActivity with the merged list as a JSON string extra named addressList.
     * The list holds the server addresses, plus defualt_address when its address text is not
     * already there, with locally stored addresses merged by province, city and address text, then
     * cut to the first 10. An unparsable response, a failed request, or being offline leads to
     * networkError with retry code 0.
     */
    private void downloadAddressList() {
        final String url = Constants.ADDRESSES + "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID);

        if (Constants.DEBUG) {
            Log.d(Constants.LOG_TAG, url);
        }

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (Constants.DEBUG) {
                            Log.d(Constants.LOG_TAG, "response for " + url + " = " + response);
                        }
                        Gson gson = new Gson();
                        // The payload is read through getValueList, so the addresses arrive as a
                        // list inside FeedBackModel.
                        Type type = new TypeToken<FeedBackModel<AddressModel>>() {
                        }.getType();
                        FeedBackModel<AddressModel> feedBackModel = null;

                        try {
                            feedBackModel = gson.fromJson(response, type);
                        } catch (final JsonSyntaxException | IllegalStateException e) {
                            e.printStackTrace();
                        }

                        if (feedBackModel != null && feedBackModel.getStatus() == 1) {
                            addressList = (ArrayList<AddressModel>) feedBackModel.getValueList();
                            // Reset for each response so a previous result does not suppress the
                            // profile address.
                            repeated_address = false;

                            for (int i = 0; i < addressList.size(); i++) {
                                // Only the address text is compared here, unlike containAddress,
                                // which also checks province and city.
                                if (addressList.get(i).getAddress().equals(defualt_address.getAddress())) {
                                    repeated_address = true;
                                }
                            }
                            if (!repeated_address){
                                addressList.add(defualt_address);
                            }

                            // Local addresses are merged only when the stored value is neither
                            // Constants.FALSE nor empty.
                            if (!Snippets.getSP(Constants.SP_ADDRESS_LIST).equals(Constants.FALSE) && !Snippets.getSP(Constants.SP_ADDRESS_LIST).equals("")) {
                                ArrayList<AddressModel> localAddressList = new ArrayList<>();
                                Type localListType = new TypeToken<ArrayList<AddressModel>>() {
                                }.getType();
                                // The stored value is a JSON array of AddressModel written
                                // elsewhere under Constants.SP_ADDRESS_LIST.
                                localAddressList = gson.fromJson(Snippets.getSP(Constants.SP_ADDRESS_LIST), localListType);

                                for (int i = 0; i < localAddressList.size(); i++) {
                                    // Each local address has its selected flag cleared before it
                                    // is merged.
                                    localAddressList.get(i).setIs_selected(false);
                                    // A local entry with the same province, city and address text
                                    // replaces the list entry at that position, so order is kept;
                                    // otherwise it is appended. Example: a server list [A, B] with
                                    // local entries B2 (equal to B) and C gives [A, B2, C].
                                    if (containAddress(addressList, localAddressList.get(i))) {
                                        int index = getIndexOfEqualAddress(addressList, localAddressList.get(i));
                                        addressList.remove(index);
                                        addressList.add(index, localAddressList.get(i));
                                    } else {
                                        addressList.add(localAddressList.get(i));
                                    }

                                }

                            }

                            // keep at most the first 10 addresses
                            ArrayList<AddressModel> temp = new ArrayList<>();
                            // The list is cut to the first 10 entries. Example: 13 merged
                            // addresses keep positions 0 to 9 and drop the last 3 appended.
                            if (addressList.size() > 10) {
                                temp.addAll(addressList);
                                addressList.clear();
                                for (int i = 0; i < 10; i++) {
                                    addressList.add(temp.get(i));
                                }

                            }

                            // The final list is serialized once and passed as the intent extra.
                            String fullAddress = gson.toJson(addressList);

                            shopBtnProgress.stop();
                            shopBtn.setEnabled(true);

                            // Checkout opens with only the address list in the intent; the cart
                            // itself is not put into the intent here.
                            Intent intent = new Intent(context, ProductShoppingCartActivity.class);
                            intent.putExtra("addressList", fullAddress);
                            context.startActivity(intent);
                        }


                        // A status-1 response always leaves at least one entry, so this block runs
                        // only for a parsed response with another status while addressList is
                        // still empty. The list then becomes defualt_address plus the merged local
                        // addresses, and checkout opens the same way, without the 10-entry cut.
                        if (feedBackModel != null && addressList.size() == 0) {
                            addressList.clear();
                            addressList.add(defualt_address);

                            if (!Snippets.getSP(Constants.SP_ADDRESS_LIST).equals(Constants.FALSE) && !Snippets.getSP(Constants.SP_ADDRESS_LIST).equals("")) {
                                ArrayList<AddressModel> localAddressList = new ArrayList<>();
                                Type localListType = new TypeToken<ArrayList<AddressModel>>() {
                                }.getType();
                                localAddressList = gson.fromJson(Snippets.getSP(Constants.SP_ADDRESS_LIST), localListType);

                                for (int i = 0; i < localAddressList.size(); i++) {
                                    localAddressList.get(i).setIs_selected(false);
                                    // Same replace-or-append merge as above, starting from the
                                    // profile address alone.
                                    if (containAddress(addressList, localAddressList.get(i))) {
                                        int index = getIndexOfEqualAddress(addressList, localAddressList.get(i));
                                        addressList.remove(index);
                                        addressList.add(index, localAddressList.get(i));
                                    } else {
                                        addressList.add(localAddressList.get(i));
                                    }

                                }

                            }

                            shopBtnProgress.stop();
                            shopBtn.setEnabled(true);
                            Intent intent = new Intent(context, ProductShoppingCartActivity.class);
                            intent.putExtra("addressList", gson.toJson(addressList));
                            context.startActivity(intent);
                        } else if (feedBackModel == null) {

                            shopBtnProgress.stop();
                            shopBtn.setEnabled(true);
                            networkError(0, url);
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkError undoes the busy UI itself and offers the retry.
                networkError(0, url);

            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // When offline, no request is made, and networkError shows the persistent retry Snackbar
        // at once.
        if (Snippets.isOnline(context)) {
            AppController.getInstance().addToRequestQueue(request, "request");
        } else {

            networkError(0, url);

        }
    }

    /**
     * Undoes the busy UI and shows an indefinite connection-error Snackbar whose retry calls
     * retryDownload with the same request code. The action text is red, and the message text,
     * found through the Snackbar's snackbar_text view id, is yellow.
     */
    private void networkError(final int requestCode, final String url) {
        shopBtnProgress.stop();
        shopBtn.setEnabled(true);
        Snackbar snackbar = Snackbar.make(view, context.getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                .setAction(context.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryDownload(requestCode, url);
                    }
                });
        snackbar.setActionTextColor(Color.RED);
        // The message TextView is looked up inside the Snackbar's own view so that its color can
        // be set.
        TextView snackBarTextview = snackbar.getView().findViewById(R.id.snackbar_text);
        snackBarTextview.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Maps a request code back to its download; code 0 restarts downloadAddressList, and any other
     * code does nothing.
     */
    private void retryDownload(final int requestCode, final String url) {
        if (requestCode == 0)
            downloadAddressList();
    }

    /**
     * Reports whether the list holds an address with the same province, city and address text as
     * model; receiver, phones, postcode and coordinates are not compared. Example: the same
     * province and address text but another city gives false.
     */
    public Boolean containAddress(ArrayList<AddressModel> arrayList, AddressModel model) {

        for (int i = 0; i < arrayList.size(); i++) {
            // Uses equals on model's fields, so model's province, city and address must be
            // non-null for the comparison to run.
            if (model.getProvince().equals(arrayList.get(i).getProvince()) && model.getCity().equals(arrayList.get(i).getCity()) && model.getAddress().equals(arrayList.get(i).getAddress())) {
                return true;
            }
        }

        return false;

    }
    /**
     * Returns the first index whose province, city and address text equal those of model, or -1
     * when none does. downloadAddressList calls it only after containAddress returned true, so it
     * gets a valid index there.
     */
    public int getIndexOfEqualAddress(ArrayList<AddressModel> arrayList, AddressModel model) {

        for (int i = 0; i < arrayList.size(); i++) {
            if (model.getProvince().equals(arrayList.get(i).getProvince()) && model.getCity().equals(arrayList.get(i).getCity()) && model.getAddress().equals(arrayList.get(i).getAddress())) {
                return i;
            }
        }

        return -1;

    }

}
