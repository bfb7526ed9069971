/*
 * Loads the next catalog page when the grid is scrolled to its last item. Shared AppState fields
 * serve as the page counter and as a guard against overlapping loads.
 */
package unnamed;

import android.widget.AbsListView;

import java.util.concurrent.Executors;

final class PagingScrollListener implements AbsListView.OnScrollListener {
    final CatalogFragment fragment;

    PagingScrollListener(CatalogFragment catalogFragment) {
        this.fragment = catalogFragment;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!AppState.syncDone && firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && !AppState.hasError && AppState.currentPage != -1) {
            // hasError is set before loading, so repeated scroll callbacks at the bottom start no
            // further load while it stays true. It is also left true when the check below starts
            // nothing.
            AppState.hasError = true;
            AppState.totalPages++;
            System.out.println("page " + AppState.totalPages);
            // Page 1 always loads; a later page, e.g. page 2, loads only when recentItems already
            // holds items.
            if ((AppState.totalPages > 1 && AppState.recentItems.size() > 0) || AppState.totalPages <= 1) {
                final CatalogLoader catalogTasks = new CatalogLoader(this.fragment, this.fragment.getActivity(), AppState.spanCount, AppState.totalPages, false, AppState.listReady);
                catalogTasks.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{AppState.defaultSortField});
            }
        }
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
