/*
 * Counterpart of GroupExpandSetFlag: when a group collapses, setSerialsGroupsExpanded(false) is
 * called regardless of position.
 */
package unnamed;

import android.widget.ExpandableListView;

import by.fenmerix.kinoid.menu.MainActivity;

public final class GroupCollapseUnsetFlag implements ExpandableListView.OnGroupCollapseListener
{
  final MainActivity activity;

  public GroupCollapseUnsetFlag(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onGroupCollapse(int groupPosition)
  {
    MainActivity.setSerialsGroupsExpanded(false);
  }
}
