// Stand-in for Google Maps' BitmapDescriptor (the real one needs Google Play services); see README.
package com.google.android.gms.maps.model;

/** Names the drawable resource of a marker's icon. */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
