/*
 * Wraps the app's default SharedPreferences, opened from the given context, with a static slot for
 * one shared instance.
 */
package app.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPrefs {
    public SharedPreferences prefs;

    public static AppPrefs instance;

    public AppPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

}
