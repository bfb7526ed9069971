// Stand-in for an internal type of the support library (ActionBarDrawerToggle), used by
// ActionBarHelper and ActivityHost (which nothing creates).
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface ActionBarProvider {

    Drawable getThemeUpIndicator();

    void setActionBarMenuMode(int flag);

    void setHomeIndicator(Drawable icon, int desc);

    Context getActionBarContext();

    boolean isHomeEnabled();
}
