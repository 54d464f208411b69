/*
 * Quick sign-up screen that can be opened with an "email" or a "phone" extra. The extra prefills
 * the username field, and a phone start hides the password field and later sends a fixed password
 * instead. Tapping the sign-up button runs attemptSignUp, which validates the name and password,
 * encrypts the password, URL-encodes password and username, and posts a JSON FastUserModel through
 * Volley. On status 1 the returned user is saved to shared preferences and
 * AppController.selected_address, the device is registered, result 1 is set, and a success dialog
 * closes the screen. Other outcomes show a snackbar and bring the form back.
 */
package com.obvitor.storeapp.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.DeviceRegisterModel;
import com.obvitor.storeapp.model.FastUserModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.CryptLib;
import com.obvitor.storeapp.utilities.NetworkRequests;
import com.obvitor.storeapp.utilities.Snippets;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import utils.Constants;

public class FastRegisterActivity extends AppCompatActivity {
    /**
     * True when the screen was opened with a "phone" extra rather than an "email" one. In that
     * case the password field is hidden, password length validation is skipped, and a fixed
     * password is encrypted in place of typed text.
     */
    Boolean is_phone = false;
    /**
     * Holds the username taken from the intent extras. Each sign-up attempt overwrites it with the
     * field's current text and then URL-encodes it.
     */
    String email;
    // UI references.
    TextInputLayout til_email, til_password, til_name, til_address, til_reagent;
    Button signUpBtn;
    Toolbar toolbar;
    TextView toolbar_title;
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private AutoCompleteTextView mNameView;
    private AutoCompleteTextView mAddressView;
    private AutoCompleteTextView edt_reagent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The locale is applied before super.onCreate and setContentView, so the inflated layout
        // picks up strings for the configured language.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(),
                getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_register);
        // Set up the login form.
        mEmailView = (AutoCompleteTextView) findViewById(R.id.email);
        mPasswordView = (EditText) findViewById(R.id.password);
        mNameView = (AutoCompleteTextView) findViewById(R.id.name);
        mAddressView = (AutoCompleteTextView) findViewById(R.id.address);
        edt_reagent = (AutoCompleteTextView) findViewById(R.id.edt_reagent);

        signUpBtn = (Button) findViewById(R.id.signUpBtn);

        til_name = (TextInputLayout) findViewById(R.id.til_name);
        til_email = (TextInputLayout) findViewById(R.id.til_email);
        til_password = (TextInputLayout) findViewById(R.id.til_password);
        til_address = (TextInputLayout) findViewById(R.id.til_address);
        til_reagent = (TextInputLayout) findViewById(R.id.til_reagent);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        Bundle extras = getIntent().getExtras();

        // When both extras are present, email takes precedence over phone. With neither extra, the
        // field stays empty and is_phone keeps its default of false.
        if (extras != null) {

            if (extras.getString("email") != null) {

                email = extras.getString("email");
                mEmailView.setText(email);
                is_phone = false;

            } else if (extras.getString("phone") != null) {
                email = extras.getString("phone");
                mEmailView.setText(email);
                is_phone = true;
                // The field is hidden here and hidden again in init, which sets the password
                // field's visibility from is_phone.
                til_password.setVisibility(View.GONE);

            }
        }

        // init must run after the extras are read, because it uses is_phone to choose the password
        // field's visibility.
        init();

        BindViewControl();

        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        AppController.setToolbarTitle(toolbar_title);

    }

    private void init() {

        mEmailView.setTypeface(AppController.Fontiran);
        mPasswordView.setTypeface(AppController.Fontiran);

        mNameView.setTypeface(AppController.Fontiran);
        mAddressView.setTypeface(AppController.Fontiran);
        edt_reagent.setTypeface(AppController.Fontiran);

        signUpBtn.setTypeface(AppController.Fontiran);
        til_name.setTypeface(AppController.Fontiran);
        til_email.setTypeface(AppController.Fontiran);
        til_password.setTypeface(AppController.Fontiran);
        til_address.setTypeface(AppController.Fontiran);
        til_reagent.setTypeface(AppController.Fontiran);


        if (is_phone)
            til_password.setVisibility(View.GONE);
        else
            til_password.setVisibility(View.VISIBLE);


        // INVISIBLE rather than GONE, so the title keeps its space in the toolbar while a logo is
        // shown.
        if (Constants.ShowLogoInToolbar)
            toolbar_title.setVisibility(View.INVISIBLE);

        setColor();


    }

    private void BindViewControl() {

        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All validation, encryption and the network request happen in attemptSignUp, so
                // this click is the only entry point for registering.
                attemptSignUp();

            }
        });


    }


    /**
     * Attempts to register the account specified by the form.
     * If there are form errors (invalid password, missing name), the
     * errors are presented and no actual register attempt is made.
     */
    private void attemptSignUp() {
        Gson gson = new Gson();
        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);
        mNameView.setError(null);
        mAddressView.setError(null);
        // Store values at the time of the login attempt.
        String password = mPasswordView.getText().toString();
        String name = mNameView.getText().toString();
        String address = mAddressView.getText().toString();
        String reagent = edt_reagent.getText().toString();
        // The username is re-read from the field, so any edit made after the extra was prefilled
        // is what gets sent.
        email = mEmailView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // An empty password passes this check, and so does any password in phone mode. Only a
        // non-empty password outside 6 to 18 characters fails, for example "abc" with length 3.
        if (!is_phone && !TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        // Name is checked after password, so when both fail, focus ends on the name field.
        if (TextUtils.isEmpty(name)) {
            mNameView.setError(getString(R.string.please_input_name));
            focusView = mNameView;
            cancel = true;
        }


        // focusView is never null here, because every branch that sets cancel also sets focusView.
        if (cancel) {
            // There was an error; don't attempt register and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Hide the keyboard before sending the register request.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }


            try {

                // Phone sign-ups have no visible password field, so a fixed literal is encrypted
                // in its place.
                if (is_phone)
                    password = "123456";

                CryptLib cryptLib = new CryptLib();
                // The encryption key comes from the lowercased API key through CryptLib.SHA256
                // with a length argument of 32.
                String key = CryptLib.SHA256(Constants.API_KEY.toLowerCase(), 32); // 32 bytes = 256 bit

                // The lowercased initialization vector is both prefixed to the plaintext and
                // passed as the IV, so the encrypted value covers the prefix as well.
                password = Constants.INITIALIZATION_VECTOR.toLowerCase() + password;
                password = cryptLib.encrypt(password, key,
                        Constants.INITIALIZATION_VECTOR.toLowerCase());
                // Password and username are URL-encoded before being placed in the JSON body. For
                // example, an "@" in an email becomes "%40".
                password = URLEncoder.encode(password, "utf-8");

                email = URLEncoder.encode(email, "utf-8");

            } catch (Exception e1) {
                // If encryption or encoding throws, the request is still built below with whatever
                // password and email values had been reached.
                e1.printStackTrace();
            }

            final String url = com.obvitor.storeapp.utilities.Constants.FAST_REGISTER_LINK;

            // The URL and JSON body are logged only when the DEBUG flag is set.
            if (com.obvitor.storeapp.utilities.Constants.DEBUG)
                Log.w(com.obvitor.storeapp.utilities.Constants.LOG_TAG, "url: " + url);

            FastUserModel user = new FastUserModel();
            user.setName(name);
            user.setUsername(email);
            user.setPassword(password);
            user.setAddress(address);
            user.setIntroducer(reagent);
            // Captured as final so the getBody override below can send exactly this JSON.
            final String jsonData = gson.toJson(user);
            if (com.obvitor.storeapp.utilities.Constants.DEBUG)
                Log.w(com.obvitor.storeapp.utilities.Constants.LOG_TAG, "json post data: " + jsonData);
            // Volley delivers both listeners on the main thread, which lets them update views and
            // show dialogs directly.
            StringRequest registerRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (com.obvitor.storeapp.utilities.Constants.DEBUG)
                                Log.e(com.obvitor.storeapp.utilities.Constants.LOG_TAG, "response: " + response);


                            Gson gson = new Gson();
                            // A TypeToken is needed because a plain class literal cannot carry the
                            // generic FeedBackModel<UserModel> type.
                            java.lang.reflect.Type type = new TypeToken<FeedBackModel<UserModel>>() {
                            }.getType();
                            FeedBackModel<UserModel> feedBackModel = null;
                            // A malformed response leaves feedBackModel null. That case falls to
                            // the final else branch, which shows the please-try-again text.
                            try {
                                feedBackModel = gson.fromJson(response, type);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }

                            // Only status 1 counts as success. The stored login flag and user JSON
                            // are what other screens read to treat the user as signed in.
                            if (feedBackModel != null && feedBackModel.getStatus() == 1) {
                                UserModel userModel = feedBackModel.getValue();

                                Snippets.setSP(com.obvitor.storeapp.utilities.Constants.IS_LOGGED_IN, com.obvitor.storeapp.utilities.Constants.TRUE);
                                Snippets.setSP(com.obvitor.storeapp.utilities.Constants.USER_INFO, gson.toJson(userModel));

                                // A default delivery address is built from the returned profile.
                                // City and province are concatenated with "", so a null name is
                                // stored as the text "null".
                                AddressModel addres = new AddressModel();
                                addres.setAddress(userModel.getAddress());
                                addres.setTel(userModel.getTell());
                                addres.setTel2(userModel.getMobile());
                                addres.setPostCode(userModel.getPostalCode());
                                addres.setCity(userModel.getCityName() + "");
                                addres.setProvince(userModel.getProvinceName() + "");
                                addres.setReciver(userModel.getFullName());
                                addres.setLon(userModel.getLon());
                                addres.setLat(userModel.getLat());
                                addres.setIs_selected(false);
                                AppController.selected_address = addres;

                                Snippets.setSP(com.obvitor.storeapp.utilities.Constants.USER_EMAIL, userModel.getEmail());
                                Snippets.setSP(com.obvitor.storeapp.utilities.Constants.USER_NAME, userModel.getFullName());
                                Snippets.setSP(com.obvitor.storeapp.utilities.Constants.USER_ID, userModel.getUserId());

                                Snippets.setSP(com.obvitor.storeapp.utilities.Constants.USER_MEMBERSHIP_ID, userModel.getMembershipId());

                                // The device is registered against the new membership id before
                                // the success dialog appears.
                                registerDevice(userModel.getMembershipId());

                                // Result code 1 tells the caller that sign-up succeeded. It is set
                                // before the dialog, so it is already in place when finish runs.
                                setResult(1);
                                // The address-list flag is reset to FALSE after a new
                                // registration.
                                Snippets.setSP(com.obvitor.storeapp.utilities.Constants.SP_ADDRESS_LIST, com.obvitor.storeapp.utilities.Constants.FALSE);

                                SweetAlertDialog pDialog = new SweetAlertDialog(FastRegisterActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                pDialog.setTitleText("ثبت نام ");
                                pDialog.setContentText("ثبت نام موفقیت امیز بود. ");
                                pDialog.show();
                                // The screen closes only when the user confirms the dialog. Until
                                // then the loading layout stays visible.
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        finish();
                                    }
                                });

                            }
                            //duplicate Email
                            else if (feedBackModel != null && feedBackModel.getStatus() == 411) {
                                mEmailView.setError(getString(R.string.duplicated_email));
                                SnackbarManager.show(
                                        Snackbar.with(AppController.applicationContext)
                                                .type(SnackbarType.SINGLE_LINE).textTypeface(AppController.Fontiran)
                                                .textColor(Color.YELLOW).text(feedBackModel.getMessage())
                                                .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                                                .animation(false)
                                        , FastRegisterActivity.this);

                                // The loading layout fades out and the form slides back in so the
                                // user can correct the entry. Every failure path repeats this
                                // pair.
                                Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                                Snippets.showSlideUp(findViewById(R.id.email_login_form), true, FastRegisterActivity.this);
                            } else {
                                SnackbarManager.show(
                                        Snackbar.with(AppController.applicationContext)
                                                .type(SnackbarType.SINGLE_LINE).textTypeface(AppController.Fontiran)
                                                .textColor(Color.YELLOW).text(feedBackModel != null ? feedBackModel.getMessage() : getString(R.string.please_try_again_later))
                                                .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                                                .animation(false)
                                        , FastRegisterActivity.this);

                                Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                                Snippets.showSlideUp(findViewById(R.id.email_login_form), true, FastRegisterActivity.this);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    SnackbarManager.show(
                            Snackbar.with(AppController.applicationContext)
                                    .type(SnackbarType.SINGLE_LINE).textTypeface(AppController.Fontiran)
                                    .textColor(Color.YELLOW).text(getString(R.string.connection_error))
                                    .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                                    .animation(false)
                            , FastRegisterActivity.this);

                    Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                    Snippets.showSlideUp(findViewById(R.id.email_login_form), true, FastRegisterActivity.this);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    // The declared charset comes from getParamsEncoding, the same encoding getBody
                    // uses for the JSON bytes, so the two always agree.
                    return "application/json; charset=" + getParamsEncoding();
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Overriding getBody makes the request send the raw JSON string instead of
                        // form-encoded parameters.
                        return jsonData.getBytes(getParamsEncoding());
                    } catch (UnsupportedEncodingException uee) {
                        uee.printStackTrace();
                        return null;
                    }
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("text", "2");
                    return params;
                }
            };


            // The timeout comes from the app constant, while the retry count and backoff use
            // Volley's defaults.
            registerRequest.setRetryPolicy(new DefaultRetryPolicy(com.obvitor.storeapp.utilities.Constants.VOLLEY_TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The request is queued only when the device is online. The form is then swapped for
            // the loading layout until one of the listeners swaps it back.
            if (Snippets.isOnline(this)) {
                AppController.getInstance().addToRequestQueue(registerRequest, "request");

                Snippets.showFade(findViewById(R.id.email_login_form), false, 400);
                Snippets.showSlideUp(findViewById(R.id.loadingLay), true, this);
            }

        }


    }

    /**
     * membershipId is sent twice: once in the query string appended to the register link, and once
     * in a DeviceRegisterModel body serialized with fastjson.
     */
    private void registerDevice(String membershipId) {

        String url = com.obvitor.storeapp.utilities.Constants.USER_REGISTER_LINK + "&membershipId=" + membershipId;

        DeviceRegisterModel body_object = new DeviceRegisterModel(membershipId);
        NetworkRequests.postRequest(url, null, com.obvitor.storeapp.utilities.Constants.USER_REGISTER_LINK, JSON.toJSONString(body_object));


    }

    private boolean isEmailValid(String email) {


        if (email.contains("@"))
            return true;
        else
            return false;
    }

    /**
     * Accepts lengths from 6 to 18 inclusive. Lengths 6 and 18 pass, while 5 and 19 fail.
     */
    private boolean isPasswordValid(String password) {


        return (password.length() >= 6 && password.length() <= 18);
    }

    private void changeStatusBarColor_ToolbarColor() {

        // Change Color Status Bar and Toolbar
        int[] gradientColor = new int[2];
        gradientColor[0] = Color.parseColor(AppController.settingModel.getColor2());
        gradientColor[1] = Color.parseColor(AppController.settingModel.getColor1());

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColor);

        gd.setCornerRadius(0f);

        toolbar.setBackground(gd);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }

    }

    /**
     * Looks up the sign-up button again by id and lets AppController fill its background with the
     * configured color.
     */
    private void setColor() {

        Button btn_sign_up = (Button) findViewById(R.id.signUpBtn);
        AppController.setButtonBackgroundColorFill(btn_sign_up);
    }


}
