// Stand-in for Google Maps' GoogleMap (no Google Play services here): it draws nothing, keeps its camera,
// markers and polygons, and reports a tap on its view as the LatLng that far from the camera target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private OnMapClickListener onMapClickListener;
    private final List<Marker> markers = new ArrayList<>();
    private final List<List<LatLng>> polygons = new ArrayList<>();

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        return marker;
    }

    public void addPolygon(PolygonOptions options) {
        polygons.add(options.getPoints());
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** A tap dx, dy pixels right of and below the view's centre; 256 pixels span the world at zoom 0. */
    void tap(float dx, float dy) {
        double degreesPerPixel = 360 / (256 * Math.pow(2, zoom));
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(new LatLng(target.latitude - dy * degreesPerPixel, target.longitude + dx * degreesPerPixel));
        }
    }
}
