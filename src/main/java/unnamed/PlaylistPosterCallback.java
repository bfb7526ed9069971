package unnamed;

import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;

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
        this.holder.posterView.setImageDrawable(ContextCompat.getDrawable(this.adapter.context, 2130837581));
    }
}
