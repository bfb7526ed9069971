/*
 * Closes UpdateTask's error dialog, first clearing AppState.defaultTitle so a later onPostExecute
 * does not show the same error again.
 */
package unnamed;

import android.content.DialogInterface;

final class ErrorDismissListener implements DialogInterface.OnClickListener {
    final UpdateTask owner;

    ErrorDismissListener(UpdateTask owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppState.defaultTitle = "";
        dialog.dismiss();
    }
}
