/*
 * Shows the app's settings screen by putting a preference fragment, inflated from an XML resource,
 * over the activity's whole content area. The fragment's preferences are stored in the app's
 * default shared preferences, the same store the activity opens in onCreate.
 */
package com.velrilia.afghanpashtkeybrd_inam;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.nepaliab.napalilanguagey.nekeyboard_typadin.R;

public class UrduPreferenceActivity extends PreferenceActivity implements View.OnClickListener {

    public SharedPreferences pref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment;
        FragmentTransaction ft;
        fragment = new SettingsFragment();
        ft = getFragmentManager().beginTransaction();

        // android.R.id.content is the activity's root content container, so the fragment fills the
        // screen without a layout of its own.
        ft.replace(android.R.id.content, fragment);

        ft.commit();

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        pref.edit();

    }

    @Override
    public void onClick(View v) {

    }

    @SuppressLint("validFragment")
    public static class SettingsFragment extends PreferenceFragment {


        @SuppressLint("NewApi")
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Builds the preference list from XML. Its values persist to the default shared
            // preferences.
            addPreferencesFromResource(R.xml.bc_urdu_preferences);
            Log.e("kk", "onCreate");

        }
    }

}
