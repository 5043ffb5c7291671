/*
 * Stand-in for the ad service's AdRequest (com.google.android.gms.ads), which cannot be had here.
 * A request carries nothing: no ad is ever loaded.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
