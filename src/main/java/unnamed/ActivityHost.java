package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ActivityHost implements ActionBarProvider {

    final Activity activity;

    public ActivityHost(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final Drawable getThemeUpIndicator() {
        return null;
    }

    @Override
    public final void setActionBarMenuMode(int mode) {}

    @Override
    public final void setHomeIndicator(Drawable icon, int desc) {}

    @Override
    public final Context getActionBarContext() {
        return activity;
    }

    @Override
    public final boolean isHomeEnabled() {
        return true;
    }
}
