package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ActionBarHelper implements ActionBarProvider {

    final Activity activity;
    /**
     * Holds the last value returned by ActionBarUtils. Each menu-mode or indicator call replaces
     * it.
     */
    ActionBarTheme delegate;

    private ActionBarHelper(Activity activity_) {
        activity = activity_;
    }

    /**
     * The byte argument is ignored.
     */
    public ActionBarHelper(Activity activity_, byte dummy) {
        this(activity_);
    }

    @Override
    public final Drawable getThemeUpIndicator() {
        return ActionBarUtils.getThemeUpIndicator(activity);
    }

    @Override
    public final void setActionBarMenuMode(int flag) {
        delegate = ActionBarUtils.setActionBarDescription(delegate, activity, flag);
    }

    @Override
    public final void setHomeIndicator(Drawable icon, int desc) {
        ActionBar ab = activity.getActionBar();
        // Home display is enabled only while the up indicator is being set, and it always ends
        // disabled.
        ab.setDisplayShowHomeEnabled(true);

        delegate = ActionBarUtils.setActionBarUpIndicator(activity, icon, desc);
        ab.setDisplayShowHomeEnabled(false);
    }

    @Override
    public final Context getActionBarContext() {
        ActionBar ab = activity.getActionBar();
        // Without an action bar, the activity itself serves as the context.
        return (ab != null) ? ab.getThemedContext() : activity;
    }

    @Override
    public final boolean isHomeEnabled() {
        ActionBar ab = activity.getActionBar();
        // False when there is no action bar. Otherwise true only if DISPLAY_HOME_AS_UP is set.
        return (ab != null) && (ab.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }
}
