/*
 * Signs a user in with e-mail and password, or sends them on to sign-up, phone-number login or a
 * password reset web page. attemptLogin checks both fields, encrypts the password with CryptLib
 * and sends both in one GET. Status 1 stores the user in shared preferences, registers the device
 * and calls loggedIn. loggedIn opens MainActivity as home when the screen came from the splash,
 * and otherwise returns result 1 to the caller. Unqualified Constants here is utils.Constants;
 * links and preference keys come from the fully qualified utilities Constants.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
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
import com.obvitor.storeapp.model.DeviceRegisterModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.CryptLib;
import com.obvitor.storeapp.utilities.NetworkRequests;
import com.obvitor.storeapp.utilities.Snippets;
import com.thefinestartist.finestwebview.FinestWebView;

import java.net.URLEncoder;

import utils.Constants;

public class LoginActivity extends AppCompatActivity {

    AutoCompleteTextView mEmailView;
    EditText mPasswordView;
    TextInputLayout til_email, til_password;
    Button mEmailSignInButton;
    LinearLayout lin_signup;
    TextView lbl_dont_register_yet, lbl_register_link_from_login, lbl_forget_password_question, lbl_login_with_phone_number;
    Toolbar toolbar;
    TextView toolbar_title;

    /**
     * True only when the starting intent sets FROM_SPLASH; loggedIn reads it to choose between
     * opening home and returning to the caller.
     */
    boolean from_splash = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mEmailView = (AutoCompleteTextView) findViewById(R.id.email);
        mPasswordView = (EditText) findViewById(R.id.password);
        til_email = (TextInputLayout) findViewById(R.id.til_email);
        til_password = (TextInputLayout) findViewById(R.id.til_password);
        mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        lin_signup = (LinearLayout) findViewById(R.id.lin_signup);
        lbl_dont_register_yet = (TextView) findViewById(R.id.lbl_dont_register_yet);
        lbl_register_link_from_login = (TextView) findViewById(R.id.lbl_register_link_from_login);
        lbl_forget_password_question = (TextView) findViewById(R.id.lbl_forget_password_question);
        lbl_login_with_phone_number = (TextView) findViewById(R.id.lbl_login_with_phone_number);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            from_splash = extras.getBoolean(com.obvitor.storeapp.utilities.Constants.FROM_SPLASH, false);
            // An "email" extra fills the field in advance, so only the password needs typing.
            if (extras.getString("email") != null) {
                mEmailView.setText(extras.getString("email"));
            }
        }

        initialView();
        BindViewControl();
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        AppController.setToolbarTitle(toolbar_title);
    }

    private void initialView() {
        mEmailView.setTypeface(AppController.Fontiran);
        mPasswordView.setTypeface(AppController.Fontiran);
        til_email.setTypeface(AppController.Fontiran);
        til_password.setTypeface(AppController.Fontiran);
        mEmailSignInButton.setTypeface(AppController.Fontiran);
        lbl_dont_register_yet.setTypeface(AppController.Fontiran);
        lbl_register_link_from_login.setTypeface(AppController.Fontiran);
        lbl_forget_password_question.setTypeface(AppController.Fontiran);
        lbl_login_with_phone_number.setTypeface(AppController.Fontiran);

        // With ForceLogin the sign-up row is hidden, so registering is not offered on this screen.
        if (Constants.ForceLogin) {
            lin_signup.setVisibility(View.GONE);
        }
        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }
        AppController.setButtonBackgroundColorFill(mEmailSignInButton);
    }

    private void BindViewControl() {
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        lbl_register_link_from_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same FastLogin setting that EnterSmsCodeActivity reads chooses the sign-up
                // screen. A result of 1 from it is handled in onActivityResult as a login.
                Intent i = new Intent(LoginActivity.this, AppController.settingModel.getFastLogin() ? FastRegisterActivity.class : SignUpActivity.class);
                startActivityForResult(i, 101);
            }
        });

        lbl_login_with_phone_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen finishes, so pressing back on the phone login screen does not return
                // here.
                startActivity(new Intent(LoginActivity.this, LoginWithPhoneNumberActivity.class));
                finish();
            }
        });

        lbl_forget_password_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset is a server web page shown inside FinestWebView, with the accent color
                // on its toolbar and status bar.
                String url = Constants.WEB_SERVER + "/forgetpassword.aspx";
                new FinestWebView.Builder(LoginActivity.this)
                        .titleDefault(getString(R.string.forget_password))
                        .toolbarColorRes(R.color.colorAccent)
                        .statusBarColorRes(R.color.colorAccent)
                        .show(url);
            }
        });
    }

    private void attemptLogin() {
        mEmailView.setError(null);
        mPasswordView.setError(null);

        String email = mEmailView.getText().toString().trim();
        String password = mPasswordView.getText().toString();

        View focusView = null;
        boolean cancel = false;

        // The password is checked before the e-mail, and each check overwrites focusView. When
        // both are empty, the e-mail field gets the focus and both fields show the error.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        }
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
            return;
        }

        try {
            CryptLib cryptLib = new CryptLib();
            // The key is the lowercased API key passed through CryptLib.SHA256 with length 32. The
            // lowercased INITIALIZATION_VECTOR is put in front of the plain password and also used
            // as the IV, so the receiving side needs both values to recover the password.
            String key = CryptLib.SHA256(Constants.API_KEY.toLowerCase(), 32); //32 bytes = 256 bit
            password = cryptLib.encrypt(Constants.INITIALIZATION_VECTOR.toLowerCase() + password, key, Constants.INITIALIZATION_VECTOR.toLowerCase());
            // Both values go into the query string, so encoding keeps characters such as "+", "/",
            // "=" or "&" in the cipher text or the address from splitting or changing the
            // parameters.
            password = URLEncoder.encode(password, "utf-8");
            email = URLEncoder.encode(email, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = com.obvitor.storeapp.utilities.Constants.LOGIN_LINK + "&username=" + email + "&password=" + password;
        if (com.obvitor.storeapp.utilities.Constants.DEBUG) {
            Log.e(com.obvitor.storeapp.utilities.Constants.LOG_TAG, "url: " + url);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The form is restored before parsing, so it comes back on every answer,
                        // including one that Gson cannot read.
                        Snippets.showFade(findViewById(R.id.email_login_form), true, 500);
                        Snippets.showSlideUp(findViewById(R.id.loadingLay), false, LoginActivity.this);
                        Gson gson = new Gson();
                        FeedBackModel<UserModel> feedBackModel = null;
                        try {
                            feedBackModel = gson.fromJson(response, new TypeToken<FeedBackModel<UserModel>>() {
                            }.getType());
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        if (feedBackModel == null) {
                            return; // not the server's answer: the form is back, as after a failed request
                        }
                        // Status 1 stores the keys MainActivity reads for its logged-in checks and
                        // the drawer header.
                        if (feedBackModel.getStatus() == 1) {
                            UserModel userModel = feedBackModel.getValue();
                            Snippets.setSP(com.obvitor.storeapp.utilities.Constants.IS_LOGGED_IN, com.obvitor.storeapp.utilities.Constants.TRUE);
                            Snippets.setSP(com.obvitor.storeapp.utilities.Constants.USER_INFO, gson.toJson(userModel));
                            Snippets.setSP(com.obvitor.storeapp.utilities.Constants.USER_EMAIL, userModel.getEmail());
                            Snippets.setSP(com.obvitor.storeapp.utilities.Constants.USER_NAME, userModel.getFullName());
                            Snippets.setSP(com.obvitor.storeapp.utilities.Constants.USER_ID, userModel.getUserId());
                            Snippets.setSP(com.obvitor.storeapp.utilities.Constants.USER_MEMBERSHIP_ID, userModel.getMembershipId());
                            registerDevice(userModel.getMembershipId());
                            loggedIn();
                        } else {
                            // Any other status shows the server's message on the password field,
                            // not the e-mail field.
                            mPasswordView.setError(feedBackModel.getMessage());
                            mPasswordView.requestFocus();
                        }
                    }
                }, new Response.ErrorListener() {
            // A network failure only brings the form back; no message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                Snippets.showFade(findViewById(R.id.email_login_form), true, 500);
                Snippets.showSlideUp(findViewById(R.id.loadingLay), false, LoginActivity.this);
            }
        });
        // One retry with backoff multiplier 1, so the retry waits twice the configured timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(com.obvitor.storeapp.utilities.Constants.VOLLEY_TIME_OUT, 1, 1f));
        // When offline, nothing is queued and the form stays as it is, so the tap has no visible
        // effect.
        if (Snippets.isOnline(LoginActivity.this)) {
            AppController.getInstance().addToRequestQueue(stringRequest, "request");
            Snippets.showFade(findViewById(R.id.email_login_form), false, 500);
            Snippets.showSlideUp(findViewById(R.id.loadingLay), true, LoginActivity.this);
        }
    }

    // the user is logged in (here, or by the sign-up screens opened from here, which return 1)
    private void loggedIn() {
        // A screen started from the splash has no caller waiting for a result, so MainActivity is
        // opened with PARENT_ID 0, its home page, and FROM_SPLASH set.
        if (from_splash) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.putExtra(com.obvitor.storeapp.utilities.Constants.PARENT_ID, 0);
            intent.putExtra(com.obvitor.storeapp.utilities.Constants.FROM_SPLASH, true);
            startActivity(intent);
        } else {
            setResult(1);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so result 1 from any child screen started here counts
        // as a login.
        if (resultCode == 1) {
            loggedIn();
        }
    }

    private void registerDevice(String membershipId) {
        // The membership id goes both in the URL and in the DeviceRegisterModel JSON body. The
        // same link is also passed as the third argument.
        NetworkRequests.postRequest(com.obvitor.storeapp.utilities.Constants.USER_REGISTER_LINK + "&membershipId=" + membershipId, null,
                com.obvitor.storeapp.utilities.Constants.USER_REGISTER_LINK, JSON.toJSONString(new DeviceRegisterModel(membershipId)));
    }
}
