/*
 * Drives the settings screen as a user would and checks what each control changes: which fields
 * the call and SMS switches and modes enable, how the ring and vibrate switches set the ringer
 * mode, how the percentage field is clamped, and which screens the entries open. Each test first
 * seeds the default shared preferences or the audio manager and then calls open, because the
 * screen reads that state when it is built. The helpers find a preference through the fragment,
 * click its row, answer the dialog it raises and idle the main looper, so listeners have run
 * before the asserts.
 */
package com.lanvovex.notificationlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each job of the settings screen, through the screen as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    /**
     * Call-mode fields: a stored mode of "2" enables only mode_two_call, "0" enables only
     * mode_zero_call, and "1" enables neither.
     */
    private static final String[] CALL_FIELDS = {"mode_zero_call", "mode_two_call"};
    /**
     * SMS-mode fields: here a stored mode of "1" enables only mode_two_sms, and "0" enables only
     * the two mode_zero fields.
     */
    private static final String[] SMS_FIELDS = {"mode_zero_sms_one", "mode_zero_sms_two", "mode_two_sms"};

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the same store the screen reads, so a value committed here before open becomes the
     * screen's starting state, and commit finishes the write before open runs.
     */
    private final SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * This is the ringer state that the ring and vibrate switches both read and set.
     */
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    /**
     * Both stay null until open runs.
     */
    private AppPreferences activity;
    private PreferenceFragment fragment;

    /**
     * Uses the package's launch intent, so the tests reach whichever activity the manifest starts.
     * It assumes that activity put a PreferenceFragment in the content view; any other fragment
     * there fails with ClassCastException.
     */
    private void open() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        activity = Robolectric.buildActivity(AppPreferences.class, launch).setup().get();
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private Preference preference(String key) {
        return fragment.findPreference(key);
    }

    /**
     * Matches the row by identity with the preference object and clicks it through the list, as a
     * tap would. A key that is not shown in the list clicks nothing, so the test only fails later,
     * on its asserts.
     */
    private void click(String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == preference(key)) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        // Idling the main looper runs the work the click posted, such as showing a dialog or
        // calling change listeners, before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * index is the row in the dialog, not the stored value; in callModeEnablesItsFields, row 1
     * stores "1".
     */
    private void pick(String key, int index) {
        click(key);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String key, String text) {
        click(key);
        ((EditTextPreference) preference(key)).getEditText().setText(text);
        // The text goes into the dialog's field before OK is pressed, so the preference takes it
        // as the new value and the screen's listener can rewrite it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String value(String key) {
        return ((ListPreference) preference(key)).getValue();
    }

    private boolean checked(String key) {
        return ((CheckBoxPreference) preference(key)).isChecked();
    }

    /**
     * The key is the assert message, so a failure names the field whose state was wrong.
     */
    private void assertEnabled(boolean enabled, String... keys) {
        for (String key : keys) {
            assertEquals(key, enabled, preference(key).isEnabled());
        }
    }

    @Test
    public void launcherShowsSettingsScreenWithAdBanner() {
        open();
        assertNotNull(preference("flash_alert"));
        assertNotNull(preference("video_key"));
        // The banner id on this screen is adview in lower case, not the adView of the about
        // screen, and the placeholder colour shows that loadAd was called.
        AdView banner = fragment.getView().findViewById(R.id.adview);
        assertEquals(AdView.PLACEHOLDER_COLOR, ((ColorDrawable) banner.getBackground()).getColor());
    }

    @Test
    public void callModeEnablesItsFields() {
        // A stored "2" sets which fields start enabled. Picking row 1 then disables both fields,
        // and row 0 enables only mode_zero_call.
        stored.edit().putString("incomming_call_key_mode", "2").commit();
        open();
        assertEnabled(false, "mode_zero_call");
        assertEnabled(true, "mode_two_call");
        pick("incomming_call_key_mode", 1);
        assertEquals("1", value("incomming_call_key_mode"));
        assertEnabled(false, CALL_FIELDS);
        pick("incomming_call_key_mode", 0);
        assertEnabled(true, "mode_zero_call");
        assertEnabled(false, "mode_two_call");
    }

    @Test
    public void smsModeEnablesItsFields() {
        stored.edit().putString("incomming_sms_key_mode", "1").commit();
        open();
        assertEnabled(false, "mode_zero_sms_one", "mode_zero_sms_two");
        assertEnabled(true, "mode_two_sms");
        pick("incomming_sms_key_mode", 0);
        assertEnabled(true, "mode_zero_sms_one", "mode_zero_sms_two");
        assertEnabled(false, "mode_two_sms");
    }

    @Test
    public void flashSwitchControlsEveryAlertControl() {
        // With flash off, the stored modes are overridden and every alert control starts disabled.
        // Switching flash on also resets both modes, from "2" and "1" to "0", so only the
        // mode_zero fields come on.
        stored.edit().putBoolean("flash_alert", false).putString("incomming_call_key_mode", "2")
                .putString("incomming_sms_key_mode", "1").commit();
        open();
        assertFalse(checked("flash_alert"));
        assertEnabled(false, "incomming_call_key", "incomming_call_key_mode", "incomming_sms_key",
                "incomming_sms_key_mode");
        assertEnabled(false, CALL_FIELDS);
        assertEnabled(false, SMS_FIELDS);
        click("flash_alert");
        assertTrue(stored.getBoolean("flash_alert", false));
        assertEnabled(true, "incomming_call_key", "incomming_call_key_mode", "incomming_sms_key",
                "incomming_sms_key_mode", "mode_zero_call", "mode_zero_sms_one", "mode_zero_sms_two");
        assertEnabled(false, "mode_two_call", "mode_two_sms");
        assertEquals("0", value("incomming_call_key_mode"));
        assertEquals("0", value("incomming_sms_key_mode"));
    }

    @Test
    public void callSwitchControlsCallModeAndFields() {
        // Turning the call switch on resets its mode from "2" to "0", so only mode_zero_call comes
        // on.
        stored.edit().putBoolean("incomming_call_key", false).putString("incomming_call_key_mode", "2")
                .commit();
        open();
        assertFalse(checked("incomming_call_key"));
        assertEnabled(false, "incomming_call_key_mode");
        assertEnabled(false, CALL_FIELDS);
        click("incomming_call_key");
        assertEnabled(true, "incomming_call_key_mode", "mode_zero_call");
        assertEnabled(false, "mode_two_call");
        assertEquals("0", value("incomming_call_key_mode"));
    }

    @Test
    public void smsSwitchControlsSmsModeAndFields() {
        stored.edit().putBoolean("incomming_sms_key", false).putString("incomming_sms_key_mode", "1")
                .commit();
        open();
        assertFalse(checked("incomming_sms_key"));
        assertEnabled(false, "incomming_sms_key_mode");
        assertEnabled(false, SMS_FIELDS);
        // When the screen opens with the SMS switch off, the stored "1" already shows as "0".
        assertEquals("0", value("incomming_sms_key_mode"));
        click("incomming_sms_key");
        pick("incomming_sms_key_mode", 1);
        // Switching off after picking row 1 disables the mode and all SMS fields, and switching on
        // again resets the mode to "0".
        click("incomming_sms_key");
        assertEnabled(false, "incomming_sms_key_mode");
        assertEnabled(false, SMS_FIELDS);
        click("incomming_sms_key");
        assertEnabled(true, "incomming_sms_key_mode", "mode_zero_sms_one", "mode_zero_sms_two");
        assertEnabled(false, "mode_two_sms");
        assertEquals("0", value("incomming_sms_key_mode"));
    }

    @Test
    public void ringSwitchSilencesTheRinger() {
        // ring_alert shows as checked only in silent mode: vibrate mode leaves it off, clicking it
        // sets silent mode and clears vibrate_alert, and a second click restores normal ringing.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        open();
        assertFalse(checked("ring_alert"));
        click("ring_alert");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertFalse(checked("vibrate_alert"));
        click("ring_alert");
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void vibrateSwitchSetsVibrateMode() {
        // Starting from silent mode, ring_alert is checked. The vibrate switch sets vibrate mode
        // and unchecks ring_alert, and a second click gives normal mode.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        open();
        assertTrue(checked("ring_alert"));
        assertFalse(checked("vibrate_alert"));
        click("vibrate_alert");
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertFalse(checked("ring_alert"));
        click("vibrate_alert");
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void turnOffPercentageIsKeptBetweenZeroAndHundred() {
        open();
        // Typed values are stored as strings and clamped: 150 becomes "100", -5 becomes "0", and
        // an empty entry also stores "0".
        type("turn_off_percentage", "42");
        assertEquals("42", stored.getString("turn_off_percentage", null));
        type("turn_off_percentage", "150");
        assertEquals("100", stored.getString("turn_off_percentage", null));
        type("turn_off_percentage", "-5");
        assertEquals("0", stored.getString("turn_off_percentage", null));
        type("turn_off_percentage", "");
        assertEquals("0", stored.getString("turn_off_percentage", null));
    }

    @Test
    public void aboutEntryOpensAboutScreen() {
        open();
        click("dev_by");
        // Robolectric records the started intent without running the activity, so only its target
        // class is checked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void videoEntryOpensTheVideoLink() {
        open();
        click("video_key");
        // The video entry sends a view intent for the link in R.string.youtube.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(context.getString(R.string.youtube)), started.getData());
    }
}
