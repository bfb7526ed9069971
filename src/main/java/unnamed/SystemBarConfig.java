/*
 * Copies the navigation bar facts from systembartint's config once, at construction, so later
 * changes in the library object are not seen here.
 */
package unnamed;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * systembartint's SystemBarConfig, with the navigation bar values as fields.
 */
public final class SystemBarConfig {
    public final boolean hasNavigationBar;
    public final int navigationBarHeight;
    private final boolean navigationAtBottom;

    SystemBarConfig(SystemBarTintManager.SystemBarConfig config) {
        hasNavigationBar = config.hasNavigtionBar();
        navigationBarHeight = config.getNavigationBarHeight();
        navigationAtBottom = config.isNavigationAtBottom();
    }

    /**
     * Only this value is read through a method, and the others are public fields.
     */
    public boolean isNavigationAtBottom() {
        return navigationAtBottom;
    }
}
