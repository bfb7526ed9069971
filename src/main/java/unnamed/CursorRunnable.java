package unnamed;

import android.database.Cursor;

import by.fenmerix.kinoid.menu.MainActivity;

public final class CursorRunnable implements Runnable
{
  final MainActivity activity;
  final Cursor cursor;
  final boolean isFavourite;

  public CursorRunnable(MainActivity activity, Cursor cursor, boolean isFavourite)
  {
    this.activity = activity;
    this.cursor = cursor;
    this.isFavourite = isFavourite;
  }

  @Override
  public final void run()
  {
    // Reads the cursor's current row, so the caller must position it first. The cursor is closed
    // here and cannot be reused.
    int indexNameColumn = cursor.getColumnIndex("name");
    int indexPlaylistColumn = cursor.getColumnIndex("playlist");
    String name = cursor.getString(indexNameColumn);
    String url = cursor.getString(indexPlaylistColumn);
    cursor.close();
    // Favourites play by name, and other rows play by playlist URL.
    MainActivity.playbackController.onResult(isFavourite ? name : url, name, "", !isFavourite, false);
  }
}
