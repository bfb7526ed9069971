/*
 * Item-click handler that opens the feedback dialog with true and the user of the tapped feedback
 * entry.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import by.fenmerix.kinoid.menu.FeedbackActivity;

public final class FeedbackItemClickListener implements AdapterView.OnItemClickListener {
    final FeedbackActivity activity;

    public FeedbackItemClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        try {
            // The list position is shifted down by one before the lookup. Position 0 asks for
            // index -1, and any exception from this is printed and swallowed.
            FeedbackActivity.showFeedbackDialog(activity, true, FeedbackActivity.getAdapter(activity).getFeedback(position - 1).user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
