// Stand-in for the Google Mobile Ads class that the app calls: no ad ever fills.
package com.google.android.gms.ads;

public class AdListener {
    /** Called when an ad is closed; the stand-in never shows one. */
    public void onAdClosed() {
    }
}
