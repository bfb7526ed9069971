package unnamed;

import android.content.DialogInterface;

final class DownloadAllClickListener implements DialogInterface.OnClickListener {
    final ReviewDialogListener listener;

    DownloadAllClickListener(ReviewDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Chooses the whole season (seasonIndex 0), then closes the dialog.
        this.listener.loader.fragment.seasonIndex = 0;
        dialog.dismiss();
    }
}
