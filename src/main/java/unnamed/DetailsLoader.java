/*
 * Fills the detail screen once shared detail data has loaded. It reads fields from
 * AppState.details by fixed positions, writes them into the fragment and its header views, and
 * wires the play, favourite, share and watch-later buttons. It then starts the poster load and,
 * for offline entries with comments enabled, a comments request. A non-empty AppState.defaultTitle
 * is shown as an error instead, and any exception during filling becomes that same message and
 * dialog.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

import java.util.Iterator;

final class DetailsLoader implements DataCallback {
    final DetailFragment fragment;

    DetailsLoader(DetailFragment detailFragment) {
        this.fragment = detailFragment;
    }

    @Override
    public final void onDataLoaded() {
        try {
            // An empty defaultTitle means no error was recorded; any other value is shown as the
            // error text in the else branch.
            if (AppState.defaultTitle.length() <= 0) {
                AppState.details.get(0);
                // Positions used: 1 caption, 2 page URL, 3 poster URL, 4 genre list, 5 the
                // duration view text, 6 the category view text.
                this.fragment.caption = (String) AppState.details.get(1);
                String str = (String) AppState.details.get(5);
                String genre = (String) AppState.details.get(4);
                String quality = (String) AppState.details.get(6);
                this.fragment.pageUrl = (String) AppState.details.get(2);
                this.fragment.posterUrl = (String) AppState.details.get(3);
                TextView textView = (TextView) this.fragment.mainList.findViewById(R.id.title);
                StringBuilder titleBuilder = new StringBuilder().append(this.fragment.filmName);
                String seasonSuffix;
                // For season "2" the title reads the film name, a newline, then "2 сезон"; with no
                // season the name stands alone.
                if (DetailFragment.season.length() > 0) {
                    seasonSuffix = "\n" + DetailFragment.season + " сезон";
                } else {
                    seasonSuffix = "";
                }
                textView.setText(titleBuilder.append(seasonSuffix).toString());
                this.fragment.titleView.setOnClickListener(new DescriptionToggleListener(this));
                ((TextView) this.fragment.mainList.findViewById(R.id.duration)).setText(str);
                ((TextView) this.fragment.mainList.findViewById(R.id.date)).setText(genre.split(",")[0]);
                ((TextView) this.fragment.mainList.findViewById(R.id.cat)).setText(quality);
                // The date view gets only the first comma-separated genre, e.g. "Drama, Crime"
                // gives "Drama". Films outside fullscreen mode show the movie label here;
                // everything else shows the caption.
                if (DetailFragment.isFilm && !AppState.fullscreen) {
                    ((TextView) this.fragment.mainList.findViewById(R.id.season)).setText(this.fragment.getString(R.string.movie));
                } else {
                    ((TextView) this.fragment.mainList.findViewById(R.id.season)).setText(this.fragment.caption);
                }
                // Online entries never offer favourite or share. Otherwise each stored key is
                // compared, ignoring case, with this item's key: the id for films, or the id plus
                // "s" for series.
                if (!DetailFragment.isOnline) {
                    // hide the favourite button when this title is already saved
                    Iterator it = AppState.favouriteKeys.iterator();
                    while (true) {
                        boolean hasNext = it.hasNext();
                        if (!hasNext) {
                            break;
                        }
                        String favouriteKey = (String) it.next();
                        String itemKey = "";
                        if (DetailFragment.isFilm) {
                            itemKey = String.valueOf(DetailFragment.currentId);
                        } else {
                            itemKey = String.valueOf(DetailFragment.currentId) + "s";
                        }
                        if (favouriteKey.equalsIgnoreCase(itemKey)) {
                            ((ImageButton) this.fragment.mainList.findViewById(R.id.favoriteButton)).setVisibility(View.GONE);
                        }
                    }
                } else {
                    ((ImageButton) this.fragment.mainList.findViewById(R.id.favoriteButton)).setVisibility(View.GONE);
                    ((ImageButton) this.fragment.mainList.findViewById(R.id.share)).setVisibility(View.GONE);
                }
                this.fragment.mainList.findViewById(R.id.watchKinoTuzButton).setOnClickListener(new PlayClickListener(this));
                this.fragment.mainList.findViewById(R.id.favoriteButton).setOnClickListener(new FavouriteAddListener(this));
                this.fragment.mainList.findViewById(R.id.share).setOnClickListener(new ShareClickListener(this));
                this.fragment.mainList.findViewById(R.id.watchLaterButton).setOnClickListener(new ReviewDialogListener(this));
                ImageLoader imageLoader = MainActivity.imageLoader;
                String posterUrl = this.fragment.posterUrl.contains("http") ? this.fragment.posterUrl.replace("kinokong.cc", AppState.siteHost) : "http://" + AppState.siteHost + this.fragment.posterUrl;
                DetailFragment.loadPoster(this.fragment, posterUrl, imageLoader);
                if (AppState.commentsEnabled && !DetailFragment.isOnline) {
                    // The task reports to the fragment's comments callback and is kept on the
                    // fragment. Its arguments are "GET", the item key in the same id or
                    // id-plus-"s" form, and two empty strings.
                    this.fragment.commentsTask = new CommentsTask(this.fragment.commentsCallback, this.fragment.getActivity());
                    StringBuilder stringBuilder = new StringBuilder("getComment with id = N");
                    if (DetailFragment.isFilm) {
                        str = DetailFragment.currentId;
                    } else {
                        str = DetailFragment.currentId + "s";
                    }
                    stringBuilder.append(str);
                    KinoidApplication.doNothing();
                    this.fragment.commentsTask.execute(new String[]{"GET", DetailFragment.isFilm ? DetailFragment.currentId : DetailFragment.currentId + "s", "", ""});
                }
            } else {
                DialogUtils.showMessage(this.fragment.getActivity(), this.fragment.getString(R.string.data_error), AppState.defaultTitle, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Because the message is stored in defaultTitle, later calls also take the error
            // branch for as long as it stays non-empty.
            AppState.defaultTitle = e.getMessage();
            DialogUtils.showMessage(this.fragment.getActivity(), this.fragment.getString(R.string.data_error), AppState.defaultTitle, true);
        }
    }
}
