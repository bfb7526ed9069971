/*
 * Opens the tapped film for playback, or shows the fragment's error dialog when the network is
 * down.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import by.fenmerix.kinoid.menu.MainActivity;

final class MovieItemClickListener
        implements AdapterView.OnItemClickListener {

    final CatalogFragment fragment;

    MovieItemClickListener(CatalogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(
            AdapterView<?> parent,
            View v, int position, long id) {
        if (!ConnectivityReceiver.isConnected())
            fragment.showErrorDialog();
        else {
            // The position indexes AppState.movieList, not the adapter, so the list shown must be
            // that same list. The index is stored before playback starts.
            AppState.selectedIndex = position;
            MainActivity.playbackController.onResult(
                    ((PlaylistItem) AppState.movieList.get(position)).url,
                    ((PlaylistItem) AppState.movieList.get(position)).name,
                    "",
                    true,
                    false);
        }
    }
}
