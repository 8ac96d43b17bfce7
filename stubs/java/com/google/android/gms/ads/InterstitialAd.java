// Stand-in for AdMob's InterstitialAd (the real one needs Google Play services); see README.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad slot that never gets an ad: loading finds none, so there is never one to show. */
public final class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
