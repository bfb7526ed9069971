package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.TestData;
import by.fenmerix.kinoid.menu.MainActivity;

/**
 * The online site catalog (tab3) against the replacement server. It is behind the licence check:
 * each test sets what the gated listener sets and builds the CatalogLoader as that listener does.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogLoaderTest {
    private MainActivity activity;
    private CatalogFragment fragment;

    @Before
    public void start() {
        CatalogFragmentTest.resetState();
        activity = CatalogFragmentTest.startCatalog("30");
        fragment = (CatalogFragment) activity.getFragmentManager().findFragmentByTag("DEFAULT");
    }

    private static void run(CatalogLoader loader, String... params) {
        loader.executeOnExecutor(Executors.newCachedThreadPool(), params);
        for (int i = 0; i < 100 && loader.getStatus() != AsyncTask.Status.FINISHED; i++) TestData.settle(1);
    }

    /** GroupClickListener / DescriptionChildClickListener: drawer group, child (or -1), then the load. */
    private void openSection(int group, int child) {
        AppState.columnCount = group;
        AppState.totalPages = 1;
        AppState.spanCount = child < 0 ? group : child;
        run(new CatalogLoader(activity, activity, AppState.spanCount, AppState.totalPages, true, false));
    }

    private static List<String> shown() {
        List<String> shown = new ArrayList<>();
        for (Object o : AppState.recentItems) {
            PlaylistItem item = (PlaylistItem) o;
            shown.add(item.name + "|" + item.year + "|" + item.link + "|" + item.poster + "|" + item.quality + "|" + item.rating);
        }
        return shown;
    }

    @Test
    public void sectionPagesListTheirTitlesWithStats() throws Exception {
        // Разделы: Фильмы (ks22maincat "films/"): eight a page, newest first; rating = likes share x10.
        // The rows reach the shown list on the UI thread, not while the page is read.
        AppState.columnCount = 4;
        AppState.totalPages = 1;
        new CatalogLoader(activity, activity, 0, 1, true, false).executeOnExecutor(Executors.newCachedThreadPool()).get(30, TimeUnit.SECONDS);
        assertEquals(0, AppState.recentItems.size());
        TestData.settle(1);
        assertEquals(8, AppState.recentItems.size());
        assertEquals("Ночной патруль|2024|http://127.0.0.1:18080/films/14-nochnoy-patrul.html|/uploads/posters/f14.png|WEBRip|8.4", shown().get(0));
        assertEquals(8, AppState.currentPage);
        // Разделы: Сериалы: the "Сериал " of the poster's alt is dropped.
        openSection(4, 1);
        assertTrue(shown().contains("Участок №7|2018|http://127.0.0.1:18080/serials/101-uchastok-7.html|/uploads/posters/s101.png|WEBRip|8.7"));
        // Новинки 2019 (film/2019/): the other stats markup, quality read from the page.
        openSection(2, -1);
        assertEquals(List.of("Тихая гавань|2019|http://127.0.0.1:18080/films/1-tihaya-gavan.html|/uploads/posters/f1.png|HD|9.2",
                "Дом на холме|2019|http://127.0.0.1:18080/films/7-dom-na-holme.html|/uploads/posters/f7.png|HD|6.9"), shown());
        // A director search from within Разделы lists the director's titles.
        AppState.columnCount = 4;
        run(new CatalogLoader(activity, activity, -6, -1, true, false), "Джон Картер");
        assertEquals(4, AppState.recentItems.size());
    }

    @Test
    public void sortSpinnerReloadsFromTheFirstPage() {
        openSection(4, 0);
        AppState.totalPages = 2;
        // The first callback is the spinner's initial selection: ignored.
        fragment.onItemSelected(null, null, 2, 2);
        assertEquals("date", AppState.defaultSortField);
        fragment.onItemSelected(null, null, 1, 1);
        for (int i = 0; i < 100 && AppState.recentItems.size() < 8; i++) TestData.settle(1);
        assertEquals("rating", AppState.defaultSortField);
        assertEquals("asc", AppState.defaultSortOrder);
        assertEquals(1, AppState.totalPages);
        assertTrue(shown().get(0).startsWith("Дом на холме|"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilNoneIsLeft() {
        openSection(4, 0);
        PagingScrollListener paging = new PagingScrollListener(fragment);
        for (int page = 2; page <= 4; page++) {
            int shown = AppState.recentItems.size();
            paging.onScroll(null, 0, shown, shown);
            for (int i = 0; i < 100 && AppState.hasError; i++) TestData.settle(1);
        }
        assertEquals(14, AppState.recentItems.size());
        assertEquals(3, AppState.totalPages);
        assertEquals(-1, AppState.currentPage);
    }

    @Test
    public void tappingAnOnlineTitleOpensIt() {
        openSection(4, 0);
        CatalogFragmentTest.Opened opened = CatalogFragmentTest.opened();
        new PlaylistItemClickListener2(fragment).onItemClick(null, null, 1, 1);
        assertEquals(List.of("http://127.0.0.1:18080/films/13-severnyy-veter.html|Северный ветер||true|true"), opened.calls);
        assertEquals(1, AppState.selectedIndex);
        TestData.offline();
        new PlaylistItemClickListener2(fragment).onItemClick(null, null, 2, 2);
        assertEquals(1, opened.calls.size());
        assertEquals(activity.getString(R.string.connection_error), CatalogFragmentTest.message(ShadowDialog.getLatestDialog()));
    }
}
