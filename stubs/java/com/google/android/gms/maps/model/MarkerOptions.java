// Stand-in for Google Maps' MarkerOptions (the real one needs Google Play services); see README.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
