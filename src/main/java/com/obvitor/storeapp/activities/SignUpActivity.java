/*
 * Runs the account sign-up screen: it fills a province spinner from a string array and takes each
 * province's cities from a JSON asset, lets the user pick a map location, validates the form, and
 * posts the new user as JSON. onCreate wires all views and listeners. The two spinner listeners
 * and onActivityResult keep the shared province, city and coordinate fields current, and
 * attemptSignUp reads those fields when it builds the request. On a successful reply the user, an
 * address built from it and the login flags go into shared preferences, the device is registered
 * with the membership id, and the screen closes once the success dialog is confirmed.
 */
package com.obvitor.storeapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.CitySpinAdapter;
import com.obvitor.storeapp.adapters.SpinnerAdapter;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.CityModel;
import com.obvitor.storeapp.model.DeviceRegisterModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.ProvinceModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.CryptLib;
import com.obvitor.storeapp.utilities.NetworkRequests;
import com.obvitor.storeapp.utilities.Snippets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import utils.Constants;

public class SignUpActivity extends AppCompatActivity {
    private static final int REQUEST_READ_CONTACTS = 0;
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView, mNameView, mAddressView, mPostalCodeView, mTellView, mMobileView;
    private AutoCompleteTextView edt_reagent;
    Button mSignUpButton;
    Toolbar toolbar;
    TextView toolbar_title;
    TextInputLayout til_name, til_email, til_password, til_address, til_postsal_code, til_phone, til_mobile, til_reagent;
    Spinner spin_city, spin_province;
    /**
     * Raw text of the cities asset. Its lines are joined end to end with no separators, so it must
     * form one JSON array of provinces.
     */
    String cities_json = "";
    /**
     * Parsed provinces with their city lists. The province spinner matches each selected label
     * against these names by exact text.
     */
    ArrayList<ProvinceModel> provices = new ArrayList<ProvinceModel>();
    /**
     * Zero in province_id or city_id means no province or city is chosen. attemptSignUp refuses to
     * send while city_id is 0.
     */
    int province_id;
    int city_id;
    String province_name = "";
    String city_name = "";
    TextView lbl_province_title, lbl_city_title;
    LinearLayout lin_select_location;
    TextView lbl_select_location;
    /**
     * Coordinates chosen on the map screen. They stay 0 until MapsActivity returns RESULT_OK, and
     * 0 is what gets sent when no point was picked.
     */
    double lat=0d;
    double lon=0d;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the saved language before the layout is inflated, so the strings in the layout
        // resolve in that locale.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Later snackbars and the success dialog use this static context and cast it to Activity,
        // so it must point at this screen while a request is in flight.
        AppController.applicationContext = this;
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Set up the login form.
        mEmailView = (AutoCompleteTextView) findViewById(R.id.email);

