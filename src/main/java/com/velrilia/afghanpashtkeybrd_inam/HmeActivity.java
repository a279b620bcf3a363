/*
 * Serves as the keyboard app's home screen. Four cards open the system input-method settings, the
 * app's preference screen, the theme screen and the system keyboard picker, and a navigation
 * drawer offers rating, sharing and a privacy-policy dialog. Two interstitial ads from different
 * SDKs are loaded in onCreate: the com.google one reloads itself whenever it is closed, and the
 * com.facebook one (interstitialAd) gates the themes and keyboard-picker cards. When that ad is
 * loaded, a tap shows it first and the real action runs only from its dismissal callback;
 * otherwise the action runs at once.
 */
package com.velrilia.afghanpashtkeybrd_inam;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import app.keyboard.PrivacyPolicyDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.navigation.NavigationView;
import com.nepaliab.napalilanguagey.nekeyboard_typadin.R;

public class HmeActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, AdapterView.OnItemClickListener {
    /**
     * The four cards are bound in onCreate and all share this activity as their click listener, so
     * onClick tells them apart by view id.
     */
    public CardView setKeyboardCard, enableKeyboardCard, keyboardThemesCard, keyboardSettingCard;
    /**
     * Created in setupInterstitialAd, which must run before loadInterstitialAdRequest because that
     * method dereferences this field.
     */
    public com.google.android.gms.ads.InterstitialAd interstitialAdManager;

    /**
     * Builds a default request and starts an asynchronous load; it is called once at setup and
     * again after each close, so a fresh ad is always pending.
     */
    public void loadInterstitialAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAdManager.loadAd(adRequest);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Items other than rate, share and privacy take no action and only close the drawer.
        int itemId = menuItem.getItemId();
        Intent intent = null;
        if (itemId == R.id.nav_rate) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.nepaliab.napalilanguagey.nekeyboard_typadin"));
            startActivity(intent);
        } else if (itemId == R.id.nav_share) {
            intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT", "Urdu Keyboard");
            intent.putExtra("android.intent.extra.TEXT",
                    "\nDo you want to write Urdu text  ? .Install this App , Its Amazing :). \n\n" + "https://play.google.com/store/apps/details?id=com.nepaliab.napalilanguagey.nekeyboard_typadin");
            // Wrapping the send intent in a chooser makes the system show the app picker each time
            // instead of using a remembered default.
            intent = Intent.createChooser(intent, "Share this App");
            startActivity(intent);
        } else if (itemId == R.id.nav_privacy) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog();
            Bundle bundle = new Bundle();
            bundle.putString("title", "www.google.com");
            // The string stored under "title" reaches the dialog only through its arguments
            // bundle, which the fragment keeps if it is recreated.
            privacyPolicyDialog.setArguments(bundle);
            privacyPolicyDialog.show(fragmentManager, "frg_privacy_policy");
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Returning false tells NavigationView not to mark the tapped item as selected.
        return false;
    }

    /**
     * Created and first loaded in onCreate; onClick checks it for null and for isAdLoaded before
     * showing it.
     */
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView( R.layout.activity_main_02);
        enableKeyboardCard = findViewById(R.id.enableKeyboard);
        setKeyboardCard = findViewById(R.id.setKeyboard);
        keyboardThemesCard = findViewById(R.id.keyboardThemes);
        keyboardSettingCard = findViewById(R.id.keyboardSetting);
        enableKeyboardCard.setOnClickListener(this);
        setKeyboardCard.setOnClickListener(this);
        keyboardThemesCard.setOnClickListener(this);
        keyboardSettingCard.setOnClickListener(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupInterstitialAd();
        // The ad unit id comes from a string resource. loadAd is asynchronous, so a card tapped
        // before the load finishes takes the no-ad path.
        interstitialAd = new InterstitialAd(this, getString(R.string.fbinterstitia_ad_inm_ap));
        interstitialAd.loadAd();
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer, and registering it as a
        // drawer listener lets it follow the drawer as it slides.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener( actionBarDrawerToggle);
        // Sync the toggle's arrow position with the drawer's current open state
        actionBarDrawerToggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener( this);
    }


    public void setupInterstitialAd() {
        interstitialAdManager = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAdManager.setAdUnitId(getString(R.string.interstitial_ad_inm_ap));
        interstitialAdManager.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloading on close means a new ad starts loading right after the previous one is
                // dismissed.
                loadInterstitialAdRequest();
            }


        });
        loadInterstitialAdRequest();
    }

    @Override
    public void onItemClick(AdapterView<?> data, View view, int position, long id) {
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        // Each branch returns after starting its action, so at most one action runs per tap; ids
        // not listed do nothing.
        switch (view.getId()) {
            case R.id.enableKeyboard:

                // Opens the system screen where the user turns input methods on.
                intent = new Intent("android.settings.INPUT_METHOD_SETTINGS");
                startActivity(intent);
                return;
            case R.id.keyboardSetting:
                intent = new Intent(this, UrduPreferenceActivity.class);
                startActivity(intent);
                return;
            case R.id.keyboardThemes:
                // Example: if the ad is still loading, isAdLoaded is false and the themes screen
                // opens at once; if it is loaded, the ad shows and the screen opens only when it
                // is dismissed.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    startActivity(new Intent(this, MyThemesActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                } else {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // A failed ad triggers a reload so that a later tap can show one.
                            interstitialAd.loadAd();
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Reloading before navigating means the next tap on a gated card can
                            // show a new ad once that load completes.
                            interstitialAd.loadAd();
                            HmeActivity.this.startActivity(new Intent(HmeActivity.this, MyThemesActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    return;
                }
            case R.id.setKeyboard:
                // Same gating as the themes card, but the deferred action is the system
                // input-method picker.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
                } else {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            interstitialAd.loadAd();
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // The picker is requested from the dismissal callback, after the ad
                            // has left the screen.
                            interstitialAd.loadAd();
                            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    return;
                }
        }
    }
}
