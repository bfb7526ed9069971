// Stand-in for an internal type of the Google Mobile Ads SDK, used by Session/SessionBuilder and
// SettingsContext (which nothing creates): no ads are served here.
package unnamed;

public final class SettingsRegistry {

    private static final SettingsRegistry instance = new SettingsRegistry();

    public static SettingsRegistry getInstance() {
        return instance;
    }
}
