// Stand-in for the Google Mobile Ads class that the app calls by this name: no ad ever fills.
package c.c.b.a.a;

public class AdListener {
    /** Called when an ad is closed; the stand-in never shows one. */
    public void a() {
    }
}
