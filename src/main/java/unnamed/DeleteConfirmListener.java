/*
 * Handles the confirm button of the clear-all-downloads dialog. When the shared flag is set, it
 * walks every row index and deletes that item's file from disk. It then calls saveDownloads(true),
 * refreshes the list, dismisses the dialog, cancels all of the app's notifications and shows a
 * toast.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.DownloadsActivity;
import by.fenmerix.kinoid.menu.datasource.downloadItem;

import java.io.File;

/**
 * Confirm handler for clearing all downloads. The downloaded files are deleted only when the
 * checkbox was set.
 */
public final class DeleteConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    final DownloadsActivity activity;
    /**
     * Slot 0 holds the checkbox state and is written by whichever change listener was given the
     * same array.
     */
    final boolean checked[];

    public DeleteConfirmListener(DownloadsActivity downloadsactivity, boolean aflag[])
    {
        activity = downloadsactivity;
        checked = aflag;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(checked[0])
        {
            // The loop bound comes from the adapter's count, while items are read from
            // AppState.cachedPosters by the same index, so both must describe the same list.
            for(int j = 0; j < DownloadsActivity.getAdapter(activity).getCount(); j++)
                try
                {
                    downloadItem item = (by.fenmerix.kinoid.menu.datasource.downloadItem)AppState.cachedPosters.get(j);
                    // Torrents are saved under Download/, other files under getDownloadPath().
                    File file = item.isTorrent ? new File(Environment.getExternalStorageDirectory(), (new StringBuilder("Download/")).append(item.filename).toString()) : new File(KinoidApplication.getDownloadPath(), item.filename);
                    if(file.exists())
                        file.delete();
                }
                catch(Exception exception)
                {
                    // A failure on one item is only printed, and the loop goes on to the next
                    // index.
                    exception.printStackTrace();
                }

        }
        // This and the steps after it run whether or not the checkbox was set.
        KinoidApplication.saveDownloads(true);
        DownloadsActivity.getAdapter(activity).notifyDataSetChanged();
        dialoginterface.dismiss();
        ((NotificationManager)KinoidApplication.getContext().getSystemService("notification")).cancelAll();
        Toast.makeText(activity, activity.getString(R.string.downloads_cleared), Toast.LENGTH_SHORT).show();
    }
}
