// Stand-in for android.support.v7.app.ActionBarDrawerToggleHoneycomb of the support library, which
// is not public there; used by ActionBarHelper (which nothing creates).
// Nothing creates ActionBarHelper, so these helpers leave the action bar as it is.
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;

public final class ActionBarDrawerToggleHoneycomb {

    public static final class SetIndicatorInfo {
    }

    public static Drawable getThemeUpIndicator(Activity activity) {
        return null;
    }

    public static SetIndicatorInfo setActionBarDescription(SetIndicatorInfo info, Activity activity, int desc) {
        return info;
    }

    public static SetIndicatorInfo setActionBarUpIndicator(Activity activity, Drawable icon, int desc) {
        return new SetIndicatorInfo();
    }
}
