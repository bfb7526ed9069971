/*
 * Background startup work for MainActivity: starts a GenreLoader, builds the serials map from
 * twelve AppState lists, builds the films map for all categories, and opens name cursors over both
 * playlist databases. Results land in MainActivity and AppState statics, so code reading them
 * depends on run having finished.
 */
package unnamed;

import android.content.Context;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class InitThread extends Thread
{
  final MainActivity activity;

  public InitThread(MainActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    Context context = activity;
    // A TreeMap keeps the serial group labels in sorted key order, not resource order.
    Map seriesChildrenMap = new TreeMap<>();
    new GenreLoader(context).execute();
    // The series_text array must hold at least twelve entries, or get throws
    // IndexOutOfBoundsException.
    List<String> seriesText = Arrays.asList(context.getResources().getStringArray(R.array.series_text));
    seriesChildrenMap.put(seriesText.get(0), AppState.listItems);
    seriesChildrenMap.put(seriesText.get(1), AppState.similarList);
    seriesChildrenMap.put(seriesText.get(2), AppState.thumbnails);
    seriesChildrenMap.put(seriesText.get(3), AppState.ratingsList);
    seriesChildrenMap.put(seriesText.get(4), AppState.crewList);
    seriesChildrenMap.put(seriesText.get(5), AppState.sliderItems);
    seriesChildrenMap.put(seriesText.get(6), AppState.cardItems);
    seriesChildrenMap.put(seriesText.get(7), AppState.reviewList);
    seriesChildrenMap.put(seriesText.get(8), AppState.gridItems);
    seriesChildrenMap.put(seriesText.get(9), AppState.recommendList);
    seriesChildrenMap.put(seriesText.get(10), AppState.commentList);
    seriesChildrenMap.put(seriesText.get(11), AppState.castList);
    MainActivity.setSerialsMap(seriesChildrenMap);
    MainActivity.setFilmsMap(CategoryMapFactory.buildCategoryMap(activity, "ALL", "", 0));
    // getDatabase(true) supplies the films cursor and getDatabase(false) the serials cursor, each
    // listing distinct names.
    AppState.filmNamesCursor = KinoidApplication.getDatabase(true).rawQuery("SELECT DISTINCT " + "`name`" + " FROM " + "`playlist`" + ";", null);
    AppState.serialNamesCursor = KinoidApplication.getDatabase(false).rawQuery("SELECT DISTINCT " + "`name`" + " FROM `playlist`;", null);
  }
}
