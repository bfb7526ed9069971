/*
 * Receives a sync response listing favourite ids separated by commas, adds each id missing from
 * the favourites table, then reloads favourites into AppState.
 */
package unnamed;

import android.database.Cursor;
import android.widget.Toast;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.menu.MainActivity;

public final class FavouritesSyncCallback implements StringValueListener
{
  final MainActivity activity;

  public FavouritesSyncCallback(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onValue(final String response)
  {
    if (response != null)
    {
      // Responses of three characters or fewer are ignored, while a null response shows a sync
      // error toast instead.
      if (response.length() > 3)
      {
        // The in-memory lists are cleared first so that loadFavourites rebuilds them from the
        // table.
        AppState.favouriteItems.clear();
        AppState.favouriteKeys.clear();
        for (String pid : response.split(","))
        {
          Cursor c = KinoidApplication.getFavouritesDatabase().rawQuery("SELECT * FROM favourites WHERE `pid` = ?", new String[]{pid});
          if (c.getCount() == 0)
          {
            String query = "INSERT OR IGNORE INTO `favourites` (`id`, `pid`, `isSerial`, `seria`, `season`) VALUES (NULL, ?, ?, '-', '-')"; //insert favourites in database if they not already in
            // isSerial is stored as the text "true" when the id contains s, else "false".
            KinoidApplication.getFavouritesDatabase().execSQL(query, new Object[]{pid, String.valueOf(pid.contains("s"))});
          }
          c.close();
        }
        AppState.loadFavourites();
      }
    }
    else
    {
      Toast.makeText(activity, "Ошибка синхронизации", Toast.LENGTH_SHORT).show();
    }
  }
}
