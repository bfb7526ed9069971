/*
 * Starts playback from the detail screen, or shows a not-found toast when the fragment has flagged
 * its playlist as missing.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

final class PlayClickListener implements View.OnClickListener {
    final DetailsLoader detailsLoader;

    PlayClickListener(DetailsLoader detailsLoader) {
        this.detailsLoader = detailsLoader;
    }

    public final void onClick(View view) {
        if (this.detailsLoader.fragment.playlistMissing) {
            Toast.makeText(this.detailsLoader.fragment.getActivity(), "Плейлист не найден", Toast.LENGTH_SHORT).show();
        } else {
            // run() is called directly, so PlayThread's logic executes on this calling thread.
            new PlayThread(this).run();
        }
    }
}
