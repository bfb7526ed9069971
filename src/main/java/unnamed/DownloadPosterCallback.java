/*
 * Image-load callback for download rows that puts a placeholder drawable into the row's poster
 * view when showPlaceholder is called.
 */
package unnamed;

import android.support.v4.content.ContextCompat;

import by.fenmerix.kinoid.R;

final class DownloadPosterCallback extends LoadCallback {
    final DownloadListAdapter adapter;
    final DownloadViewHolder holder;

    DownloadPosterCallback(DownloadListAdapter adapter, DownloadViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void showPlaceholder() {
        // Uses the adapter's context to load the placeholder drawable.
        this.holder.posterView.setImageDrawable(ContextCompat.getDrawable(this.adapter.context, R.drawable.poster_placeholder));
    }
}
