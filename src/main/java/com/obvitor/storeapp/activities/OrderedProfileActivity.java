/*
 * Shows the signed-in user's profile menu: the name and email come from stored preferences, and
 * six rows each open another screen, except the change-password row, which opens a dialog here.
 * That dialog checks the new password, then changePassword encrypts both passwords, wraps them
 * with the stored membership id and email in JSON, and posts them with Volley. The server's reply
 * or a connection error is shown in a SweetAlert dialog by showMessage.
 */
package com.obvitor.storeapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.ChangePasswordModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.CryptLib;
import com.obvitor.storeapp.utilities.Snippets;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OrderedProfileActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView toolbar_title, lbl_user_name, lbl_user_email;
    TextView lbl_edit_profile, lbl_addresses, lbl_change_password, lbl_orders, lbl_messages, lbl_support;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored language is applied before super.onCreate and setContentView, so the layout
        // and every getString call below resolve in that locale.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordered_profile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        lbl_user_name = (TextView) findViewById(R.id.lbl_user_name);
        lbl_user_email = (TextView) findViewById(R.id.lbl_user_email);
        lbl_edit_profile = (TextView) findViewById(R.id.lbl_edit_profile);
        lbl_addresses = (TextView) findViewById(R.id.lbl_addresses);
        lbl_change_password = (TextView) findViewById(R.id.lbl_change_password);
        lbl_orders = (TextView) findViewById(R.id.lbl_orders);
        lbl_messages = (TextView) findViewById(R.id.lbl_messages);
        lbl_support = (TextView) findViewById(R.id.lbl_support);

        lbl_user_name.setTypeface(AppController.Fontiran);
        lbl_user_email.setTypeface(AppController.Fontiran);
        TextView[] rows = {lbl_edit_profile, lbl_addresses, lbl_change_password, lbl_orders, lbl_messages, lbl_support};
        // Every menu row shares one font and routes its clicks to this activity's onClick, which
        // tells the rows apart by view id.
        for (TextView row : rows) {
            row.setTypeface(AppController.Fontiran);
            row.setOnClickListener(this);
        }
        // With no stored chat token the support row is removed from the layout with GONE, so the
        // CrispActivity case in onClick cannot be reached.
        if (AppController.settingModel.getChatToken().equals("")) {
            lbl_support.setVisibility(View.GONE);
        }
        toolbar_title.setText(getString(R.string.profile_title));
        // The title text is still set but hidden with INVISIBLE, so it keeps its space in the
        // toolbar while the logo shows.
        if (utils.Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }

        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        AppController.setToolbarTitle(toolbar_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the profile screen may have changed the name
        lbl_user_name.setText(Snippets.getSP(Constants.USER_NAME));
        lbl_user_email.setText(Snippets.getSP(Constants.USER_EMAIL));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lbl_edit_profile:
                startActivity(new Intent(this, ProfileActivity.class));
                break;
            case R.id.lbl_addresses:
                startActivity(new Intent(this, AddressActivity.class));
                break;
            // Only this row stays on this screen; the others start a separate activity.
            case R.id.lbl_change_password:
                showChangePasswordDialog();
                break;
            case R.id.lbl_orders:
                startActivity(new Intent(this, OrderListActivity.class));
                break;
            case R.id.lbl_messages:
                startActivity(new Intent(this, MessageBoxActivity.class));
                break;
            case R.id.lbl_support:
                startActivity(new Intent(this, CrispActivity.class));
                break;
        }
    }

    private void showChangePasswordDialog() {
        final View view = getLayoutInflater().inflate(R.layout.dialog_change_password, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.change_password));
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.change_password), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String current = ((EditText) view.findViewById(R.id.edt_current_password)).getText().toString();
                String next = ((EditText) view.findViewById(R.id.edt_new_password)).getText().toString();
                String repeat = ((EditText) view.findViewById(R.id.edt_repeat_password)).getText().toString();
                // The length bound is inclusive: 6 to 18 characters pass, so a 5-character or a
                // 19-character password is rejected before the repeat check. The current password
                // is not checked here; only the server verifies it.
                if (next.length() < 6 || next.length() > 18) {
                    showMessage(SweetAlertDialog.ERROR_TYPE, getString(R.string.error_invalid_password));
                } else if (!next.equals(repeat)) {
                    showMessage(SweetAlertDialog.ERROR_TYPE, getString(R.string.passwords_do_not_match));
                } else {
                    changePassword(current, next);
                }
            }
        });
        // A null listener means Cancel just closes the dialog without sending anything.
        builder.setNegativeButton(getString(R.string.cancel_change_password), null);
        builder.show();
    }

    private void changePassword(String current, String next) {
        ChangePasswordModel model = new ChangePasswordModel();
        model.setMembershipId(Snippets.getSP(Constants.USER_MEMBERSHIP_ID));
        model.setUserEmail(Snippets.getSP(Constants.USER_EMAIL));
        // Both passwords go through encrypt, so each is encrypted and URL-encoded before it is
        // placed in the JSON body.
        model.setCurrentPassword(encrypt(current));
        model.setNewPassword(encrypt(next));
        final String jsonData = new Gson().toJson(model);

        String url = Constants.CHANGE_PASSWORD;
        if (Constants.DEBUG) {
            Log.w(Constants.LOG_TAG, "url: " + url);
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply is parsed as a FeedBackModel with a String payload; status 1 counts as
                // success, and any other status shows the server's own message.
                FeedBackModel<String> feedBackModel = new Gson().fromJson(response, new TypeToken<FeedBackModel<String>>() {
                }.getType());
                if (feedBackModel.getStatus() == 1) {
                    showMessage(SweetAlertDialog.SUCCESS_TYPE, getString(R.string.password_changed));
                } else {
                    showMessage(SweetAlertDialog.ERROR_TYPE, feedBackModel.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout or an error status, shows the same generic
                // connection message.
                showMessage(SweetAlertDialog.ERROR_TYPE, getString(R.string.connection_error));
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Overriding the content type and getBody sends the Gson JSON as the raw body
                // instead of form parameters; getParamsEncoding is Volley's params encoding, UTF-8
                // unless overridden.
                return "application/json; charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return jsonData.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException uee) {
                    return null;
                }
            }
        };
        // DefaultRetryPolicy takes the initial timeout, the retry count and a backoff multiplier:
        // one retry is allowed, and with multiplier 1 the retry waits twice the initial timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 1, 1f));
        // The request is queued only when the device reports a connection; offline, the dialog
        // closes and no message is shown.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(request, "request");
        }
    }

    // the passwords go out as SignUpActivity sends them
    private String encrypt(String password) {
        try {
            // The key is the SHA256 helper's result on the lowercased API key with length 32, and
            // the lowercased initialization vector is used both as the IV and as a prefix joined
            // to the password before encryption.
            String key = CryptLib.SHA256(utils.Constants.API_KEY.toLowerCase(), 32); //32 bytes = 256 bit
            String iv = utils.Constants.INITIALIZATION_VECTOR.toLowerCase();
            // The cipher text is URL-encoded as UTF-8 before it goes into the JSON model.
            return URLEncoder.encode(new CryptLib().encrypt(iv + password, key, iv), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return password;
        }
    }

    /**
     * Validation errors and server results share this helper, so each alert carries the
     * change-password title and differs only in type and text.
     */
    private void showMessage(int type, String message) {
        new SweetAlertDialog(this, type)
                .setTitleText(getString(R.string.change_password))
                .setContentText(message)
                .show();
    }
}
