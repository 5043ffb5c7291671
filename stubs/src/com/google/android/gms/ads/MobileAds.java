/*
 * Stand-in for the ad service's entry point (com.google.android.gms.ads.MobileAds), which cannot
 * be had here: initialising does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
