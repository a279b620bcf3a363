/*
 * Shows the start screen, where a policy string resource is rendered as HTML and each link in it
 * opens in a Custom Tab instead of the default browser intent. Each link tap binds a fresh Custom
 * Tabs service connection to the fixed browser package, and the callbacks of that connection store
 * the client and session in fields. The stored session feeds the next tab intent. An interstitial
 * ad starts loading in onCreate. The Next button shows the ad if it has loaded and moves on to
 * StepsKeyboardActivity once the ad is dismissed; otherwise it moves on at once.
 */
package com.velrilia.afghanpashtkeybrd_inam;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.ContextCompat;

import app.keyboard.views.ViewIds;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nepaliab.napalilanguagey.nekeyboard_typadin.R;

import java.util.HashMap;

public final class StartActivity extends AppCompatActivity {
    /**
     * Set only by the constructor. It is the package that the Custom Tabs service binding targets.
     */
    public final String browserPackage;
    /**
     * Raw map from boxed view id to view, created lazily by findCachedViewById.
     */
    public HashMap viewCache;
    public InterstitialAd interstitialAd;
    /**
     * Holds the client of the latest connection. It is set when the service connects and set back
     * to null when it disconnects.
     */
    public CustomTabsClient connection;
    /**
     * Session opened on the connected client. It stays null until some connection has answered,
     * and the tab intent builder reads it.
     */
    public CustomTabsSession customTabsSession;
    public CustomTabsIntent customTabsIntent;
    /**
     * Only the latest tap's connection is kept. A later tap or onDestroy unbinds it.
     */
    public CustomTabsServiceConnection serviceConnection;

    public final CustomTabsIntent getCustomTabsIntent() {
        return this.customTabsIntent;
    }

    public final void setCustomTabsIntent(CustomTabsIntent tabsIntent) {
        this.customTabsIntent = tabsIntent;
    }

    public final String getBrowserPackage() {
        return this.browserPackage;
    }

    public final CustomTabsServiceConnection getServiceConnection() {
        return this.serviceConnection;
    }

    public final void setServiceConnection(CustomTabsServiceConnection tabsServiceConnection) {
        this.serviceConnection = tabsServiceConnection;
    }

    public final InterstitialAd getInterstitialAd() {
        return this.interstitialAd;
    }

