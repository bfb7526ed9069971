/*
 * Plays the tapped recent playlist entry when online, otherwise shows the fragment's error dialog.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import by.fenmerix.kinoid.menu.MainActivity;

final class PlaylistItemClickListener2 implements AdapterView.OnItemClickListener {
    final CatalogFragment fragment;

    PlaylistItemClickListener2(CatalogFragment catalogFragment) {
        this.fragment = catalogFragment;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
        if (ConnectivityReceiver.isConnected()) {
            // The position indexes AppState.recentItems directly, so the list must show those
            // items in the same order; the index is also kept as the selected one.
            AppState.selectedIndex = position;
            MainActivity.playbackController.onResult(((PlaylistItem) AppState.recentItems.get(position)).link, ((PlaylistItem) AppState.recentItems.get(position)).name, "", true, true);
        } else {
            fragment.showErrorDialog();
        }
    }
}
