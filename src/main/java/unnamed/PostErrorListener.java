/*
 * Dismiss handler for CommentPoster's error dialog; emptying AppState.defaultTitle first stops
 * later tasks from showing that error again.
 */
package unnamed;

import android.content.DialogInterface;

final class PostErrorListener implements DialogInterface.OnClickListener {
    final CommentPoster owner;

    PostErrorListener(CommentPoster commentPoster) {
        this.owner = commentPoster;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppState.defaultTitle = "";
        dialogInterface.dismiss();
    }
}
