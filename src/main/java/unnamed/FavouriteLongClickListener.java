/*
 * Deletes one favourite on long press. Its entry goes from the adapter's copied list, its row from
 * the favourites table, and its entries from AppState.favouriteKeys and favouriteItems at the same
 * position, so all of these must share one order. When the app is activated and ratings are shown,
 * the remaining keys are synced. Removing the last entry closes the dialog. Any exception is only
 * printed.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

public final class FavouriteLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
  final MainActivity activity;

  public FavouriteLongClickListener(MainActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    try {
      FavouritesAdapter adapter = MainActivity.getFavoritesAdapter(activity);
      adapter.copyItems().remove(position);
      SQLiteDatabase favouritesDb = KinoidApplication.getFavouritesDatabase();
      // The key is read before favouriteKeys.remove below; after that removal, position would
      // point at the next item.
      favouritesDb.execSQL("DELETE FROM favourites WHERE `pid`=?", new Object[]{AppState.favouriteKeys.get(position)});
      AppState.favouriteKeys.remove(position);
      AppState.favouriteItems.remove(position);
      
      if (KinoidApplication.isActivated() && AppState.showRatings) {
          String toSend = "";
          // Joins the keys with commas, so [a, b, c] gives "a,b,c" and an empty list gives "".
          // Inside the loop the size is never zero, so only i != 0 decides the comma.
          for (int i = 0; i < AppState.favouriteKeys.size(); i++) {
        	  String val = AppState.favouriteKeys.get(i);
        	  if (AppState.favouriteKeys.size() <= 0 || i != 0) {
        		  val = ","+val;
        	  }
        	  
        	  toSend += val; 
          }    
          new SyncTask(null, KinoidApplication.getContext()).execute(new String[]{"save", toSend});
        }
      
      MainActivity.getFavoritesAdapter(activity).notifyDataSetChanged();
      Toast.makeText(activity, activity.getString(R.string.favdel_success_message), Toast.LENGTH_SHORT).show();
      if (AppState.favouriteKeys.size() == 0) {
        MainActivity.getFavoritesDialog(activity).dismiss();
        Toast.makeText(activity, activity.getString(R.string.favdel_last_message), Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Returning true consumes the long press, so no normal item click follows.
    return true;
  }
}
