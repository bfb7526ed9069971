/*
 * When any films group collapses, clears MainActivity's flag for expanded film groups; the
 * collapsed position is not checked.
 */
package unnamed;

import android.widget.ExpandableListView;

import by.fenmerix.kinoid.menu.MainActivity;

public final class GroupCollapseClearListener implements ExpandableListView.OnGroupCollapseListener
{

  final MainActivity activity;

  public GroupCollapseClearListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onGroupCollapse(int groupPosition)
  {
    MainActivity.filmsGroupsExpanded = false;
  }
}
