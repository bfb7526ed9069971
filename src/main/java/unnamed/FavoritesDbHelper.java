/*
 * Opens the favs.db SQLite database at version 10 and creates the favourites table on first
 * creation; the upgrade and open hooks do nothing.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class FavoritesDbHelper extends SQLiteOpenHelper {
    public FavoritesDbHelper(Context context) {
        super(context, "favs.db", null, 10);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // pid is UNIQUE, so under default conflict handling a second insert with the same pid
        // fails.
        db.execSQL("CREATE TABLE favourites (id INTEGER PRIMARY KEY, pid TEXT UNIQUE, isSerial TEXT, seria TEXT, season TEXT)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
    }
}
