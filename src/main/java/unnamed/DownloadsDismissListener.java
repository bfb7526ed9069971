/*
 * Dialog button handler for the downloads screen: whichever button it is attached to, clicking it
 * only dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import by.fenmerix.kinoid.menu.DownloadsActivity;

public final class DownloadsDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    final DownloadsActivity activity;

    public DownloadsDismissListener(DownloadsActivity downloadsactivity)
    {
        activity = downloadsactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
