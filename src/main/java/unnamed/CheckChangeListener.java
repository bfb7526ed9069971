/*
 * Mirrors the delete-file checkbox into slot 0 of a one-element array shared with
 * DeleteItemListener, so the later confirm click sees the box's final state.
 */
package unnamed;

import android.widget.CompoundButton;

final class CheckChangeListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final DownloadItemLongClickListener owner;
    final boolean checked[];

    CheckChangeListener(DownloadItemLongClickListener downloaditemlongclicklistener, boolean aflag[])
    {
        owner = downloaditemlongclicklistener;
        checked = aflag;
    }

    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        checked[0] = flag;
    }
}
