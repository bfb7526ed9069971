/*
 * Drives endless loading of the local series catalog and toggles the tab bar while the list
 * scrolls. Near the end of the list it builds an SQL query from the year and genre spinners and
 * asks the fragment for the next page. The fragment's seriesLoading flag and lastItemCount block a
 * second request until the item count grows.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

final class PlaylistScrollListener implements AbsListView.OnScrollListener {
    /**
     * True during a touch scroll or a fling, false once the list is idle.
     */
    boolean scrolling;
    int scrollState;
    final Spinner genreSpinner;
    final CatalogFragment fragment;
    final ArrayAdapter yearAdapter;
    final Spinner yearSpinner;

    PlaylistScrollListener(CatalogFragment catalogFragment, ArrayAdapter yearAdapter, Spinner yearSpinner, Spinner genreSpinner) {
        this.fragment = catalogFragment;
        this.yearAdapter = yearAdapter;
        this.yearSpinner = yearSpinner;
        this.genreSpinner = genreSpinner;
        this.scrolling = false;
        this.scrollState = 0;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The tab bar hides once the last item is visible and returns as soon as it no longer is.
        if (firstVisibleItem + visibleItemCount == totalItemCount && this.fragment.tabBar.getVisibility() == View.VISIBLE) {
            this.fragment.tabBar.setVisibility(View.GONE);
        } else if (firstVisibleItem + visibleItemCount < totalItemCount && this.fragment.tabBar.getVisibility() == View.GONE) {
            this.fragment.tabBar.setVisibility(View.VISIBLE);
        }
        // A load counts as finished once the total item count exceeds the count recorded at the
        // last finish.
        if (this.fragment.seriesLoading && totalItemCount > this.fragment.lastItemCount) {
            this.fragment.seriesLoading = false;
            this.fragment.lastItemCount = totalItemCount;
        }
        // near the end of the list: load the next page with the selected filters
        if (!this.fragment.seriesLoading && totalItemCount - visibleItemCount <= firstVisibleItem + this.fragment.visibleThreshold) {
            // With 40 items, 10 visible and a threshold of 5, this fires once the first visible
            // index reaches 25. The flag is set even when seriesExhausted blocks both queries
            // below.
            this.fragment.seriesLoading = true;
            boolean isYearAny = this.yearAdapter.getItem(this.yearSpinner.getSelectedItemPosition()).toString().contains("Любой");
            boolean isGenreAny = this.fragment.seriesGenreAdapter.getItem(this.genreSpinner.getSelectedItemPosition()).toString().contains("Любой");
            // With both spinners on "Любой", all rows are grouped by name, newest id first, then
            // ordered by year. LIMIT comes from AppState.lastSearchText and OFFSET from the number
            // of items already shown.
            if (isGenreAny && isYearAny && !this.fragment.seriesExhausted) {
                this.fragment.loadCatalog("SELECT * FROM (SELECT * FROM playlist GROUP BY name ORDER BY id desc) sub ORDER BY year DESC LIMIT " + AppState.lastSearchText + " OFFSET " + this.fragment.seriesGridAdapter.getCount(), true, false, false);
            } else if (!this.fragment.seriesExhausted) {
                String genreClause;
                if (isGenreAny) {
                    genreClause = "";
                } else {
                    genreClause = new StringBuilder("WHERE ganre LIKE '%").append(this.fragment.seriesGenreAdapter.getItem(this.genreSpinner.getSelectedItemPosition())).append("%'").append(isYearAny ? "" : " AND ").toString();
                }
                // WHERE is added here only when there is no genre clause but a year is chosen.
                // E.g. genre "Любой" and year 2015 give "playlist WHERE year = 2015 GROUP BY
                // name"; genre Drama and year 2015 give "playlist WHERE ganre LIKE '%Drama%' AND
                // year = 2015 GROUP BY name".
                String wherePrefix = genreClause.length() < 2 && !isYearAny ? "WHERE " : "";
                String yearClause = isYearAny ? "" : "year = " + this.yearAdapter.getItem(this.yearSpinner.getSelectedItemPosition());
                this.fragment.loadCatalog("SELECT * FROM (SELECT * FROM playlist " + genreClause + wherePrefix + yearClause + " GROUP BY name) sub ORDER BY id DESC LIMIT " + AppState.lastSearchText + " OFFSET " + this.fragment.seriesGridAdapter.getCount(), true, false, false);
            }
        }
    }

    public final void onScrollStateChanged(AbsListView view, int newState) {
        if (newState == SCROLL_STATE_IDLE) {
            this.scrolling = false;
        } else if (newState == SCROLL_STATE_TOUCH_SCROLL) {
            this.scrolling = true;
        } else if (newState == SCROLL_STATE_FLING) {
            this.scrolling = true;
        }
    }
}
