// Stand-in for an internal type of the Google Mobile Ads SDK, used by Session/SessionBuilder and
// SettingsContext (which nothing creates): no ads are served here.
package unnamed;

import java.util.HashSet;

public final class ConfigStore {

    private final HashSet<String> values = new HashSet<String>();

    public void put(String value) {
        values.add(value);
    }
}
