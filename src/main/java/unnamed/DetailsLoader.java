package unnamed;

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
            if (AppState.defaultTitle.length() <= 0) {
                AppState.details.get(0);
                this.fragment.caption = (String) AppState.details.get(1);
                String str = (String) AppState.details.get(5);
                String str2 = (String) AppState.details.get(4);
                String str3 = (String) AppState.details.get(6);
                this.fragment.pageUrl = (String) AppState.details.get(2);
                this.fragment.posterUrl = (String) AppState.details.get(3);
                TextView textView = (TextView) this.fragment.mainList.findViewById(R.id.title);
                StringBuilder append = new StringBuilder().append(this.fragment.filmName);
                String seasonSuffix;
                if (DetailFragment.season.length() > 0) {
                    seasonSuffix = "\n" + DetailFragment.season + " сезон";
                } else {
                    seasonSuffix = "";
                }
                textView.setText(append.append(seasonSuffix).toString());
                this.fragment.titleView.setOnClickListener(new DescriptionToggleListener(this));
                ((TextView) this.fragment.mainList.findViewById(R.id.duration)).setText(str);
                ((TextView) this.fragment.mainList.findViewById(R.id.date)).setText(str2.split(",")[0]);
                ((TextView) this.fragment.mainList.findViewById(R.id.cat)).setText(str3);
                if (DetailFragment.isFilm && !AppState.fullscreen) {
                    ((TextView) this.fragment.mainList.findViewById(R.id.season)).setText(this.fragment.getString(R.string.movie));
                } else {
                    ((TextView) this.fragment.mainList.findViewById(R.id.season)).setText(this.fragment.caption);
                }
                if (!DetailFragment.isOnline) {
                    // hide the favourite button when this title is already saved
                    Iterator it = AppState.favouriteKeys.iterator();
                    while (true) {
                        boolean z = it.hasNext();
                        if (!z) {
                            break;
                        }
                        String str4 = (String) it.next();
                        String str5 = "";
                        if (DetailFragment.isFilm) {
                            str5 = String.valueOf(DetailFragment.currentId);
                        } else {
                            str5 = String.valueOf(DetailFragment.currentId) + "s";
                        }
                        if (str4.equalsIgnoreCase(str5)) {
                            ((ImageButton) this.fragment.mainList.findViewById(R.id.favoriteButton)).setVisibility(8);
                        }
                    }
                } else {
                    ((ImageButton) this.fragment.mainList.findViewById(R.id.favoriteButton)).setVisibility(8);
                    ((ImageButton) this.fragment.mainList.findViewById(R.id.share)).setVisibility(8);
                }
                this.fragment.mainList.findViewById(R.id.watchKinoTuzButton).setOnClickListener(new PlayClickListener(this));
                this.fragment.mainList.findViewById(R.id.favoriteButton).setOnClickListener(new FavouriteAddListener(this));
                this.fragment.mainList.findViewById(R.id.share).setOnClickListener(new ShareClickListener(this));
                this.fragment.mainList.findViewById(R.id.watchLaterButton).setOnClickListener(new ReviewDialogListener(this));
                ImageLoader imageLoader = MainActivity.imageLoader;
                String posterUrl = this.fragment.posterUrl.contains("http") ? this.fragment.posterUrl.replace("kinokong.cc", AppState.siteHost) : "http://" + AppState.siteHost + this.fragment.posterUrl;
                DetailFragment.loadPoster(this.fragment, posterUrl, imageLoader);
                if (AppState.wifiOnly && !DetailFragment.isOnline) {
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
            AppState.defaultTitle = e.getMessage();
            DialogUtils.showMessage(this.fragment.getActivity(), this.fragment.getString(R.string.data_error), AppState.defaultTitle, true);
        }
    }
}
