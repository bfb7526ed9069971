/*
 * Opens a tapped suggestion from a dialog list. A title containing "сериал" opens the season view
 * for the title without its parenthesised parts. Any other title opens its playlist. The drawer
 * and the dialog close either way.
 */
package unnamed;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import by.fenmerix.kinoid.menu.MainActivity;

public final class SuggestItemClickListener implements android.widget.AdapterView.OnItemClickListener {
  final MainActivity activity;
  final ArrayAdapter adapter;
  final Dialog dialog;

  public SuggestItemClickListener(MainActivity mainActivity, ArrayAdapter arrayAdapter, Dialog dlg) {
    activity = mainActivity;
    adapter = arrayAdapter;
    dialog = dlg;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    String title = (String)adapter.getItem(position);
    // Unlike the favourites list, only "сериал" marks a series here, not "сезон".
    boolean isFilm = !title.contains("сериал");
    if (isFilm) {
      dialog.dismiss();
      MainActivity.drawerLayout.closeDrawer(Gravity.START);
      MainActivity.openPlaylistByName(activity, title);
      return;
    }
    
    // For example, "Name (сериал)" becomes "Name".
    String serial = title.replaceAll(" \\([^)]+\\)", "");
    MainActivity.drawerLayout.closeDrawer(Gravity.START);
    MainActivity.openSeasons(activity, serial);
    dialog.dismiss();
  }
}
