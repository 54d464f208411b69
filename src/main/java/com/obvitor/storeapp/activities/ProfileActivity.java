/*
 * Shows the stored profile of the signed-in user in an editable form and sends the edited profile
 * to the server as JSON. Province and city come from spinners, which are filled from a bundled
 * JSON asset, and an optional map pick can change the saved coordinates. The fields provice_id,
 * provice_name, city_id, city_name, lat and lon are shared state: the spinner listeners and
 * onActivityResult write them, and attemptEdit reads them when it builds the request. onCreate
 * must parse userModel and provices before it restores the saved selection. After a successful
 * save, the stored profile in shared preferences is replaced and the activity closes once the
 * success dialog is confirmed.
 */
package com.obvitor.storeapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import com.obvitor.storeapp.adapters.CitySpinAdapter;
import com.obvitor.storeapp.adapters.SpinnerAdapter;
import com.obvitor.storeapp.model.CityModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.ProvinceModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileActivity extends AppCompatActivity {

    // UI references.
    private AutoCompleteTextView mEmailView;
    private EditText mNameView;
    private EditText mAddressView;
    private EditText mPostalCodeView;
    private EditText mTellView;
    private EditText mMobileView;

    TextInputLayout til_name;
    TextInputLayout til_email;
    TextInputLayout til_address;
    TextInputLayout til_postalCode;
    TextInputLayout til_tell;
    TextInputLayout til_mobile;

    Button mEditButton;

    TextView lbl_province_title;
    Spinner spin_province;

    TextView lbl_city_title;
    Spinner spin_city;

    LinearLayout lin_select_location;
    TextView lbl_select_location;
    Toolbar toolbar;

    /**
     * Holds the whole cities asset, with lines joined and no separator, until it is parsed once
     * into provices.
     */
    String cities_json = "";

    /**
     * Provinces parsed from the asset. onCreate maps province_array index k to provices index k -
     * 1.
     */
    ArrayList<ProvinceModel> provices = new ArrayList<>();

    /**
     * Names are kept next to the ids so both can be sent, and they are reset together.
     */
    String provice_name = "";
    String city_name = "";

    /**
     * Counts the province listener's matches on a real province. The first match keeps the
     * restored saved city instead of resetting it.
     */
    int count = 0;
    /**
     * Start at 0.0. onCreate overwrites them with the saved coordinates, and a map pick overwrites
     * them again.
     */
    double lat = 0.0;
    double lon = 0.0;
    /**
     * The stored profile. It stays null when USER_INFO equals Constants.FALSE, but onCreate reads
     * it without a check, so the activity expects a stored profile to exist.
     */
    UserModel userModel;

    /**
     * A value of 0 means nothing is selected, and attemptEdit will not submit while city_id is 0.
     */
    int provice_id;
    int city_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView so the inflated layout
        // resolves strings in the configured language.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_activity_profile);
        // Keeps the keyboard hidden on open, even though initialView requests focus on the name
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        AppController.applicationContext=this;

        // Set up the profile form.
        mEmailView = findViewById(R.id.email);
        mNameView = findViewById(R.id.name);
        mAddressView = findViewById(R.id.address);
        mPostalCodeView = findViewById(R.id.postalCode);
        mTellView = findViewById(R.id.tell);
        mMobileView = findViewById(R.id.mobile);

        til_name = findViewById(R.id.til_name);
        til_email = findViewById(R.id.til_email);
        til_address = findViewById(R.id.til_address);
        til_postalCode = findViewById(R.id.til_postalCode);
        til_tell = findViewById(R.id.til_tell);
        til_mobile = findViewById(R.id.til_mobile);

        mEditButton = findViewById(R.id.signUpBtn);

        lbl_province_title = findViewById(R.id.lbl_province_title);
        spin_province = findViewById(R.id.spin_province);

        lbl_city_title = findViewById(R.id.lbl_city_title);
        spin_city = findViewById(R.id.spin_city);

        lin_select_location = findViewById(R.id.lin_select_location);
        lbl_select_location = findViewById(R.id.lbl_select_location);

        toolbar = findViewById(R.id.toolbar);

        // Must run after every findViewById above, because it styles those views and installs the
        // province adapter that the later setSelection calls depend on.
        initialView();

        // USER_INFO holds the profile as JSON, or Constants.FALSE when none is stored.
        String userInfo = Snippets.getSP(Constants.USER_INFO);
        if (!userInfo.equals(Constants.FALSE)) {
            Gson gson = new Gson();
            userModel = gson.fromJson(userInfo, new TypeToken<UserModel>() {
            }.getType());
        }

        // Email and name come from their own preference keys. The other fields come from the
        // parsed profile.
        mEmailView.setText(Snippets.getSP(Constants.USER_EMAIL));
        mNameView.setText(Snippets.getSP(Constants.USER_NAME));
        mAddressView.setText(userModel.getAddress());
        mPostalCodeView.setText(userModel.getPostalCode());
        mTellView.setText(userModel.getTell());
        mMobileView.setText(userModel.getMobile());

        // Seeding with the saved coordinates means an edit without a map pick keeps the current
        // location.
        lat = userModel.getLat();
        lon = userModel.getLon();

        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptEdit();
            }
        });



        // Reads the cities asset as UTF-8, line by line. An IOException is swallowed, which leaves
        // cities_json empty or partial.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("texts/cities.txt"), "UTF-8"));

            // do reading, usually loop until end of file reading
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                //process line
                cities_json += mLine;
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }


        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<ProvinceModel>>() {
        }.getType();
        // Parse errors are caught and printed, and provices is left unassigned in that case.
        try {
            provices = gson.fromJson(cities_json, listType);
        } catch (JsonSyntaxException ex) { ex.printStackTrace(); } catch (IllegalStateException ex) { ex.printStackTrace(); }

        // Restores the saved selection by finding the saved province name in province_array. For
        // example, a match at array index 3 selects spinner item 3 and takes its cities from
        // provices entry 2.
        List<String> province_list = Arrays.asList(getResources().getStringArray(R.array.province_array));
        // Concatenating with "" turns a null name into the text "null", so restoration is skipped
        // when no province is saved.
        if (!("" + userModel.getProvinceName()).equals("null")) {
            for (int k = 0; k < province_list.size(); k++) {
                if (province_list.get(k).equals(userModel.getProvinceName())) {
                    spin_province.setSelection(k);
                    provice_name = userModel.getProvinceName();
                    provice_id = userModel.getProvinceId();

                    ArrayList<CityModel> citites = provices.get(k - 1).getCitites();
                    CitySpinAdapter cityAdapter = new CitySpinAdapter(ProfileActivity.this, android.R.layout.simple_spinner_item, citites);
                    spin_city.setAdapter(cityAdapter);
                    // There is no break, so if several cities share the saved name, the last one
                    // wins.
                    for (int i = 0; i < citites.size(); i++) {
                        if (citites.get(i).getName().equals(userModel.getCityName())) {
                            spin_city.setSelection(i);

                            city_name = userModel.getCityName();
                            city_id = userModel.getCityId();
                        }
                    }
                }
            }
        }

        // The listeners are attached after the restoring setSelection calls. The province listener
        // treats its first match as this restored choice and keeps the saved city (see count).
        BindViewControl();
        findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);

        TextView toolbar_title = findViewById(R.id.toolbar_title);
        // Refers to utils.Constants, a different class from the imported Constants. When its flag
        // is set, the text title is hidden but keeps its layout space.
        if (utils.Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }
        AppController.setToolbarTitle(toolbar_title);
    }

    /**
     * Validates the form, requires a selected city, merges the typed values with the stored ids
     * and the current location into a new UserModel, and POSTs it as JSON while a loading view
     * replaces the form.
     */
    private void attemptEdit() {
        Gson gson = new Gson();
        // Reset errors.
        mEmailView.setError(null);
        mNameView.setError(null);
        mAddressView.setError(null);
        mPostalCodeView.setError(null);
        mTellView.setError(null);
        mMobileView.setError(null);

        // Store values at the time of the edit attempt.
        String email = mEmailView.getText().toString();
        String name = mNameView.getText().toString();
        String address = mAddressView.getText().toString();
        String postalCode = mPostalCodeView.getText().toString();
        String tell = mTellView.getText().toString();
        String mobile = mMobileView.getText().toString();

        // Each failing check overwrites focusView, so focus goes to the last empty field in the
        // order name, address, postal code, tell, mobile. For example, with name and mobile both
        // empty, mobile gets focus. Email is not checked.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid name.
        if (TextUtils.isEmpty(name)) {
            mNameView.setError(getString(R.string.please_input_name));
            focusView = mNameView;
            cancel = true;
        }

        // Check for a valid address.
        if (TextUtils.isEmpty(address)) {
            mAddressView.setError(getString(R.string.please_input_address));
            focusView = mAddressView;
            cancel = true;
        }

        // Check for a valid postalCode.
        if (TextUtils.isEmpty(postalCode)) {
            mPostalCodeView.setError(getString(R.string.please_input_postal_code));
            focusView = mPostalCodeView;
            cancel = true;
        }

        // Check for a valid tell.
        if (TextUtils.isEmpty(tell)) {
            mTellView.setError(getString(R.string.please_input_tell));
            focusView = mTellView;
            cancel = true;
        }

        // Check for a valid mobile.
        if (TextUtils.isEmpty(mobile)) {
            mMobileView.setError(getString(R.string.please_input_mobile));
            focusView = mMobileView;
            cancel = true;
        }


        if (cancel) {
            // There was an error; don't attempt the edit and focus the last
            // form field with an error.
            focusView.requestFocus();
        } else if (city_id == 0) {
            Toast.makeText(this, "لطفا یک شهر و استان انتخاب کنید", Toast.LENGTH_LONG).show();
        } else {
            // hide the keyboard
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // The membership id from preferences is appended to EDIT_PROFILE as an extra query
            // parameter.
            String url = Constants.EDIT_PROFILE + "&membershipid=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID);
            if (Constants.DEBUG) Log.w(Constants.LOG_TAG, "url: " + url);

            // Starts from the typed fields. The values the form cannot edit are copied from the
            // stored profile below.
            final UserModel userModel = new UserModel(name, email, "Nothing", address, postalCode, tell, mobile, "");


            userModel.setUserId(this.userModel.getUserId());
            userModel.setCredit(this.userModel.getCredit());
            userModel.setDebt(this.userModel.getDebt());
            userModel.setMembershipId(this.userModel.getMembershipId());
            userModel.setCityId(this.userModel.getCityId());
            userModel.setProvinceId(this.userModel.getProvinceId());
            userModel.setIsEnable(this.userModel.isEnable());
            userModel.setNationalId(this.userModel.getNationalId());

            // The current spinner selection replaces the city and province ids copied from the
            // stored profile above.
            userModel.setCityName(city_name);
            userModel.setCityId(city_id);
            userModel.setProvinceName(provice_name);
            userModel.setProvinceId(provice_id);

            // These are the saved coordinates unless a map pick replaced them.
            userModel.setLon(lon);
            userModel.setLat(lat);


            // Serialized once here; getBody sends these exact bytes on each attempt.
            final String jsonData = gson.toJson(userModel);
            if (Constants.DEBUG) Log.w(Constants.LOG_TAG, "json post data: " + jsonData);

            // Request a string response from the provided URL.
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (Constants.DEBUG) Log.e(Constants.LOG_TAG, "response: " + response);
                    Type type = new TypeToken<FeedBackModel<UserModel>>() {
                    }.getType();
                    Gson gson = new Gson();
                    FeedBackModel<UserModel> feedBackModel = null;
                    try {
                        // Malformed JSON leaves feedBackModel null, which falls through to the
                        // failure branch with a generic message.
                        feedBackModel = gson.fromJson(response, type);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    // Status 1 means the server accepted the edit.
                    if (feedBackModel != null && feedBackModel.getStatus() == 1) {
                        // Hides the loading view and shows the form again. Every outcome, success
                        // or failure, does this.
                        Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                        Snippets.showSlideUp(findViewById(R.id.email_login_form), true, ProfileActivity.this);

                        // Stores the server's returned profile, stamped with the local
                        // coordinates, so the next onCreate reads the updated values.
                        UserModel userModel = feedBackModel.getValue();
                        userModel.setLon(lon);
                        userModel.setLat(lat);
                        Snippets.setSP(Constants.IS_LOGGED_IN, Constants.TRUE);
                        Snippets.setSP(Constants.USER_INFO, gson.toJson(userModel));
                        Snippets.setSP(Constants.USER_NAME, userModel.getFullName());

                        // Resets the shared AppController coordinates to -1, the same as
                        // onBackPressed does.
                        AppController.lon = -1;
                        AppController.lat = -1;

                        final SweetAlertDialog pDialog = new SweetAlertDialog(ProfileActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setTitleText("تبریک");
                        pDialog.setContentText("ویرایش موفقیت امیز بود.");
                        pDialog.show();
                        // The activity finishes only when the user confirms the dialog, not when
                        // the dialog is shown.
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                ProfileActivity.this.finish();
                            }
                        });
                    } else {
                        // Shows the server's message if the response parsed, otherwise a generic
                        // try-again text.
                        Snackbar snackbar = Snackbar.with(ProfileActivity.this)
                                .type(SnackbarType.SINGLE_LINE)
                                .textTypeface(AppController.Fontiran)
                                .textColor(Color.YELLOW)
                                .text(feedBackModel != null ? feedBackModel.getMessage() : getString(R.string.please_try_again_later))
                                .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                                .animation(false);
                        SnackbarManager.show(snackbar, ProfileActivity.this);

                        Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                        Snippets.showSlideUp(findViewById(R.id.email_login_form), true, ProfileActivity.this);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Called for connection failures and timeouts after the retry allowed below.
                    Snackbar snackbar = Snackbar.with(ProfileActivity.this)
                            .type(SnackbarType.SINGLE_LINE)
                            .textTypeface(AppController.Fontiran)
                            .textColor(Color.YELLOW)
                            .text(getString(R.string.connection_error))
                            .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                            .animation(false);
                    SnackbarManager.show(snackbar, ProfileActivity.this);

                    Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                    Snippets.showSlideUp(findViewById(R.id.email_login_form), true, ProfileActivity.this);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    // Volley's default params encoding is UTF-8, so the body is announced as JSON
                    // in that charset.
                    return "application/json; charset=" + getParamsEncoding();
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Overriding getBody sends the JSON instead of Volley's form-encoded params.
                    // It returns null only if the encoding name is not supported.
                    try {
                        return jsonData.getBytes(getParamsEncoding());
                    } catch (UnsupportedEncodingException uee) {
                        uee.printStackTrace();
                        return null;
                    }
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("text", "2");
                    return map;
                }
            };
            // Timeout comes from Constants, with one retry and a backoff multiplier of 1.0, so the
            // retry uses the same timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT,
                    1,
                    1.0f));
            // Add the request to the RequestQueue.
            if (Snippets.isOnline(ProfileActivity.this)) {
                AppController.getInstance().addToRequestQueue(request, "request");

                // Swaps the form for the loading view. The response and error handlers swap them
                // back.
                Snippets.showFade(findViewById(R.id.email_login_form), false, 400);
                Snippets.showSlideUp(findViewById(R.id.loadingLay), true, ProfileActivity.this);
            }
        }
    }

    /**
     * Applies the app font to every field, label and button, fills the province spinner with plain
     * strings from province_array, focuses the name field and colors the button.
     */
    private void initialView() {
        mEmailView.setTypeface(AppController.Fontiran);
        mNameView.setTypeface(AppController.Fontiran);
        mAddressView.setTypeface(AppController.Fontiran);
        mPostalCodeView.setTypeface(AppController.Fontiran);
        mTellView.setTypeface(AppController.Fontiran);
        mMobileView.setTypeface(AppController.Fontiran);

        til_name.setTypeface(AppController.Fontiran);
        til_email.setTypeface(AppController.Fontiran);
        til_address.setTypeface(AppController.Fontiran);
        til_postalCode.setTypeface(AppController.Fontiran);
        til_tell.setTypeface(AppController.Fontiran);
        til_mobile.setTypeface(AppController.Fontiran);

        mEditButton.setTypeface(AppController.Fontiran);

        lbl_province_title.setTypeface(AppController.Fontiran);
        lbl_city_title.setTypeface(AppController.Fontiran);
        lbl_select_location.setTypeface(AppController.Fontiran);


        // Because the items are Strings, the province listener compares the selected item directly
        // with the names in provices.
        List<String> province_list = Arrays.asList(getResources().getStringArray(R.array.province_array));
        SpinnerAdapter provinceAdapter = new SpinnerAdapter( ProfileActivity.this, android.R.layout.simple_spinner_item, province_list);
        spin_province.setAdapter(provinceAdapter);

        mNameView.requestFocus();

        setColor();
    }

    /**
     * Installs the province and city selection listeners and the location picker, which together
     * keep the shared id, name and coordinate fields current.
     */
    private void BindViewControl() {
        spin_province.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int pos, long id) {

                // Scans every parsed province for one whose name equals the selected string.
                for (int k = 0; k < provices.size(); k++) {
                    // The placeholder entry is never treated as a real province, even if its text
                    // appeared in provices.
                    if (parent.getSelectedItem().equals(provices.get(k).getName()) && !parent.getSelectedItem().equals("لطفا یک استان انتخاب کنید")) {

                        provice_name = provices.get(k).getName();
                        provice_id = provices.get(k).getID();

                        count++;

                        // the first selection keeps the user's saved city
                        if (("" + userModel.getCityName()).equals("null") || count > 1) {
                            CitySpinAdapter cityAdapter = new CitySpinAdapter(ProfileActivity.this, android.R.layout.simple_spinner_item, provices.get(k).getCitites());
                            spin_city.setAdapter(cityAdapter);
                            CityModel city = cityAdapter.getItem(0);

                            city_name = city.getName();
                            city_id = city.getID();
                        }
                    } else if (parent.getSelectedItem().equals("لطفا یک استان انتخاب کنید")) {
                        List<String> list = Arrays.asList(getResources().getStringArray(R.array.hint_array));
                        SpinnerAdapter hintAdapter = new SpinnerAdapter(ProfileActivity.this, android.R.layout.simple_spinner_item, list);
                        spin_city.setAdapter(hintAdapter);

                        city_name = "";
                        city_id = 0;

                        provice_id = 0;
                        provice_name = "";
                    }
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        spin_city.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int pos, long id) {
                try {
                    // With the hint adapter the item is a String, so the cast throws
                    // ClassCastException and the catch clears the city.
                    CityModel city = (CityModel) parent.getSelectedItem();
                    city_name = city.getName();
                    city_id = city.getID();
                } catch (Exception e) {
                    city_name = "";
                    city_id = 0;
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        lin_select_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks whether the GPS provider is on before opening the map, because the map
                // pick needs a location fix.
                LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
                if (service != null) {
                    boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (!enabled) {
                        // A non-cancelable warning whose only action sends the user to the system
                        // location settings.
                        final SweetAlertDialog pDialog = new SweetAlertDialog(ProfileActivity.this, SweetAlertDialog.WARNING_TYPE);
                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText("لطفا GPSخود را روشن کنید");
                        pDialog.setConfirmText("روشن کردن");
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                pDialog.hide();

                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });
                        pDialog.setCancelable(false);
                        pDialog.show();
                    } else if (enabled) {
                        // Request code 1; onActivityResult reads the chosen coordinates.
                        Intent intent = new Intent(ProfileActivity.this, MapsActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Also resets the shared AppController coordinates to -1 on leaving, as the success path
        // does.
        super.onBackPressed();
        AppController.lon = -1;
        AppController.lat = -1;
    }

    /**
     * Fills the toolbar with a left-to-right gradient from settings color2 to color1. On Lollipop
     * and later it also sets the status bar to color1, which needs the translucent flag cleared
     * and the system-bar drawing flag added.
     */
    private void changeStatusBarColor_ToolbarColor() {
        int[] colors = {Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};
        android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);
        toolbar.setBackground(gd);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }

    /**
     * Lets AppController fill the send button's background with the app's color.
     */
    private void setColor() {
        Button mSendButton = (Button) findViewById(R.id.signUpBtn);
        AppController.setButtonBackgroundColorFill(mSendButton);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Accepts any OK result regardless of request code. Missing extras default the coordinates
        // to 0.
        if (resultCode == RESULT_OK) {
            lat = data.getDoubleExtra("latitude", 0);
            lon = data.getDoubleExtra("longitude", 0);
        }
    }
}
