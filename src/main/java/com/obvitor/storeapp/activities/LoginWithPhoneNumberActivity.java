/*
 * Lets a user sign in by phone number: it validates an 11-character number, sends it to the
 * fast-login endpoint and, when the server answers with status 1, opens the SMS code screen with
 * that number and closes itself. onCreate binds the views, styles them through initialView and
 * setColor, and wires the clicks in BindViewControl. The sign-in click runs attemp_login, which
 * swaps the form for a loading layout while the Volley request is in flight and restores the form
 * in both the success and the error callback. Two text links lead to quick registration and to a
 * password recovery web page.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Snippets;
import com.thefinestartist.finestwebview.FinestWebView;

import java.lang.reflect.Type;

import utils.Constants;

public class LoginWithPhoneNumberActivity extends AppCompatActivity {

    EditText edt_phone_number;
    TextView lbl_dont_register_yet, lbl_register_link_from_login,lbl_forget_password_question;


    LinearLayout login_form,lin_signup;
    TextInputLayout til_login_phone_number;
    Button phone_sign_in_button;
    ScrollView phone_login_form;
    Toolbar toolbar;
    TextView toolbar_title;

    /**
     * Kept as a field so the asynchronous response callback can pass the submitted number on to
     * the next screen.
     */
    String phone_number =  "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Language
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        // The locale is applied before super.onCreate and setContentView, so the layout below is
        // inflated with the configured language.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_phone_number);

        phone_login_form = findViewById(R.id.phone_login_form);
        login_form = (LinearLayout) findViewById(R.id.login_form);
        til_login_phone_number = (TextInputLayout) findViewById(R.id.til_login_phone_number);
        edt_phone_number = findViewById(R.id.edt_phone_number);
        phone_sign_in_button = findViewById(R.id.phone_sign_in_button);
        lin_signup = findViewById(R.id.lin_signup);
        lbl_dont_register_yet = findViewById(R.id.lbl_dont_register_yet);
        lbl_forget_password_question = findViewById(R.id.lbl_forget_password_question);
        lbl_register_link_from_login = findViewById(R.id.lbl_register_link_from_login);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        // Styling and click binding must follow the findViewById calls, since initialView and
        // BindViewControl use the fields assigned above.
        initialView();
        BindViewControl();
        AppController.changeStatusBarColor_ToolbarColor(LoginWithPhoneNumberActivity.this,toolbar);
        AppController.setToolbarTitle(toolbar_title);
    }

    private void initialView() {
        toolbar_title.setTypeface(AppController.Fontiran);
        til_login_phone_number.setTypeface(AppController.Fontiran);
        edt_phone_number.setTypeface(AppController.Fontiran);
        phone_sign_in_button.setTypeface(AppController.Fontiran);
        lbl_dont_register_yet.setTypeface(AppController.Fontiran);
        lbl_register_link_from_login.setTypeface(AppController.Fontiran);
        // With ForceLogin on, the sign-up row is hidden so the user can only log in; otherwise it
        // is shown.
        if (Constants.ForceLogin) {
            lin_signup.setVisibility(View.GONE);
        }
        else if (Constants.ForceLogin == false) {
            lin_signup.setVisibility(View.VISIBLE);
        }
        // When the toolbar shows a logo, the title is made INVISIBLE rather than GONE, so it still
        // keeps its space in the toolbar layout.
        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }

        setColor();

    }

    private void BindViewControl() {
        phone_sign_in_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemp_login();
            }
        });

        lbl_register_link_from_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration replaces this screen: finish() removes it from the back stack, so
                // Back from FastRegisterActivity does not come back here.
                Intent i = new Intent(LoginWithPhoneNumberActivity.this, FastRegisterActivity.class);
                startActivity(i);
                finish();
            }
        });

        lbl_forget_password_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password recovery is a server page opened in an in-app web view with a fixed
                // title and accent-coloured bars; nothing is returned to this activity.
                String url = Constants.WEB_SERVER + "/forgetpassword.aspx";
                new FinestWebView.Builder(LoginWithPhoneNumberActivity.this)
                        .titleDefault("فراموشی رمز عبور")
                        .toolbarColorRes(R.color.colorAccent)
                        .statusBarColorRes(R.color.colorAccent)
                        .show(url);
            }
        });
    }

    private void attemp_login() {

        //reset errors
        edt_phone_number.setError(null);

        // Errors from an earlier attempt were cleared above; cancel and focusView record whether
        // validation failed and which field should take focus.
        boolean cancel = false;
        View focusView = null;

        phone_number = edt_phone_number.getText().toString();

        // Only the length is checked, exactly 11 characters of any kind. For example 09123456789
        // passes, while 9123456789 (10 characters) or an empty field sets the error and stops here
        // without sending a request.
        if (TextUtils.isEmpty(phone_number) || phone_number.length() != 11) {
            edt_phone_number.setError("شماره وارد شده صحیح نیست");
            focusView = edt_phone_number;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        }
        else {
            // The number is percent-encoded before it is appended, so a leading + becomes %2B and
            // is not read as a space in the query string.
            final String url = com.obvitor.storeapp.utilities.Constants.FAST_LOGIN_LINK+"&username="+Uri.encode(phone_number);

            if (com.obvitor.storeapp.utilities.Constants.DEBUG) {
                Log.e(com.obvitor.storeapp.utilities.Constants.LOG_TAG, "url: " + url);
            }

            StringRequest strRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The form comes back first on every response, so whatever the status, the
                    // user ends up on the restored form unless the branch below moves on.
                    Snippets.showFade(findViewById(R.id.phone_login_form),true, 500);
                    Snippets.showSlideUp(findViewById(R.id.loadingLay),false, LoginWithPhoneNumberActivity.this);


                    Gson gson = new Gson();
                    Type type = new TypeToken<FeedBackModel<String>>() {
                    }.getType();
                    FeedBackModel<String> feedBackModel = null;
                    try {
                        feedBackModel = gson.fromJson(response, type);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Only a parsed body with status 1 moves on; a JSON syntax error leaves
                    // feedBackModel null and, like any other status, keeps this screen open with
                    // no message.
                    if (feedBackModel != null && feedBackModel.getStatus() == 1) {
                        // The number goes to EnterSmsCodeActivity under the key phonenumber, and
                        // finish() keeps this screen out of the back stack.
                        Intent i = new Intent(LoginWithPhoneNumberActivity.this, EnterSmsCodeActivity.class);
                        i.putExtra("phonenumber",phone_number);
                        startActivity(i);
                        finish();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A network or HTTP error only undoes the loading state; no error text is
                    // shown.
                    Snippets.showFade(findViewById(R.id.phone_login_form),true, 500);
                    Snippets.showSlideUp(findViewById(R.id.loadingLay),false, LoginWithPhoneNumberActivity.this);

                }
            });

            // Volley waits VOLLEY_TIME_OUT milliseconds, retries once, and with a backoff
            // multiplier of 1.0 keeps the same timeout, so at most two attempts are made.
            strRequest.setRetryPolicy(new DefaultRetryPolicy(com.obvitor.storeapp.utilities.Constants.VOLLEY_TIME_OUT, 1, 1.0f));

            // When offline the request is never queued, so the form stays as it is and no loading
            // layout appears.
            if (Snippets.isOnline(this)) {
                AppController.getInstance().addToRequestQueue(strRequest, "request");

                // The loading state is shown only after queuing; both callbacks reverse these two
                // calls.
                Snippets.showFade(findViewById(R.id.phone_login_form),false, 500);
                Snippets.showSlideUp(findViewById(R.id.loadingLay),true, LoginWithPhoneNumberActivity.this);

            }
        }
    }

    /**
     * Paints the toolbar with a left-to-right gradient from color2 to color1 of the settings and,
     * on API 21 and above, sets the status bar to color1; the translucent flag is cleared and the
     * system-bar-background flag added because setStatusBarColor only takes effect with them.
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

    /**
     * Applies the configured button colour to the sign-in button through AppController.
     */
    private void setColor() {

        Button phone_sign_in_button = (Button) findViewById(R.id.phone_sign_in_button);
        AppController.setButtonBackgroundColor(phone_sign_in_button);
    }

}
