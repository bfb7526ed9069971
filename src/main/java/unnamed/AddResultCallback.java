/*
 * Handles the string reply to an add request from the detail screen. An "ADDED" reply in any
 * letter case shows a toast and starts a background fetch of comments for the current item. Any
 * other reply rebinds the main list to a new adapter over the shared comment list. In both cases
 * the overlay view is made visible at the end.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import by.fenmerix.kinoid.R;

final class AddResultCallback
        implements StringValueListener {

    final DetailFragment fragment;

    AddResultCallback(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValue(String value) {
        CommentsTask commentTask;
        // value must not be null.
        if (value.equalsIgnoreCase("ADDED")) {
            String value1 = fragment.getString(R.string.added_to_favorite);
            Toast.makeText(fragment.getActivity(), value1, Toast.LENGTH_SHORT).show();
            commentTask = new CommentsTask(fragment.commentsCallback, fragment.getActivity());
            // Non-film items get an "s" appended to their id, so id 42 becomes "42s".
            String[] tasks = new String[] {
                "GET",
                DetailFragment.isFilm ? DetailFragment.currentId : DetailFragment.currentId + "s",
                "",
                ""
            };
            // The thread pool executor lets this fetch run alongside other tasks instead of
            // queueing behind them.
            commentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tasks);
        } else {
            fragment.listAdapter = new CardListAdapter(fragment.getActivity(), AppState.itemComments);
            fragment.mainList.setAdapter(fragment.listAdapter);
        }
        fragment.getActivity().findViewById(R.id.ll_overlay).setVisibility(View.VISIBLE);
    }
}
