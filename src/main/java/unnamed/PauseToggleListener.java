/*
 * Click handler for a download row's pause/resume button. It moves the item between statuses,
 * starts a DownloadTask for any status other than 4 (downloading), and redraws the list.
 */
package unnamed;

import android.app.NotificationManager;
import android.view.View;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.menu.datasource.downloadItem;

import java.util.concurrent.Executors;

final class PauseToggleListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    final downloadItem item;

    PauseToggleListener(DownloadListAdapter adapter, downloadItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // The status used on resume when no bytes have been downloaded yet.
        int newStatus = 2;
        // Downloading becomes paused; its notification is removed and no task is started.
        if (this.item.status == 4) {
            this.item.status = 1;
            ((NotificationManager) KinoidApplication.getContext().getSystemService("notification")).cancel(this.item.id);
        } else {
            // Status 0 or 3 is reset to 1 if some bytes exist, otherwise to 2; for example, status
            // 3 with downloaded 0 becomes 2. Statuses 1 and 2 keep their value.
            if (this.item.status == 0 || this.item.status == 3) {
                if (this.item.downloaded > 0) {
                    newStatus = 1;
                }
                this.item.status = newStatus;
            }
            // Every resume click creates a new cached thread pool and runs a new DownloadTask for
            // the item's id on it.
            new DownloadTask(KinoidApplication.getContext(), this.item.id).executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
        }
        this.adapter.notifyDataSetChanged();
    }
}
