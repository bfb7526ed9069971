/*
 * Reads and writes single values in the app's default shared preferences, looking the preferences
 * up again on each call.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import by.fenmerix.kinoid.KinoidApplication;

/**
 * The default preferences file, the one PreferencesActivity edits.
 */
public final class PrefStore {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(KinoidApplication.getContext());
    }

    public static boolean getBoolean(String key) {
        // Missing keys read as false here and as an empty string in getPreference.
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        // commit() writes synchronously before returning.
        prefs().edit().putBoolean(key, value).commit();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static String getPreference(String key) {
        return prefs().getString(key, "");
    }
}
