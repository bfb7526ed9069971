// Stand-in for an internal type of the Google Mobile Ads SDK, used by Session/SessionBuilder and
// SettingsContext (which nothing creates): no ads are served here.
package unnamed;

public abstract class PreferenceStore {
}
