/*
 * First step of sign-in, which decides from one field whether the user entered an email address or
 * a mobile number. The continue button tests the email pattern first and then an 11-character
 * number starting with 09. A number goes to attemp_login, which asks the fast-login endpoint to
 * send a text code and opens EnterSmsCodeActivity on status 1. An email goes to
 * attemp_email_login, which sends the address to the same endpoint and, by the returned status,
 * opens a registration or login screen. Both requests handle the loading view the same way: the
 * form fades out and the loading view slides up only once a request is queued, and either callback
 * reverses this.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.CryptLib;
import com.obvitor.storeapp.utilities.Snippets;
import com.thefinestartist.finestwebview.FinestWebView;

import java.net.URLEncoder;

import utils.Constants;

public class SelectPhoneOrEmailActivity extends AppCompatActivity {

    TextView lbl_title;
    TextInputLayout til_email;
    AutoCompleteTextView edt_email;
    Button btn_continue;
    Toolbar toolbar;
    TextView toolbar_title, lbl_forget_password, lbl_tip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the configured language is in place before any layout or
        // string is loaded.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(),getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_phone_or_email);
        setContentView(R.layout.activity_select_phone_or_email);
        lbl_title = (TextView) findViewById(R.id.lbl_title);
        til_email = (TextInputLayout) findViewById(R.id.til_email);
        edt_email = (AutoCompleteTextView) findViewById(R.id.edt_email);
        btn_continue = (Button) findViewById(R.id.btn_continue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        lbl_forget_password = (TextView) findViewById(R.id.lbl_forget_password);
        lbl_tip = (TextView) findViewById(R.id.lbl_tip);
        // init styles fonts, title visibility and the button color. BindViewControl then attaches
        // the click handlers. Both need the views found just above.
        init();
        BindViewControl();
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        AppController.setToolbarTitle(toolbar_title);
    }

    private void init() {
        // AppController.Fontiran is one shared typeface applied to every text view on the form.
        lbl_title.setTypeface(AppController.Fontiran);
        til_email.setTypeface(AppController.Fontiran);
        edt_email.setTypeface(AppController.Fontiran);
        btn_continue.setTypeface(AppController.Fontiran);
        lbl_tip.setTypeface(AppController.Fontiran);

        // INVISIBLE keeps the title's space in the toolbar layout when a logo is shown instead.
        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }
        setColor();
    }

    private void BindViewControl() {

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edt_email.getText().toString().matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {
                    attemp_email_login(edt_email.getText().toString());
                } else {
                    // Tested only when the email pattern fails. For example, "09123456789" passes;
                    // "0912345678" fails on length (10); "+98912..." fails the pattern. Anything
                    // else shows an error dialog and sends nothing.
                    if (edt_email.getText().toString().matches("(09)[0-9]+") && edt_email.getText().toString().length() == 11) {
                        attemp_login();
                    } else {
                        new SweetAlertDialog(SelectPhoneOrEmailActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getString(R.string.error))
                                .setContentText(getString(R.string.enter_correct_email_mobile))
                                .show();
                    }
                }
            }
        });
        lbl_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The page lives under the configured web server and opens in an in-app browser
                // whose toolbar and status bar use colorAccent, with a fixed default title.
                String url = Constants.WEB_SERVER + "/forgetpassword.aspx";
                new FinestWebView.Builder(SelectPhoneOrEmailActivity.this)
                        .titleDefault("فراموشی رمز عبور")
                        .toolbarColorRes(R.color.colorAccent)
                        .statusBarColorRes(R.color.colorAccent)
                        .show(url);

            }

        });


    }

    private void attemp_login() {
        // Reset errors.
        edt_email.setError(null);
        // Store values at the time of the login attempt.
        final String phone_number = edt_email.getText().toString();


        View focusView = null;
        boolean cancel = false;


        // Empty input or a length other than 11 puts an inline error on the field and focuses it
        // instead of sending.
        if (TextUtils.isEmpty(phone_number) || phone_number.length() != 11) {
            edt_email.setError("شماره وارد شده صحیح نیست");
            focusView = edt_email;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Send the login request and show the loading view.


            String url = com.obvitor.storeapp.utilities.Constants.FAST_LOGIN_LINK + "&username=" + phone_number;
            if (com.obvitor.storeapp.utilities.Constants.DEBUG) {
                Log.e(com.obvitor.storeapp.utilities.Constants.LOG_TAG, "url: " + url);
            }

            // The number goes into the query without encoding; the caller has already limited it
            // to digits. The endpoint URL already has a query string, because the parameter is
            // appended with '&'.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Each callback first fades the form back in and slides the loading
                            // view away, undoing what the queueing step showed.
                            Snippets.showFade(findViewById(R.id.email_login_form), true, 500);
                            Snippets.showSlideUp(findViewById(R.id.loadingLay), false, SelectPhoneOrEmailActivity.this);
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic type
                            // FeedBackModel<String> available to Gson at runtime.
                            java.lang.reflect.Type type = new TypeToken<FeedBackModel<String>>() {
                            }.getType();
                            FeedBackModel<String> feedBackModel = null;
                            // Malformed JSON is logged and leaves feedBackModel null, which falls
                            // through to the failure toast below.
                            try {
                                feedBackModel = gson.fromJson(response, type);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }

                            // Only status 1 moves on. The phone number travels as the
                            // "phonenumber" extra, and finish removes this screen from the back
                            // stack. A null result or any other status shows a fixed toast and
                            // leaves the form open for another try.
                            if (feedBackModel != null && feedBackModel.getStatus() == 1) {
                                Intent i = new Intent(SelectPhoneOrEmailActivity.this, EnterSmsCodeActivity.class);
                                i.putExtra("phonenumber", phone_number);
                                startActivity(i);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "پیامک ارسال نشد مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                                }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure only restores the form. No message is shown.
                    Snippets.showFade(findViewById(R.id.email_login_form), true, 500);
                    Snippets.showSlideUp(findViewById(R.id.loadingLay), false, SelectPhoneOrEmailActivity.this);
                }
            });
            //Set a retry policy in case of SocketTimeout & ConnectionTimeout Exceptions. Volley does retry for you if you have specified the policy.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(com.obvitor.storeapp.utilities.Constants.VOLLEY_TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // When offline the request is never queued and no loading view appears, so the form
            // stays usable.
            if (Snippets.isOnline(SelectPhoneOrEmailActivity.this)) {
                AppController.getInstance().addToRequestQueue(stringRequest, "request");
                Snippets.showFade(findViewById(R.id.email_login_form), false, 500);
                Snippets.showSlideUp(findViewById(R.id.loadingLay), true, SelectPhoneOrEmailActivity.this);
            }

        }
    }

    /**
     * Email path: sends the address with a fixed password to the fast-login endpoint and routes to
     * the next screen based on the returned status.
     */
    private void attemp_email_login(String finalEmail) {

        // Reset errors.
        edt_email.setError(null);

        // Fixed password sent with the email to probe the account.

        String password = "123456";


        View focusView = null;
        boolean cancel = false;


        // Check that an email was entered.
        if (TextUtils.isEmpty(edt_email.getText().toString())) {
            // Reads the field again rather than finalEmail. An empty field gets an inline error
            // and focus instead of a request.
            edt_email.setError("لطفا ایمیل خود را وارد کنید");
            focusView = edt_email;
            cancel = true;
        }


        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Send the login request and show the loading view.


            try {

                CryptLib cryptLib = new CryptLib();
                String key = CryptLib.SHA256(Constants.API_KEY.toLowerCase(), 32); //32 bytes = 256 bit
                String ivAndPassword = Constants.INITIALIZATION_VECTOR.toLowerCase() + password;
                password = cryptLib.encrypt(ivAndPassword, key, Constants.INITIALIZATION_VECTOR.toLowerCase());
                password = URLEncoder.encode(password, "utf-8");
                finalEmail = URLEncoder.encode(finalEmail, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both values are appended as extra parameters to the fast-login link, which already
            // carries a query string.
            String url = com.obvitor.storeapp.utilities.Constants.FAST_LOGIN_LINK + "&username=" + finalEmail + "&password=" + password;
            if (com.obvitor.storeapp.utilities.Constants.DEBUG) {
                Log.e(com.obvitor.storeapp.utilities.Constants.LOG_TAG, "url: " + url);
            }

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Snippets.showFade(findViewById(R.id.email_login_form), true, 500);
                            Snippets.showSlideUp(findViewById(R.id.loadingLay), false, SelectPhoneOrEmailActivity.this);
                            Gson gson = new Gson();
                            // Here the payload type is FeedBackModel<UserModel>, captured the same
                            // way through an anonymous TypeToken.
                            java.lang.reflect.Type type = new TypeToken<FeedBackModel<UserModel>>() {
                            }.getType();
                            FeedBackModel<UserModel> feedBackModel = null;
                            try {
                                feedBackModel = gson.fromJson(response, type);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }

                            if (feedBackModel == null) {
                                return; // not the server's answer: the form is back, as after a failed request
                            }
                            // Status 25 leads to registration: FastRegisterActivity when the app
                            // settings enable fast login, otherwise SignUpActivity. Both receive
                            // the raw field text, not the encoded value, as the "email" extra, and
                            // this screen finishes.
                            if (feedBackModel.getStatus() == 25) {
                                if (AppController.settingModel.getFastLogin()) {
                                    Intent i = new Intent(SelectPhoneOrEmailActivity.this, FastRegisterActivity.class);
                                    i.putExtra("email", edt_email.getText().toString());
                                    startActivity(i);
                                    finish();
                                } else {
                                    Intent i = new Intent(SelectPhoneOrEmailActivity.this, SignUpActivity.class);
                                    i.putExtra("email", edt_email.getText().toString());
                                    startActivity(i);
                                    finish();
                                }
                            } else {
                                // Any other parsed status opens LoginActivity with the same
                                // "email" extra.
                                Intent i = new Intent(SelectPhoneOrEmailActivity.this, LoginActivity.class);
                                i.putExtra("email", edt_email.getText().toString());
                                startActivity(i);
                                finish();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same restore as the success path. Nothing else happens on failure.
                    Snippets.showFade(findViewById(R.id.email_login_form), true, 500);
                    Snippets.showSlideUp(findViewById(R.id.loadingLay), false, SelectPhoneOrEmailActivity.this);
                }
            });
            //Set a retry policy in case of SocketTimeout & ConnectionTimeout Exceptions. Volley does retry for you if you have specified the policy.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(com.obvitor.storeapp.utilities.Constants.VOLLEY_TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Offline, nothing is queued and the form stays as it is.
            if (Snippets.isOnline(SelectPhoneOrEmailActivity.this)) {
                AppController.getInstance().addToRequestQueue(stringRequest, "request");
                Snippets.showFade(findViewById(R.id.email_login_form), false, 500);
                Snippets.showSlideUp(findViewById(R.id.loadingLay), true, SelectPhoneOrEmailActivity.this);
            }

        }
    }

    private void changeStatusBarColor_ToolbarColor() {
        int[] colors = {Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);
        toolbar.setBackground(gd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }

    }

    /**
     * Called from init. It looks the button up again and lets AppController apply the configured
     * background color.
     */
    private void setColor() {

        Button btn_continue = (Button) findViewById(R.id.btn_continue);
        AppController.setButtonBackgroundColor(btn_continue);
    }
}