    /**
     * Moves the link's range and flags onto a new ClickableSpan, then removes the URLSpan. That
     * leaves the new span as the only clickable one over the text, so LinkMovementMethod calls
     * this handler rather than the URLSpan's own view intent.
     */
    public final void makeSpanClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        // The URLSpan is captured, so its URL can still be read on click after it has been removed
        // from the builder.
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                // Every tap creates and binds a new service connection. Its disconnect callback
                // clears the stored connection.
                // The previous tap's connection is released before the new one replaces it.
                if (StartActivity.this.getServiceConnection() != null) {
                    StartActivity.this.unbindService(StartActivity.this.getServiceConnection());
                }
                StartActivity.this.setServiceConnection(new CustomTabsServiceConnection() {
                    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                        StartActivity.this.setConnection(client);
                        StartActivity.this.setCustomTabsSession(client.newSession(null));
                    }

                    public void onServiceDisconnected(ComponentName name) {
                        StartActivity.this.setConnection(null);
                    }
                });
                // Bind to the browser's Custom Tabs service. The service intent is pinned to the
                // browser package only when that name is non-empty. The constructor sets it, so
                // here it is always pinned. The client hands the connection the application
                // context that it needs once the service answers.
                CustomTabsClient.bindCustomTabsService(StartActivity.this, StartActivity.this.getBrowserPackage(),
                        StartActivity.this.getServiceConnection());

                try {
                    // Rebuilt on every tap, replacing the intent stored before. The title is shown
                    // and instant apps are enabled.
                    StartActivity.this.setCustomTabsIntent(new CustomTabsIntent.Builder(StartActivity.this.getCustomTabsSession())
                            .setToolbarColor(ContextCompat.getColor(StartActivity.this, R.color.colorPrimary))
                            .setShowTitle(true)
                            .setInstantAppsEnabled(true)
                            .build());
                    CustomTabsIntent tabsIntent = StartActivity.this.getCustomTabsIntent();
                    // The link's URL becomes the data of the prepared view intent, which is
                    // launched with the builder's animation options.
                    tabsIntent.intent.setData(Uri.parse(span.getURL()));
                    ContextCompat.startActivity(StartActivity.this, tabsIntent.intent, tabsIntent.startAnimationBundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Parses the HTML and copies the result into a mutable builder so spans can be replaced. Every
     * URLSpan in the whole text is converted, and text without links is shown unchanged.
     */
    public final void setHtmlWithLinks(TextView text, String html) {
        Spanned sequence;
        // API 24 added the flags argument. The legacy mode matches the older one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sequence = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            sequence = Html.fromHtml(html);
        }

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // getSpans returns an array of the spans found, so removing spans inside the loop doesn't
        // change what the loop walks over.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeSpanClickable(strBuilder, span);
        }

        text.setText(strBuilder);
        // Without this movement method the TextView does not pass taps on to ClickableSpans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final CustomTabsClient getConnection() {
        return this.connection;
    }

    public final void setConnection(CustomTabsClient tabsConnection) {
        this.connection = tabsConnection;
    }

    public final CustomTabsSession getCustomTabsSession() {
        return this.customTabsSession;
    }

    public final void setCustomTabsSession(CustomTabsSession tabsSession) {
        this.customTabsSession = tabsSession;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the view lookups below, or findViewById finds nothing.
        setContentView(R.layout.activity_startscreen);
        String link = this.getResources().getString(R.string.agree_policy_link);
        TextView policyText = (TextView) this.findCachedViewById(ViewIds.policyText);
        this.setHtmlWithLinks(policyText, link);
        // Created and loaded right away so the ad can be ready before Next is tapped. The
        // placement id comes from a string resource.
        this.interstitialAd = new InterstitialAd(this, this.getString(R.string.fbinterstitia_ad_inm_ap));
        this.interstitialAd.loadAd();
        TextView nextButton = (TextView) this.findCachedViewById(ViewIds.NextButton);
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    // The ad is shown only when it exists and has finished loading.
                    if (StartActivity.this.getInterstitialAd() != null) {
                        if (StartActivity.this.getInterstitialAd().isAdLoaded()) {
                            StartActivity.this.getInterstitialAd().show();
                            // The listener is attached after show(). An error only starts a reload
                            // and keeps this screen, while dismissal reloads and continues to the
                            // steps screen.
                            StartActivity.this.getInterstitialAd().setAdListener(new InterstitialAdListener() {
                                public void onError(Ad ad, AdError adError) {
                                    StartActivity.this.getInterstitialAd().loadAd();
                                }

                                public void onAdLoaded(Ad ad) {
                                }

                                public void onAdClicked(Ad ad) {
                                }

                                public void onLoggingImpression(Ad ad) {
                                }

                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                public void onInterstitialDismissed(Ad ad) {
                                    StartActivity.this.getInterstitialAd().loadAd();
                                    Intent intent = new Intent(StartActivity.this, StepsKeyboardActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    StartActivity.this.startActivity(intent);
                                    // finish() takes the start screen off the back stack, so Back
                                    // from the steps screen doesn't return here.
                                    StartActivity.this.finish();
                                }
                            });
                            // Skips the direct navigation below, because the dismissal callback
                            // handles it.
                            return;
                        }
                    }

                    // Reached when there is no ad object or it hasn't loaded yet.
                    Intent intent = new Intent(StartActivity.this, StepsKeyboardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    StartActivity.this.startActivity(intent);
                    StartActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // The last tap's connection is released with the screen.
        if (this.serviceConnection != null) {
            this.unbindService(this.serviceConnection);
        }
        super.onDestroy();
    }

    /**
     * On a miss it calls findViewById and stores the result, even null. A stored null is looked up
     * again on the next call, because get() returns null for it. For example, a call made before
     * setContentView stores null, and a later call finds the view and overwrites that entry.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public StartActivity() {
        // A fixed package, so the Custom Tabs binding always goes to this one browser.
        this.browserPackage = "com.android.chrome";
    }
}
