/*
 * Caches a favourites row's views for FavouritesAdapter.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class FavouriteViewHolder {
    TextView badgeView;
    TextView latestView;
    TextView titleView;
    ImageView iconView;
    TextView savedLabelView;
    TextView latestLabelView;
    TextView savedView;

    private FavouriteViewHolder() {
    }

    /**
     * The byte argument is ignored; this constructor only exposes the private one to the package.
     */
    FavouriteViewHolder(byte b) {
        this();
    }
}
