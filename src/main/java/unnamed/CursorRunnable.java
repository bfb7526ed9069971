/*
 * Reads the name and playlist columns from the cursor's current row, closes the cursor, then hands
 * the entry to the shared playback controller.
 */
package unnamed;

import android.database.Cursor;

import by.fenmerix.kinoid.menu.MainActivity;

public final class CursorRunnable implements Runnable
{
  final MainActivity activity;
  final Cursor cursor;
  final boolean isSerial;

  public CursorRunnable(MainActivity activity, Cursor cursor, boolean isSerial)
  {
    this.activity = activity;
    this.cursor = cursor;
    this.isSerial = isSerial;
  }

  @Override
  public final void run()
  {
    int indexNameColumn = cursor.getColumnIndex("name");
    int indexPlaylistColumn = cursor.getColumnIndex("playlist");
    String name = cursor.getString(indexNameColumn);
    String url = cursor.getString(indexPlaylistColumn);
    // The cursor is closed here, so callers must position it on the wanted row before running this
    // and must not use it afterwards.
    cursor.close();
    // Serials play by name, and films by playlist URL.
    MainActivity.playbackController.onResult(isSerial ? name : url, name, "", !isSerial, false);
  }
}
