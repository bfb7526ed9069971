/*
 * Starts a FilmsLoadTask with the load type, genre and group position, then maps seventeen labels
 * from a string-array resource to shared AppState lists and returns that map. The map stores
 * references to the list objects themselves, so anything later added to those lists shows up
 * through it. TreeMap keeps the keys in sorted string order, not in resource order.
 */
package unnamed;

import android.content.Context;

import by.fenmerix.kinoid.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class CategoryMapFactory {
    public static Map buildCategoryMap(Context context, String loadType, String genre, int groupPosition) {
        Map result = new TreeMap();
        // execute returns at once, and the map is built without waiting for the task.
        new FilmsLoadTask(context)
                .execute(new String[]{loadType, genre, String.valueOf(groupPosition)});
        // The resource array needs at least seventeen entries; a duplicate label makes a later put
        // replace the earlier list.
        List categoryLabels = Arrays.asList(context.getResources()
                .getStringArray(R.array.pendingPlays));
        result.put(categoryLabels.get(0), AppState.countryList);
        result.put(categoryLabels.get(1), AppState.trailerList);
        result.put(categoryLabels.get(2), AppState.posterList);
        result.put(categoryLabels.get(3), AppState.directorList);
        result.put(categoryLabels.get(4), AppState.qualityList);
        result.put(categoryLabels.get(5), AppState.searchResults);
        result.put(categoryLabels.get(6), AppState.yearList);
        result.put(categoryLabels.get(7), AppState.actorList);
        result.put(categoryLabels.get(8), AppState.seasonList);
        result.put(categoryLabels.get(9), AppState.downloadQueue);
        result.put(categoryLabels.get(10), AppState.subtitleList);
        result.put(categoryLabels.get(11), AppState.genreList);
        result.put(categoryLabels.get(12), AppState.favouriteIds);
        result.put(categoryLabels.get(13), AppState.watchedIds);
        result.put(categoryLabels.get(14), AppState.episodeList);
        result.put(categoryLabels.get(15), AppState.favouriteTitles);
        result.put(categoryLabels.get(16), AppState.historyItems);
        return result;
    }
}
