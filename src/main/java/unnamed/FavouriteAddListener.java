/*
 * Saves the current title as a favourite when its button is tapped. It works out progress values
 * for series, updates or inserts the favourites row keyed by pid, and reloads the cached
 * favourites. It then pushes the comma-joined key list to a SyncTask, confirms with a toast and
 * hides the button.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.Toast;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

final class FavouriteAddListener implements View.OnClickListener {
    final DetailsLoader loader;

    FavouriteAddListener(DetailsLoader detailsLoader) {
        this.loader = detailsLoader;
    }

    public final void onClick(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this.loader.fragment.getActivity(), R.anim.pulse));
        Log.d("currentId", DetailFragment.currentId);
        String seasonValue = "";
        String seria = "";
        // Films store empty season and seria values. For series with several seasons, season takes
        // episodeCount and seria takes the number of "|"-separated links in the last season, e.g.
        // "a|b|c" gives 3. With a single season, season is 1 and seria is episodeCount.
        if (!DetailFragment.isFilm) {
            seasonValue = String.valueOf(this.loader.fragment.seasons.length > 1 ? this.loader.fragment.episodeCount : 1);
            seria = String.valueOf(this.loader.fragment.seasons.length > 1 ? this.loader.fragment.episodeLinks[this.loader.fragment.seasons.length - 1].split("\\|").length : this.loader.fragment.episodeCount);
        }
        // update the existing favourite or insert a new one
        String pid = DetailFragment.currentId + (DetailFragment.isFilm ? "" : "s");
        if (DetailFragment.isFavourite(pid)) {
            KinoidApplication.getFavouritesDatabase().execSQL("UPDATE `favourites` SET `seria` = ?, `season` = ? WHERE `pid` = ?", new Object[]{seria, seasonValue, pid});
        } else {
            KinoidApplication.getFavouritesDatabase().execSQL("INSERT INTO `favourites` (`id`, `pid`, `isSerial`, `seria`, `season`) VALUES(NULL, ?, ?, ?, ?)", new Object[]{pid, String.valueOf(!DetailFragment.isFilm), seria, seasonValue});
        }
        // The cached favourites are cleared and reloaded, so the key list built below comes after
        // the write above.
        AppState.favouriteItems.clear();
        AppState.loadFavourites();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < AppState.favouriteKeys.size(); i++) {
            String key = (String) AppState.favouriteKeys.get(i);
            // Inside the loop the size is always positive, so every key except the first gets a
            // leading comma; e.g. "12" and "7s" join as "12,7s".
            if (AppState.favouriteKeys.size() <= 0 || i != 0) {
                key = "," + key;
            }
            stringBuilder.append(key);
        }
        new SyncTask(null, KinoidApplication.getContext()).execute(new String[]{"save", stringBuilder.toString()});
        Toast.makeText(this.loader.fragment.getActivity(), this.loader.fragment.getString(R.string.fav_set), Toast.LENGTH_SHORT).show();
        ((ImageButton) this.loader.fragment.mainList.findViewById(R.id.favoriteButton)).setVisibility(View.GONE);
    }
}
