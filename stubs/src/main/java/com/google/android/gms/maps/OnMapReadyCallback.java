// Stand-in for the Google Maps SDK (Google Play services), which this device lacks. Draws no map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
