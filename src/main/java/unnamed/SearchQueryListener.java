/*
 * Drives search from the activity's SearchView. Three or more typed characters refresh the
 * suggestions, an emptied field clears them, and submitting shows the results.
 */
package unnamed;

import android.database.MatrixCursor;
import android.widget.SearchView;

import by.fenmerix.kinoid.menu.MainActivity;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
  final MainActivity activity;

  public SearchQueryListener(MainActivity mainActivity) {
    activity = mainActivity;
  }
  
  @Override
  public final boolean onQueryTextChange(String term) {
    if (term.length() >= 3) {
      MainActivity.updateSearchSuggestions(activity, term);
    } else if (term.length() == 0) {
      // An empty cursor with the _id and name columns clears the suggestions. Lengths 1 and 2
      // leave the last suggestions in place.
      activity.suggestionsAdapter.changeCursor(new MatrixCursor(new String[]{
        "_id", "name"
      }));
    }
    // Returning false lets the SearchView run its default handling as well.
    return false;
  }

  @Override
  public final boolean onQueryTextSubmit(String term) {
    MainActivity.showSearchResults(activity, term);
 
    return false;
  }
}
