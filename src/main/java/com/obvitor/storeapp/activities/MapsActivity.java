/*
 * Lets the user pick a point on a map and returns it as the activity result. onCreate wires the
 * views and asks the map fragment for its map asynchronously. onMapReady then centres the camera
 * on startPoint and sends every map tap to select, which stores the point in selected and places
 * or moves the single marker. The confirm button reads selected: while it is null it shows a hint
 * toast, otherwise onLocationConfirmed puts the coordinates into the result Intent and finishes.
 * The map and marker fields stay null until the map is ready.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.AppController;

// The location picker: AddAddressActivity, ProfileActivity and SignUpActivity start it for a result
// and read the chosen point back as the doubles "latitude" and "longitude".
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    Toolbar toolbar;
    TextView toolbar_title, lbl_map_hint;
    Button btn_confirm_location;
    GoogleMap map;
    Marker marker;
    LatLng selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView so the layout is inflated
        // with the chosen language's resources.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        toolbar = findViewById(R.id.toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
        lbl_map_hint = findViewById(R.id.lbl_map_hint);
        btn_confirm_location = findViewById(R.id.btn_confirm_location);
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
        AppController.setToolbarTitle(toolbar_title);
        lbl_map_hint.setTypeface(AppController.Fontiran);
        btn_confirm_location.setTypeface(AppController.BoldFontiran);

        // Tapping confirm before any map tap leaves selected null, and this guard keeps
        // onLocationConfirmed from dereferencing it.
        btn_confirm_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected == null) {
                    Toast.makeText(MapsActivity.this, R.string.select_location_on_map, Toast.LENGTH_LONG).show();
                } else {
                    onLocationConfirmed();
                }
            }
        });
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Zoom level 15 frames a few streets around the start point.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(startPoint(), 15));
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                select(latLng);
            }
        });
    }

    // the last fix of an enabled provider (the callers open this screen only with GPS on), else Tehran
    protected LatLng startPoint() {
        // getProviders(true) lists only enabled providers, and the first one with a cached fix
        // wins; no fresh location is requested. A SecurityException, thrown when location
        // permission is not granted, is swallowed so the method falls through to the fixed point.
        try {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null)
                    return new LatLng(location.getLatitude(), location.getLongitude());
            }
        } catch (SecurityException e) {
        }
        // Reached when no enabled provider has a cached fix or when permission is missing.
        return new LatLng(35.6892, 51.3890);
    }

    /**
     * Only one marker is kept: the first tap creates it and later taps move it, so selected and
     * the marker always show the same point.
     */
    protected void select(LatLng latLng) {
        selected = latLng;
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(latLng));
        } else {
            marker.setPosition(latLng);
        }
    }

    /**
     * selected is non-null here because the confirm listener checks it first. Both coordinates go
     * in as double extras, so the caller must read them back as doubles.
     */
    protected void onLocationConfirmed() {
        Intent data = new Intent();
        data.putExtra("latitude", selected.latitude);
        data.putExtra("longitude", selected.longitude);
        setResult(RESULT_OK, data);
        finish();
    }
}
