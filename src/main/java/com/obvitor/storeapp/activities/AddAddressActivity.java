/*
 * Shows a form for adding or editing a delivery address and returns the result as JSON. On
 * creation it checks that GPS is on, then opens a map picker with request code 15 while isOpenMap
 * is set. It loads the province and city list from an asset, and fills the form from an
 * "addressModel" extra when one is given. The province spinner rebuilds the city spinner, and both
 * spinners write the chosen city into addressModel. Saving validates the fields and finishes with
 * RESULT_OK and a "newAddress" extra. The isFromMap flag keeps a programmatic province selection
 * from replacing the city list that setAddress just installed.
 */
package com.obvitor.storeapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.CitySpinAdapter;
import com.obvitor.storeapp.adapters.SpinnerAdapter;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.CityModel;
import com.obvitor.storeapp.model.ProvinceModel;
import com.obvitor.storeapp.utilities.AppController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.Constants;

public class AddAddressActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Label views that initialView gives the shared Fontiran typeface.
     */
    TextView toolbar_title, lbl_province_title, lbl_postal_code, lbl_phone, lbl_mobile, lbl_address_title, lbl_deliver_name,
            lbl_address_on_map, lbl_city_title;
    FrameLayout fml_province, fml_address,fml_city;
    EditText edt_postal_code, edt_phone, edt_mobile, edt_address, edt_deliver_name, edt_lat_lon;
    /**
     * On API 23 and up, validation errors go on these wrapper layouts rather than on the
     * EditTexts.
     */
    TextInputLayout til_deliver_name, til_postal_code, til_edt_phone, til_edt_mobile, til_edt_address;

    Spinner spin_province,spin_city;
    /**
     * Filled line by line from the cities asset in onCreate, then parsed into provices.
     */
    String cities_json = "";
    /**
     * Parsed province list whose index is one less than the matching entry in
     * R.array.province_array, since that array starts with a prompt entry.
     */
    ArrayList<ProvinceModel> provices = new ArrayList<>();
    Button btn_save_address;
    /**
     * The model returned on save; its city is written directly by the spinner listeners and by
     * setAddress, while the other fields are copied in only when saving.
     */
    AddressModel addressModel = new AddressModel();
    /**
     * Reset on each save attempt and set when any field fails validation.
     */
    boolean cancle = false;
    /**
     * After validation, this holds the last field that failed in check order, so address wins over
     * mobile, and mobile wins over deliver name.
     */
    View focusView = null;
    /**
     * Zero means no location was picked; a pick is kept only when both values are non-zero.
     */
    double latitude = 0, longitude = 0;
    LinearLayout lin_select_location;
    ImageView img_select_address_on_map;
    /**
     * True only while the map opened automatically from onCreate is showing. A cancel from that
     * map closes this whole screen.
     */
    boolean  isOpenMap=false;
    /**
     * Set by setAddress just before it changes the province selection, so the province listener
     * keeps the city adapter that setAddress built.
     */
    boolean isFromMap = false;
    /**
     * Parsed from the "addressModel" extra and used only to prefill the form through setValue.
     */
    AddressModel chosenAddress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView, so the layout inflates
        // with the chosen language.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());


        final LocationManager manager = (LocationManager)getSystemService( Context.LOCATION_SERVICE );
        if ( manager != null ) {
            // With GPS off, a dialog that cannot be cancelled is shown; its button opens the
            // system location settings, and no map is launched on this path.
            if (!manager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
                final SweetAlertDialog pDialog = new SweetAlertDialog(AddAddressActivity.this, SweetAlertDialog.WARNING_TYPE);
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

            } else if (manager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
                isOpenMap = true; // the form's first step: backing out of it leaves the form
                // The range-limited map is used only when address ranges are enabled and at least
                // one map point is loaded; otherwise the general map opens. Both return through
                // onActivityResult with request code 15.
                if(Constants.HAS_ADDRESS_RANGE&&AppController.mapPointModels.size()>0){
                    Intent mapIntent = new Intent(this, SupermarketMapActivity.class);
                    startActivityForResult(mapIntent, 15);
                }else {
                    Intent mapIntent = new Intent(this, MapsActivity.class);
                    startActivityForResult(mapIntent, 15);
                }
            }

        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);


        toolbar = findViewById(R.id.toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
        lbl_province_title = findViewById(R.id.lbl_province_title);
        fml_province = findViewById(R.id.fml_province);
        spin_province = findViewById(R.id.spin_province);
        lbl_city_title = findViewById(R.id.lbl_city_title);
        fml_city = findViewById(R.id.fml_city);
        spin_city = findViewById(R.id.spin_city);
        // In supermarket mode the province and city pickers are hidden, so city selection can't be
        // changed from the UI.
        if(Constants.IS_SUPER_MARKET){
            lbl_province_title.setVisibility(View.GONE);
            fml_province.setVisibility(View.GONE);
            spin_province.setVisibility(View.GONE);
            lbl_city_title.setVisibility(View.GONE);
            fml_city.setVisibility(View.GONE);
            spin_city.setVisibility(View.GONE);
        }
        lbl_postal_code = findViewById(R.id.lbl_postal_code);
        edt_postal_code = findViewById(R.id.edt_postal_code);
        lbl_phone = findViewById(R.id.lbl_phone);
        edt_phone = findViewById(R.id.edt_phone);
        lbl_mobile = findViewById(R.id.lbl_mobile);
        edt_mobile = findViewById(R.id.edt_mobile);
        lbl_address_title = findViewById(R.id.lbl_address_title);
        edt_address = findViewById(R.id.edt_address);
        fml_address = findViewById(R.id.fml_address);
        btn_save_address = findViewById(R.id.btn_save_address);
        lbl_deliver_name = findViewById(R.id.lbl_deliver_name);
        edt_deliver_name = findViewById(R.id.edt_deliver_name);
        edt_lat_lon = findViewById(R.id.edt_lat_lon);
        lin_select_location = findViewById(R.id.lin_select_location);
        img_select_address_on_map = findViewById(R.id.img_select_address_on_map);
        lbl_address_on_map = findViewById(R.id.lbl_address_on_map);

        til_deliver_name = findViewById(R.id.til_deliver_name);
        til_postal_code = findViewById(R.id.til_postal_code);
        til_edt_phone = findViewById(R.id.til_edt_phone);
        til_edt_mobile = findViewById(R.id.til_edt_mobile);
        til_edt_address = findViewById(R.id.til_edt_address);

        // The whole asset is joined into one string without line separators, which is enough for
        // JSON. If reading fails, cities_json keeps whatever was read before the exception.
        BufferedReader reader = null;
        try {

            reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("texts/cities.txt"), "UTF-8"));


            String mLine;
            while ((mLine = reader.readLine()) != null) {
                cities_json=cities_json.concat(mLine);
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
        Gson gson_cities = new Gson();
        Type citiesType = new TypeToken<ArrayList<ProvinceModel>>(){}.getType();
        try {
            // Parse errors are only logged, and provices then keeps its value from before the
            // call.
            provices = gson_cities.fromJson(cities_json, citiesType);
        } catch (JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
        }
        initialView();
        BindViewControl();
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        AppController.setToolbarTitle(toolbar_title);


        // Missing latitude or longitude extras read as 0, which the rest of the activity treats as
        // no location.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            latitude = bundle.getDouble("latitude");
            longitude = bundle.getDouble("longitude");
            String addressModelPref = bundle.getString("addressModel");
            if (!addressModelPref.equals("") && addressModel != null) {
                chosenAddress = gson_cities.fromJson(addressModelPref, AddressModel.class);
                setValue(chosenAddress);
            }
        }

    }

    /**
     * Applies fonts, fills the province spinner, and sets the layout direction. It must run after
     * every findViewById in onCreate, because it touches those fields directly.
     */
    private void initialView() {
        toolbar_title.setTypeface(AppController.Fontiran);
        lbl_province_title.setTypeface(AppController.Fontiran);
        lbl_city_title.setTypeface(AppController.Fontiran);
        lbl_postal_code.setTypeface(AppController.Fontiran);
        edt_postal_code.setTypeface(AppController.Fontiran);
        lbl_phone.setTypeface(AppController.Fontiran);
        edt_phone.setTypeface(AppController.Fontiran);
        lbl_mobile.setTypeface(AppController.Fontiran);
        edt_mobile.setTypeface(AppController.Fontiran);
        lbl_address_title.setTypeface(AppController.Fontiran);
        edt_address.setTypeface(AppController.Fontiran);
        btn_save_address.setTypeface(AppController.Fontiran);
        lbl_deliver_name.setTypeface(AppController.Fontiran);
        edt_deliver_name.setTypeface(AppController.Fontiran);
        lbl_address_on_map.setTypeface(AppController.Fontiran);
        edt_lat_lon.setTypeface(AppController.Fontiran);
        // Focus starts on the deliver name field, the first field validated on save.
        edt_deliver_name.requestFocus();
        // Province names come from a string array whose entries are compared against ProvinceModel
        // names in the province listener, so both sources must spell names the same way.
        SpinnerAdapter spAdapter =  new SpinnerAdapter(AddAddressActivity.this, android.R.layout.simple_spinner_item, Arrays.asList(getResources().getStringArray(R.array.province_array)));
        spin_province.setAdapter(spAdapter);
        TextView textView = findViewById(R.id.toolbar_title);
        if (Constants.ShowLogoInToolbar) {
            textView.setVisibility(View.INVISIBLE);
        }

        edt_phone.setError(null);
        edt_mobile.setError(null);
        edt_address.setError(null);
        edt_postal_code.setError(null);
        edt_deliver_name.setError(null);
        // Chooses left-to-right or right-to-left layout for the whole container from the language
        // setting.
        if (AppController.settingModel.getLtr()) {
            com.obvitor.storeapp.utilities.Constants.setLtr(findViewById(R.id.lin_container));
        } else {
            com.obvitor.storeapp.utilities.Constants.setRtl(findViewById(R.id.lin_container));
        }
    }

    /**
     * Wires the map openers, the save button, and the two spinners. Both map openers repeat the
     * GPS check and map choice from onCreate, but leave isOpenMap false, so cancelling these maps
     * keeps the form open.
     */
    private void BindViewControl() {

        edt_lat_lon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LocationManager manager = (LocationManager)AddAddressActivity.this.getSystemService( Context.LOCATION_SERVICE );
                if ( manager != null ) {
                    if (!manager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
                        final SweetAlertDialog pDialog = new SweetAlertDialog(AddAddressActivity.this, SweetAlertDialog.WARNING_TYPE);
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

                    } else if (manager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
                        if(Constants.HAS_ADDRESS_RANGE&&AppController.mapPointModels.size()>0){
                            Intent mapIntent = new Intent(AddAddressActivity.this, SupermarketMapActivity.class);
                            startActivityForResult(mapIntent, 15);
                        }else {
                            Intent mapIntent = new Intent(AddAddressActivity.this, MapsActivity.class);
                            startActivityForResult(mapIntent, 15);
                        }
                    }

                }

            }
        });
        img_select_address_on_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LocationManager manager = (LocationManager)AddAddressActivity.this.getSystemService( Context.LOCATION_SERVICE );
                if ( manager != null ) {
                    if (!manager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
                        final SweetAlertDialog pDialog = new SweetAlertDialog(AddAddressActivity.this, SweetAlertDialog.WARNING_TYPE);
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

                    } else if (manager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
                        if(Constants.HAS_ADDRESS_RANGE&&AppController.mapPointModels.size()>0){
                            Intent mapIntent = new Intent(AddAddressActivity.this, SupermarketMapActivity.class);
                            startActivityForResult(mapIntent, 15);
                        }else {
                            Intent mapIntent = new Intent(AddAddressActivity.this, MapsActivity.class);
                            startActivityForResult(mapIntent, 15);
                        }
                    }

                }

            }
        });
        btn_save_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attempSaveAddress();
            }
        });

        // The city list is found by matching the selected province string against each
        // ProvinceModel name. The prompt entry instead installs a hint adapter and clears the
        // city.
        spin_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                for(int i =0;  i< provices.size();i++)
                {
                    // When isFromMap is set, this branch is skipped, so the city adapter and city
                    // selection made by setAddress survive the selection event that setAddress
                    // caused.
                    if(parent.getSelectedItem().equals(provices.get(i).getName())
                            &&!isFromMap&&!parent.getSelectedItem().equals("لطفا یک استان انتخاب کنید")) {
                        CitySpinAdapter spAdapter = new CitySpinAdapter(AddAddressActivity.this, android.R.layout.simple_spinner_item, provices.get(i).getCitites());
                        spin_city.setAdapter(spAdapter);
                        // The first city becomes the default, so a province change without
                        // touching the city spinner still saves a city.
                        CityModel city = spAdapter.getItem(0);
                        addressModel.setCity(city.getName());
                    }else if(parent.getSelectedItem().equals("لطفا یک استان انتخاب کنید"))
                    {
                        SpinnerAdapter spAdapter = new SpinnerAdapter(AddAddressActivity.this, android.R.layout.simple_spinner_item, Arrays.asList(getResources().getStringArray(R.array.hint_array)));
                        spin_city.setAdapter(spAdapter);
                        addressModel.setCity("");
                    }
                }
                // isFromMap is reset after one province event, so later user choices rebuild the
                // city list normally.
                if (isFromMap)
                    isFromMap = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // When the hint adapter is installed, the selected item is a String, so the CityModel cast
        // throws ClassCastException and the catch clears the city.
        spin_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try
                {
                    CityModel city = (CityModel) parent.getSelectedItem();
                    addressModel.setCity(city.getName());
                }
                catch(Exception ex)
                {
                    addressModel.setCity("");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Hides the keyboard, clears old errors, and validates in a fixed order. It saves only when
     * the fields pass and a city is set.
     */
    private void attempSaveAddress() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null&&imm.isActive()&&getCurrentFocus()!=null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        edt_phone.setError(null);
        edt_mobile.setError(null);
        edt_address.setError(null);
        edt_postal_code.setError(null);
        edt_deliver_name.setError(null);

        cancle = false;
        focusView = null;


        // Example: a deliver name of "" sets the error, and focus moves here unless a later check
        // also fails.
        if (edt_deliver_name.getText().toString().equals("")) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                til_deliver_name.setError("این فیلد نمی تواند خالی بماند");
            } else {
                edt_deliver_name.setError("این فیلد نمی تواند خالی بماند");
            }
            cancle = true;
            focusView = edt_deliver_name;
        }

        // The mobile number must be exactly 11 characters. For example, "09123456789" passes,
        // while a 10-character "0912345678" is rejected.
        if (edt_mobile.getText().toString().equals("") || edt_mobile.getText().length() != 11) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                til_edt_mobile.setError("این فیلد به درستی پر نشده است");
            } else {
                edt_mobile.setError("این فیلد به درستی پر نشده است");
            }
            cancle = true;
            focusView = edt_mobile;
        }
        if (edt_address.getText().toString().equals("")) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                til_edt_address.setError("این فیلد نمی تواند خالی بماند");
            } else {
                edt_address.setError("این فیلد نمی تواند خالی بماند");
            }
            cancle = true;
            focusView = edt_address;
        }
        // City is checked only after the text fields pass. Either an empty string or the literal
        // text "null" counts as no city.
        if (cancle) {
            focusView.requestFocus();
        } else if(addressModel.getCity().equals("")||addressModel.getCity().equals("null"))
        {
            Toast.makeText(AddAddressActivity.this,"لطفا یک شهر و استان انتخاب کنید",Toast.LENGTH_LONG).show();
        }
        else {

            if (!cancle) {
                // The province is taken as the spinner's current text, which in supermarket mode
                // is the hidden spinner's default entry.
                addressModel.setProvince(spin_province.getSelectedItem().toString());
                addressModel.setTel(edt_phone.getText().toString());
                addressModel.setTel2(edt_mobile.getText().toString());
                addressModel.setAddress(edt_address.getText().toString());
                addressModel.setPostCode(edt_postal_code.getText().toString());
                addressModel.setReciver("" + edt_deliver_name.getText().toString());
                // Coordinates are copied only when both are non-zero, so an edit with no new pick
                // keeps whatever the model already held.
                if (latitude != 0 && longitude != 0) {
                    addressModel.setLat(latitude);
                    addressModel.setLon(longitude);
                }
                addressModel.setIs_selected(false);
                // With address ranges active, a location is required: if both coordinates are
                // still zero, only a Snackbar is shown and the activity stays open.
                if(Constants.HAS_ADDRESS_RANGE&&AppController.mapPointModels.size()>0&&latitude==0&&longitude==0)
                {
                    Snackbar.make(findViewById(R.id.rootLayout), "باید حتما مکان خود را روی نقشه مشخص کنید", Snackbar.LENGTH_LONG).show();
                }else
                {
                    Gson gson = new Gson();
                    Intent intent = new Intent();
                    // The caller reads the saved address as Gson JSON from the "newAddress" extra.
                    intent.putExtra("newAddress", gson.toJson(addressModel));
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only request code 15 is handled. A successful pick updates latitude and longitude even
        // when they are zero, but the text field shows them only when both are non-zero.
        if (resultCode == RESULT_OK && requestCode == 15) {
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            if (latitude != 0 && longitude != 0) {
                // Four decimal places are shown. For example, 35.689197 and 51.388974 display as
                // "35.6892 , 51.3890".
                DecimalFormat df = new DecimalFormat("0.0000");
                edt_lat_lon.setText(df.format(latitude) + " , " + df.format(longitude));

            }
        } else if (resultCode != RESULT_OK && requestCode == 15 && isOpenMap) {
            onBackPressed();
        }
        // Cleared after any result, so only the first automatic map can close the form on cancel.
        isOpenMap = false;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The caller always gets RESULT_CANCELED with an empty intent when leaving by back.
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();


    }

    /**
     * Selects the spinners from stored province and city names. With both names given, it matches
     * the province by position; with only a city, it searches every province for that city name.
     */
    private void setAddress(String province, String sel_city, String address) {
        List<String> list_province = Arrays.asList(getResources().getStringArray(R.array.province_array));

        // province_array index i corresponds to provices index i - 1
        if (province != null && sel_city != null) {
            for (int i = 0; i < list_province.size(); i++) {
                // Example: province_array entry 3 matches, so spinner position 3 is selected and
                // cities come from provices entry 2.
                if (list_province.get(i).equals(province)) {
                    isFromMap = true;
                    spin_province.setSelection(i);
                    ArrayList<CityModel> citites = provices.get(i - 1).getCitites();
                    CitySpinAdapter adapter = new CitySpinAdapter(this, android.R.layout.simple_spinner_item, citites);
                    spin_city.setAdapter(adapter);
                    // Every city with a matching name is selected in turn, so the last match
                    // decides the spinner position and the model's city.
                    for (int j = 0; j < citites.size(); j++) {
                        if (citites.get(j).getName().equals(sel_city)) {
                            spin_city.setSelection(j);
                            addressModel.setCity(citites.get(j).getName());
                        }
                    }

                }
            }

        } else if (sel_city != null) {
            // The search starts at 1 to skip the prompt entry. Because it does not stop on a
            // match, a city name found in several provinces ends up under the last one.
            for (int i = 1; i < list_province.size(); i++) {
                ArrayList<CityModel> citites = provices.get(i - 1).getCitites();
                CitySpinAdapter adapter = new CitySpinAdapter(this, android.R.layout.simple_spinner_item, citites);
                for (int j = 0; j < citites.size(); j++) {
                    if (citites.get(j).getName().equals(sel_city)) {
                        isFromMap = true;
                        spin_province.setSelection(i);
                        spin_city.setAdapter(adapter);
                        spin_city.setSelection(j);
                        addressModel.setCity(citites.get(j).getName());
                    }
                }
            }
        }
        if (address != null)
            edt_address.setText(address);
    }

    /**
     * Fills the form from a stored address. The spinners are set first through setAddress, then
     * the phone, mobile, postal code, and receiver fields are set; latitude and longitude come
     * from the bundle in onCreate instead.
     */
    private void setValue(AddressModel addressModel) {
        setAddress(addressModel.getProvince(), addressModel.getCity(), addressModel.getAddress());
        edt_phone.setText(addressModel.getTel());
        edt_mobile.setText(addressModel.getTel2());
        edt_postal_code.setText(addressModel.getPostCode());
        edt_deliver_name.setText(addressModel.getReciver());


    }

}
