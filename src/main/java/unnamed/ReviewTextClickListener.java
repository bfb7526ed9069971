/*
 * Opens the fragment's folder chooser when the download path field in the watch-later dialog is
 * tapped.
 */
package unnamed;

import android.view.View;

final class ReviewTextClickListener implements View.OnClickListener {
    final ReviewDialogListener reviewListener;

    ReviewTextClickListener(ReviewDialogListener reviewDialogListener) {
        this.reviewListener = reviewDialogListener;
    }

    public final void onClick(View view) {
        DetailFragment.showFolderChooser(this.reviewListener.loader.fragment);
    }
}
