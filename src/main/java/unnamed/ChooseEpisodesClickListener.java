package unnamed;

import android.content.DialogInterface;

final class ChooseEpisodesClickListener implements DialogInterface.OnClickListener {
    final ReviewDialogListener reviewListener;

    ChooseEpisodesClickListener(ReviewDialogListener reviewDialogListener) {
        this.reviewListener = reviewDialogListener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.reviewListener.loader.fragment.seasonIndex = 1;
        dialogInterface.dismiss();
    }
}
