/*
 * Click handler for the CommentsTask error dialog. It empties AppState.defaultTitle, so no dialog
 * shows until a new error is stored, and then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissErrorListener implements DialogInterface.OnClickListener
{
    final CommentsTask commentsTask;

    DismissErrorListener(CommentsTask commentsTask) {
        this.commentsTask = commentsTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppState.defaultTitle = "";
        dialog.dismiss();
    }
}
