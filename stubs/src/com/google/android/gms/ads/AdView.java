/*
 * Stand-in for the ad service's banner view (com.google.android.gms.ads.AdView), which cannot be
 * had here. It is an empty view, usable from XML, that never loads an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
