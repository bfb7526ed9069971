/*
 * Connects an Activity's framework action bar to the drawer toggle's Delegate interface.
 * Up-indicator and description changes go through static helpers of
 * ActionBarDrawerToggleHoneycomb. The info object those helpers return is kept in a field and
 * passed back on the next description call. The theme and visibility queries read the ActionBar
 * directly.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBarDrawerToggle;

public final class ActionBarHelper implements ActionBarDrawerToggle.Delegate {

    final Activity activity;
    /**
     * Holds the last value returned by ActionBarDrawerToggleHoneycomb. Each description or
     * indicator call replaces it.
     */
    ActionBarDrawerToggleHoneycomb.SetIndicatorInfo setIndicatorInfo;

    private ActionBarHelper(Activity activity_) {
        activity = activity_;
    }

    /**
     * The byte argument is ignored; this only forwards to the private constructor.
     */
    public ActionBarHelper(Activity activity_, byte dummy) {
        this(activity_);
    }

    @Override
    public final Drawable getThemeUpIndicator() {
        return ActionBarDrawerToggleHoneycomb.getThemeUpIndicator(activity);
    }

    @Override
    public final void setActionBarDescription(int desc) {
        // The info stored by the previous call is handed back to the helper, and whatever it
        // returns is stored for the next call.
        setIndicatorInfo = ActionBarDrawerToggleHoneycomb.setActionBarDescription(setIndicatorInfo, activity, desc);
    }

    @Override
    public final void setActionBarUpIndicator(Drawable icon, int desc) {
        ActionBar ab = activity.getActionBar();
        // Home display is switched on around the indicator change and off straight after. The bar
        // therefore ends with home display off, whatever it was before.
        ab.setDisplayShowHomeEnabled(true);

        setIndicatorInfo = ActionBarDrawerToggleHoneycomb.setActionBarUpIndicator(activity, icon, desc);
        ab.setDisplayShowHomeEnabled(false);
    }

    @Override
    public final Context getActionBarThemedContext() {
        ActionBar ab = activity.getActionBar();
        // Falls back to the activity itself when there is no action bar.
        return (ab != null) ? ab.getThemedContext() : activity;
    }

    @Override
    public final boolean isNavigationVisible() {
        ActionBar ab = activity.getActionBar();
        // True only when an action bar exists and DISPLAY_HOME_AS_UP is among its options; for
        // example, options holding only DISPLAY_SHOW_TITLE give false.
        return (ab != null) && (ab.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }
}
