/*
 * Closes the playlist dialog when its button is pressed and does nothing else with the click.
 */
package unnamed;

import android.content.DialogInterface;

final class PlaylistDialogDismissListener implements DialogInterface.OnClickListener {
    final CatalogFragment fragment;

    PlaylistDialogDismissListener(CatalogFragment catalogFragment) {
        this.fragment = catalogFragment;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
