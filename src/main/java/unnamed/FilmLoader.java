/*
 * Loads one film's stored details from the playlist table of getDatabase(true), matched by the
 * playlist value in params[0], into AppState.details, then calls the callback. The details hold
 * seven strings in the order name, caption, playlist, poster, genre, year and quality. When no row
 * matches, details is left empty; on an exception, its message goes to defaultTitle.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import by.fenmerix.kinoid.KinoidApplication;

public final class FilmLoader extends AsyncTask<String, Void, String> {
    private DataCallback callback;
    private final Context context;

    public FilmLoader(DataCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * Download data of film for details view.
     */
    @Override
    protected final String doInBackground(String[] params) {
        return loadFilm(params);
    }

    @Override
    protected final void onPostExecute(String result) {
        super.onPostExecute(result);
        KinoidApplication.doNothing();
        // loadFilm always returns "OK", so the callback runs even when no row matched or an error
        // occurred, and details may then be empty.
        if (result != null && this.callback != null) {
            this.callback.onDataLoaded();
        }
    }

    private static String loadFilm(String[] params) {
        KinoidApplication.doNothing();
        new StringBuilder("Начинаю получать данные фильма с playlist = ").append(params[0]);
        KinoidApplication.doNothing();
        try {
            SQLiteDatabase playlistDB = KinoidApplication.getDatabase(true);
            Cursor cr = playlistDB.query("playlist", null, "playlist = ?", new String[] { params[0] }, null, null, null);
            new StringBuilder("items count = ").append(cr.getCount());
            KinoidApplication.doNothing();
            // Cleared before reading, so a query that finds no row leaves it empty.
            AppState.details.clear();
            // Only the first matching row is read.
            if (cr.moveToFirst()) {
                int name_index = cr.getColumnIndex("name");
                int year_index = cr.getColumnIndex("year");
                int playlist_index = cr.getColumnIndex("playlist");
                int poster_index = cr.getColumnIndex("poster");
                int caption_index = cr.getColumnIndex("caption");
                int genre_index = cr.getColumnIndex("ganre");
                int quality_index = cr.getColumnIndex("quality");
                // Concatenating with "" turns a null column into the text "null" instead of null.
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
        } catch (Exception e) {
            e.printStackTrace();
            AppState.defaultTitle = " " + e.getMessage();
        }
        return "OK";
    }
}
