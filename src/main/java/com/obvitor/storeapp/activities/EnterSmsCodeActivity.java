/*
 * Verifies a one-time code for the phone number passed in the "phonenumber" extra, then either
 * signs the user in or hands the number on to registration. The code is typed and checked when the
 * verify button is pressed, or it arrives in a "broadCastMessage" broadcast whose "message" extra
 * is written into the field and checked at once. attemptVerify sends the phone and the code in one
 * GET. While the request runs, the form fades out and a loading view slides up, and both response
 * paths reverse that. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.obvitor.storeapp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.DeviceRegisterModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.NetworkRequests;
import com.obvitor.storeapp.utilities.Snippets;

public class EnterSmsCodeActivity extends AppCompatActivity {

    TextView lbl_title;
    TextInputLayout til_sms_code;
    EditText edt_sms_code;
    Button btn_verify;
    Toolbar toolbar;
    TextView toolbar_title;

    /**
     * Stays empty when the extra is missing, so the title and the request then carry an empty
     * number.
     */
    String phone_number = "";

    // the code SmsReciver reads from the arriving SMS
    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra is ignored; one that has it starts verification
            // straight away, with no button press.
            String code = intent.getStringExtra("message");
            if (code != null) {
                edt_sms_code.setText(code);
                attemptVerify();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_sms_code);

        lbl_title = (TextView) findViewById(R.id.lbl_title);
        til_sms_code = (TextInputLayout) findViewById(R.id.til_sms_code);
        edt_sms_code = (EditText) findViewById(R.id.edt_sms_code);
        btn_verify = (Button) findViewById(R.id.btn_verify);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        if (getIntent().getStringExtra("phonenumber") != null) {
            phone_number = getIntent().getStringExtra("phonenumber");
        }

        initialView();
        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptVerify();
            }
        });

        // From Android 13 a receiver registered at runtime must say whether other apps may reach
        // it; RECEIVER_NOT_EXPORTED limits it to broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(smsReceiver, new IntentFilter("broadCastMessage"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(smsReceiver, new IntentFilter("broadCastMessage"));
        }

        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        AppController.setToolbarTitle(toolbar_title);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver never outlives the activity
        // whose field it writes to.
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    private void initialView() {
        lbl_title.setTypeface(AppController.Fontiran);
        til_sms_code.setTypeface(AppController.Fontiran);
        edt_sms_code.setTypeface(AppController.Fontiran);
        btn_verify.setTypeface(AppController.Fontiran);
        lbl_title.setText(getString(R.string.sms_code_sent_to, phone_number));

        if (utils.Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }
        AppController.setButtonBackgroundColorFill(btn_verify);
    }

    private void attemptVerify() {
        // Clears the error left by an earlier attempt, so a stale message does not stay next to a
        // new code.
        edt_sms_code.setError(null);
        String code = edt_sms_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            edt_sms_code.setError(getString(R.string.error_field_required));
            edt_sms_code.requestFocus();
            return;
        }

        // shops with fast login register a new phone with FastRegisterActivity, the others with SignUpActivity
        final boolean fastLogin = AppController.settingModel.getFastLogin();
        // The encoded phone is appended directly to the constant, so each constant must end
        // exactly where the phone value starts. Encoding keeps a "+", a space or an "&" in the
        // number or the code from changing the query.
        String url = (fastLogin ? Constants.FAST_VERIFY_LOGIN_WITH_SMS : Constants.VERIFY_LOGIN_WITH_SMS)
                + Uri.encode(phone_number) + "&code=" + Uri.encode(code);
        if (Constants.DEBUG) {
            Log.e(Constants.LOG_TAG, "url: " + url);
        }

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The form is shown again before the answer is read, so it returns whatever status
                // comes back.
                Snippets.showFade(findViewById(R.id.sms_code_form), true, 500);
                Snippets.showSlideUp(findViewById(R.id.loadingLay), false, EnterSmsCodeActivity.this);
                Gson gson = new Gson();
                FeedBackModel<UserModel> feedBackModel = gson.fromJson(response, new TypeToken<FeedBackModel<UserModel>>() {
                }.getType());

                if (feedBackModel.getStatus() == 1) {
                    UserModel userModel = feedBackModel.getValue();
                    Snippets.setSP(Constants.IS_LOGGED_IN, Constants.TRUE);
                    Snippets.setSP(Constants.USER_INFO, gson.toJson(userModel));
                    Snippets.setSP(Constants.USER_EMAIL, userModel.getEmail());
                    Snippets.setSP(Constants.USER_NAME, userModel.getFullName());
                    Snippets.setSP(Constants.USER_ID, userModel.getUserId());
                    Snippets.setSP(Constants.USER_MEMBERSHIP_ID, userModel.getMembershipId());
                    // Registers this device under the new membership id; the screen closes right
                    // after the call is made.
                    NetworkRequests.postRequest(Constants.USER_REGISTER_LINK + "&membershipId=" + userModel.getMembershipId(), null,
                            Constants.USER_REGISTER_LINK, JSON.toJSONString(new DeviceRegisterModel(userModel.getMembershipId())));
                    // Result 1 is the code LoginActivity.onActivityResult treats as a successful
                    // login.
                    setResult(1);
                    finish();
                } else if (feedBackModel.getStatus() == 25) {
                    // a new phone number: register it
                    Intent i = new Intent(EnterSmsCodeActivity.this, fastLogin ? FastRegisterActivity.class : SignUpActivity.class);
                    i.putExtra("phone", phone_number);
                    startActivity(i);
                    finish();
                } else {
                    // Any other status shows the server's message on the code field and keeps the
                    // user on this screen.
                    edt_sms_code.setError(feedBackModel.getMessage());
                    edt_sms_code.requestFocus();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Snippets.showFade(findViewById(R.id.sms_code_form), true, 500);
                Snippets.showSlideUp(findViewById(R.id.loadingLay), false, EnterSmsCodeActivity.this);
            }
        });
        // One retry with backoff multiplier 1: under Volley's DefaultRetryPolicy, a first timeout
        // of T ms gives the retry 2T ms.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 1, 1f));
        // When offline, the request is neither queued nor shown as loading, so the press has no
        // visible effect.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(request, "request");
            Snippets.showFade(findViewById(R.id.sms_code_form), false, 500);
            Snippets.showSlideUp(findViewById(R.id.loadingLay), true, EnterSmsCodeActivity.this);
        }
    }
}
