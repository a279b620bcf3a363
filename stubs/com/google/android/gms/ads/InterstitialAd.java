// Stand-in for the Google Mobile Ads class that the app calls: no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Sets the listener. */
    public void setAdListener(AdListener adListener) {
    }

    /** Loads an ad for the request: starts nothing and calls no listener. */
    public void loadAd(AdRequest request) {
    }
}
