package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

final class PlaylistScrollListener implements AbsListView.OnScrollListener {
    boolean scrolling;
    int scrollState;
    final Spinner genreSpinner;
    final CatalogFragment fragment;
    final ArrayAdapter yearAdapter;
    final Spinner yearSpinner;

    PlaylistScrollListener(CatalogFragment catalogFragment, ArrayAdapter arrayAdapter, Spinner spinner, Spinner spinner2) {
        this.fragment = catalogFragment;
        this.yearAdapter = arrayAdapter;
        this.yearSpinner = spinner;
        this.genreSpinner = spinner2;
        this.scrolling = false;
        this.scrollState = 0;
    }

    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
        if (i + i2 == i3 && this.fragment.tabBar.getVisibility() == View.VISIBLE) {
            this.fragment.tabBar.setVisibility(View.GONE);
        } else if (i + i2 < i3 && this.fragment.tabBar.getVisibility() == View.GONE) {
            this.fragment.tabBar.setVisibility(View.VISIBLE);
        }
        if (this.fragment.seriesLoading && i3 > this.fragment.lastItemCount) {
            this.fragment.seriesLoading = false;
            this.fragment.lastItemCount = i3;
        }
        // near the end of the list: load the next page with the selected filters
        if (!this.fragment.seriesLoading && i3 - i2 <= i + this.fragment.visibleThreshold) {
            this.fragment.seriesLoading = true;
            boolean toolchain = this.yearAdapter.getItem(this.yearSpinner.getSelectedItemPosition()).toString().contains("Любой");
            boolean z = this.fragment.seriesGenreAdapter.getItem(this.genreSpinner.getSelectedItemPosition()).toString().contains("Любой");
            if (z && toolchain && !this.fragment.seriesExhausted) {
                this.fragment.loadCatalog("SELECT * FROM (SELECT * FROM playlist GROUP BY name ORDER BY id desc) sub ORDER BY year DESC LIMIT " + AppState.lastSearchText + " OFFSET " + this.fragment.seriesGridAdapter.getCount(), true, false, false);
            } else if (!this.fragment.seriesExhausted) {
                String genreClause;
                if (z) {
                    genreClause = "";
                } else {
                    genreClause = new StringBuilder("WHERE ganre LIKE '%").append(this.fragment.seriesGenreAdapter.getItem(this.genreSpinner.getSelectedItemPosition())).append("%'").append(toolchain ? "" : " AND ").toString();
                }
                String wherePrefix = genreClause.length() < 2 && !toolchain ? "WHERE " : "";
                String yearClause = toolchain ? "" : "year = " + this.yearAdapter.getItem(this.yearSpinner.getSelectedItemPosition());
                this.fragment.loadCatalog("SELECT * FROM (SELECT * FROM playlist " + genreClause + wherePrefix + yearClause + " GROUP BY name) sub ORDER BY id DESC LIMIT " + AppState.lastSearchText + " OFFSET " + this.fragment.seriesGridAdapter.getCount(), true, false, false);
            }
        }
    }

    public final void onScrollStateChanged(AbsListView absListView, int i) {
        if (i == 0) {
            this.scrolling = false;
        } else if (i == 1) {
            this.scrolling = true;
        } else if (i == 2) {
            this.scrolling = true;
        }
    }
}
