/*
 * Handles a tap on a category group header. For an activated install, groups 1 to 3 load their
 * catalogue directly; a trial install gets the trial notice instead.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

import java.util.concurrent.Executors;

public final class GroupClickListener implements ExpandableListView.OnGroupClickListener
{
  final MainActivity activity;

  public GroupClickListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
  {
    if (KinoidApplication.isActivated())
    {
      // columnCount records every tapped group, even those that load nothing.
      AppState.columnCount = groupPosition;
      if (groupPosition == 1 || groupPosition == 2 || groupPosition == 3)
      {
        AppState.totalPages = 1;
        AppState.pageCount = 0;
        AppState.spanCount = AppState.columnCount;
        AppState.defaultSortOrder = "desc";
        AppState.searchQuery = MainActivity.categoryAdapter.getGroupName(groupPosition);
        // spanCount equals the group position here, 1 to 3, and is passed to the loader with
        // totalPages 1.
        new CatalogLoader(activity, activity, AppState.spanCount, AppState.totalPages, true, false).executeOnExecutor(Executors.newCachedThreadPool());
      }
    }
    else
    {
      DialogUtils.showMessage(activity, "Внимание!", activity.getString(R.string.info_trial), false);
    }
    // Returning false lets the list still expand or collapse the tapped group.
    return false;
  }
}
