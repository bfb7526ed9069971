/*
 * Adapts an Activity to the drawer toggle's Delegate interface: the toggle gets the activity as
 * its themed context and is always told navigation is visible, while no up indicator is supplied
 * and description or indicator updates are ignored.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBarDrawerToggle;

public final class ActivityHost implements ActionBarDrawerToggle.Delegate {

    final Activity activity;

    public ActivityHost(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final Drawable getThemeUpIndicator() {
        // No theme up indicator is supplied.
        return null;
    }

    @Override
    public final void setActionBarDescription(int desc) {}

    @Override
    public final void setActionBarUpIndicator(Drawable icon, int desc) {}

    @Override
    public final Context getActionBarThemedContext() {
        return activity;
    }

    @Override
    public final boolean isNavigationVisible() {
        // Visible is reported in every case.
        return true;
    }
}
