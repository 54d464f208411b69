/*
 * Lets a member top up their wallet by entering an amount and a description. attemp_wallet checks
 * the form, disables the button and calls postData, which POSTs a JSON CustomPaymentModel and
 * reads back the payment id the server assigned. getPaymentMethods then asks for the payment
 * methods for an order id made from that id and a random number, and opens PaymentActivity with
 * the methods, id, random number and amount. A failure at either step goes to paymentFailed, which
 * hides the progress bar, re-enables the button and shows a message. onResume re-enables the
 * button as well, so the form is usable again after returning from PaymentActivity.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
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
import com.obvitor.storeapp.model.CustomPaymentModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.PaymentMethodModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class WalletActivity extends AppCompatActivity {

    Button btn_wallet_payment;
    EditText edt_wallet;
    TextView lbl_wallet;
    TextView lbl_mablagh_wallet;
    TextView lbl_toman_wallet;
    EditText edt_desc_wallet;
    TextView lbl_wallet_desc;

    private boolean openedFromBrowser = false;

    Toolbar toolbar;
    TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        lbl_wallet = findViewById(R.id.lbl_wallet);
        edt_wallet = findViewById(R.id.edt_wallet);
        btn_wallet_payment = findViewById(R.id.btn_wallet_payment);
        lbl_mablagh_wallet = findViewById(R.id.lbl_mablagh_wallet);
        lbl_toman_wallet = findViewById(R.id.lbl_toman_wallet);
        edt_desc_wallet = findViewById(R.id.edt_desc_wallet);
        lbl_wallet_desc = findViewById(R.id.lbl_wallet_desc);
        toolbar = findViewById(R.id.toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);

        // The form starts idle, with the progress bar hidden and the button enabled.
        Snippets.showFade(findViewById(R.id.progressBar), false, 500);
        btn_wallet_payment.setEnabled(true);


        initialView();
        BindViewControl();

        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        AppController.setToolbarTitle(toolbar_title);
    }

    /**
     * Applies the app's fonts, the regular weight only for the amount field, and puts focus on the
     * amount so the keyboard targets it first.
     */
    private void initialView(){

        lbl_wallet.setTypeface(AppController.LightFontiran);
        edt_wallet.setTypeface(AppController.Fontiran);
        btn_wallet_payment.setTypeface(AppController.LightFontiran);
        lbl_mablagh_wallet.setTypeface(AppController.LightFontiran);
        lbl_toman_wallet.setTypeface(AppController.LightFontiran);
        edt_desc_wallet.setTypeface(AppController.LightFontiran);
        lbl_wallet_desc.setTypeface(AppController.LightFontiran);

        edt_wallet.requestFocus();
    }

    private void BindViewControl(){
        btn_wallet_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemp_wallet();
            }
        });
    }

    /**
     * Starts MainActivity as the fresh root of a cleared task, with parent id 0 and the
     * from-splash flag, and closes this screen.
     */
    private void backToMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(Constants.PARENT_ID, 0);
        intent.putExtra(Constants.FROM_SPLASH, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void attemp_wallet(){

        EditText focusView = null;
        boolean hasErrors = false;

        // Old errors are cleared first so only problems from this attempt are shown.
        edt_desc_wallet.setError(null);
        edt_wallet.setError(null);

        String txt_wallet = edt_wallet.getText().toString();
        String txt_desc = edt_desc_wallet.getText().toString();

        // An empty amount is rejected; otherwise the number must be at least 100, so "50" fails
        // and "100" passes.
        if (txt_wallet.equals("") || txt_wallet == null) {
            hasErrors = true;
            edt_wallet.setError(getResources().getString(R.string.this_field_cant_be_empty));
            focusView = edt_wallet;
        } else if (Integer.parseInt(txt_wallet) < 100) {
            hasErrors = true;
            edt_wallet.setError("مبلغ پرداختی نمی تواتد از 100 تومان کمتر باشد");
            focusView = edt_wallet;
        }

        // The description is checked after the amount, so both errors can show at once, and
        // focusView then points at the description because the last assignment wins.
        if (txt_desc.equals("")) {
            hasErrors = true;
            edt_desc_wallet.setError("این فیلد نمی تواند خالی باشد");
            focusView = edt_desc_wallet;
        }
        // focusView is set on every branch that sets hasErrors, so it is non-null here.
        if (hasErrors) focusView.requestFocus();
        if (!hasErrors) {
            Snippets.showFade(findViewById(R.id.progressBar), true, 500);
            // The button stays disabled while the requests run to stop a second submission;
            // paymentFailed or onResume enable it again.
            btn_wallet_payment.setEnabled(false);
            postData();
        }
    }

    public void postData(){

        // The membership id is joined with "&", so CUSTOM_PAYMENT must already contain a query
        // string.
        String url = Constants.CUSTOM_PAYMENT + "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID);
        if(Constants.DEBUG)Log.w(Constants.LOG_TAG,"url: "+url);

        Gson gson = new Gson();
        CustomPaymentModel customPaymentModel = new CustomPaymentModel();
        // Spaces are removed before parsing, e.g. "1 000" becomes 1000.
        customPaymentModel.setAmount(Integer.parseInt(edt_wallet.getText().toString().replaceAll(" ","")));
        // Only spaces are escaped, e.g. "top up" is sent as "top%20up" inside the JSON; other
        // characters stay as typed.
        customPaymentModel.setDescription(edt_desc_wallet.getText().toString().replaceAll(" ","%20"));
        // Id 0 marks a new payment; the id the server assigns comes back in the reply.
        customPaymentModel.setId(0);
        final String jsonData = gson.toJson(customPaymentModel);
        if(Constants.DEBUG)Log.w(Constants.LOG_TAG,"json post data: "+jsonData);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG) Log.e(Constants.LOG_TAG, "response: " + response);

                Gson gson = new Gson();
                // The value is first read untyped and then parsed a second time from its string
                // form as a CustomPaymentModel; if that fails the user sees the try-later message
                // and no method lookup happens.
                Type type = new TypeToken<FeedBackModel<Object>>(){}.getType();
                FeedBackModel<Object> feedBackModel = null;
                try {
                    feedBackModel = gson.fromJson(response, type);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if(feedBackModel != null && feedBackModel.getStatus() == 1){

                    int id = 0;
                    int random = 0;

                    CustomPaymentModel customPayment = new CustomPaymentModel();

                    Random rand = new Random();
                    // nextInt(100) yields 0 to 99, so random ranges from 10 to 109.
                    random = rand.nextInt(100)+10;
                    Type customPaymentType = new TypeToken<CustomPaymentModel>(){}.getType();
                    try {
                        customPayment = gson.fromJson(feedBackModel.getValue().toString(), customPaymentType);
                    } catch (Throwable throwable) {throwable.printStackTrace(); paymentFailed(getString(R.string.please_try_again_later)); return;}

                    id = customPayment.getId();

                    // The amount passed on is read from the field again when the reply arrives.
                    getPaymentMethods(id,random,Integer.parseInt(edt_wallet.getText().toString()));
                } else {
                    // The server's own message is shown when the reply parsed; otherwise a generic
                    // try-later text is used.
                    paymentFailed(feedBackModel != null ? feedBackModel.getMessage() : getString(R.string.please_try_again_later));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) { paymentFailed(getString(R.string.connection_error)); }
        }) {
            @Override
            public String getBodyContentType() { return "application/json; charset=" + getParamsEncoding();}

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return jsonData.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("text",  "2");
                return params;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));

        if (Snippets.isOnline(this))
            AppController.getInstance().addToRequestQueue(request, "request");
        else
            paymentFailed(getString(R.string.connection_error));
    }

    private void getPaymentMethods(final int id, final int random, final int totalprice){
        // The order id joins the payment id and the random number with "/", e.g. id 57 and random
        // 42 give "&orderid=57/42".
        String url = Constants.PAYMENT_METHODS + "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID)+ "&orderid=" + id + "/" + random;
        if(Constants.DEBUG)Log.w(Constants.LOG_TAG,"url: "+url);

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG) Log.e(Constants.LOG_TAG, "response: " + response);

                Gson gson = new Gson();
                Type type = new TypeToken<FeedBackModel<PaymentMethodModel>>() {
                }.getType();
                FeedBackModel<PaymentMethodModel> feedBackModel = null;
                try {
                    // Any parse exception leaves feedBackModel null, which leads to the try-later
                    // message below.
                    feedBackModel = gson.fromJson(response, type);
                } catch (Exception e) {
                }

                if (feedBackModel != null && feedBackModel.getStatus() == 1) {

                    // The method list is passed to PaymentActivity as a JSON string under
                    // "paymentMethods", together with the id, the random number and the amount.
                    String modelListStr = new Gson().toJson(feedBackModel.getValueList());

                    Intent intent = new Intent(WalletActivity.this, PaymentActivity.class);
                    intent.putExtra("paymentMethods", modelListStr);
                    intent.putExtra("ID", id);
                    intent.putExtra("random", random);
                    intent.putExtra("totalprice", totalprice);

                    // Only the progress bar is hidden; the button stays disabled until onResume
                    // runs when the user comes back.
                    Snippets.showFade(findViewById(R.id.progressBar), false, 500);
                    startActivity(intent);

                } else {
                    paymentFailed(feedBackModel != null ? feedBackModel.getMessage() : getString(R.string.please_try_again_later));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) { paymentFailed(getString(R.string.connection_error)); }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        if (Snippets.isOnline(this))
            AppController.getInstance().addToRequestQueue(request, "request");
        else
            paymentFailed(getString(R.string.connection_error));
    }

    // a top-up that did not go through: the form is given back with the reason
    private void paymentFailed(String message) {
        Snippets.showFade(findViewById(R.id.progressBar), false, 500);
        btn_wallet_payment.setEnabled(true);
        Snackbar.make(btn_wallet_payment, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Re-enables the button whenever the screen returns, e.g. from PaymentActivity, since a
        // successful lookup never enables it.
        btn_wallet_payment.setEnabled(true);
    }

    /**
     * Paints the toolbar with a left-to-right gradient from color2 to color1 and sets the status
     * bar to color1 on Lollipop and later; Color.parseColor throws if either setting is not a
     * valid colour.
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
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }

}
