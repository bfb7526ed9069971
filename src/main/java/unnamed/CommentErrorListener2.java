/*
 * Button handler for the comment error dialog; it clears AppState.defaultTitle so the same error
 * is not shown again.
 */
package unnamed;

import android.content.DialogInterface;

final class CommentErrorListener2 implements DialogInterface.OnClickListener {
    final CommentLoader owner;

    CommentErrorListener2(CommentLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppState.defaultTitle = "";
        dialog.dismiss();
    }
}
