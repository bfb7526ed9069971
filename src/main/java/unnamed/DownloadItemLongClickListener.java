package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import by.fenmerix.kinoid.KinoidApplication;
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

    /**
     * A long press asks whether to remove one download, with a checkbox to also delete its file.
     * The event is always consumed.
     */
    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        // While hasRunningDownload returns true, only a toast is shown and no dialog opens.
        if(KinoidApplication.hasRunningDownload())
        {
            Toast.makeText(activity, activity.getString(0x7f0800f4), 0).show();
            return true;
        } else
        {
            View view1 = View.inflate(activity, 0x7f040022, null);
            // A one-element array lets the checkbox listener and the delete handler share the flag
            // after this method returns.
            boolean aflag[] = {
                false
            };
            ((CheckBox)view1.findViewById(0x7f0e005d)).setOnCheckedChangeListener(new CheckChangeListener(this, aflag));
            (new android.support.v7.app.AlertDialog.Builder(activity, AppState.nightMode ? 0x7f0a0137 : 0x7f0a0138)).setTitle(0x7f080085).setMessage((new StringBuilder("\u0412\u044B \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0442\u0435\u043B\u044C\u043D\u043E \u0445\u043E\u0442\u0438\u0442\u0435 \u0443\u0434\u0430\u043B\u0438\u0442\u044C \"")).append(((by.fenmerix.kinoid.menu.datasource.downloadItem)AppState.cachedPosters.get(i)).titleTask).append("\"?").toString()).setCancelable(true).setView(view1).setNegativeButton(activity.getString(0x7f080083), new CancelListener(this)).setPositiveButton(activity.getString(0x7f080084), new DeleteItemListener(this, aflag, i)).show();
            return true;
        }
    }
}
