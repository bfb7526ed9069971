/*
 * Links the navigation drawer to the action bar. Open and close events record the drawer state in
 * MainActivity and rebuild the options menu, while sliding swaps the action bar background.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

public final class DrawerToggle extends ActionBarDrawerToggle
{
  final MainActivity activity;

  /**
   * The first argument is kept for the callbacks; the second is the activity handed to the base
   * toggle.
   */
  public DrawerToggle(MainActivity activity, Activity activity1, DrawerLayout drawerLayout)
  {
    super(activity1, drawerLayout, R.string.drawer_open, R.string.drawer_close);
    this.activity = activity;
  }

  @Override
  public final void onDrawerClosed(View drawerView)
  {
    super.onDrawerClosed(drawerView);
    MainActivity.setDrawerOpen(activity, false);
    activity.invalidateOptionsMenu();
  }

  @Override
  public final void onDrawerOpened(View drawerView)
  {
    super.onDrawerOpened(drawerView);
    activity.invalidateOptionsMenu();
    MainActivity.setDrawerOpen(activity, true);
  }

  @Override
  public final void onDrawerSlide(View drawerView, float slideOffset)
  {
    super.onDrawerSlide(drawerView, slideOffset);
    // Offsets above 0.2 clear the background and offsets below 0.1 restore placeholderColor; from
    // 0.1 to 0.2, and at exactly 0.5, the background is left as it is.
    if (slideOffset > 0.5)
    {
      activity.getSupportActionBar().setBackgroundDrawable(null);
      activity.getSupportActionBar().getDisplayOptions();
    }
    else if (slideOffset > 0.2 && slideOffset < 0.5)
    {
      activity.getSupportActionBar().setBackgroundDrawable(null);
    }
    else
    {
      activity.getSupportActionBar().getThemedContext();
      if (slideOffset < 0.1)
      {
        activity.getSupportActionBar().setBackgroundDrawable(AppState.placeholderColor);
      }
    }
  }
}
