/*
 * Dismiss handler for the CommentsLoader error dialog; emptying AppState.defaultTitle first keeps
 * later tasks from reopening a dialog with that message.
 */
package unnamed;

import android.content.DialogInterface;

final class CommentErrorListener implements DialogInterface.OnClickListener {
    final CommentsLoader owner;

    CommentErrorListener(CommentsLoader commentsLoader) {
        this.owner = commentsLoader;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppState.defaultTitle = "";
        dialogInterface.dismiss();
    }
}
