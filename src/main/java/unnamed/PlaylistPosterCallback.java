/*
 * Image-load callback for playlist rows: it does nothing when a poster bitmap arrives and sets a
 * placeholder drawable when showPlaceholder is called.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;

import by.fenmerix.kinoid.R;

final class PlaylistPosterCallback extends LoadCallback {
    final PlaylistAdapter adapter;
    final PlaylistViewHolder holder;

    PlaylistPosterCallback(PlaylistAdapter adapter, PlaylistViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onPosterLoaded(Bitmap bitmap) {
    }

    @Override
    public final void showPlaceholder() {
        // Uses the adapter's context to load the placeholder drawable.
        this.holder.posterView.setImageDrawable(ContextCompat.getDrawable(this.adapter.context, R.drawable.poster_placeholder));
    }
}
