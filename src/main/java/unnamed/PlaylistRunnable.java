/*
 * Posts a playlist to the shared playback controller by name, with an empty third argument and
 * both flags false.
 */
package unnamed;

import by.fenmerix.kinoid.menu.MainActivity;

public final class PlaylistRunnable implements Runnable
{
  final MainActivity activity;
  final String playlistName;

  public PlaylistRunnable(MainActivity activity, String playlistName)
  {
    this.activity = activity;
    this.playlistName = playlistName;
  }

  @Override
  public final void run()
  {
    MainActivity.playbackController.onResult(playlistName, playlistName, "", false, false);
  }
}
