/*
 * Stand-in for the house-ad library (com.soltevia.motionblur.adslibrary), which cannot be had
 * here: no ad is ever ready, and every call does nothing.
 */
package com.soltevia.motionblur.adslibrary;

import android.content.Context;

public class AdHelper {

    public void init(String packageName) {
    }

    public void start(String packageName) {
    }

    public void openRating(String packageName) {
    }

    public void showAdFor(String packageName) {
    }

    public void loadAds(String packageName) {
    }

    public static boolean isAdsDisabled() {
        return false;
    }

    public static boolean isAdReady() {
        return false;
    }

    public static boolean hasAd() {
        return false;
    }

    public static void showInterstitial(Context context) {
    }

    public static void showAd(Context context) {
    }
}
