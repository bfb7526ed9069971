/*
 * Loads a films group's children on first expansion. An empty group gets its map built by
 * CategoryMapFactory for that genre and is collapsed again; a group that already has children
 * marks film groups expanded.
 */
package unnamed;

import android.widget.ExpandableListView;

import by.fenmerix.kinoid.menu.MainActivity;

public final class GroupExpandLoader implements ExpandableListView.OnGroupExpandListener
{
  final MainActivity activity;

  public GroupExpandLoader(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onGroupExpand(int groupPosition)
  {
    if (MainActivity.filmsAdapter.getChildrenCount(groupPosition) == 0)
    {
      //only load folder if the group is expanded and it hasn't been already loaded
      MainActivity.setFilmsMap(CategoryMapFactory.buildCategoryMap(activity, "GANRE", (String) MainActivity.getFilmNames().get(groupPosition), groupPosition));
      MainActivity.filmsListView.collapseGroup(groupPosition);
    }
    else
    {
      MainActivity.filmsGroupsExpanded = true;
    }
  }
}
