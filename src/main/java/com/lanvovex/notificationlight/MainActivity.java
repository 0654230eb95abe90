/*
 * Offers one static helper for reading a stored flag, which returns the caller's default when the
 * key has never been saved.
 */
package com.lanvovex.notificationlight;

import android.content.Context;
import android.preference.PreferenceManager;

public class MainActivity {

    /**
     * Reads a flag from the default shared preferences, where the preference screen stores its
     * checkboxes.
     */
    public static boolean ReadFromSharedPreferencesBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
