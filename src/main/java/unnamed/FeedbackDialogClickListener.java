/*
 * Click handler that opens the feedback dialog in its other mode, passing false and an empty
 * string to FeedbackActivity.showFeedbackDialog.
 */
package unnamed;

import android.view.View;

import by.fenmerix.kinoid.menu.FeedbackActivity;

public final class FeedbackDialogClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    public FeedbackDialogClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FeedbackActivity.showFeedbackDialog(activity, false, "");
    }
}
