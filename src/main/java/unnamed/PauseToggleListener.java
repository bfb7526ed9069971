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
        int i = 2;
        if (this.item.status == 4) {
            this.item.status = 1;
            ((NotificationManager) KinoidApplication.getContext().getSystemService("notification")).cancel(this.item.id);
        } else {
            if (this.item.status == 0 || this.item.status == 3) {
                downloadItem downloaditem = this.item;
                if (this.item.downloaded > 0) {
                    i = 1;
                }
                downloaditem.status = i;
            }
            new DownloadTask(KinoidApplication.getContext(), this.item.id).executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
        }
        this.adapter.notifyDataSetChanged();
    }
}
