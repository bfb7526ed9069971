package unnamed;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Holds the detail fragment; the poster's load progress is not shown.
 */
final class FilmCallback implements ImageLoadingProgressListener {
    final DetailFragment film;

    FilmCallback(DetailFragment film) {
        this.film = film;
    }

    @Override
    public final void onProgressUpdate(String imageUri, View view, int current, int total) {
    }
}
