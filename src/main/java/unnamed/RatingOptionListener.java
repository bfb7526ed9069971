package unnamed;

import android.content.DialogInterface;

final class RatingOptionListener
        implements DialogInterface.OnClickListener {

    final DetailFragment fragment;

    RatingOptionListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DetailFragment.startPlaylistLoad(
                fragment,
                DetailFragment.title,
                DetailFragment.title,
                String.valueOf(which + 1),
                false, 0);
        dialog.dismiss();
    }
}
