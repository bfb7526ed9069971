/*
 * Queues a torrent file download for the tapped entry in AppState.torrents. It adds a download
 * item built from that entry and the screen's title to shared state, then starts a DownloadTask
 * for the entry's id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.datasource.downloadItem;

import java.util.concurrent.Executors;

final class TorrentItemClickListener implements AdapterView.OnItemClickListener {
    final SerialDataCallback detailsHolder;

    TorrentItemClickListener(SerialDataCallback serialDataCallback) {
        this.detailsHolder = serialDataCallback;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
        // The id text must be a decimal integer; otherwise Integer.valueOf throws
        // NumberFormatException and nothing is queued.
        int id = Integer.valueOf(((ResultItem) AppState.torrents.get(position)).id).intValue();
        String torrentNum = ((ResultItem) AppState.torrents.get(position)).title;
        // The title appears in the display name and in the file name; e.g. film "A/B: C" with
        // entry "720p" becomes "A B  C (720p).torrent", with the slash and the colon each turned
        // into a space.
        String filmName = ((TextView) this.detailsHolder.fragment.mainList.findViewById(R.id.title)).getText().toString();
        // characters not allowed in file names are replaced with spaces
        AppState.cachedPosters.add(new downloadItem("http://" + AppState.siteHost + "/engine/download.php?id=" + ((ResultItem) AppState.torrents.get(position)).id + "&area=",
                filmName + " (" + ((ResultItem) AppState.torrents.get(position)).title + ")",
                filmName.replaceAll("[\\\\\\/:*?\\<>|]", " ") + " (" + torrentNum + ").torrent",
                this.detailsHolder.fragment.posterUrl, id, 2, 0, 0, true));
        final DownloadTask downloadTask = new DownloadTask(KinoidApplication.getContext(), id);
        downloadTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }
}
