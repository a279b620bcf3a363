package com.velrilia.afghanpashtkeybrd_inam;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import b.b.k.n;
import b.d.b.b_2;
import b.d.b.c_2;
import b.d.b.d_2;
import b.d.b.e_2;

import app.keyboard.views.ViewIds;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nepaliab.napalilanguagey.nekeyboard_typadin.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Start screen with the policy text, whose links open in a Custom Tab, and a Next button that may
 * show an interstitial ad before keyboard setup.
 */
public final class StartActivity extends n {
    public final String browserPackage;
    public HashMap viewCache;
    public InterstitialAd interstitialAd;
    public b_2 connection;
    public e_2 customTabsSession;
    public c_2 customTabsIntent;
    public d_2 serviceConnection;

    public final c_2 getCustomTabsIntent() {
        return this.customTabsIntent;
    }

    public final void setCustomTabsIntent(c_2 tabsIntent) {
        this.customTabsIntent = tabsIntent;
    }

    public final String getBrowserPackage() {
        return this.browserPackage;
    }

    public final d_2 getServiceConnection() {
        return this.serviceConnection;
    }

    public final void setServiceConnection(d_2 tabsServiceConnection) {
        this.serviceConnection = tabsServiceConnection;
    }

    public final InterstitialAd getInterstitialAd() {
        return this.interstitialAd;
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same range and with the same flags, so a
     * tap opens the link in a Custom Tab instead of a plain VIEW intent.
     */
    public final void makeSpanClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // Range and flags are read before removeSpan below, because a removed span no longer
        // reports a position.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                // Every tap creates and binds a new service connection. Its disconnect callback
                // clears the stored connection.
                StartActivity.this.setServiceConnection(new d_2() {
                    public void onServiceDisconnected(ComponentName name) {
                        StartActivity.this.setConnection(null);
                    }
                });
                String browser = StartActivity.this.getBrowserPackage();
                d_2 tabsServiceConnection = StartActivity.this.getServiceConnection();
                // Bind to the browser's Custom Tabs service
                Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
                // The service intent is pinned to the browser package only when that name is
                // non-empty. The constructor sets it, so here it is always pinned.
                if (!TextUtils.isEmpty(browser)) {
                    serviceIntent.setPackage(browser);
                }
                // 33 combines Context.BIND_AUTO_CREATE (1) and BIND_WAIVE_PRIORITY (32).
                StartActivity.this.bindService(serviceIntent, tabsServiceConnection, 33);

                try {
                    e_2 session = StartActivity.this.getCustomTabsSession();
                    Intent viewIntent = new Intent("android.intent.action.VIEW");
                    // With no stored session, the VIEW intent is not pinned to a package and a
                    // null binder is stored below.
                    if (session != null) {
                        viewIntent.setPackage(session.b.getPackageName());
                    }
                    Bundle extras = new Bundle();
                    IBinder binder;
                    if (session == null) {
                        binder = null;
                    } else {
                        binder = session.a.asBinder();
                    }
                    // The session key is put even when the binder is null, because its presence
                    // marks the intent as a Custom Tabs request.
                    if (Build.VERSION.SDK_INT >= 18) {
                        extras.putBinder("android.support.customtabs.extra.SESSION", binder);
                    } else {
                        // Before API 18 putIBinder is hidden, so it is looked up once by reflection
                        if (!a.a.b.a.a_2.l) {
                            try {
                                a.a.b.a.a_2.k = Bundle.class.getMethod("putIBinder", String.class, IBinder.class);
                                a.a.b.a.a_2.k.setAccessible(true);
                            } catch (NoSuchMethodException e) {
                                Log.i("BundleCompatBaseImpl", "Failed to retrieve putIBinder method", e);
                            }
                            // The flag is set even when the lookup fails, so the reflective lookup
                            // runs at most once per process.
                            a.a.b.a.a_2.l = true;
                        }
                        Method putBinder = a.a.b.a.a_2.k;
                        if (putBinder != null) {
                            try {
                                putBinder.invoke(extras, "android.support.customtabs.extra.SESSION", binder);
                            } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
                                Log.i("BundleCompatBaseImpl", "Failed to invoke putIBinder via reflection", e);
                                // A failed call clears the cached method, so later taps skip the
                                // reflective put.
                                a.a.b.a.a_2.k = null;
                            }
                        }
                    }
                    viewIntent.putExtras(extras);
                    viewIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR",
                            b.i.e.a_2.a(StartActivity.this, R.color.colorPrimary));
                    // 1 asks the browser to show the page title.
                    viewIntent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
                    viewIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                    // Rebuilt on every tap, replacing the intent stored before.
                    StartActivity.this.setCustomTabsIntent(new c_2(viewIntent, null));
                    c_2 tabsIntent = StartActivity.this.getCustomTabsIntent();
                    tabsIntent.a.setData(Uri.parse(span.getURL()));
                    b.i.e.a_2.a(StartActivity.this, tabsIntent.a, tabsIntent.b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Renders the HTML into the TextView and routes every link through makeSpanClickable.
     */
    public final void setHtmlWithLinks(TextView text, String html) {
        Spanned sequence;
        // API 24 added the flags argument. 0 is the legacy mode, which matches the older
        // one-argument call.
        if (Build.VERSION.SDK_INT >= 24) {
            sequence = Html.fromHtml(html, 0);
        } else {
            sequence = Html.fromHtml(html);
        }

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // The span array is taken before the loop, so replacing spans inside the loop does not
        // change which spans are visited.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeSpanClickable(strBuilder, span);
        }

        text.setText(strBuilder);
        // Without LinkMovementMethod the ClickableSpans never receive taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final b_2 getConnection() {
        return this.connection;
    }

