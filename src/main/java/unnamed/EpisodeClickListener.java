/*
 * Handles taps on the detail screen's list. In online mode it loads the playlist of the recent
 * item at the tapped position. Otherwise it resets the favourite button. It then loads a related
 * film directly or opens season choice for a related serial, and empties and redraws the comment
 * list.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import by.fenmerix.kinoid.R;

final class EpisodeClickListener
        implements AdapterView.OnItemClickListener {

    final DetailFragment fragment;

    EpisodeClickListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent,
            View v, int position, long id) {
        if (DetailFragment.isOnline)
            DetailFragment.startPlaylistLoad(
                    fragment,
                    ((PlaylistItem) AppState.recentItems.get(position)).url,
                    ((PlaylistItem) AppState.recentItems.get(position)).name,
                    "", true, position);
        else {
            DetailFragment.setButtonState((ImageButton) fragment.mainList.findViewById(R.id.new_favorite_button), false);
            if (DetailFragment.isFilm)
                DetailFragment.startPlaylistLoad(
                        fragment,
                        ((PlaylistItem) DetailFragment.relatedItems.get(position)).url,
                        ((PlaylistItem) DetailFragment.relatedItems.get(position)).name,
                        "", true, 0);
            else
                DetailFragment.chooseSerialSeason(fragment, ((PlaylistItem) DetailFragment.relatedItems.get(position)).name);

            // Clearing the shared comment list must be followed by notifyDataSetChanged so the
            // adapter redraws the now empty list.
            AppState.itemComments.clear();
            fragment.listAdapter.notifyDataSetChanged();
        }
    }
}
