/*
 * Hosts the app's settings screen: the activity swaps in a preference fragment that loads the
 * preference XML and wires listeners that keep dependent fields enabled or disabled. Each mode
 * list enables only the text fields that belong to its selected mode, and the flash, call and SMS
 * checkboxes gate the fields beneath them, resetting the mode lists to their first entry when
 * toggled. The ring and vibrate checkboxes read and change the device ringer mode through
 * AudioManager. Other entries open the about screen or a link from resources and clamp the
 * turn-off percentage to 0–100, and the fragment's view carries a banner ad.
 */
package com.lanvovex.notificationlight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Suppresses the lint warning for inflating the fragment's layout with a null parent in
 * onCreateView.
 */
@SuppressLint("InflateParams")
public class AppPreferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment fills the activity's content view, and all settings logic lives in
        // MyPreferenceFragment.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new MyPreferenceFragment()).commit();
    }

    /**
     * Static, so the framework can recreate the fragment without an enclosing activity instance.
     */
    public static class MyPreferenceFragment extends PreferenceFragment {
        CheckBoxPreference ringChekBoxPreference, vibrateChekBoxPreference;
        EditTextPreference turnOffEditTextPreference,
                modeZeroCallPreference,
                modeTwoCallPreference,
                modeZeroSmsOnePreference,
                modeZeroSmsTwoPreference,
                modeTwoSmsPreference;
        /**
         * Shared by the ring and vibrate listeners, which change the device ringer mode directly.
         */
        AudioManager audio;
        /**
         * Held as fields so the checkbox listeners can reset the selected mode.
         */
        ListPreference callModes, smsModes;
        private AdView adView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            // Keys must match those in R.xml.preferences, which is loaded just above.
            callModes = (ListPreference)getPreferenceManager().findPreference("incomming_call_key_mode");
            // Read once here to set the starting enable states; the listener below handles later
            // changes.
            String mode = callModes.getValue();
            modeZeroCallPreference = (EditTextPreference)getPreferenceManager().findPreference("mode_zero_call");
            modeTwoCallPreference = (EditTextPreference)getPreferenceManager().findPreference("mode_two_call");

            // Mode "0" uses only the mode-zero field, "1" neither field and "2" only the mode-two
            // field; any other value leaves both enabled.
            if (mode.equals("0")) {
                modeTwoCallPreference.setEnabled(false);
            } else if (mode.equals("1")) {
                modeTwoCallPreference.setEnabled(false);
                modeZeroCallPreference.setEnabled(false);
            } else if (mode.equals("2")) {
                modeZeroCallPreference.setEnabled(false);
            }

            // Unlike the startup block, this also re-enables the field the new mode needs;
            // returning true lets the new value be saved.
            callModes.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String mode = (String)newValue;

                    if (mode.equals("0")) {
                        modeTwoCallPreference.setEnabled(false);
                        modeZeroCallPreference.setEnabled(true);
                    } else if (mode.equals("1")) {
                        modeZeroCallPreference.setEnabled(false);
                        modeTwoCallPreference.setEnabled(false);
                    } else if (mode.equals("2")) {
                        modeZeroCallPreference.setEnabled(false);
                        modeTwoCallPreference.setEnabled(true);
                    }
                    return true;
                }
            });

            smsModes = (ListPreference)getPreferenceManager().findPreference("incomming_sms_key_mode");
            String smsMode = smsModes.getValue();
            modeZeroSmsOnePreference = (EditTextPreference)getPreferenceManager().findPreference("mode_zero_sms_one");
            modeZeroSmsTwoPreference = (EditTextPreference)getPreferenceManager().findPreference("mode_zero_sms_two");
            modeTwoSmsPreference = (EditTextPreference)getPreferenceManager().findPreference("mode_two_sms");

            // SMS has two modes: "0" uses the two mode-zero fields and "1" the mode-two field. At
            // startup only the unused side is turned off.
            if (smsMode.equals("0")) {
                modeTwoSmsPreference.setEnabled(false);
            } else if (smsMode.equals("1")) {
                modeZeroSmsOnePreference.setEnabled(false);
                modeZeroSmsTwoPreference.setEnabled(false);
            }

            // For example, switching to "1" disables both mode-zero fields and enables the
            // mode-two field.
            smsModes.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String mode = (String)newValue;

                    if (mode.equals("0")) {
                        modeTwoSmsPreference.setEnabled(false);
                        modeZeroSmsOnePreference.setEnabled(true);
                        modeZeroSmsTwoPreference.setEnabled(true);
                    } else if (mode.equals("1")) {
                        modeZeroSmsOnePreference.setEnabled(false);
                        modeZeroSmsTwoPreference.setEnabled(false);
                        modeTwoSmsPreference.setEnabled(true);
                    }
                    return true;
                }
            });


            // The checkbox is reloaded from the value MainActivity reads for this key, with true
            // as the default when nothing is stored.
            CheckBoxPreference FlashChekBoxPreference = (CheckBoxPreference)getPreferenceManager().findPreference("flash_alert");
            FlashChekBoxPreference.setChecked(MainActivity.ReadFromSharedPreferencesBoolean(getActivity(), "flash_alert", true));

            // Runs after the mode blocks, so with flash off every call and SMS field ends up
            // disabled, whatever mode is selected.
            if  (!FlashChekBoxPreference.isChecked()) {
                findPreference("incomming_call_key").setEnabled(false);
                findPreference("incomming_call_key_mode").setEnabled(false);
                findPreference("incomming_sms_key").setEnabled(false);
                findPreference("incomming_sms_key_mode").setEnabled(false);
                modeZeroCallPreference.setEnabled(false);
                modeTwoCallPreference.setEnabled(false);
                modeZeroSmsOnePreference.setEnabled(false);
                modeZeroSmsTwoPreference.setEnabled(false);
                modeTwoSmsPreference.setEnabled(false);
            }

            FlashChekBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // newValue arrives as a Boolean; String.valueOf followed by Boolean.valueOf
                    // turns it back into its true or false value.
                    findPreference("incomming_call_key").setEnabled(Boolean.valueOf(String.valueOf(newValue)));
                    findPreference("incomming_call_key_mode").setEnabled(Boolean.valueOf(String.valueOf(newValue)));
                    findPreference("incomming_sms_key").setEnabled(Boolean.valueOf(String.valueOf(newValue)));
                    findPreference("incomming_sms_key_mode").setEnabled(Boolean.valueOf(String.valueOf(newValue)));
                    modeZeroCallPreference.setEnabled(Boolean.valueOf(String.valueOf(newValue)));
                    // The mode-two fields stay off because both lists are reset below, and
                    // setValueIndex does not invoke the mode listeners, so the enable states are
                    // set here by hand.
                    modeTwoCallPreference.setEnabled(false);
                    modeZeroSmsOnePreference.setEnabled(Boolean.valueOf(String.valueOf(newValue)));
                    modeZeroSmsTwoPreference.setEnabled(Boolean.valueOf(String.valueOf(newValue)));
                    modeTwoSmsPreference.setEnabled(false);
                    callModes.setValueIndex(0);
                    smsModes.setValueIndex(0);
                    return true;
                }
            });

            CheckBoxPreference IncommingCallChekBoxPreference = (CheckBoxPreference)getPreferenceManager().findPreference("incomming_call_key");
            IncommingCallChekBoxPreference.setChecked(MainActivity.ReadFromSharedPreferencesBoolean(getActivity(), "incomming_call_key", true));

            // Runs after the flash block, so with calls off the call mode list and both call
            // fields are disabled even when flash is on.
            if  (!IncommingCallChekBoxPreference.isChecked()) {
                findPreference("incomming_call_key_mode").setEnabled(false);
                modeZeroCallPreference.setEnabled(false);
                modeTwoCallPreference.setEnabled(false);
            }

            // Toggling resets the call mode to its first entry; checking enables the mode list and
            // the mode-zero field, and unchecking disables them.
            IncommingCallChekBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    findPreference("incomming_call_key_mode").setEnabled(Boolean.valueOf(String.valueOf(newValue)));
                    modeZeroCallPreference.setEnabled(Boolean.valueOf(String.valueOf(newValue)));
                    modeTwoCallPreference.setEnabled(false);
                    callModes.setValueIndex(0);
                    return true;
                }
            });

            CheckBoxPreference IncommingSmsChekBoxPreference = (CheckBoxPreference)getPreferenceManager().findPreference("incomming_sms_key");
            IncommingSmsChekBoxPreference.setChecked(MainActivity.ReadFromSharedPreferencesBoolean(getActivity(), "incomming_sms_key", true));

            if  (!IncommingSmsChekBoxPreference.isChecked()) {
                findPreference("incomming_sms_key_mode").setEnabled(false);
                modeZeroSmsOnePreference.setEnabled(false);
                modeZeroSmsTwoPreference.setEnabled(false);
                modeTwoSmsPreference.setEnabled(false);
                // Whenever SMS is off when the screen opens, the stored SMS mode is reset to its
                // first entry without calling the mode listener.
                smsModes.setValueIndex(0);
            }

            // Follows the same pattern as the call checkbox and covers both mode-zero SMS fields.
            IncommingSmsChekBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    findPreference("incomming_sms_key_mode").setEnabled(Boolean.valueOf(String.valueOf(newValue)));
                    modeZeroSmsOnePreference.setEnabled(Boolean.valueOf(String.valueOf(newValue)));
                    modeZeroSmsTwoPreference.setEnabled(Boolean.valueOf(String.valueOf(newValue)));
                    modeTwoSmsPreference.setEnabled(false);
                    smsModes.setValueIndex(0);
                    return true;
                }
            });

            ringChekBoxPreference =
                    (CheckBoxPreference) getPreferenceManager().findPreference("ring_alert");

            // Fetched before both ringer checkboxes because each one reads the current ringer mode
            // from it.
            audio = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);

            // Checked means the ringer is silent; the box is set from the device's current ringer
            // mode each time the screen opens.
            ringChekBoxPreference.setChecked(audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
            ringChekBoxPreference
                    .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // Unchecking restores normal ringing; checking silences the ringer and
                            // unchecks vibrate, since silent and vibrate are separate ringer
                            // modes.
                            if  (!Boolean.valueOf(String.valueOf(newValue))) {
                                audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            } else {
                                audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                                // vibrateChekBoxPreference is assigned further down, but this
                                // listener only runs on a user click after onCreate, so the field
                                // is set by then; setChecked does not fire the vibrate listener,
                                // so the ringer stays silent.
                                vibrateChekBoxPreference.setChecked(false);
                            }
                            return true;
                        }
                    });

            vibrateChekBoxPreference =
                    (CheckBoxPreference) getPreferenceManager().findPreference("vibrate_alert");
            // Checked only when the ringer is in vibrate mode, so at most one of ring and vibrate
            // starts checked.
            vibrateChekBoxPreference.setChecked(audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);
            vibrateChekBoxPreference
                    .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // Mirrors the ring listener: checking selects vibrate and unchecks the
                            // silent box, and unchecking returns to normal ringing.
                            if  (Boolean.valueOf(String.valueOf(newValue))) {
                                audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                                ringChekBoxPreference.setChecked(false);
                            } else {
                                audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            }
                            return true;
                        }
                    });

            Preference aboutPrefernce = getPreferenceManager().findPreference("dev_by");
            aboutPrefernce.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens AboutActivity from the hosting activity's context.
                    Intent intent = new Intent(getActivity(), AboutActivity.class);
                    getActivity().startActivity(intent);
                    return true;
                }

            });

            Preference videoPreference = getPreferenceManager()
                    .findPreference("video_key");
            videoPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    return true;
                }
            });
            Preference videoPreferenceTwo = getPreferenceManager()
                    .findPreference("video_key");
            videoPreferenceTwo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The target address comes from R.string.youtube and is opened with
                    // ACTION_VIEW by whatever app handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(getResources().getString(R.string.youtube))));
                    return true;
                }
            });
            turnOffEditTextPreference = (EditTextPreference)getPreferenceManager().findPreference("turn_off_percentage");
            turnOffEditTextPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // For example, "150" stores "100" and "-5" stores "0", while "42" is accepted
                    // and saved as typed.
                    int percentage;
                    try {
                        // Integer.valueOf also accepts a leading sign, so "+42" passes as 42.
                        percentage = Integer.valueOf((String)newValue);
                    } catch (NumberFormatException e) {
                        // An empty field or a number beyond int range is rejected, and the stored
                        // value stays.
                        return false;
                    }
                    // A clamped value is already stored, so the out-of-range input is rejected
                    if (percentage > 100) {
                        turnOffEditTextPreference.setText("100");
                        return false;
                    } else if (percentage < 0) {
                        turnOffEditTextPreference.setText("0");
                        return false;
                    }
                    return true;
                }
            });
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Inflated with a null parent and returned as the fragment's whole view, so the layout
            // must contain the list with id android.R.id.list that PreferenceFragment fills.
            View v = inflater.inflate(R.layout.preferences_layout, null);

            adView = v.findViewById(R.id.adview);
            AdRequest adBannerRequest = new AdRequest.Builder().build();
            // An ad is requested each time the view is created, for example after the fragment is
            // recreated.
            adView.loadAd(adBannerRequest);

            return v;
        }
    }
}
