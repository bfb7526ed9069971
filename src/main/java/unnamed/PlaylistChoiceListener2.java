/*
 * Plays the version of a title picked from a list. The year is the last space-separated word of
 * the picked label. The playlist row matching the stored name and that year is read, and its
 * playlist and name go to MainActivity.playbackController.
 */
package unnamed;

import android.content.DialogInterface;
import android.database.Cursor;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.menu.MainActivity;

import java.util.ArrayList;

public final class PlaylistChoiceListener2 implements android.content.DialogInterface.OnClickListener {
  final MainActivity activity;
  final ArrayList labels;
  final String name;

  public PlaylistChoiceListener2(MainActivity mainActivity, ArrayList labelList, String title) {
    activity = mainActivity;
    labels = labelList;
    name = title;
  }

  @Override
  public final void onClick(DialogInterface dlg, int which) {
    String selected = (String)labels.get(which);
    // A label such as "Title 2010" gives the year "2010"; a label with no space gives the whole
    // label.
    String year = selected.split(" ")[selected.split(" ").length-1];
    // Name and year are bound as arguments, not pasted into the SQL text.
    Cursor c = KinoidApplication.getDatabase(true).rawQuery("SELECT playlist,name FROM playlist WHERE name  = ? AND year = ?", new String[]{name, year});    
    int plCol = 0, movCol = 0;
    if (c.moveToFirst()) {
		plCol = c.getColumnIndex("playlist");
		movCol = c.getColumnIndex("name");
	} else {
		// The row is gone (the database changed since the list was built): nothing to play.
		c.close();
		return;
	}
    // If several rows share the name and year, only the first is used.
    String playlist = c.getString(plCol);
    String movie = c.getString(movCol);
    c.close();
    MainActivity.playbackController.onResult(playlist, movie, "", true, false);
  }
}
