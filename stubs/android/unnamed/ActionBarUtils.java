// Stand-in for an internal type of the support library (ActionBarDrawerToggle), used by
// ActionBarHelper and ActivityHost (which nothing creates).
// Nothing creates ActionBarHelper, so these helpers leave the action bar as it is.
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;

public final class ActionBarUtils {

    public static Drawable getThemeUpIndicator(Activity activity) {
        return null;
    }

    public static ActionBarTheme setActionBarDescription(ActionBarTheme info, Activity activity, int flag) {
        return info;
    }

    public static ActionBarTheme setActionBarUpIndicator(Activity activity, Drawable icon, int desc) {
        return new ActionBarTheme();
    }
}
