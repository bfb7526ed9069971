/*
 * When any group of its list expands, sets the serials expanded flag through MainActivity;
 * GroupCollapseUnsetFlag clears it again.
 */
package unnamed;

import android.widget.ExpandableListView;

import by.fenmerix.kinoid.menu.MainActivity;

public final class GroupExpandSetFlag implements ExpandableListView.OnGroupExpandListener
{
  final MainActivity activity;

  public GroupExpandSetFlag(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onGroupExpand(int groupPosition)
  {
    MainActivity.setSerialsGroupsExpanded(true);
  }
}
