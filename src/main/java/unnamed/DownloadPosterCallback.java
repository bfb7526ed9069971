package unnamed;

import android.support.v4.content.ContextCompat;

final class DownloadPosterCallback extends LoadCallback {
    final DownloadListAdapter adapter;
    final DownloadViewHolder holder;

    DownloadPosterCallback(DownloadListAdapter adapter, DownloadViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void showPlaceholder() {
        this.holder.posterView.setImageDrawable(ContextCompat.getDrawable(this.adapter.context, 2130837581));
    }
}
