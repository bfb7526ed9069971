/*
 * Opens the catalog entry tapped in the feed. It looks up the entry's row by id in the film or
 * serial database. A serial then opens the season picker by its name. A film's playlist url and
 * name go to the playback controller.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.menu.MainActivity;

final class PlaylistItemClickListener3
        implements AdapterView.OnItemClickListener {

    final CatalogFragment fragment;

    PlaylistItemClickListener3(CatalogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(
            AdapterView<?> parent,
            View v, int position, long id) {
        PlaylistEntry selected = fragment.feedAdapter.getEntry(position);
        boolean isSerial = selected.isSerial;
        // getDatabase is passed !isSerial, so that flag picks the database the id is looked up in.
        Cursor cur = KinoidApplication.getDatabase(!isSerial)
                .rawQuery("SELECT * from playlist WHERE id = " + selected.id, null);
        String selectedItem = "", movieUrl = "";
        // If no row matches, name and url stay empty strings and are still passed on.
        if (cur.moveToFirst()) {
            selectedItem = cur.getString(cur.getColumnIndex("name"));
            movieUrl = cur.getString(cur.getColumnIndex("playlist"));
        }
        cur.close();
        // Subtitles are switched on for every item opened from here.
        AppState.subtitlesOn = true;
        if (isSerial)
            CatalogFragment.showSeasonPicker(fragment, selectedItem);
        else
            MainActivity.playbackController.onResult(movieUrl, selectedItem, "", true, false);
    }
}
