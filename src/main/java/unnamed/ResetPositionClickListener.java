package unnamed;

import android.content.DialogInterface;

final class ResetPositionClickListener implements DialogInterface.OnClickListener {
    final ReviewDialogListener listener;

    ResetPositionClickListener(ReviewDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Sets the owner's position back to zero, then closes the dialog.
        this.listener.loader.owner.position = 0;
        dialog.dismiss();
    }
}
