/*
 * Plays the chosen entry from a season list dialog when online, otherwise shows the fragment's
 * error dialog; the dialog is dismissed in both cases.
 */
package unnamed;

import android.content.DialogInterface;

import by.fenmerix.kinoid.menu.MainActivity;

final class PlaylistChoiceListener3 implements DialogInterface.OnClickListener {
    final CatalogFragment fragment;
    final String filmName;

    PlaylistChoiceListener3(CatalogFragment catalogFragment, String str) {
        this.fragment = catalogFragment;
        this.filmName = str;
    }

    public final void onClick(DialogInterface dialogInterface, int index) {
        if (ConnectivityReceiver.isConnected()) {
            // The film name fills both name arguments, and the index is made 1-based, so the first
            // row passes "1".
            MainActivity.playbackController.onResult(this.filmName, this.filmName, String.valueOf(index + 1), false, false);
        } else {
            fragment.showErrorDialog();
        }
        dialogInterface.dismiss();
    }
}
