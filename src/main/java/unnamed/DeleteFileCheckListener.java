/*
 * Copies the clear-all dialog's delete-files checkbox into slot 0 of the given array. When that
 * same array is handed to DeleteConfirmListener, the confirm click reads this state.
 */
package unnamed;

import android.widget.CompoundButton;

import by.fenmerix.kinoid.menu.DownloadsActivity;

public final class DeleteFileCheckListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final DownloadsActivity activity;
    final boolean checked[];

    public DeleteFileCheckListener(DownloadsActivity downloadsactivity, boolean aflag[])
    {
        activity = downloadsactivity;
        checked = aflag;
    }

    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        checked[0] = flag;
    }
}
