/*
 * Handles taps on search suggestions. It reads the suggestion's label, decides film or serial from
 * it and looks the name up in the matching playlist database. It then offers a choice among
 * several rows or plays the single match, and collapses the search view.
 */
package unnamed;

import android.database.Cursor;
import android.widget.SearchView;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.menu.MainActivity;

public final class SuggestionListener implements SearchView.OnSuggestionListener
{
  final MainActivity activity;

  public SuggestionListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onSuggestionSelect(int i)
  {
    return true;
  }

  @Override
  public final boolean onSuggestionClick(int position)
  {
    try
    {
      Cursor cr = activity.suggestionsAdapter.getCursor();
      cr.moveToPosition(position);
      String name = cr.getString(1);

      boolean isFilm = name.contains("сериал") ? false : true; // serials are marked with this keyword
      // For example "Name (2010, сериал)" becomes "Name".
      String query = isFilm ? name : name.replaceAll(" \\([^)]+\\)", ""); // serial names drop the bracketed suffix

      Cursor c = KinoidApplication.getDatabase(isFilm).rawQuery("SELECT * FROM playlist where name = ?;", new String[]{query});

      // Several rows under one name go to an options dialog; the serial flag passed there is the
      // opposite of isFilm.
      if (c.getCount() > 1)
      {
        c.close();
        MainActivity.showPlaylistOptionsFor(activity, query, !isFilm);
      }
      else
      {
        int indexPlaylistColumn = c.moveToFirst() ? c.getColumnIndex("playlist") : 0;
        String playlist = c.getString(indexPlaylistColumn);
        c.close();

        // Films play by their playlist column and serials by their stripped name, the same split
        // CursorRunnable uses.
        MainActivity.playbackController.onResult(isFilm ? playlist : query, query, "", isFilm, false);
      }

      MainActivity.getSearchView(activity).onActionViewCollapsed();
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return true;
  }
}
