package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

// The shop's delivery area (AppController.mapPointModels) on the map; only a point inside it can be chosen.
// With "for_main" (SplashScreen and the branch screens, when the last fix was outside the area or the location is denied) it goes on
// to Main, or to Login when login is forced and nobody is logged in; AddAddressActivity starts it for a
// result and gets "latitude"/"longitude" back, as from MapsActivity.
public class SupermarketMapActivity extends MapsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lbl_map_hint.setText(R.string.select_location_in_delivery_area);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        // The polygon is drawn from the same points select() tests, so the drawn area and the
        // accepted area match.
        googleMap.addPolygon(new PolygonOptions().addAll(AppController.mapPointModels));
    }

    @Override
    protected LatLng startPoint() {
        // This is the plain average of the vertices: (0,0), (0,2), (2,2), (2,0) gives (1,1). With
        // no points the loop never runs and the result is (0,0).
        double lat = 0, lng = 0;
        for (LatLng point : AppController.mapPointModels) {
            lat += point.latitude / AppController.mapPointModels.size();
            lng += point.longitude / AppController.mapPointModels.size();
        }
        return new LatLng(lat, lng);
    }

    @Override
    protected void select(LatLng latLng) {
        // With geodesic false, edges are straight on the Mercator map, as the polygon above draws
        // them. With no points nothing is inside, so every tap is refused.
        if (PolyUtil.containsLocation(latLng, AppController.mapPointModels, false)) {
            super.select(latLng);
        } else {
            Toast.makeText(this, R.string.out_of_delivery_area, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onLocationConfirmed() {
        // Without "for_main" this behaves as the parent and returns the result.
        if (!getIntent().getBooleanExtra("for_main", false)) {
            super.onLocationConfirmed();
            return;
        }
        Intent intent;
        // Login is shown only when forced and the stored flag is not exactly Constants.TRUE.
        if (utils.Constants.ForceLogin && !Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        // These are the extras the splash sends. finish() keeps back from returning to this map.
        intent.putExtra(Constants.PARENT_ID, 0);
        intent.putExtra(Constants.FROM_SPLASH, true);
        startActivity(intent);
        finish();
    }
}
