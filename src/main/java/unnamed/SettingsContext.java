/*
 * Bundles a Context, a PreferenceStore and a SettingsRegistry. The package-level constructor takes
 * the registry from SettingsRegistry.getInstance at construction time, and only the private
 * constructor accepts one directly.
 */
package unnamed;

import android.content.Context;

public class SettingsContext {

    public final Context context;
    public final PreferenceStore prefs;

    private final SettingsRegistry provider;

    SettingsContext(Context c, PreferenceStore p)
    {
        this(c, p, SettingsRegistry.getInstance());
    }

    private SettingsContext(Context c, PreferenceStore p, SettingsRegistry d) {
        context = c;
        prefs = p;
        provider = d;
    }
}
