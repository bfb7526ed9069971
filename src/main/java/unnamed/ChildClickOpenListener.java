/*
 * Handles a tap on a films list child: looks up the tapped name, closes the navigation drawer and
 * opens the playlist with that name.
 */
package unnamed;

import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.ExpandableListView;

import by.fenmerix.kinoid.menu.MainActivity;

import java.util.List;

public final class ChildClickOpenListener implements ExpandableListView.OnChildClickListener
{
  final MainActivity activity;

  public ChildClickOpenListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
  {
    // Same two-step lookup: getFilmNames gives the group key, and that key's list in getFilmsMap
    // is indexed by the child position.
    String childName = ((List) MainActivity.getFilmsMap().get(MainActivity.getFilmNames().get(groupPosition))).get(childPosition).toString();
    MainActivity.drawerLayout.closeDrawer(GravityCompat.START);
    MainActivity.openPlaylistByName(activity, childName);
    return false;
  }
}
