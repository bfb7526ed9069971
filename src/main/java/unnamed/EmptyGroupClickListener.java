/*
 * Group click handler that does nothing and returns false, so the expandable list keeps its
 * default expand and collapse on a group tap.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

import by.fenmerix.kinoid.menu.MainActivity;

public final class EmptyGroupClickListener implements ExpandableListView.OnGroupClickListener
{

  final MainActivity activity;

  public EmptyGroupClickListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onGroupClick(ExpandableListView exlv, View v, int i, long l)
  {
    return false;
  }
}
