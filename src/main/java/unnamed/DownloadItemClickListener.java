/*
 * Opens a tapped download. Torrent items go to DownloadsActivity.openDownloadedFile with the
 * torrent flag set. Other items are opened only when their downloaded value exceeds 0x500000;
 * below that, a too-small message is shown. If no app can handle the file, a matching error dialog
 * appears instead of a crash.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.AdapterView;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.DownloadsActivity;
import by.fenmerix.kinoid.menu.datasource.downloadItem;

public final class DownloadItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final DownloadsActivity activity;

    public DownloadItemClickListener(DownloadsActivity downloadsactivity)
    {
        activity = downloadsactivity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        by.fenmerix.kinoid.menu.datasource.downloadItem downloaditem = (by.fenmerix.kinoid.menu.datasource.downloadItem)AppState.cachedPosters.get(i);
        if(!downloaditem.isTorrent)
            if(downloaditem.downloaded > 0x500000)
                try
                {
                    DownloadsActivity.openDownloadedFile(activity, downloaditem, false);
                    // Returning right after a successful open skips the error dialog below.
                    return;
                }
                catch(ActivityNotFoundException activitynotfoundexception1)
                {
                    // ActivityNotFoundException means no installed app accepted the file, so the
                    // no-player message is shown.
                    DialogUtils.showMessage(activity, "\u041E\u0448\u0438\u0431\u043A\u0430", KinoidApplication.getContext().getString(R.string.no_video_player), false);
                }
            else
                DialogUtils.showMessage(activity, "Kinoid", KinoidApplication.getContext().getString(R.string.file_too_small), false);
        else
            try
            {
                DownloadsActivity.openDownloadedFile(activity, downloaditem, true);
                return;
            }
            catch(ActivityNotFoundException activitynotfoundexception)
            {
                DialogUtils.showMessage(activity, "\u041E\u0448\u0438\u0431\u043A\u0430", KinoidApplication.getContext().getString(R.string.no_torrent_app), false);
                return;
            }
    }
}
