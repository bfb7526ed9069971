/*
 * Settings screen built from the preferences XML resource. From onCreate until onDestroy it
 * listens to the default shared preferences, and on each change it broadcasts an intent:
 * PREF_UPDATE_FOLLOW for the pref_follow key, PREF_UPDATE for any other. On KitKat and later it
 * makes the system bars translucent and tints them. The export preference's click listener is
 * given this activity, which implements onMessage to show text in dialogs.
 */
package by.fenmerix.kinoid.menu.fragment.navigation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

import unnamed.AppState;
import unnamed.DialogUtils;
import unnamed.ExportKeyClickListener;
import unnamed.MessageCallback3;
import unnamed.SystemBarManager;

public class PreferencesActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, MessageCallback3 {

    @Override
    public final void onMessage(String msg) {
        try {
            // The "R:" test matches anywhere in the message and runs before the other checks.
            // replace strips every occurrence, so "R:123" shows code 123.
            if (msg.contains("R:")) {
                DialogUtils.showDialog(
                        this,
                        "Внимание!",
                        "У Вас есть 5 минут на активацию второго устройства.\n" +
                                "Для этого выберите в окне активации устройства \"ИМПОРТ\" и введите указанный ниже KD-код.\n\n" +
                                "KD-код: " + msg.replace("R:", ""), false
                );
            } else if (msg.equalsIgnoreCase("AAI")){
                DialogUtils.showDialog(this, "Ошибка!", "Вы уже создали активацию для еще одного устройства ранее", false);
            } else {
                // Any other message, including an empty one, is shown unchanged as an error.
                DialogUtils.showDialog(this, "Ошибка!", msg, false);
            }
        } catch (Exception e) {
            // A null msg makes contains throw NullPointerException, which lands here and shows the
            // exception text instead.
            e.printStackTrace();
            DialogUtils.showDialog(this, "Ошибка!", e.getMessage(), false);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.registerOnSharedPreferenceChangeListener(this);
        EditTextPreference syncFavIdPref = (EditTextPreference) findPreference("pref_syncfavid");
        // The field is filled only when nothing is stored yet, so a value the user entered
        // survives. The default is the device's Android id.
        if (syncFavIdPref.getText() == null) {
            syncFavIdPref.setText(KinoidApplication.getAndroidId());
        }
        // The translucent window flags exist only from API 19 (KitKat), so older devices keep
        // their plain bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            // Translucent navigation and status bars
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
            window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            SystemBarManager tintManager = new SystemBarManager(this);
            tintManager.init();
            tintManager.apply();
            tintManager.setTintColor(ContextCompat.getColor(this, R.color.color2));
        }
        Preference exportPref = findPreference("pref_export");
        Preference serverPref = findPreference("pref_server");
        // The default mirror host is appended after whatever summary the XML defines.
        serverPref.setSummary(serverPref.getSummary() + "\n\nСервер по умолчанию: " + AppState.mirrorHost);
        exportPref.setOnPreferenceClickListener(new ExportKeyClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate so that no change callbacks or broadcasts come
        // from a destroyed activity.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Intent intent = new Intent();
        // The key comparison ignores case.
        if (key.equalsIgnoreCase("pref_follow"))
            intent.setAction("PREF_UPDATE_FOLLOW");
        else
            intent.setAction("PREF_UPDATE");
        sendBroadcast(intent);
    }
}
