/*
 * Opens a tapped favourite. A title containing "сериал" or "сезон" is treated as a series and
 * opens the season view. Any other title opens its playlist directly. The drawer and the
 * favourites dialog close either way.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import by.fenmerix.kinoid.menu.MainActivity;

public final class PlaylistItemClickListener implements android.widget.AdapterView.OnItemClickListener {
  final MainActivity activity;

  public PlaylistItemClickListener(MainActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    FavouritesAdapter adapter = MainActivity.getFavoritesAdapter(activity);
    // position indexes the adapter's copied item list, so that list must be in on-screen order.
    FavouriteItem item = (FavouriteItem)adapter.copyItems().get(position);
    String title = item.title;
    boolean isFilm = !title.contains("сериал") && !title.contains("сезон");
    if (isFilm) {
      MainActivity.getFavoritesDialog(activity).dismiss();
      MainActivity.drawerLayout.closeDrawer(Gravity.START);
      MainActivity.openPlaylistByName(activity, title);
      return;
    }
    
    // Strips every part that is a space plus a parenthesised run, so "Name (2010)" becomes "Name"
    // before the seasons are looked up.
    String serial = title.replaceAll(" \\([^)]+\\)", "");
    MainActivity.drawerLayout.closeDrawer(Gravity.START);
    MainActivity.openSeasons(activity, serial);
    MainActivity.getFavoritesDialog(activity).dismiss();
  }
}
