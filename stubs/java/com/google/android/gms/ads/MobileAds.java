// Stand-in for AdMob's MobileAds (the real one needs Google Play services); see README.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /** There is no ad network here: nothing to set up. */
    public static void initialize(Context context, String applicationId) {
    }
}
