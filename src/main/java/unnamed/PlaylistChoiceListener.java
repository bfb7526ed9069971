/*
 * Handles a pick in the playlist options dialog: closes the drawer, plays the named playlist with
 * the chosen item number, and dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v4.view.GravityCompat;

import by.fenmerix.kinoid.menu.MainActivity;

public final class PlaylistChoiceListener implements DialogInterface.OnClickListener
{
  final MainActivity activity;
  final String playlistName;

  public PlaylistChoiceListener(MainActivity activity, String playlistName)
  {
    this.activity = activity;
    this.playlistName = playlistName;
  }

  @Override
  public final void onClick(DialogInterface dialog, int i)
  {
    MainActivity.drawerLayout.closeDrawer(GravityCompat.START);
    // Dialog items are zero-based but numbered from 1 here, so the first choice passes "1".
    MainActivity.playbackController.onResult(playlistName, playlistName, String.valueOf(1 + i), false, false);
    dialog.dismiss();
  }
}
