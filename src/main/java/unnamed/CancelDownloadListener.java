/*
 * Click handler for a download row's cancel button. It marks the item cancelled and resets its
 * progress, removes the item's notification, and asks the list to redraw.
 */
package unnamed;

import android.app.NotificationManager;
import android.view.View;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.menu.datasource.downloadItem;

final class CancelDownloadListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    final downloadItem item;

    CancelDownloadListener(DownloadListAdapter adapter, downloadItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // Status 2 makes DownloadListAdapter show no status text and hide the cancel button on the
        // next bind.
        this.item.status = 2;
        this.item.downloaded = 0;
        ((NotificationManager) KinoidApplication.getContext().getSystemService("notification")).cancel(this.item.id);
        this.adapter.notifyDataSetChanged();
    }
}
