// Stand-in for the Google Mobile Ads class that the app calls: no ad ever fills.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
