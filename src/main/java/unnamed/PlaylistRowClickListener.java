/*
 * Opens a saved playlist row. It looks up the name and playlist text by id in the database chosen
 * by the entry's series flag, then shows a season picker for series or starts playback for films.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.menu.MainActivity;

final class PlaylistRowClickListener implements AdapterView.OnItemClickListener {
    final CatalogFragment fragment;

    PlaylistRowClickListener(CatalogFragment catalogFragment) {
        this.fragment = catalogFragment;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
        String str = "";
        String str2 = "";
        PlaylistEntry item = (PlaylistEntry) this.fragment.recommendsAdapter.getItem(position);
        boolean isSerial = item.isSerial;
        // getDatabase receives true for films and false for series.
        SQLiteDatabase database = KinoidApplication.getDatabase(!isSerial);
        Cursor cursor = database.rawQuery("SELECT * from playlist WHERE id = " + item.id, null);
        // With no matching row both values stay empty strings and are still passed on.
        if (cursor.moveToFirst()) {
            str = cursor.getString(cursor.getColumnIndex("name"));
            str2 = cursor.getString(cursor.getColumnIndex("playlist"));
        }
        cursor.close();
        AppState.subtitlesOn = true;
        if (isSerial) {
            CatalogFragment.showSeasonPicker(this.fragment, str);
        } else {
            MainActivity.playbackController.onResult(str2, str, "", true, false);
        }
    }
}
