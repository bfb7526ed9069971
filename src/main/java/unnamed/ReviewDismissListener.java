/*
 * Opens season choice, with true as its flag, whenever the watch-later dialog is dismissed by any
 * means.
 */
package unnamed;

import android.content.DialogInterface;

final class ReviewDismissListener implements DialogInterface.OnDismissListener {
    final ReviewDialogListener reviewListener;

    ReviewDismissListener(ReviewDialogListener reviewDialogListener) {
        this.reviewListener = reviewDialogListener;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        DetailFragment.chooseSeason(this.reviewListener.loader.fragment, true);
    }
}
