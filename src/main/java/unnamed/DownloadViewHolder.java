/*
 * Caches a download row's child views so that DownloadListAdapter finds them once per inflated
 * row.
 */
package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class DownloadViewHolder {
    public ImageView posterView;
    public TextView titleView;
    public TextView statusView;
    public TextView sizeView;
    /**
     * The two buttons are package-private, unlike the other fields.
     */
    Button cancelButton;
    Button toggleButton;
    public ImageView torrentIcon;
}
