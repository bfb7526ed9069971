/*
 * Handles a tap on a category child row. For an activated install it stores the chosen filter in
 * AppState and starts a CatalogLoader with totalPages 1; otherwise it shows the trial notice.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

import java.util.List;
import java.util.concurrent.Executors;

public final class DescriptionChildClickListener implements ExpandableListView.OnChildClickListener
{
  final MainActivity activity;

  public DescriptionChildClickListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
  {
    if (KinoidApplication.isActivated())
    {
      AppState.totalPages = 1;
      // Only group 4 sets pageCount to 1; every other group sets 0.
      AppState.pageCount = groupPosition == 4 ? 1 : 0;
      AppState.spanCount = childPosition;
      AppState.defaultSortOrder = "desc";
      // The tag joins the group name and the tapped child label as "group: child".
      String tag = MainActivity.categoryAdapter.getGroupName(groupPosition) + ": " + (String) ((List) MainActivity.categoryAdapter.children.get(MainActivity.categoryAdapter.groups.get(groupPosition))).get(childPosition);
      AppState.searchQuery = tag;
      // Each tap creates a new cached thread pool to run the loader.
      new CatalogLoader(activity, activity, AppState.spanCount, AppState.totalPages, true, false).executeOnExecutor(Executors.newCachedThreadPool());
    }
    else
    {
      DialogUtils.showMessage(activity, "Внимание!", activity.getString(R.string.info_trial), false);
    }
    return false;
  }
}
