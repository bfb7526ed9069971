/*
 * Decides what pressing play does. With no connection it shows an error. Series and the fullscreen
 * or four-column modes open season choice, and films with qualities load their links. Otherwise a
 * trailer link is opened by its video id, and with no trailer yet a wait toast appears.
 */
package unnamed;

import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PlayThread extends Thread {
    final PlayClickListener playClick;

    PlayThread(PlayClickListener playClickListener) {
        this.playClick = playClickListener;
    }

    public final void run() {
        if (!ConnectivityReceiver.isConnected()) {
            DetailFragment.showConnectionError(this.playClick.detailsLoader.fragment);
        } else if (!DetailFragment.isFilm || AppState.fullscreen || AppState.columnCount == 4) {
            DetailFragment.chooseSeason(this.playClick.detailsLoader.fragment, false);
        } else if (this.playClick.detailsLoader.fragment.qualityCount > 0) {
            DetailFragment.loadAllLinks(this.playClick.detailsLoader.fragment, false);
        } else if (this.playClick.detailsLoader.fragment.trailerUrl.length() > 5) {
            // extracts the YouTube video id from the link
            Matcher matcher = Pattern.compile("^.*(?:(?:youtu\\.be\\/|v\\/|vi\\/|u\\/\\w\\/|embed\\/)|(?:(?:watch)?\\?v(?:i)?=|\\&v(?:i)?=))([^#\\&\\?]*).*").matcher(this.playClick.detailsLoader.fragment.trailerUrl);
            // group(1) is the text after markers such as "youtu.be/", "embed/" or "?v=", up to #,
            // & or ?. E.g. a link ending "watch?v=abc123&t=5" gives "abc123"; with no match an
            // empty string is passed.
            DetailFragment.openYoutube(this.playClick.detailsLoader.fragment, matcher.find() ? matcher.group(1) : "");
        } else {
            Toast.makeText(this.playClick.detailsLoader.fragment.getActivity(), "Пожалуйста, подождите. Идет получение данных...", Toast.LENGTH_SHORT).show();
        }
    }
}
