/*
 * Toggles following of the current item from the follow button. Without a connection it only shows
 * an error dialog. Otherwise the button's image alpha is read as the current state. Below 190, it
 * sends an "add" request and schedules the follows alarm. Otherwise it sends "delete" and then
 * "get" for the same id. Each request runs in its own FollowCheckTask that reports to the
 * fragment's follow callback.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;

import by.fenmerix.kinoid.FollowsReceiver;
import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

final class FollowClickListener
        implements View.OnClickListener {

    final DetailFragment fragment;
    final ImageButton followButton;

    FollowClickListener(DetailFragment fragment, ImageButton followButton) {
        this.fragment = fragment;
        this.followButton = followButton;
    }

    @Override
    public final void onClick(View v) {
        String[] params;
        if (!ConnectivityReceiver.isConnected()) {
            String resources = fragment.getResources().getString(R.string.no_connection);
            DialogUtils.showDialog(fragment.getActivity(), "Ошибка", resources, false);
        } else if (followButton.getImageAlpha() < 190) {
            System.out.println("follow state ON");
            DetailFragment.setButtonState(followButton, false);
            String username = fragment.filmName;
            // With more than one season the count is episodeCount, otherwise 1.
            String count = String.valueOf(fragment.seasons.length > 1 ? fragment.episodeCount : 1);
            // Size is the number of '|'-separated links in the last season, so "a|b|c" gives 3; a
            // single season uses episodeCount instead.
            String size = String.valueOf(fragment.seasons.length > 1 ? fragment.episodeLinks[fragment.seasons.length - 1].split("\\|").length : fragment.episodeCount);
            params = new String[] {
                "add",
                DetailFragment.currentId,
                username,
                count,
                size,
                fragment.playlistUrl,
            };
            new FollowCheckTask(fragment.getActivity().getApplicationContext(), fragment.followCallback).execute(params);
            // The alarm is scheduled right after the add task is started, using the application
            // context.
            FollowsReceiver.scheduleAlarm(KinoidApplication.getContext());
        } else {
            DetailFragment.setButtonState(followButton, true);
            System.out.println("follow state OFF");
            String username = fragment.filmName;
            // An empty seasons array gives count 1 and size episodeCount; a non-empty one uses
            // episodeCount and the last season's link count.
            String count = String.valueOf(fragment.seasons.length > 0 ? fragment.episodeCount : 1);
            String size = String.valueOf(fragment.seasons.length > 0 ? fragment.episodeLinks[fragment.seasons.length - 1].split("\\|").length : fragment.episodeCount);
            params = new String[] {
                "delete", DetailFragment.currentId, username, count, size, ""
            };
            new FollowCheckTask(fragment.getActivity().getApplicationContext(),
                    fragment.followCallback).execute(params);
            // Both tasks use execute(), the default serial executor, so this "get" runs after the
            // "delete" above finishes.
            params = new String[] {
                "get"
                , DetailFragment.currentId
            };
            new FollowCheckTask(fragment.getActivity().getApplicationContext(),
                    fragment.followCallback).execute(params);
        }
    }
}
