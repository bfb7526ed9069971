/*
 * Runs the local catalog end to end and asserts on AppState's static lists rather than on views.
 * resetState clears the statics a previous test left behind; startCatalog installs the test
 * databases, adds extra rows, brings the network up and writes preferences before MainActivity is
 * built, so setup sees all of it. select, tap and entry drive spinners, grids and lists and let
 * the resulting work settle. Opened replaces MainActivity.playbackController, so any item that
 * reaches playback is recorded as one pipe-joined string.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.TestData;
import by.fenmerix.kinoid.menu.MainActivity;
import by.fenmerix.kinoid.menu.fragment.navigation.HeaderGridView;

/**
 * The local catalog as the user runs it: MainActivity shows CatalogFragment "DEFAULT" over the
 * installed databases; tabs, filter spinners, paging, taps and the season picker.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogFragmentTest {
    /**
     * Set by start() at the beginning of each test that needs them.
     */
    private MainActivity activity;
    private CatalogFragment fragment;

    @Before
    public void before() {
        resetState();
    }

    /**
     * Static so that other tests can call it. The AppState fields live on across tests, so each
     * test starts from here: tab "tag1", an empty query, no pages, and sorting by date,
     * descending.
     */
    static void resetState() {
        // the app's database handles are static: drop the previous test's
        KinoidApplication.closeDatabases();
        AppState.movieList.clear();
        AppState.seriesList.clear();
        AppState.recentItems.clear();
        AppState.menuCache.clear();
        AppState.tempList.clear();
        AppState.pendingPlays.clear();
        AppState.searchResults.clear();
        AppState.currentTab = "tag1";
        AppState.searchQuery = "";
        AppState.savedStateTop = AppState.savedStateBottom = AppState.savedStateLeft = null;
        AppState.savedStateRight = AppState.savedStateCenter = null;
        AppState.defaultTitle = "";
        AppState.totalPages = 0;
        AppState.currentPage = 0;
        AppState.hasError = false;
        AppState.syncDone = false;
        AppState.defaultSortField = "date";
        AppState.defaultSortOrder = "desc";
        // The catalog's static live adapter would otherwise still point at a previous activity's
        // fragment.
        CatalogFragment.liveAdapter = null;
    }

    /**
     * Each row holds eight values, one per placeholder in addRow's INSERT; the first is the id and
     * the seventh is the link that Opened records when a film is opened.
     */
    static final String[] FILM_5 = {"5", "Звёздный путник", "2022", "Фантастика, Приключения", "Описание", "/uploads/posters/f5.png", "films/5-zvezdnyy-putnik.html", "HD"};
    static final String[] FILM_9 = {"9", "Высота 312", "2015", "Военный, Исторические, Драма", "Описание", "/uploads/posters/f9.png", "films/9-vysota-312.html", "HD"};
    static final String[] FILM_11 = {"11", "Океан изнутри", "2023", "Док / ТВ Передачи", "Описание", "/uploads/posters/f11.png", "films/11-okean-iznutri.html", "HD"};
    static final String[] SERIAL_121 = {"121", "Граница миров", "2020", "Фантастика, Приключения", "Описание", "/uploads/posters/s121.png", "serials/121-granitsa-mirov-1-sezon.html", "HD"};
    /**
     * This shares its name and poster with SERIAL_121; with both rows added, the series grid still
     * shows "Граница миров" only once.
     */
    static final String[] SERIAL_122 = {"122", "Граница миров", "2021", "Фантастика, Приключения", "Описание", "/uploads/posters/s121.png", "serials/122-granitsa-mirov-2-sezon.html", "HD"};

    /** Adds a row to filmsE.db (id below 100) or serialsE.db, as a database update does. */
    static void addRow(String[] row) {
        // The id picks the database: "5" < 100 gives true (films), "121" gives false (serials).
        // The whole row is passed as bind arguments.
        KinoidApplication.getDatabase(Integer.parseInt(row[0]) < 100).execSQL("INSERT INTO playlist VALUES (?, ?, ?, ?, ?, ?, ?, ?)", row);
    }

    private void start(String pageSize, String[]... rows) {
        activity = startCatalog(pageSize, rows);
        // The catalog fragment is looked up by the "DEFAULT" tag that MainActivity gives it.
        fragment = (CatalogFragment) activity.getFragmentManager().findFragmentByTag("DEFAULT");
    }

    /** MainActivity over the test databases (plus rows), with the server and the network up. */
    static MainActivity startCatalog(String pageSize, String[]... rows) {
        TestData.installDatabases();
        for (String[] row : rows) addRow(row);
        TestData.online();
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes the values synchronously, so MainActivity reads this page size and theme
        // during setup().
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_page_size", pageSize)
                // the light theme: the default one stops at PlaylistAdapter's hidden colour
                .putBoolean("pref_theme_light", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.settle(5);
        return activity;
    }

    /**
     * The AppState lists are read untyped; each element is cast to PlaylistItem, so a list of any
     * other type fails here.
     */
    private static List<String> names(List items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) names.add(((PlaylistItem) item).name);
        return names;
    }

    /**
     * Matches the label by toString(), then settles so the filter has run before the caller
     * asserts. An unknown label throws an AssertionError naming it.
     */
    private static void select(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(label)) {
                spinner.setSelection(i);
                TestData.settle(2);
                return;
            }
        }
        throw new AssertionError(label);
    }

    private void tap(int gridId, int item) {
        HeaderGridView grid = activity.findViewById(gridId);
        // Header rows fill whole grid rows, so items start after columns × headers cells: with 3
        // columns and 1 header, item 0 is position 3.
        int position = item + HeaderGridView.getColumnCount(grid) * grid.headers.size();
        grid.performItemClick(null, position, position);
        TestData.settle(2);
    }

    /** What the catalog hands to the detail screen (MainActivity.playbackController.onResult). */
    static final class Opened implements DownloadResultListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onFinished() {
        }

        @Override
        public void onResult(String link, String name, String season, boolean film, boolean online) {
            // An empty season shows up as "||", as in the film calls below, and film and online
            // print as true or false.
            calls.add(link + "|" + name + "|" + season + "|" + film + "|" + online);
        }
    }

    static Opened opened() {
        Opened opened = new Opened();
        // This must run before the action under test; calls made earlier go to the previous
        // controller.
        MainActivity.playbackController = opened;
        return opened;
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void tabsSelectTheirPageAndSubtitleShowsCounts() {
        start("30");
        activity.findViewById(R.id.seriesTab).performClick();
        assertEquals(1, fragment.tabHost.getCurrentTab());
        assertEquals("tag2", AppState.currentTab);
        assertTrue(activity.findViewById(R.id.seriesTab).isSelected());
        assertFalse(activity.findViewById(R.id.filmsTab).isSelected());
        // The subtitle counts the rows in the installed test databases, with no extra rows added.
        assertEquals("Фильмов: 3, Сериалов: 3", activity.getSupportActionBar().getSubtitle().toString());
        activity.findViewById(R.id.torrentTab).performClick();
        assertEquals(3, fragment.tabHost.getCurrentTab());
        // The online tab is behind the licence check: a notice, the tab stays.
        activity.findViewById(R.id.ontab).performClick();
        assertEquals(3, fragment.tabHost.getCurrentTab());
        assertEquals(activity.getString(R.string.online_activation), message(ShadowDialog.getLatestDialog()));
        // On the online tab a search text longer than five characters is the subtitle.
        AppState.searchQuery = "Мультфильмы";
        // Setting the tab directly skips the button's licence check, so the subtitle rule can be
        // checked.
        fragment.tabHost.setCurrentTab(2);
        assertEquals("Мультфильмы", activity.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void filmsGridFiltersByGenreAndYearAndKeepsRowsOnEmptyResult() {
        start("30");
        // The base films, in the order the grid loads them.
        assertEquals(List.of("Последний рейс", "Тихая гавань", "Смешной день"), names(AppState.movieList));
        Spinner genre = fragment.movieHeaderView.findViewById(R.id.ganreSpinner);
        Spinner year = fragment.movieHeaderView.findViewById(R.id.ganreYear);
        select(genre, "Драма");
        assertEquals(List.of("Тихая гавань"), names(AppState.movieList));
        select(genre, "Любой");
        select(year, "2017");
        assertEquals(List.of("Смешной день"), names(AppState.movieList));
        select(genre, "Драма");
        // Drama of 2017: none; the rows shown before stay, with a toast.
        assertEquals(List.of("Смешной день"), names(AppState.movieList));
        assertEquals(activity.getString(R.string.no_films_found), ShadowToast.getTextOfLatestToast());
        select(genre, "Комедия");
        assertEquals(List.of("Смешной день"), names(AppState.movieList));
        // The last genre chosen is saved under "GANRE" as its spinner position: "Комедия" gives 7.
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(activity).getInt("GANRE", 0));
        Opened opened = opened();
        tap(R.id.PersonGridView, 0);
        // Item 0 of the film grid is "Смешной день"; it opens with its link, no season, film true
        // and online false.
        assertEquals(List.of("films/3-smeshnoy-den.html|Смешной день||true|false"), opened.calls);
    }

    @Test
    public void emptyResultAtTheFirstYearStillLetsTheCatalogStartAgain() {
        start("30");
        select(fragment.movieHeaderView.findViewById(R.id.ganreSpinner), "Драма");
        select(fragment.movieHeaderView.findViewById(R.id.ganreYear), "2019");
        select(fragment.seriesHeaderView.findViewById(R.id.ganreYear), "2019");
        assertEquals(activity.getString(R.string.no_serials_found), ShadowToast.getTextOfLatestToast());
        // resetState and a second start stand for a fresh launch; the year spinners must come back
        // at position 0 and not stay stuck at 2019.
        resetState();
        start("30");
        assertEquals(0, ((Spinner) fragment.movieHeaderView.findViewById(R.id.ganreYear)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) fragment.seriesHeaderView.findViewById(R.id.ganreYear)).getSelectedItemPosition());
    }

    @Test
    public void gridsLoadTheNextPageAtTheEnd() {
        // With two rows per page, all three films and the three distinct serial names still end up
        // in the lists.
        start("2", SERIAL_121, SERIAL_122);
        // Two rows a page; reaching the end of the grid appends the rest.
        assertEquals(List.of("Последний рейс", "Тихая гавань", "Смешной день"), names(AppState.movieList));
        assertEquals(List.of("Граница миров", "Соседи", "Участок №7"), names(AppState.seriesList));
    }

    @Test
    public void serialsGridFiltersAndATapOpensTheSeasonPicker() {
        start("30");
        Spinner genre = fragment.seriesHeaderView.findViewById(R.id.ganreSpinner);
        select(genre, "Комедии");
        assertEquals(List.of("Соседи"), names(AppState.seriesList));
        select(genre, "Любой");
        activity.findViewById(R.id.seriesTab).performClick();
        // On phones a tap on the poster shows or hides the title.
        HeaderGridView grid = activity.findViewById(R.id.PersonGridView2);
        // The view is taken straight from the adapter with a null convertView, so the row is built
        // but never attached to the grid.
        View row = fragment.seriesGridAdapter.getView(0, null, grid);
        int shown = row.findViewById(R.id.titleText).getVisibility();
        row.findViewById(R.id.posterImage).performClick();
        assertNotEquals(shown, row.findViewById(R.id.titleText).getVisibility());
        Opened opened = opened();
        // The grid position is looked up by name, so the test doesn't depend on the serials' sort
        // order.
        tap(R.id.PersonGridView2, names(AppState.seriesList).indexOf("Участок №7"));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, picker.getListView().getCount());
        assertEquals("2 сезон", picker.getListView().getItemAtPosition(1));
        picker.getListView().performItemClick(null, 1, 1);
        // Choosing position 1 ("2 сезон") passes season "2", with the serial's name in the link
        // field.
        assertEquals(List.of("Участок №7|Участок №7|2|false|false"), opened.calls);
    }

    @Test
    public void seasonPickerOpensASingleSeasonOnlyWhenConnected() {
        start("30");
        Opened opened = opened();
        TestData.offline();
        // Offline, only the connection_error dialog appears and nothing reaches playback.
        CatalogFragment.showSeasonPicker(fragment, "Соседи");
        assertEquals(activity.getString(R.string.connection_error), message(ShadowDialog.getLatestDialog()));
        assertTrue(opened.calls.isEmpty());
        TestData.online();
        CatalogFragment.showSeasonPicker(fragment, "Соседи");
        // Online, "Соседи" goes straight to playback with an empty season and no picker is shown.
        assertEquals(List.of("Соседи|Соседи||false|false"), opened.calls);
    }

    private static int entry(List entries, String id) {
        // Settles up to 300 rounds while the list is still empty, then fails with the ids it
        // found. The returned index is used as a list position, so the list is assumed to follow
        // the entries' order.
        for (int i = 0; i < 300 && entries.isEmpty(); i++) TestData.settle(1);
        List<String> ids = new ArrayList<>();
        for (Object entry : entries) ids.add(((PlaylistEntry) entry).id);
        assertTrue(id + " in " + ids, ids.contains(id));
        return ids.indexOf(id);
    }

    @Test
    public void recommendationsOpenAFilmOrPickASeason() {
        start("30", FILM_5, SERIAL_121, SERIAL_122);
        Opened opened = opened();
        ListView list = activity.findViewById(R.id.playlists);
        // AppState.tempList is the list behind R.id.playlists.
        int film = entry(AppState.tempList, "5");
        int serial = entry(AppState.tempList, "121");
        TextView name = list.getAdapter().getView(film, null, list).findViewById(R.id.playlist_name);
        assertEquals("Звёздный путник", name.getText().toString());
        list.performItemClick(null, film, film);
        assertEquals(List.of("films/5-zvezdnyy-putnik.html|Звёздный путник||true|false"), opened.calls);
        list.performItemClick(null, serial, serial);
        assertEquals("1 сезон", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getItemAtPosition(0));
        // TestData.failedRequest has to report a "refused" failure for a comment request the
        // fragment starts.
        assertTrue(TestData.failedRequest(() -> new CommentLoader(fragment, activity).execute("GET", "", "", "", "")).contains("refused"));
    }

    @Test
    public void feedOpensAFilmOrPicksASeason() {
        start("30");
        Opened opened = opened();
        ListView list = activity.findViewById(R.id.playlists2);
        // AppState.menuCache is the list behind R.id.playlists2.
        int film = entry(AppState.menuCache, "2");
        int serial = entry(AppState.menuCache, "101");
        TextView name = list.getAdapter().getView(serial, null, list).findViewById(R.id.playlist_name);
        assertEquals("Участок №7", name.getText().toString());
        list.performItemClick(null, film, film);
        assertEquals(List.of("films/2-posledniy-reys.html|Последний рейс||true|false"), opened.calls);
        list.performItemClick(null, serial, serial);
        assertEquals("2 сезон", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getItemAtPosition(1));
        assertTrue(TestData.failedRequest(() -> new CommentsLoader(fragment, activity).execute(new String[]{"ALL", ""})).contains("refused"));
    }

    // PosterImageCallback's reflection: the poster's lower half, flipped, fades out below it.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void posterReflectionShowsItsLowerHalf() {
        Bitmap poster = Bitmap.createBitmap(10, 40, Bitmap.Config.ARGB_8888);
        poster.eraseColor(Color.RED);
        // Rows 0–19 are red and rows 20–39 blue, so a flipped reflection starts with the blue
        // lower half.
        for (int y = 20; y < 40; y++) for (int x = 0; x < 10; x++) poster.setPixel(x, y, Color.BLUE);
        // Pixel (5, 45) lies 5 rows below the 40-row poster, inside the reflection: it should be
        // blue and not yet fully faded.
        int pixel = ImageUtils.addReflection(poster).getPixel(5, 45);
        assertTrue(Color.alpha(pixel) > 0 && Color.blue(pixel) > Color.red(pixel));
    }

    @Test
    public void databaseUpdateReloadsBothGrids() {
        start("30");
        addRow(FILM_5);
        addRow(SERIAL_121);
        // One message per database reloads each grid; the new film "Звёздный путник" is listed
        // first.
        activity.onText("FILMS");
        activity.onText("SERIALS");
        assertEquals(List.of("Звёздный путник", "Последний рейс", "Тихая гавань", "Смешной день"), names(AppState.movieList));
        assertEquals(List.of("Граница миров", "Соседи", "Участок №7"), names(AppState.seriesList));
    }

    @Test
    public void drawerCountsFollowTheFilmGroupsAndAGroupListsItsFilms() {
        start("30", FILM_9, FILM_11);
        String[] labels = activity.getResources().getStringArray(R.array.pendingPlays);
        Map<String, String> counts = new HashMap<>();
        // Labels and counts are paired by index, so pendingPlays must follow the label array's
        // order.
        for (int i = 0; i < labels.length; i++) counts.put(labels[i], (String) AppState.pendingPlays.get(i));
        assertEquals(17, AppState.pendingPlays.size());
        assertEquals("1", counts.get("Боевик"));
        // "Драма" counts "Тихая гавань" and "Высота 312"; "Высота 312" is also counted as
        // "Исторический", and "Океан изнутри" as "Передачи".
        assertEquals("2", counts.get("Драма"));
        assertEquals("1", counts.get("Исторический"));
        assertEquals("1", counts.get("Передачи"));
        assertEquals("0", counts.get("Фэнтези"));
        assertEquals(5, AppState.counter);
        assertEquals(3, AppState.scrollPosition);
        MainActivity.filmsListView.expandGroup(List.of(labels).indexOf("Исторический"));
        TestData.settle(3);
        // Expanding the "Исторический" group fills searchResults with that group's single film.
        assertEquals(List.of("Высота 312"), AppState.searchResults);
    }
}
