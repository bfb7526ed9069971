/*
 * Drives PreferencesActivity the way MainActivity opens it, and checks what its preferences change
 * in the app's shared static AppState. open() fires OpenPreferencesListener, captures the Intent
 * it starts, checks its target class and builds the activity from that same Intent. The first test
 * sets AppState.mirrorHost before opening, because the server summary is checked right after
 * setup; it then edits two preferences and reads AppState and the scheduled alarm back. The second
 * test confirms the key-export dialog, lets the request run, and then feeds a reply to onMessage
 * directly.
 */
package by.fenmerix.kinoid.menu.fragment.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.TestData;
import by.fenmerix.kinoid.menu.MainActivity;
import unnamed.AppState;
import unnamed.OpenPreferencesListener;

/**
 * Preferences (W12) and key export (W16). The screen's button (proButton) shows only with an accepted
 * key, so the test starts behind that check, at the listener the button would call.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    private static PreferencesActivity open(MainActivity main) {
        // Queued starts are cleared first so that getNextStartedActivity returns the listener's
        // start and not one left over from MainActivity's own setup.
        shadowOf(main).clearNextStartedActivities();
        // The listener is given a null view, so it must not read its argument.
        new OpenPreferencesListener(main).onClick(null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured Intent hands the activity whatever extras the listener put
        // there.
        return Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
    }

    /**
     * Reads the android.R.id.message TextView, so it only works for dialogs that show a plain
     * message.
     */
    private static String message(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void changesBroadcastToReloadSettingsAndTheFollowAlarm() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This must be set before open(), because the summary checked two lines down already
        // exists once setup has run.
        AppState.mirrorHost = "mirror.example";
        PreferencesActivity activity = open(main);
        assertEquals(KinoidApplication.getAndroidId(), ((EditTextPreference) activity.findPreference("pref_syncfavid")).getText());
        assertTrue(activity.findPreference("pref_server").getSummary().toString().endsWith("\n\nСервер по умолчанию: mirror.example"));

        ((EditTextPreference) activity.findPreference("pref_page_size")).setText("12");
        // The page size is read back through AppState.lastSearchText, and only after
        // TestData.settle(1) has run.
        TestData.settle(1);
        assertEquals("12", AppState.lastSearchText);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ((EditTextPreference) activity.findPreference("pref_follow")).setText("6");
        TestData.settle(1);
        assertEquals("6", AppState.followHours);
        // The repeat interval is the hour count times INTERVAL_HOUR: "6" gives 6 × 3,600,000 =
        // 21,600,000 ms.
        assertEquals(6 * AlarmManager.INTERVAL_HOUR, alarms.getNextScheduledAlarm().interval);
    }

    @Test
    public void keyExportIsRefusedByTheServer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.online();
        PreferencesActivity activity = open(main);
        Preference export = activity.findPreference("pref_export");
        // A true return means the listener took the click; the warning dialog it shows is read
        // next.
        assertTrue(export.getOnPreferenceClickListener().onPreferenceClick(export));
        android.support.v7.app.AlertDialog warning = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This gives the export request up to 20 settle rounds before the refusal dialog is read.
        TestData.settle(20);
        assertEquals("Вы уже создали активацию для еще одного устройства ранее", message(ShadowDialog.getLatestDialog()));

        // An "R:" answer carries the KD code.
        activity.onMessage("R:1234");
        assertTrue(message(ShadowDialog.getLatestDialog()).endsWith("KD-код: 1234"));
    }
}
