/*
 * Swaps the fragment shown in the detail container in response to download results. A result opens
 * a film detail fragment for the given playlist and season, and the finished callback opens the
 * catalog fragment; both go through one transaction helper.
 */
package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

public final class FragmentNavigator implements DownloadResultListener {
    /**
     * Static reference so other code can reach the navigator; activity and fragmentManager must be
     * set before any callback runs.
     */
    public static FragmentNavigator instance;
    public MainActivity activity;
    public FragmentManager fragmentManager;

    private void showFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = this.fragmentManager;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Slide animations are added only when AppState.notificationsEnabled is true; otherwise
        // the replace has no animation.
        if (AppState.notificationsEnabled) {
            fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
        }
        // Replaces whatever is in detail_container; the tags "FILM" and "DEFAULT" allow lookup later.
        fragmentTransaction.replace(R.id.detail_container, fragment, tag);
        // Commits even after the activity has saved its state, at the risk that this change is not
        // restored later.
        fragmentTransaction.commitAllowingStateLoss();
        // Runs the transaction right away, so the new fragment is in place when the callback
        // returns.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public final void onResult(String playlist, String name, String season, boolean isFilm, boolean isOnline) {
        showFragment(DetailFragment.newInstance(playlist, name, season, isFilm, isOnline), "FILM");
    }

    @Override
    public final void onFinished() {
        showFragment(CatalogFragment.newInstance(), "DEFAULT");
    }
}