        mPasswordView = (EditText) findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Either the custom login action or a hardware Enter key (IME_NULL) submits the
                // form, the same as pressing the button.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptSignUp();
                    return true;
                }
                return false;
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
        mNameView = (EditText) findViewById(R.id.name);
        mAddressView = (EditText) findViewById(R.id.address);
        mPostalCodeView = (EditText) findViewById(R.id.postalCode);
        mTellView = (EditText) findViewById(R.id.tell);
        mMobileView = (EditText) findViewById(R.id.mobile);
        edt_reagent = (AutoCompleteTextView) findViewById(R.id.edt_reagent);
        til_name = (TextInputLayout) findViewById(R.id.til_name);
        til_email = (TextInputLayout) findViewById(R.id.til_email);
        til_password = (TextInputLayout) findViewById(R.id.til_password);
        til_address = (TextInputLayout) findViewById(R.id.til_address);
        til_postsal_code = (TextInputLayout) findViewById(R.id.til_postsal_code);
        til_phone = (TextInputLayout) findViewById(R.id.til_phone);
        til_mobile = (TextInputLayout) findViewById(R.id.til_mobile);
        til_reagent = (TextInputLayout) findViewById(R.id.til_reagent);

        lbl_province_title = (TextView) findViewById(R.id.lbl_province_title);
        lbl_city_title = (TextView) findViewById(R.id.lbl_city_title);
        spin_city = (Spinner) findViewById(R.id.spin_city);
        spin_province = (Spinner) findViewById(R.id.spin_province);
        lin_select_location = findViewById(R.id.lin_select_location);
        lbl_select_location = findViewById(R.id.lbl_select_location);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        lbl_select_location.setTypeface(AppController.Fontiran);




        // Province labels come from a resource array. Each label except the fixed hint entry must
        // equal a ProvinceModel name from the asset, or selecting it loads no cities.
        SpinnerAdapter provinceSpinAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, Arrays.asList(this.getResources().getStringArray(R.array.province_array)));
        spin_province.setAdapter(provinceSpinAdapter);

        mSignUpButton = (Button) findViewById(R.id.signUpBtn);
        mSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSignUp();
            }
        });


        BufferedReader reader = null;
        try {

            // Reads the bundled JSON line by line. If an IOException occurs partway, whatever was
            // read so far stays in cities_json and the close in finally still runs.
            reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("texts/cities.txt"), "UTF-8"));

            // do reading, usually loop until end of file reading
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                //process line
                cities_json = cities_json.concat(mLine);
            }
        } catch (IOException e) {
            // keep whatever was read so far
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
        try {
            // Gson needs the TypeToken to build a typed ArrayList<ProvinceModel>. If a syntax or
            // state exception is thrown, provices keeps the empty list it was initialised with.
            provices = gson.fromJson(cities_json, listType);
        }
        catch (JsonSyntaxException | IllegalStateException e){
            e.printStackTrace();
        }

        spin_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, View view, final int position, long id) {
                // Scans every province for the one whose name equals the selected label. When the
                // hint entry is selected, no name matches it, so the reset branch runs once for
                // each province and clears the same four fields each time.
                for (int j = 0; j < provices.size(); j++) {

                    if (((adapterView.getSelectedItem()).equals(provices.get(j).getName())) && !(adapterView.getSelectedItem()).equals("لطفا یک استان انتخاب کنید")) {


                        province_name = provices.get(j).getName();
                        province_id = provices.get(j).getID();

                        // Gives the city spinner the matched province's cities. The code reads the
                        // first city straight away, so city_name and city_id hold a real city even
                        // before the city listener fires. For example, choosing a province whose
                        // first city has ID 12 sets city_id to 12 at once.
                        CitySpinAdapter citySpinAdapter = new CitySpinAdapter(SignUpActivity.this, android.R.layout.simple_spinner_item, provices.get(j).getCitites());

                        spin_city.setAdapter(citySpinAdapter);
                        CityModel cityModel =  citySpinAdapter.getItem(0);
                        city_name = cityModel.getName();
                        city_id = cityModel.getID();
                    }


                    else if((adapterView.getSelectedItem()).equals("لطفا یک استان انتخاب کنید")){
                        // Selecting the hint entry swaps the city spinner to the hint list from
                        // hint_array and zeroes both ids. That zero city_id is what makes
                        // attemptSignUp show the choose-a-city toast.
                        SpinnerAdapter hintSpinAdapter = new SpinnerAdapter(SignUpActivity.this, android.R.layout.simple_spinner_item, Arrays.asList(getResources().getStringArray(R.array.hint_array)));
                        spin_city.setAdapter(hintSpinAdapter);
                        city_name="";
                        city_id=0;
                        province_id=0;
                        province_name="";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spin_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The selected item is cast to CityModel. If that or any other call throws,
                    // for example while the hint list is shown, the catch clears the city so that
                    // a 0 id blocks sending.
                    CityModel sel_city = (CityModel) parent.getSelectedItem();
                    city_name = sel_city.getName();
                    city_id = sel_city.getID();
                }
                catch (Exception exception){
                    city_name = "";
                    city_id = 0;

                }




            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        lin_select_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The map picker opens only while the GPS provider is enabled. Otherwise a warning
                // dialog is shown that cannot be cancelled and whose confirm button opens the
                // system location settings. If the location service is null, the click does
                // nothing.
                final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if(null != manager) {
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        final  SweetAlertDialog pDialog = new SweetAlertDialog(SignUpActivity.this, SweetAlertDialog.WARNING_TYPE);

                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText("لطفا GPSخود را روشن کنید");
                        pDialog.setConfirmText("روشن کردن");
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                               pDialog.hide();
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        });
                        pDialog.setCancelable(false);
                        pDialog.show();
                    }else if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                        Intent intent = new Intent(SignUpActivity.this, MapsActivity.class);
                              // Request code 1. The chosen coordinates come back through
                              // onActivityResult as the latitude and longitude extras.
                              startActivityForResult(intent, 1);
                    }

                }

            }
        });




        // initialView runs after all the findViewById calls, because it sets typefaces on every
        // one of those views and styles the sign-up button.
        initialView();
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Prefills from the launching intent. An email extra wins, and the phone extra fills
            // the mobile field only when there is no email extra.
            if (null != bundle.getString("email")) {
                String email = bundle.getString("email");
                mEmailView.setText(email);
            } else if (null != bundle.getString("phone")) {
                String phone = bundle.getString("phone");
                mMobileView.setText(phone);
            }
        }

        AppController.setToolbarTitle(toolbar_title);
    }

    /**
     * Applies the shared app font to every input layout, input field, spinner title and the
     * button, hides the toolbar title when the logo mode is on, and then colours the sign-up
     * button.
     */
    private void initialView() {


        til_name.setTypeface(AppController.Fontiran);
        til_email.setTypeface(AppController.Fontiran);
        til_password.setTypeface(AppController.Fontiran);
        til_address.setTypeface(AppController.Fontiran);
        til_postsal_code.setTypeface(AppController.Fontiran);
        til_phone.setTypeface(AppController.Fontiran);
        til_mobile.setTypeface(AppController.Fontiran);
        til_reagent.setTypeface(AppController.Fontiran);

        mEmailView.setTypeface(AppController.Fontiran);
        mPasswordView.setTypeface(AppController.Fontiran);
        mNameView.setTypeface(AppController.Fontiran);
        mAddressView.setTypeface(AppController.Fontiran);
        mPostalCodeView.setTypeface(AppController.Fontiran);
        mTellView.setTypeface(AppController.Fontiran);
        mMobileView.setTypeface(AppController.Fontiran);
        edt_reagent.setTypeface(AppController.Fontiran);
        lbl_province_title.setTypeface(AppController.Fontiran);
        lbl_city_title.setTypeface(AppController.Fontiran);
        mSignUpButton.setTypeface(AppController.Fontiran);

        // When the toolbar shows a logo, the title text is made INVISIBLE rather than GONE, so it
        // still takes up its space.
        if (Constants.ShowLogoInToolbar)
            toolbar_title.setVisibility(View.INVISIBLE);



        setColor();

    }


    /**
     * Hides the keyboard, clears old field errors, validates the form, checks that a city is
     * chosen, encrypts the password, and posts a UserModel as JSON. While the request runs, the
     * form is faded out and a loading layout is shown. Each response branch except success swaps
     * them back.
     */
    private void attemptSignUp() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            if (inputManager.isActive() && getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }

        Gson gson = new Gson();
        mEmailView.setError(null);
        mPasswordView.setError(null);
        mNameView.setError(null);
        mAddressView.setError(null);
        mPostalCodeView.setError(null);
        mTellView.setError(null);
        mMobileView.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();
        String name = mNameView.getText().toString();
        String address = mAddressView.getText().toString();
        String postalCode = mPostalCodeView.getText().toString();
        String tell = mTellView.getText().toString();
        String mobile = mMobileView.getText().toString();
        String reagent = edt_reagent.getText().toString();

        // Each failing check sets cancel and overwrites focusView, so focus lands on the last
        // failure in the order password, email, name, address, mobile. For example, if both email
        // and name are empty, the name field gets focus.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            // From API 23 (M) the error text goes on the TextInputLayout, and below that on the
            // EditText itself. Every field check below follows the same split.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                til_password.setError(getString(R.string.error_invalid_password));
            } else {
                mPasswordView.setError(getString(R.string.error_invalid_password));
            }
            focusView = mPasswordView;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                til_email.setError(getString(R.string.error_field_required));
            } else {
                mEmailView.setError(getString(R.string.error_field_required));
            }
            focusView = mEmailView;
            cancel = true;
        }

        // This check also runs when the email is empty. Empty text contains no @, so the
        // invalid-email message replaces the required-field message set just above.
        if (!isEmailValid(email)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                til_email.setError(getString(R.string.error_invalid_email));
            } else {
                mEmailView.setError(getString(R.string.error_invalid_email));
            }
            focusView = mEmailView;
            cancel = true;
        }

        if (TextUtils.isEmpty(name)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                til_name.setError(getString(R.string.please_input_name));
            } else {
                mNameView.setError(getString(R.string.please_input_name));
            }
            focusView = mNameView;
            cancel = true;
        }

        if (TextUtils.isEmpty(address)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                til_address.setError(getString(R.string.please_input_address));
            } else {
                mAddressView.setError(getString(R.string.please_input_address));
            }
            focusView = mAddressView;
            cancel = true;
        }

        if (TextUtils.isEmpty(mobile)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                til_mobile.setError(getString(R.string.please_input_mobile));
            } else {
                mMobileView.setError(getString(R.string.please_input_mobile));
            }
            focusView = mMobileView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else if(city_id == 0){
            Toast.makeText(this,"لطفا یک شهر و استان انتخاب کنید",Toast.LENGTH_LONG).show();
        } else {


            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }


            try {
                CryptLib cryptLib = new CryptLib();
                // The key is CryptLib.SHA256 of the lower-cased API key, called with length 32.
                // The password is then prefixed with the lower-cased IV and encrypted with that
                // key and IV. The result is URL-encoded, and so is the email, and both encoded
                // strings are what go into the JSON body. If any step throws, the exception is
                // only printed and the values keep whatever state they had reached.
                String key = CryptLib.SHA256(Constants.API_KEY.toLowerCase(), 32); //32 bytes = 256 bit
                password = Constants.INITIALIZATION_VECTOR.toLowerCase() + password;
                password = cryptLib.encrypt(password, key, Constants.INITIALIZATION_VECTOR.toLowerCase()); // encrypt
                password = URLEncoder.encode(password, "utf-8");
                email = URLEncoder.encode(email, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = com.obvitor.storeapp.utilities.Constants.SIGNUP_LINK;
            if (com.obvitor.storeapp.utilities.Constants.DEBUG)
                Log.w(com.obvitor.storeapp.utilities.Constants.LOG_TAG, "url: " + url);

            // Province, city and coordinates come from the fields that the spinner listeners and
            // onActivityResult keep up to date, not from the views.
            UserModel userModel = new UserModel(name, email, password, address, postalCode, tell, mobile, reagent);
            userModel.setProvinceId(province_id);
            userModel.setProvinceName(province_name);
            userModel.setCityId(city_id);
            userModel.setCityName(city_name);
            userModel.setLat(lat);
            userModel.setLon(lon);
            // Captured in a final local so that the anonymous request's getBody can read it after
            // attemptSignUp returns.
            final String jsonData = gson.toJson(userModel);

            if (com.obvitor.storeapp.utilities.Constants.DEBUG)
                Log.w(com.obvitor.storeapp.utilities.Constants.LOG_TAG, "json post data: " + jsonData);

            StringRequest postReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (com.obvitor.storeapp.utilities.Constants.DEBUG)
                                Log.e(com.obvitor.storeapp.utilities.Constants.LOG_TAG, "response: " + response);
                            final Gson gson = new Gson();

                            // If the reply is not valid JSON, output stays null and the final else
                            // branch shows the generic try-again message.
                            FeedBackModel<UserModel> output = null;
                            try {
                                output = gson.fromJson(response, new TypeToken<FeedBackModel<UserModel>>() {
                                }.getType());
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            // Status 1 means success and 411 means the email is already
                            // registered. Any other status shows the server's message.
                            if (output != null && output.getStatus() == 1) {
                                UserModel userModel = output.getValue();
                                // Replaces the returned user's coordinates with the locally chosen
                                // ones before the user is saved to preferences.
                                userModel.setLat(lat);
                                userModel.setLon(lon);
                                // Marks the session as logged in and stores the whole user as
                                // JSON, so other screens can restore it from preferences.
                                Snippets.setSP(com.obvitor.storeapp.utilities.Constants.IS_LOGGED_IN, com.obvitor.storeapp.utilities.Constants.TRUE);
                                Snippets.setSP(com.obvitor.storeapp.utilities.Constants.USER_INFO, gson.toJson(userModel));

                                // Builds a default delivery address from the returned user's
                                // address, phones, postal code, city, province and name plus the
                                // picked coordinates, and publishes it in
                                // AppController.selected_address.
                                AddressModel addressModel = new AddressModel();
                                addressModel.setAddress(userModel.getAddress());
                                addressModel.setTel(userModel.getTell());
                                addressModel.setTel2(userModel.getMobile());
                                addressModel.setPostCode(userModel.getPostalCode());
                                // Adding an empty string turns the value into text. A null name
                                // would become the literal text null.
                                addressModel.setCity(userModel.getCityName()+"");
                                addressModel.setProvince(userModel.getProvinceName()+"");
                                addressModel.setReciver(userModel.getFullName());
                                addressModel.setLon(lon);
                                addressModel.setLat(lat);
                                addressModel.setIs_selected(false);
                                AppController.selected_address = addressModel;


                                Snippets.setSP(com.obvitor.storeapp.utilities.Constants.USER_EMAIL, userModel.getEmail());
                                Snippets.setSP(com.obvitor.storeapp.utilities.Constants.USER_NAME, userModel.getFullName());
                                Snippets.setSP(com.obvitor.storeapp.utilities.Constants.USER_ID, userModel.getUserId());
                                Snippets.setSP(com.obvitor.storeapp.utilities.Constants.USER_MEMBERSHIP_ID, userModel.getMembershipId());
                                // Device registration is sent right after the membership id is
                                // stored. This sign-up flow does not wait for that request or
                                // check its result.
                                registerDevice(userModel.getMembershipId());

                                // Sets the address-list preference to FALSE once an account is
                                // created.
                                Snippets.setSP(com.obvitor.storeapp.utilities.Constants.SP_ADDRESS_LIST, com.obvitor.storeapp.utilities.Constants.FALSE);

                                // Result code 1 is set before the dialog appears, so the calling
                                // screen gets it whenever this activity finishes.
                                SignUpActivity.this.setResult(1);

                                SweetAlertDialog mDialog = new SweetAlertDialog(AppController.applicationContext, SweetAlertDialog.SUCCESS_TYPE);
                                mDialog.setTitleText("ثبت نام ");
                                mDialog.setContentText("ثبت نام موفقیت امیز بود. ");
                                mDialog.show();
                                mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Confirming the dialog resets the shared coordinates to
                                        // -1 and the local ones to 0, then closes the screen.
                                        AppController.lat = -1d;
                                        AppController.lon =-1d;
                                        lat = 0d;
                                        lon  =0d;
                                        finish();
                                    }
                                });
                            } else if (output != null && output.getStatus() == 411) {

                                // Marks the email field as the cause of the error. Unlike the
                                // validation errors, this one is always set on the EditText,
                                // whatever the API level.
                                mEmailView.setError(getString(R.string.duplicated_email));
                                SnackbarManager.show(com.nispok.snackbar.Snackbar.with(AppController.applicationContext)
                                        .type(SnackbarType.SINGLE_LINE)
                                        .textTypeface(AppController.Fontiran)
                                        .textColor(Color.YELLOW)
                                        // text to display
                                        .text(output.getMessage())
                                        .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
                                        .animation(false), (Activity) AppController.applicationContext);
                                // Reverses the loading transition from the send step. The loading
                                // layout fades out and the form slides back so the user can edit
                                // it and try again.
                                Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                                Snippets.showSlideUp(findViewById(R.id.email_login_form), true, SignUpActivity.this);
                            } else {
                                SnackbarManager.show(com.nispok.snackbar.Snackbar.with(AppController.applicationContext)
                                        .type(SnackbarType.SINGLE_LINE)
                                        .textTypeface(AppController.Fontiran)
                                        .textColor(Color.YELLOW)
                                        // text to display
                                        .text(output != null ? output.getMessage() : getString(R.string.please_try_again_later))
                                        .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
                                        .animation(false), (Activity) AppController.applicationContext);
                                Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                                Snippets.showSlideUp(findViewById(R.id.email_login_form), true, SignUpActivity.this);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Any Volley failure shows the same connection-error snackbar and
                            // restores the form, as the server-error branches do.
                            SnackbarManager.show(com.nispok.snackbar.Snackbar.with(AppController.applicationContext)
                                    .type(SnackbarType.SINGLE_LINE)
                                    .textTypeface(AppController.Fontiran)
                                    .textColor(Color.YELLOW)
                                    // text to display
                                    .text(getString(R.string.connection_error))
                                    .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
                                    .animation(false), (Activity) AppController.applicationContext);
                            Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                            Snippets.showSlideUp(findViewById(R.id.email_login_form), true, SignUpActivity.this);
                        }
                    }
            ) {
                @Override
                public String getBodyContentType() {
                    // Labels the body as JSON using Volley's params encoding, which is the same
                    // charset getBody uses to turn jsonData into bytes.
                    return "application/json; charset=" + getParamsEncoding();
                }

                @Override
                public byte[] getBody() throws AuthFailureError {

                    try {
                        // Because getBody is overridden, the request body is the JSON text. If
                        // that charset is not supported, the body is null.
                        return jsonData == null ? null : jsonData.getBytes(getParamsEncoding());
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
            // Uses the configured timeout with one retry and a backoff multiplier of 1, so the
            // retry waits the same timeout again.
            postReq.setRetryPolicy(new DefaultRetryPolicy(com.obvitor.storeapp.utilities.Constants.VOLLEY_TIME_OUT, 1, 1f));

            // Offline, the request is built but never queued and the form stays visible. Online,
            // it is queued under the tag request and the form is swapped for the loading layout.
            if (Snippets.isOnline(SignUpActivity.this)) {

                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(postReq
                        , "request");

                Snippets.showFade(findViewById(R.id.email_login_form), false, 400);
                Snippets.showSlideUp(findViewById(R.id.loadingLay), true, SignUpActivity.this);
            }

        }
    }

    /**
     * Posts a DeviceRegisterModel for the membership id, serialised with fastjson, to the register
     * link with the id added as a membershipId query parameter. The link is passed again as the
     * third argument.
     */
    private void registerDevice(final String membershipID) {

        NetworkRequests.postRequest(com.obvitor.storeapp.utilities.Constants.USER_REGISTER_LINK+"&membershipId="+membershipID, null, com.obvitor.storeapp.utilities.Constants.USER_REGISTER_LINK, JSON.toJSONString(new DeviceRegisterModel(membershipID)));
    }

    private boolean isEmailValid(String email) {
        // The only email rule is the presence of @. For example, a@b passes and ab fails.
        if (email.contains("@"))
            return true;
        else
            return false;
    }

    private boolean isPasswordValid(String password) {
        // Length must be from 6 to 18 characters inclusive. For example, 5 characters fail, 18
        // pass and 19 fail.
        return ((password.length() >= 6) && (password.length() <= 18));
    }


    @Override
    public void onBackPressed() {
        // Resets the shared coordinates to -1 after the normal back handling, the same reset the
        // success dialog does.
        super.onBackPressed();
        AppController.lat = -1d;
        AppController.lon=-1d;
    }

    private void changeStatusBarColor_ToolbarColor() {

        // Builds a left-to-right gradient from color2 to color1 for the toolbar. On Lollipop and
        // later it also paints the status bar with color1, and clears the translucent flag first
        // so that colour shows.
        int[] colors = {Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);

        toolbar.setBackground(gd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }

    private void setColor() {
        // Looks up the sign-up button again by id and hands it to AppController to fill its
        // background colour.
        Button bt = (Button) findViewById(R.id.signUpBtn);
        AppController.setButtonBackgroundColorFill(bt);
    }

    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked. Any RESULT_OK return stores the latitude and longitude
        // extras, and a missing extra becomes 0.
        if (resultCode == RESULT_OK) {
            lat = data.getDoubleExtra("latitude",0.0d);
            lon = data.getDoubleExtra("longitude",0.0d);
        }
    }
}
