// Stand-in for the Google Mobile Ads class that the app calls by this name: no ad ever fills.
package c.c.b.a.a;

public class AdRequest {
    // The request's parameters, handed to InterstitialAd.a.a(...).
    public final Object a = new Object();

    public static class Builder {
        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
