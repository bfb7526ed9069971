/*
 * Updates one row of the downloads screen when a "DOWNLOADER" broadcast arrives. onReceive reads
 * an item id and a serialized downloadItem from the intent and searches AppState.cachedPosters for
 * the entry with that id. The status of the broadcast item then picks the text for the visible
 * row's status view, and the adapter is told to redraw. Progress percentages come from the cached
 * list entry, not from the broadcast payload, so that entry must already hold the current counts.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import by.fenmerix.kinoid.menu.DownloadsActivity;
import by.fenmerix.kinoid.menu.datasource.downloadItem;

public final class DownloadsReceiver extends BroadcastReceiver {
    /**
     * Screen whose visibility check, row holders and adapter are all reached through static
     * DownloadsActivity helpers.
     */
    final DownloadsActivity activity;

    public DownloadsReceiver(DownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action, or with no action at all, are ignored.
        if (action != null && action.equals("DOWNLOADER")) {
            // -1 marks a missing position extra; if it is missing, or the info extra is missing,
            // nothing happens.
            int itemId = intent.getIntExtra("DOWNLOADER_POSITION", -1);
            downloadItem item = (downloadItem) intent.getSerializableExtra("DOWNLOADER_INFO");
            if (item != null && itemId != -1) {
                int i = 0;
                downloadItem downItem = null;
                int downPos = 0;
                // The loop never breaks, so if several entries share the id, the last one found
                // wins.
                while (i < AppState.cachedPosters.size()) {
                    downloadItem curItem = (downloadItem) AppState.cachedPosters.get(i);
                    if (curItem.id == itemId) {
                        downPos = i;
                        downItem = curItem;
                    }
                    i++;
                }
                // The item was removed from the list: no row to update.
                if (downItem == null)
                    return;
                // Statuses outside 0 to 4 match no case, and the row stays as it was.
                int percent;
                switch (item.status) {
                    case 0:
                        // Text is set only when the row is visible; for a hidden row nothing
                        // happens, not even the adapter refresh.
                        if (DownloadsActivity.isPositionVisible(activity, downPos)) {
                            DownloadViewHolder holder = DownloadsActivity.getRowHolder(activity, downPos);
                            holder.statusView.setText("Скачивание завершено");
                            DownloadsActivity.getAdapter(activity).notifyDataSetChanged();
                            return;
                        }
                        return;
                    case 1:
                        if (DownloadsActivity.isPositionVisible(activity, downPos)) {
                            DownloadViewHolder holder = DownloadsActivity.getRowHolder(activity, downPos);
                            // The percentage is truncated toward zero: 512 of 2048 gives 0.25 *
                            // 100 = 25. A total of 0 gives NaN or Infinity, which the int cast
                            // turns into 0 or Integer.MAX_VALUE.
                            percent = (int) ((((double) downItem.downloaded) / ((double) downItem.total)) * 100.0d);
                            holder.statusView.setText("Приостановлено: " + String.valueOf(percent) + "%");
                            DownloadsActivity.getAdapter(activity).notifyDataSetChanged();
                            return;
                        }
                        return;
                    case 2:
                        if (DownloadsActivity.isPositionVisible(activity, downPos)) {
                            DownloadViewHolder holder = DownloadsActivity.getRowHolder(activity, downPos);
                            holder.statusView.setText("Скачивание остановлено");
                            DownloadsActivity.getAdapter(activity).notifyDataSetChanged();
                            return;
                        }
                        return;
                    case 3:
                        // Status 3 sets no text and refreshes the adapter whether or not the row
                        // is visible.
                        DownloadsActivity.getAdapter(activity).notifyDataSetChanged();
                        return;
                    case 4:
                        if (DownloadsActivity.isPositionVisible(activity, downPos)) {
                            DownloadViewHolder holder = DownloadsActivity.getRowHolder(activity, downPos);
                            percent = (int) ((((double) downItem.downloaded) / ((double) downItem.total)) * 100.0d);
                            // Uses the same truncated percentage as the paused case, with a
                            // downloading prefix.
                            holder.statusView.setText("Скачивание: " + String.valueOf(percent) + "%");
                            DownloadsActivity.getAdapter(activity).notifyDataSetChanged();
                            return;
                        }
                        return;
                }
            }
        }
    }
}
