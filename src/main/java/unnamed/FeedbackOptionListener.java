/*
 * Routes a pick from the feedback dialog to the parent's fragment: index 0 opens the comment
 * dialog, any other index opens the report dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class FeedbackOptionListener
        implements DialogInterface.OnClickListener {

    final FeedbackClickListener parent;

    FeedbackOptionListener(FeedbackClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0)
            DetailFragment.showCommentDialog(parent.fragment);
        else
            DetailFragment.showReportDialog(parent.fragment);
    }
}
