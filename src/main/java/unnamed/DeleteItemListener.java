/*
 * Confirm handler for deleting one download from the long-press dialog. If the shared checkbox
 * flag is set, it first deletes that item's file. It then cancels the item's notification by its
 * id, removes the item at the stored position from AppState.cachedPosters and calls
 * saveDownloads(false). Last, it refreshes the adapter and dismisses the dialog. A toast appears
 * only when the list really shrank.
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

final class DeleteItemListener
    implements android.content.DialogInterface.OnClickListener
{

    final DownloadItemLongClickListener owner;
    final boolean checked[];
    /**
     * Row index captured when the dialog opened; it must still point at the same item when the
     * button is pressed.
     */
    final int position;

    DeleteItemListener(DownloadItemLongClickListener downloaditemlongclicklistener, boolean aflag[], int i)
    {
        owner = downloaditemlongclicklistener;
        checked = aflag;
        position = i;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The size before removal is kept so the toast check below can confirm that an item was
        // actually removed.
        int j = AppState.cachedPosters.size();
        if(checked[0])
            try
            {
                downloadItem item = (by.fenmerix.kinoid.menu.datasource.downloadItem)AppState.cachedPosters.get(position);
                // Torrents are saved under Download/, other files under getDownloadPath().
                File file = item.isTorrent ? new File(Environment.getExternalStorageDirectory(), (new StringBuilder("Download/")).append(item.filename).toString()) : new File(KinoidApplication.getDownloadPath(), item.filename);
                if(file.exists())
                    file.delete();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        ((NotificationManager)KinoidApplication.getContext().getSystemService("notification")).cancel(((by.fenmerix.kinoid.menu.datasource.downloadItem)AppState.cachedPosters.get(position)).id);
        AppState.cachedPosters.remove(position);
        KinoidApplication.saveDownloads(false);
        DownloadsActivity.getAdapter(owner.activity).notifyDataSetChanged();
        dialoginterface.dismiss();
        if(j > AppState.cachedPosters.size())
            Toast.makeText(owner.activity, owner.activity.getString(R.string.download_deleted), Toast.LENGTH_SHORT).show();
    }
}
