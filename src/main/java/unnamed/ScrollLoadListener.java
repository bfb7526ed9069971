/*
 * Scroll listener for the catalog list with two jobs. It hides the tab bar while the last item is
 * on screen and shows it again otherwise. It also loads further pages. The fragment's movieLoading
 * flag and lastItemCount allow one outstanding load until the list grows. Each page's query is
 * rebuilt from both spinners and offset by the adapter's current count. The scrolling field only
 * records the scroll state.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

final class ScrollLoadListener
        implements AbsListView.OnScrollListener {

    final CatalogFragment fragment;
    final ArrayAdapter yearAdapter;
    boolean scrolling;
    final Spinner yearSpinner;
    final Spinner genreSpinner;

    ScrollLoadListener(
            CatalogFragment fragment,
            ArrayAdapter yearAdapter,
            Spinner yearSpinner,
            Spinner genreSpinner) {
        this.fragment = fragment;
        this.yearAdapter = yearAdapter;
        this.yearSpinner = yearSpinner;
        this.genreSpinner = genreSpinner;
        scrolling = false;
    }

    @Override
    public final void onScroll(
            AbsListView view,
            int firstVisibleItem,
            int visibleItemCount,
            int totalItemCount) {
        String query = "";
        // The end is on screen when first plus visible equals the total: first 40 with 10 visible
        // and total 50 hides the bar.
        if (firstVisibleItem + visibleItemCount == totalItemCount &&
                fragment.tabBar.getVisibility() == View.VISIBLE)
            fragment.tabBar.setVisibility(View.GONE);
        else if (firstVisibleItem + visibleItemCount < totalItemCount &&
                fragment.tabBar.getVisibility() == View.GONE)
            fragment.tabBar.setVisibility(View.VISIBLE);
        // A load counts as finished once the total grows past the last recorded count: going from
        // 50 to 70 items clears movieLoading and records 70.
        if (fragment.movieLoading && totalItemCount > fragment.lastItemCount) {
            fragment.movieLoading = false;
            fragment.lastItemCount = totalItemCount;
        }
        if (!fragment.movieLoading) {
            // Paging starts when the unseen items reach visibleThreshold or fewer: total 50,
            // visible 10, first 38, threshold 5 gives 40 <= 43, so it triggers.
            if (totalItemCount - visibleItemCount <= fragment.visibleThreshold + firstVisibleItem) {
                fragment.movieLoading = true;
                String selYear = yearAdapter.getItem(yearSpinner.getSelectedItemPosition()).toString();
                String selGen = fragment.genreAdapter.getItem(genreSpinner.getSelectedItemPosition()).toString();
                boolean isGenAny = selGen.contains("Любой");
                boolean isAny = selYear.contains("Любой");
                // A genre or year filter builds a filtered page, and two catch-all entries build
                // the unfiltered page. With moviesExhausted set nothing is requested, and
                // movieLoading stays true until the list grows.
                if (!isGenAny || !isAny || fragment.moviesExhausted) {
                    if (!fragment.moviesExhausted) {
                        String where = isGenAny ? "" : "WHERE ganre LIKE '%" + fragment.genreAdapter.getItem(genreSpinner.getSelectedItemPosition()) + "%'" + (isAny ? "" : " AND ");
                        String before = where.length() < 2 && !isAny ? "WHERE " : "";
                        String section = isAny ? "" : "year = " + yearAdapter.getItem(yearSpinner.getSelectedItemPosition());
                        // OFFSET is the adapter's count, so each page starts after the rows
                        // already shown; 60 rows loaded gives OFFSET 60.
                        query = "SELECT * FROM (SELECT * FROM playlist " + where + before + section + " GROUP BY name) sub ORDER BY id DESC LIMIT " + AppState.lastSearchText + " OFFSET " + fragment.movieAdapter.getCount();
                        fragment.loadCatalog(query, true, false, true);
                    }
                } else {
                    query = "SELECT * FROM (SELECT * FROM playlist GROUP BY name ORDER BY id desc) sub ORDER BY year DESC LIMIT " + AppState.lastSearchText + " OFFSET " + fragment.movieAdapter.getCount();
                    fragment.loadCatalog(query, true, false, true);
                }
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and flinging both set scrolling; idle clears it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            scrolling = false;
        else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
            scrolling = true;
        else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
            scrolling = true;
    }
}
