/*
 * Fills AppState.details with the same seven fields as FilmLoader. The source is the playlist
 * table of getDatabase(false), matched by name in params[0], or, when params[1] is "ONLINE", an
 * item already in AppState.recentItems. params[2] chooses that item's index and falls back to
 * AppState.selectedIndex when it is empty. The callback then runs whatever the outcome.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.network.SerializableHttpCookie;

public final class PlaylistItemLoader extends AsyncTask<String, Void, String> {
    private DataCallback callback;
    private final Context context;

    public PlaylistItemLoader(DataCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * Download data of film for details view.
     */
    @Override
    protected final String doInBackground(String[] params) {
        return loadItem(params);
    }

    @Override
    protected final void onPostExecute(String result) {
        super.onPostExecute(result);
        KinoidApplication.doNothing();
        // loadItem always returns "", which is non-null, so the callback runs after every attempt,
        // whether it succeeded or not.
        if (result != null && this.callback != null) {
            this.callback.onDataLoaded();
        }
    }

    private static String loadItem(String[] params) {
        KinoidApplication.doNothing();
        new StringBuilder("Начинаю получать данные getitem ").append(params[0]);
        KinoidApplication.doNothing();
        try {
            // Cleared before either branch, so a missing row leaves it empty.
            AppState.details.clear();
            // Compared without regard to case; any other value reads the local database.
            if (!params[1].equalsIgnoreCase("ONLINE")) {
                // Matches by name; only the first matching row is used.
                Cursor cr = KinoidApplication.getDatabase(false).rawQuery("select * from playlist where name = ?;", new String[] { params[0] });
                if (cr.moveToFirst()) {
                    int name_index = cr.getColumnIndex("name");
                    int year_index = cr.getColumnIndex("year");
                    int playlist_index = cr.getColumnIndex("playlist");
                    int poster_index = cr.getColumnIndex("poster");
                    SerializableHttpCookie.checkIntegrity();
                    int caption_index = cr.getColumnIndex("caption");
                    int genre_index = cr.getColumnIndex("ganre");
                    int quality_index = cr.getColumnIndex("quality");
                    // Entries go in the order name, caption, playlist, poster, genre, year,
                    // quality, as in the online branch below.
                    AppState.details.add("" + cr.getString(name_index));
                    AppState.details.add("" + cr.getString(caption_index));
                    AppState.details.add("" + cr.getString(playlist_index));
                    AppState.details.add("" + cr.getString(poster_index));
                    AppState.details.add("" + cr.getString(genre_index));
                    AppState.details.add("" + cr.getString(year_index));
                    AppState.details.add("" + cr.getString(quality_index));
                } else {
                    KinoidApplication.doNothing();
                }
                cr.close();
            } else {
                int selectedIndex = AppState.selectedIndex;
                // An empty params[2] keeps AppState.selectedIndex; otherwise it must parse as an
                // int, and a bad value throws NumberFormatException into the catch below.
                if (params[2].length() > 0) {
                    selectedIndex = Integer.parseInt(params[2]);
                }
                // An index outside recentItems throws and is caught the same way; each element is
                // cast to PlaylistItem.
                PlaylistItem currentItem = (PlaylistItem) AppState.recentItems.get(selectedIndex);
                // The item's title fills the name slot and its url fills the playlist slot.
                AppState.details.add("" + currentItem.title);
                AppState.details.add("" + currentItem.caption);
                AppState.details.add("" + currentItem.url);
                AppState.details.add("" + currentItem.poster);
                AppState.details.add("" + currentItem.genre);
                AppState.details.add("" + currentItem.year);
                AppState.details.add("" + currentItem.quality);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The message goes to defaultTitle, and details keeps whatever was added before the
            // error.
            AppState.defaultTitle = e.getMessage();
        }
        return "";
    }
}
