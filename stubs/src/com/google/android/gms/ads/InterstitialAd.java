/*
 * Stand-in for the ad service's full-screen ad (com.google.android.gms.ads.InterstitialAd), which
 * cannot be had here: nothing is ever loaded, so it is never shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
