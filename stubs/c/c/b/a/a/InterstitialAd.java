// Stand-in for the Google Mobile Ads class that the app calls by this name: no ad ever fills.
package c.c.b.a.a;

import android.content.Context;

public class InterstitialAd {
    public final Loader a = new Loader();

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Sets the listener. */
    public void a(AdListener adListener) {
    }

    public static class Loader {
        /** Loads an ad for the request: starts nothing and calls no listener. */
        public void a(Object request) {
        }
    }
}
