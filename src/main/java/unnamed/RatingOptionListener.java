/*
 * Handles a pick in a numbered list dialog. It starts a playlist load that uses the stored name as
 * both url and title, passes the one-based choice as text, and then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class RatingOptionListener
        implements DialogInterface.OnClickListener {

    final DetailFragment fragment;
    final String name;

    RatingOptionListener(DetailFragment fragment, String name) {
        this.fragment = fragment;
        this.name = name;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DetailFragment.startPlaylistLoad(
                fragment,
                name,
                name,
                String.valueOf(which + 1),
                false, 0);
        dialog.dismiss();
    }
}
