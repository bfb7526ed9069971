/*
 * Closes the director picker dialog when its cancel button is pressed and does nothing else with
 * the click.
 */
package unnamed;

import android.content.DialogInterface;

final class DirectorDismissListener implements DialogInterface.OnClickListener {
    final DirectorPickListener directorPickListener;

    DirectorDismissListener(DirectorPickListener directorPickListener) {
        this.directorPickListener = directorPickListener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