    public final void setConnection(b_2 tabsConnection) {
        this.connection = tabsConnection;
    }

    public final e_2 getCustomTabsSession() {
        return this.customTabsSession;
    }

    public final void setCustomTabsSession(e_2 tabsSession) {
        this.customTabsSession = tabsSession;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startscreen);
        String link = this.getResources().getString(R.string.agree_policy_link);
        TextView policyText = (TextView) this.findCachedViewById(ViewIds.policyText);
        this.setHtmlWithLinks(policyText, link);
        this.interstitialAd = new InterstitialAd(this, this.getString(R.string.fbinterstitia_ad_inm_ap));
        // Loading starts at creation so the ad has time to be ready when Next is tapped.
        this.interstitialAd.loadAd();
        TextView nextButton = (TextView) this.findCachedViewById(ViewIds.NextButton);
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    if (StartActivity.this.getInterstitialAd() != null) {
                        // Only a loaded ad is shown. Otherwise the code falls through and opens
                        // the setup screen at once.
                        if (StartActivity.this.getInterstitialAd().isAdLoaded()) {
                            StartActivity.this.getInterstitialAd().show();
                            StartActivity.this.getInterstitialAd().setAdListener(new InterstitialAdListener() {
                                public void onError(Ad ad, AdError adError) {
                                    // After an error the ad is only reloaded. Leaving this screen
                                    // happens only on dismissal.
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
                                    // A new load starts for a later show, then the setup screen
                                    // opens.
                                    StartActivity.this.getInterstitialAd().loadAd();
                                    Intent intent = new Intent(StartActivity.this, StepsKeyboardActivity.class);
                                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                                    intent.setFlags(268435456);
                                    StartActivity.this.startActivity(intent);
                                    // Finishing removes this screen, so Back from setup does not
                                    // return here.
                                    StartActivity.this.finish();
                                }
                            });
                            // Skips the direct navigation below. Moving on waits for the ad to be
                            // dismissed.
                            return;
                        }
                    }

                    Intent intent = new Intent(StartActivity.this, StepsKeyboardActivity.class);
                    intent.setFlags(268435456);
                    StartActivity.this.startActivity(intent);
                    StartActivity.this.finish();
                }
            });
        }
    }

    /**
     * Views are cached by id in a map created on first use. A missing view is stored as null,
     * which reads back as a miss, so it is searched again on the next call.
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
        this.browserPackage = "com.android.chrome";
    }
}
