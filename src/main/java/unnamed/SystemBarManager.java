/*
 * Wraps a systembartint tint manager for one activity and snapshots its bar config when
 * constructed. init() and apply() only forward to the status and navigation tint switches, and
 * setTintColor passes the colour on to the library.
 */
package unnamed;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * systembartint's SystemBarTintManager. enableStatusBarTint/init and
 * enableNavigationBarTint/apply turn the status and navigation bar tints on.
 */
public final class SystemBarManager {
    private final SystemBarTintManager manager;
    public final SystemBarConfig config;

    public SystemBarManager(Activity activity) {
        manager = new SystemBarTintManager(activity);
        config = new SystemBarConfig(manager.getConfig());
    }

    public void enableStatusBarTint() {
        manager.setStatusBarTintEnabled(true);
    }

    public void enableNavigationBarTint() {
        manager.setNavigationBarTintEnabled(true);
    }

    public void init() {
        enableStatusBarTint();
    }

    public void apply() {
        enableNavigationBarTint();
    }

    public void setTintColor(int color) {
        manager.setTintColor(color);
    }
}
