/*
 * Caches a playlist row's views so that PlaylistAdapter looks them up only once per inflated row.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class PlaylistViewHolder {
    RelativeLayout rowLayout;
    TextView titleView;
    TextView yearView;
    TextView originalTitleView;
    TextView nameView;
    ImageView posterView;
    TextView seriesLabel;

    private PlaylistViewHolder() {
    }

    /**
     * The byte argument is ignored; this constructor only exposes the private one to the package.
     */
    PlaylistViewHolder(byte b) {
        this();
    }
}
