/*
 * Opens views.db at version 10 and creates the views table on first creation; upgrade and open do
 * nothing.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ViewsDbHelper extends SQLiteOpenHelper {
    public ViewsDbHelper(Context context) {
        super(context, "views.db", null, 10);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // id is a text primary key, so there is at most one row per id, and seria, season and
        // position are all stored as text.
        db.execSQL("CREATE TABLE views (id TEXT PRIMARY KEY, seria TEXT, season TEXT, position TEXT)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
    }
}
