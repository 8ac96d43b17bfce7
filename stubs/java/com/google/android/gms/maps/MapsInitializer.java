// Stand-in for Google Maps' MapsInitializer (the real one needs Google Play services); see README.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Nothing to set up: returns 0 (success). */
    public static int initialize(Context context) {
        return 0;
    }
}
