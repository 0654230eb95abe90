/*
 * Builds the launcher activity and takes the PreferenceFragment in its content view. It prints the
 * title, then one line for each preference directly under the screen, with its current value and a
 * mark when it is disabled.
 */
package com.lanvovex.notificationlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way a launcher does, with Robolectric as its host, and prints the settings
 * screen that it shows. Not named *Test, so the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the launch intent, so the tool follows the manifest, and
        // asSubclass fails at once if that class is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        PreferenceFragment fragment =
                (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        System.out.println(activity.getTitle());
        // Only direct children of the screen are walked, so a category prints as one line and its
        // own preferences are skipped.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference preference = screen.getPreference(i);
            // A checkbox prints true or false, a list prints its shown entry label rather than the
            // stored value, an edit text prints its text, and any other preference prints nothing.
            Object value = preference instanceof CheckBoxPreference ? ((CheckBoxPreference) preference).isChecked()
                    : preference instanceof ListPreference ? ((ListPreference) preference).getEntry()
                    : preference instanceof EditTextPreference ? ((EditTextPreference) preference).getText()
                    : "";
            System.out.println(preference.getTitle() + ": " + value
                    + (preference.isEnabled() ? "" : " (disabled)"));
        }
    }
}
