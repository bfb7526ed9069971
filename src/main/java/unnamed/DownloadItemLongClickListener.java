/*
 * Opens a delete confirmation for a long-pressed download. It builds the dialog from the delete
 * layout and shares a one-element boolean array between the checkbox listener and the delete
 * listener. This lets the delete step know whether to remove the file as well. Cancel is wired to
 * CancelListener and Delete to DeleteItemListener for the pressed row. The message names the item
 * by its titleTask.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.DownloadsActivity;
import by.fenmerix.kinoid.menu.datasource.downloadItem;

public final class DownloadItemLongClickListener
    implements android.widget.AdapterView.OnItemLongClickListener
{

    final DownloadsActivity activity;

    public DownloadItemLongClickListener(DownloadsActivity downloadsactivity)
    {
        activity = downloadsactivity;
    }

    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        // While hasRunningDownload returns true, only a toast is shown and no dialog opens.
        if(KinoidApplication.hasRunningDownload())
        {
            Toast.makeText(activity, activity.getString(R.string.download_running), Toast.LENGTH_SHORT).show();
            return true;
        } else
        {
            View view1 = View.inflate(activity, R.layout.dialog_delete_download, null);
            // A new array is made for each dialog, so each dialog's checkbox state starts false
            // and does not carry over into another dialog.
            boolean aflag[] = {
                false
            };
            ((CheckBox)view1.findViewById(R.id.delete_file_check)).setOnCheckedChangeListener(new CheckChangeListener(this, aflag));
            (new android.support.v7.app.AlertDialog.Builder(activity, AppState.nightMode ? R.style.LightAlertDialog : R.style.DarkAlertDialog)).setTitle(R.string.attention).setMessage((new StringBuilder("\u0412\u044B \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0442\u0435\u043B\u044C\u043D\u043E \u0445\u043E\u0442\u0438\u0442\u0435 \u0443\u0434\u0430\u043B\u0438\u0442\u044C \"")).append(((by.fenmerix.kinoid.menu.datasource.downloadItem)AppState.cachedPosters.get(i)).titleTask).append("\"?").toString()).setCancelable(true).setView(view1).setNegativeButton(activity.getString(R.string.delete_cancel), new CancelListener(this)).setPositiveButton(activity.getString(R.string.delete), new DeleteItemListener(this, aflag, i)).show();
            // Returning true consumes the long press, so no normal item click follows it.
            return true;
        }
    }
}
