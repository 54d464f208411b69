/*
 * Shows the user's delivery addresses so one can be chosen, added or edited, keeping the list in
 * AppController.saved_addresses and the choice in AppController.selected_address. onCreate builds
 * a default entry from the stored user profile and downloads the list only when the shared cache
 * is empty. A successful response merges the server entries, the profile address and the addresses
 * kept on the device, then caches and shows them. Adapter callbacks change the selection or open
 * AddAddressActivity, whose result updates the shared list before onResume rebuilds the adapter
 * over it.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.obvitor.storeapp.adapters.AddressListAdapter;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AddressActivity extends AppCompatActivity implements AddressListAdapter.AddressAdapterInterface {
    String addressListJson;
    /**
     * Working list filled from the server response; it becomes the shared cache once the download
     * succeeds.
     */
    ArrayList<AddressModel> addressList = new ArrayList<>();
    /**
     * Entry built from the user's profile; it is offered in the list and used as the selection
     * whenever nothing else is chosen.
     */
    AddressModel defualt_address = new AddressModel();

    LinearLayoutManager layoutManager;
    AddressListAdapter addressListAdapter;
    RecyclerView list_address;
    /**
     * Address list endpoint for the current membership id; it also serves as the storage key for
     * the downloaded list.
     */
    String url;
    TextView lbl_add_address, select_address_title, lbl_save;
    Toolbar toolbar;
    /**
     * Set during each successful download when a server entry has the same address text as the
     * profile entry.
     */
    boolean repeated_address = false;
    Button btn_add_address ;
    /**
     * Row being edited, remembered between onEditAddress and onActivityResult for request code 2.
     */
    int editedPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the language setting is applied before
        // the layout is inflated.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        list_address = findViewById(R.id.list_address);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        select_address_title = findViewById(R.id.select_address_title);
        lbl_add_address = findViewById(R.id.lbl_add_address);
        lbl_save = findViewById(R.id.btn_save);
        btn_add_address=findViewById(R.id.btn_add_address);
        url = Constants.ADDRESSES + "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID);


        intialView();

        String json = Snippets.getSP(Constants.USER_INFO);
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel user = null;
        Gson gson = new Gson();
        try {
            user = gson.fromJson(json, type);
        } catch (JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
        }

        // The user's profile address is offered as the default entry
        defualt_address.setAddress(user.getAddress());
        defualt_address.setTel(user.getTell());
        defualt_address.setTel2(user.getMobile());
        defualt_address.setPostCode(user.getPostalCode());
        // Concatenating with an empty string turns each value into text, so a null here is stored
        // as the text "null".
        defualt_address.setCity("" + user.getCityName());
        defualt_address.setProvince("" + user.getProvinceName());
        defualt_address.setReciver("" + user.getFullName());
        defualt_address.setLat(user.getLat());
        defualt_address.setLon(user.getLon());
        defualt_address.setIs_selected(false);

        if (AppController.selected_address.equals(""))
            AppController.selected_address = defualt_address;

        BindViewControl();

        // A non-empty cache from an earlier visit skips the network call; onResume then shows the
        // cached entries.
        if (AppController.saved_addresses.size() == 0) {
            downloadAddressList();
        }
            AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume so entries added or replaced in onActivityResult,
        // which runs before onResume, appear in the list.
        layoutManager = new LinearLayoutManager(this);
        list_address.setLayoutManager(layoutManager);
        addressListAdapter = new AddressListAdapter(AppController.saved_addresses, this);
        list_address.setAdapter(addressListAdapter);

        if (AppController.saved_addresses.size() > 0) {
            // Scrolls to the last row, where an address added through request code 1 has just been
            // appended.
            list_address.scrollToPosition(list_address.getAdapter().getItemCount() - 1);
            Snippets.showFade(findViewById(R.id.progressBar), false, 500);
            Snippets.showFade(findViewById(R.id.nodata), false, 10);
        }
        }

    private void intialView() {
        select_address_title.setTypeface(AppController.Fontiran);
        lbl_add_address.setTypeface(AppController.Fontiran);
        lbl_save.setTypeface(AppController.Fontiran);
        btn_add_address.setTypeface(AppController.Fontiran);

        // Fonts and layout direction both follow the app-wide settings model.
        if (AppController.settingModel.getLtr())
            Constants.setLtr(findViewById(R.id.rootLayout));
        else
            Constants.setRtl(findViewById(R.id.rootLayout));

}

    public void BindViewControl(){
        // This button only closes the screen; the chosen address is already held in
        // AppController.selected_address.
        btn_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lbl_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addAddressIntent = new Intent(AddressActivity.this, AddAddressActivity.class);
                // Request code 1 marks an added address in onActivityResult, while 2 marks an
                // edit.
                startActivityForResult(addAddressIntent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) {
            AddressModel address = new Gson().fromJson(data.getStringExtra("newAddress"), AddressModel.class);
            // The old entry must be read before the set call below replaces it, so keepAddress
            // receives the previous address for an edit and null for an addition.
            ProductShoppingCartActivity.keepAddress(requestCode == 2 ? AppController.saved_addresses.get(editedPosition) : null, address);
            if (requestCode == 2) {
                AppController.saved_addresses.set(editedPosition, address);
            } else {
                AppController.saved_addresses.add(address);
            }
        }
    }

    @Override
    public void onEditAddress(AddressModel address, int position) {
        editedPosition = position;
        // The address travels to the editor as JSON under "addressModel" and returns as JSON under
        // "newAddress".
        startActivityForResult(new Intent(this, AddAddressActivity.class).putExtra("addressModel", new Gson().toJson(address)), 2);
    }

    @Override
    public void onSelectAddress(AddressModel address, int position) {
        AppController.selected_address = address;
    }

    @Override
    public void onDeselect(int postion) {
        // Deselecting any row falls back to the profile address rather than leaving no selection.
        AppController.selected_address = defualt_address;
    }

    private void downloadAddressList() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                Type type = new TypeToken<FeedBackModel<AddressModel>>() {
                }.getType();
                FeedBackModel<AddressModel> feedBackModel = null;
                try {
                    feedBackModel = gson.fromJson(response, type);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }

                // Status 1 marks a successful answer; a parse failure leaves feedBackModel null
                // and is handled as a network error below.
                if (feedBackModel != null && feedBackModel.getStatus() == 1) {
                    addressList = (ArrayList<AddressModel>) feedBackModel.getValueList();

                    // Append the default address only if the server list doesn't already contain it
                    repeated_address = false;
                    for (int i = 0; i < addressList.size(); i++) {
                        // Matching compares only the address text, so a server entry with the same
                        // street text as the profile, even with a different receiver, stops the
                        // profile entry from being appended.
                        if (addressList.get(i).getAddress().equals(defualt_address.getAddress()))
                            repeated_address = true;
                    }
                    if (!repeated_address)
                        addressList.add(defualt_address);
                    // and those added or edited on this device, as ConfigShoppingCart lists them at checkout
                    if (Snippets.getSP(Constants.SP_ADDRESS_LIST).startsWith("[")) {
                        addressList.addAll(gson.fromJson(Snippets.getSP(Constants.SP_ADDRESS_LIST), new TypeToken<ArrayList<AddressModel>>() {
                        }.getType()));
                    }

                    AppController.saved_addresses = addressList;

                    addressListJson = gson.toJson(addressList);

                    // The merged list, including the profile and device entries, is stored as JSON
                    // under the request URL.
                    Snippets.setSP(url, addressListJson);
                    list_address.setHasFixedSize(true);
                    layoutManager = new LinearLayoutManager(AddressActivity.this);
                    list_address.setLayoutManager(layoutManager);
                    addressListAdapter = new AddressListAdapter(addressList, AddressActivity.this);
                    list_address.setAdapter(addressListAdapter);
                    Snippets.showSlideUp(list_address, true, AddressActivity.this);
                    Snippets.showFade(findViewById(R.id.progressBar), false, 500);

                }
                // After status 1 the list holds at least the profile or a matching server entry,
                // so this branch runs when another status arrives and no list has been loaded,
                // showing the profile address alone.
                if ( feedBackModel != null && addressList.size() == 0) {
                    Snippets.showSlideUp(list_address, true, AddressActivity.this);
                    Snippets.showFade(findViewById(R.id.progressBar), false, 500);
                    addressList.clear();
                    addressList.add(defualt_address);
                    AppController.saved_addresses = addressList;
                    layoutManager = new LinearLayoutManager(AddressActivity.this);
                    list_address.setLayoutManager(layoutManager);
                    addressListAdapter = new AddressListAdapter(AppController.saved_addresses, AddressActivity.this);
                    list_address.setAdapter(addressListAdapter);
                } else if (feedBackModel == null) {
                    networkError(0, url);
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkError(0, url);
            }
        });
        // One retry with a multiplier of 1.0, so the retry uses the same timeout as the first
        // attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 1, 1.0f));
        // When offline the request is never queued and the retry snackbar appears at once.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(stringRequest, "request");
        } else {
            networkError(0, url);
        }
    }

    /**
     * The type chooses which download the retry action repeats; retryDownload handles only 0, the
     * address list.
     */
    private void networkError(final int type, final String url) {
        Snippets.showFade(findViewById(R.id.progressBar), false, 500);
        // LENGTH_INDEFINITE keeps the snackbar up until the user taps retry or it is dismissed.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        retryDownload(type, url);
                    }
                });
        snackbar.setActionTextColor(Color.RED);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Retrying reruns the whole download, including the merge with the profile and device
     * addresses.
     */
    private void retryDownload(int type, String url) {
        if (type == 0) {
            downloadAddressList();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    private void changeStatusBarColor_ToolbarColor() {
        int[] colors = new int[2];
        // The toolbar gradient runs left to right from color2 to color1, and the status bar takes
        // color1 so it matches the right end; parseColor throws IllegalArgumentException for text
        // it cannot read as a color.
        colors[0] = Color.parseColor(AppController.settingModel.getColor2());
        colors[1] = Color.parseColor(AppController.settingModel.getColor1());
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDrawable.setCornerRadius(0f);
        toolbar.setBackground(gradientDrawable);
        // setStatusBarColor exists only from Lollipop on, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }

    }
}
