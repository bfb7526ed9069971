/*
 * Wipes every favourite once the user confirms. It empties the in-memory key list, deletes every
 * row of the favourites table, closes the confirmation and the favourites dialog, and shows a
 * toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

final class ClearFavouritesConfirmListener implements android.content.DialogInterface.OnClickListener {
  final ClearFavouritesClickListener owner;

  ClearFavouritesConfirmListener(ClearFavouritesClickListener clearFavouritesClickListener) {
    owner = clearFavouritesClickListener;
  }

  @Override
  public final void onClick(DialogInterface dlg, int which) {
    AppState.favouriteKeys.clear();
    SQLiteDatabase favouritesDb = KinoidApplication.getFavouritesDatabase();
    favouritesDb.execSQL("delete FROM favourites");
    dlg.dismiss();
    MainActivity.getFavoritesDialog(owner.activity).dismiss();
    Toast.makeText(owner.activity, owner.activity.getString(R.string.cleanhist_message), Toast.LENGTH_SHORT).show();
    // When the app is activated, ratings are shown and a connection exists, SyncTask gets the
    // "save" action with an empty key string, matching the now-empty table.
    if (KinoidApplication.isActivated() && AppState.showRatings && ConnectivityReceiver.isConnected()) {
      new SyncTask(null, KinoidApplication.getContext()).execute(new String[]{"save", ""});
    }
  }
}
