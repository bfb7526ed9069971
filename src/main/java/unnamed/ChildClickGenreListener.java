/*
 * Handles a tap on a serials list child: looks up the tapped serial name and opens its seasons.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

import by.fenmerix.kinoid.menu.MainActivity;

import java.util.List;

public final class ChildClickGenreListener implements ExpandableListView.OnChildClickListener
{
  final MainActivity activity;

  public ChildClickGenreListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
  {
    // The group position picks the key from getSerialNames, and that key's list in getSerialsMap
    // is indexed by the child position.
    String serialName = ((List) MainActivity.getSerialsMap().get(MainActivity.getSerialNames(activity).get(groupPosition))).get(childPosition).toString();
    MainActivity.openSeasons(activity, serialName);
    return false;
  }
}
