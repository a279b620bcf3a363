/*
 * Shows a two-column grid of selectable keyboard themes with one full-width item in the middle,
 * and starts loading an interstitial ad. onCreate builds eight image items from themeDrawables,
 * inserts an item of a second view type at position 4, and gives the list and the saved theme
 * number to a ThemeAdapter.
 */
package com.velrilia.afghanpashtkeybrd_inam;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.keyboard.ThemeAdapter;
import app.keyboard.ThemeItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nepaliab.napalilanguagey.nekeyboard_typadin.R;

import java.util.ArrayList;

public class MyThemesActivity extends AppCompatActivity {

    public SharedPreferences preferences;
    public int selectedTheme;
    public ThemeAdapter themeAdapter;
    public ThemeItem theme;
    public ArrayList<ThemeItem> themes;
    public RecyclerView recyclerView;
    public InterstitialAd interstitialAd;

    /**
     * Order matters: the grid shows these images in array order, and the loop in onCreate assumes
     * exactly eight entries.
     */
    public int[] themeDrawables = {R.drawable.themeac_1, R.drawable.themeac_4,
            R.drawable.themeac_6, R.drawable.themeac_10, R.drawable.themeac_13, R.drawable.themeac_16, R.drawable.themeac_21, R.drawable.themeac_22};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_themes);

        // Interstitial Ad Loading Code
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_inm_ap));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        themes = new ArrayList<>();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the literal key "theme" with a default of 0, so on a first launch theme 0 is
        // passed as the selected one.
        selectedTheme = preferences.getInt("theme", 0);
        themeAdapter = new ThemeAdapter(themes, selectedTheme, this);
        recyclerView = findViewById(R.id.recView);

        for (int i = 0; i < 8; i++) {
            theme = new ThemeItem(themeDrawables[i]);
            theme.viewType = 1;
            themes.add(theme);
        }
        // Inserting at index 4 pushes the last four images down, giving nine items laid out as
        // rows 0-1, 2-3, the full-width item, 5-6 and 7-8.
        theme = new ThemeItem();
        theme.viewType = 2;
        themes.add(4, theme);
        recyclerView.setAdapter(themeAdapter);

        GridLayoutManager glm = new GridLayoutManager(this, 2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Must match the insertion index above; if the two differ, an image takes the full
                // row and the inserted item takes a single cell.
                if (position == 4)
                    return 2;
                else return 1;
            }
        });

        recyclerView.setLayoutManager(glm);
    }

}
