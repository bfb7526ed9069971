/*
 * Click handler that reloads feedback through FeedbackActivity.refreshFeedback when
 * ConnectivityReceiver reports a connection, and otherwise shows a short no-internet toast.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.FeedbackActivity;

public final class FeedbackAddClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    public FeedbackAddClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Connectivity is checked at the moment of each click, not when the listener is built.
        if (ConnectivityReceiver.isConnected()) {
            FeedbackActivity.refreshFeedback(activity);
        } else {
            Toast.makeText(activity, activity.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }
}
