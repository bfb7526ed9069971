package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class FavouriteViewHolder {
    TextView badgeView;
    TextView detailView;
    TextView titleView;
    ImageView posterView;
    TextView seasonView;
    TextView episodeView;
    TextView subtitleView;

    private FavouriteViewHolder() {
    }

    FavouriteViewHolder(byte b) {
        this();
    }
}
