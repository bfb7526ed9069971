/*
 * Negative-button handler for the single-download delete dialog: pressing it just dismisses the
 * dialog and leaves the item and its file untouched.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelListener
    implements android.content.DialogInterface.OnClickListener
{

    final DownloadItemLongClickListener owner;

    CancelListener(DownloadItemLongClickListener downloaditemlongclicklistener)
    {
        owner = downloaditemlongclicklistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
