package unnamed;

import android.graphics.Bitmap;

/**
 * posterLoaded is static: true after a bitmap loads, false on error.
 */
final class BitmapLoadCallback extends LoadCallback {
    final DetailFragment film;

    BitmapLoadCallback(DetailFragment film) {
        this.film = film;
    }

    @Override
    public final void onError() {
        DetailFragment.posterLoaded = false;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        DetailFragment.posterLoaded = true;
    }
}
