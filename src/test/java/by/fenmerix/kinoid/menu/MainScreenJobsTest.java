/*
 * Runs the main screen's user jobs end to end under Robolectric: start-up, database download and
 * reload, serial and film lists, search, history, favourites and their sync, activation, theme,
 * back handling and incoming intents. The app keeps its state in statics and databases, so
 * freshProcess clears the static collections in AppState, resets flags, closes databases and
 * rewrites preferences before each test, and letTasksEnd settles afterwards so background tasks
 * can finish. start() builds MainActivity through a controller and, when a film database is
 * present, waits for its loader. Helpers read dialog texts and list items, click list rows and
 * read the FILM fragment's arguments to see what would open.
 */
package by.fenmerix.kinoid.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.SplashActivity;
import by.fenmerix.kinoid.TestData;
import by.fenmerix.kinoid.menu.fragment.navigation.PreferencesActivity;
import unnamed.AppState;
import unnamed.CatalogFragment;
import unnamed.CatalogLoader;
import unnamed.FavouriteItem;
import unnamed.PlaylistChoiceListener2;
import unnamed.SuggestionListener;
import unnamed.SyncIdDialogListener;

/**
 * The main screen's jobs (gaps/03 M1-M19) as a user runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * Kept so a test can deliver new intents to the current activity through its controller; each
     * start() replaces it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void freshProcess() throws Exception {
        // The app keeps its state in statics; a new process starts with empty lists.
        for (Field field : AppState.class.getDeclaredFields()) {
            // Only static fields whose type is a Collection and whose value is non-null are
            // cleared; strings and flags are reset one by one below.
            if (Modifier.isStatic(field.getModifiers()) && Collection.class.isAssignableFrom(field.getType()) && field.get(null) != null) {
                ((Collection) field.get(null)).clear();
            }
        }
        AppState.defaultTitle = "";
        MainActivity.filmsGroupsExpanded = false;
        MainActivity.setSerialsGroupsExpanded(false);
        // Closing here means each test begins without database handles left open by the previous
        // one.
        KinoidApplication.closeDatabases();
        // The day rows of the catalog list take Color.parseColor(""), a hidden string (PlaylistAdapter:68),
        // so these runs use the light theme; no update check at start, no comments on the detail screen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_theme_light", true).putBoolean("pref_check_update", false).putBoolean("pref_comments", false).commit();
        // Settings are reloaded after the commit so the app's cached values match the preferences
        // just written.
        KinoidApplication.loadSettings(true);
    }

    @After
    public void letTasksEnd() {
        // Ten settle steps let tasks started by the test finish before the next test resets the
        // statics.
        TestData.settle(10);
    }

    private MainActivity start() {
        // Closing again before each build matters for tests that start twice, after changing files
        // or preferences in between.
        KinoidApplication.closeDatabases();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestData.settle(3);
        // Without filmsE.db there is no loader to wait for; the missing-database test relies on
        // this to reach its dialog.
        if (controller.get().getDatabasePath("filmsE.db").exists()) {
            // the start-up FilmsLoadTask ends (online, its end also posts to a host outside 127.0.0.1: UpdateCheckTask:93)
            waitFor(() -> MainActivity.filmsAdapter.showNumbers);
        }
        return controller.get();
    }

    private MainActivity startWithDatabases() {
        TestData.installDatabases();
        return start();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 150 settle steps, then one more check.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            TestData.settle(1);
        }
        if (!condition.getAsBoolean()) {
            // The failure message carries the latest dialog's texts, the latest toast and
            // AppState.defaultTitle, since the app reports errors in those places.
            throw new AssertionError("condition not met; latest dialog: " + (dialog() == null ? null : texts(dialog())) + " toast: " + ShadowToast.getTextOfLatestToast() + " defaultTitle: " + AppState.defaultTitle);
        }
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String texts(Dialog dialog) {
        // Every TextView's text in the dialog's view tree, in depth-first order, each followed by
        // '|', so a test can look for a title and message together, as the missing-database test
        // does with its warning title joined to filesMissing.
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static EditText field(View view) {
        // Depth-first search for the first EditText under the view; null if there is none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static List<String> items(Dialog dialog) {
        // Only an AlertDialog has a list view; any other dialog fails with its texts, showing what
        // appeared instead.
        if (!(dialog instanceof AlertDialog)) {
            throw new AssertionError("latest dialog: " + texts(dialog));
        }
        ListView list = ((AlertDialog) dialog).getListView();
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.getAdapter().getItem(i).toString();
        }
        return Arrays.asList(names);
    }

    private static void choose(Dialog dialog, int position) {
        ((AlertDialog) dialog).getListView().performItemClick(null, position, position);
        // Idling runs the click's handler and the work it posts before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Bundle film(MainActivity activity) {
        // The detail is the fragment tagged FILM; its arguments tell which item would open, and
        // null means no detail is shown.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("FILM");
        return fragment == null ? null : fragment.getArguments();
    }

    private static void clickChild(ExpandableListView list, int group, int child) {
        // Converts group and child into the flat list position that performItemClick needs;
        // callers expand the group or wait for it first.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        ShadowLooper.idleMainLooper();
    }

    private static void clickGroup(ExpandableListView list, int group) {
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
        ShadowLooper.idleMainLooper();
    }

    private static String fetch(String path) {
        // Reads only the first line of the response, as UTF-8; any failure, such as no connection,
        // yields an empty string, so waitFor can keep polling.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL("http://127.0.0.1:18080" + path).openStream(), "UTF-8"))) {
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (Exception e) {
            return "";
        }
    }

    private static void favourites(String... pids) {
        for (String pid : pids) {
            // Writes favourite rows straight into the database; isSerial becomes "true" when the
            // pid contains an s, so "101s" is stored as a serial and "1" as a film.
            KinoidApplication.getFavouritesDatabase().execSQL("INSERT INTO favourites (id, pid, isSerial, seria, season) VALUES (NULL, ?, ?, '2', '1')", new Object[]{pid, String.valueOf(pid.contains("s"))});
        }
    }

    private static void history(String... ids) {
        // Replaces the whole histids set; commit makes it visible before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("history", Context.MODE_PRIVATE).edit()
                .putStringSet("histids", new HashSet<>(Arrays.asList(ids))).commit();
    }

    // M1 start-up, M19 subtitle counts
    @Test
    public void startUpShowsCatalogTitleCountsAndWelcomeOnce() {
        MainActivity activity = startWithDatabases();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.detail_container) instanceof CatalogFragment);
        assertEquals("Kinoid 1.0", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.getKey).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.proButton).getVisibility());
        assertTrue(texts(dialog()).contains(activity.getString(R.string.welcomeMsg)));
        // The subtitle counts arrive after loading: three films and three serials in the installed
        // databases.
        waitFor(() -> "Фильмов: 3, Сериалов: 3".equals(String.valueOf(activity.getSupportActionBar().getSubtitle())));
        // Twelve serial genre groups and seventeen film genre groups.
        assertEquals(12, MainActivity.serialsListView.getExpandableListAdapter().getGroupCount());
        assertEquals(17, MainActivity.filmsListView.getExpandableListAdapter().getGroupCount());

        ShadowDialog.reset();
        // Setting the stored build to 0 before the second start makes it show the what's-new text
        // instead of the welcome.
        AppState.cachePrefs.edit().putInt("build", 0).commit();
        start();
        assertTrue(texts(dialog()).contains("Новое в этой версии"));
        assertFalse(texts(dialog()).contains(activity.getString(R.string.welcomeMsg)));
    }

    // M2
    @Test
    public void missingDatabasesAreDownloadedFromTheDialog() {
        TestData.offline();
        MainActivity activity = start();
        assertTrue(texts(dialog()).contains("Внимание!|" + activity.getString(R.string.filesMissing)));
        // Offline, the positive button of the missing-files dialog leads only to the noConnection
        // message.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(texts(dialog()).contains(activity.getString(R.string.noConnection)));

        TestData.online();
        start();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Both databases must pass 15360 bytes (15 KiB) and the progress dialog must be gone
        // before the result dialog is pressed.
        waitFor(() -> activity.getDatabasePath("filmsE.db").length() > 15360 && activity.getDatabasePath("serialsE.db").length() > 15360 && !(dialog() instanceof ProgressDialog));
        // the result's OK schedules the restart through SplashActivity and ends the process
        assertTrue(TestData.endsProcess(() -> press(dialog(), AlertDialog.BUTTON_POSITIVE)));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The restart alarm's pending intent targets SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    // M2, reload when the server lists no larger database
    @Test
    public void reloadWithNothingNewerSaysTheDatabasesAreUpToDate() {
        MainActivity activity = startWithDatabases();
        TestData.online();
        activity.findViewById(R.id.reloadButton).performClick();
        waitFor(() -> texts(dialog()).contains("Базы данных уже последней версии"));
    }

    // M3 and the season count
    @Test
    public void serialTapOffersOneEntryPerSeasonThenOpensTheDetail() {
        MainActivity activity = startWithDatabases();
        TestData.online();
        int detectives = MainActivity.getSerialNames(activity).indexOf("Детектив");
        // Serial genre groups fill in the background; this waits until the detective group has its
        // one title.
        waitFor(() -> MainActivity.serialsListView.getExpandableListAdapter().getChildrenCount(detectives) == 1);
        // each genre pass starts anew: the melodrama pass's first title is the comedy pass's last
        assertEquals("Соседи", MainActivity.serialsListView.getExpandableListAdapter().getChild(MainActivity.getSerialNames(activity).indexOf("Мелодрамы"), 0));
        MainActivity.serialsListView.expandGroup(detectives);
        clickChild(MainActivity.serialsListView, detectives, 0);
        assertEquals(Arrays.asList("1 сезон", "2 сезон"), items(dialog()));
        // Position 1 is the second season, so the detail opens with key_season "2".
        choose(dialog(), 1);
        Bundle args = film(activity);
        assertEquals("Участок №7", args.getString("key_title"));
        assertEquals("2", args.getString("key_season"));
        assertFalse(args.getBoolean("key_cinema"));

        // A title with one row opens the detail directly, with an empty season.
        MainActivity.openSeasons(activity, "Соседи");
        assertEquals("Соседи", film(activity).getString("key_title"));
        assertEquals("", film(activity).getString("key_season"));
    }

    // M4
    @Test
    public void filmGroupShowsItsCountFillsOnExpandAndOpensTheFilm() {
        MainActivity activity = startWithDatabases();
        int drama = MainActivity.getFilmNames().indexOf("Драма");
        ViewGroup parent = MainActivity.filmsListView;
        assertEquals("1", ((TextView) MainActivity.filmsAdapter.getGroupView(drama, false, null, parent).findViewById(R.id.categoryTotal)).getText().toString());
        // Index 16, the last of the 17 film groups, shows a total of 0.
        assertEquals("0", ((TextView) MainActivity.filmsAdapter.getGroupView(16, false, null, parent).findViewById(R.id.categoryTotal)).getText().toString());

        clickGroup(MainActivity.filmsListView, drama);
        // The group expands only once its titles are loaded, hence the wait.
        waitFor(() -> MainActivity.filmsListView.isGroupExpanded(drama));
        assertEquals("Тихая гавань", MainActivity.filmsAdapter.getChild(drama, 0));
        TestData.online();
        clickChild(MainActivity.filmsListView, drama, 0);
        Bundle args = film(activity);
        // For films key_title carries the page path and key_film the name, while for serials
        // key_title carries the name.
        assertEquals("films/1-tihaya-gavan.html", args.getString("key_title"));
        assertEquals("Тихая гавань", args.getString("key_film"));
        assertTrue(args.getBoolean("key_cinema"));
    }

    // several rows with one name: a choice of seasons (serials) or of "name year" (films)
    @Test
    public void severalRowsOfOneNameOfferAChoice() {
        // Two films share one name with different years; three serial rows share one name.
        TestData.installDatabase("filmsE.db", new String[][]{
                {"1", "Тихая гавань", "2018", "Драма", "", "", "films/1-tihaya-gavan.html", "HD"},
                {"5", "Тихая гавань", "2020", "Драма", "", "", "films/5-tihaya-gavan.html", "HD"}});
        TestData.installDatabase("serialsE.db", new String[][]{
                {"101", "Участок №7", "2016", "Драмы", "", "", "serials/101.html", "HD"},
                {"102", "Участок №7", "2017", "Драмы", "", "", "serials/102.html", "HD"},
                {"103", "Участок №7", "2018", "Драмы", "", "", "serials/103.html", "HD"}});
        MainActivity activity = start();
        TestData.online();
        MainActivity.openSeasons(activity, "Участок №7");
        // One entry per row, numbered by position: three rows give three seasons.
        assertEquals(Arrays.asList("1 сезон", "2 сезон", "3 сезон"), items(dialog()));

        MainActivity.openPlaylistByName(activity, "Тихая гавань");
        // Films of one name are offered as name plus year, and position 1 opens the 2020 film.
        assertEquals(Arrays.asList("Тихая гавань 2018", "Тихая гавань 2020"), items(dialog()));
        choose(dialog(), 1);
        assertEquals("films/5-tihaya-gavan.html", film(activity).getString("key_title"));
        // a name or a year whose row is gone (the database changed under the list) plays nothing
        MainActivity.openPlaylistByName(activity, "Тихая");
        // The listener gets a choice, "Тихая гавань 2019", that matches no row, so the FILM
        // fragment still holds the 2020 film chosen above.
        new PlaylistChoiceListener2(activity, new ArrayList<>(Arrays.asList("Тихая гавань 2019")), "Тихая гавань").onClick(null, 0);
        assertEquals("films/5-tihaya-gavan.html", film(activity).getString("key_title"));
    }

    // M5: the trial message; behind the gate the group's CatalogLoader ends on the catalog's online tab
    @Test
    public void liveGroupLoadsTheOnlineCatalogBehindActivation() {
        MainActivity activity = startWithDatabases();
        TestData.online();
        clickGroup(MainActivity.categoryListView, 1);
        assertTrue(texts(dialog()).contains(activity.getString(R.string.info_trial)));
        // The live group's children come from a background load; this waits until group 0 has
        // some.
        waitFor(() -> MainActivity.categoryAdapter.getChildrenCount(0) > 0);

        // Opened without animation so the later closing can be measured from a known open state.
        MainActivity.drawerLayout.openDrawer(Gravity.START, false);
        ShadowLooper.idleMainLooper();
        AppState.columnCount = 1;
        AppState.searchQuery = MainActivity.categoryAdapter.getGroupName(1);
        // The loader reads the shared columnCount and searchQuery set just above, and runs on a
        // fresh cached pool.
        new CatalogLoader(activity, activity, 1, 1, true, false).executeOnExecutor(Executors.newCachedThreadPool());
        // onDone -> playPlaylist("", true) -> the catalog's online tab, whose views exist only when activated
        waitFor(() -> AppState.recentItems.size() > 0 && drawerClosed(activity));
    }

    private static boolean drawerClosed(MainActivity activity) {
        // Thirty draws into an 8×8 bitmap with 20 ms of idling each, about 600 ms of frames, give
        // the drawer time to slide shut.
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            // the drawer slides in computeScroll, which runs when the window is drawn
            activity.getWindow().getDecorView().draw(canvas);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        return !MainActivity.drawerLayout.isDrawerOpen(Gravity.START);
    }

    // M6
    @Test
    public void searchSuggestsFromThreeLettersAndListsResults() {
        MainActivity activity = startWithDatabases();
        TestData.online();
        SearchView search = MainActivity.getSearchView(activity);
        // Upper-case "ГАВ" still finds the one film whose name holds it in lower case.
        search.setQuery("ГАВ", false);
        Cursor suggestions = activity.suggestionsAdapter.getCursor();
        assertEquals(1, suggestions.getCount());
        search.setQuery("сосе", false);
        suggestions = activity.suggestionsAdapter.getCursor();
        suggestions.moveToFirst();
        assertEquals("Соседи (сериал)", suggestions.getString(1));
        search.setQuery("со", false);
        // Two letters leave the cursor as it was, still holding the single result for "сосе".
        assertEquals(1, activity.suggestionsAdapter.getCursor().getCount());
        new SuggestionListener(activity).onSuggestionClick(0);
        assertEquals("Соседи", film(activity).getString("key_title"));

        search.setQuery("рейс", true);
        // A submitted query lists matching titles in a dialog; serials carry the "(сериал)" mark.
        assertEquals(Arrays.asList("Последний рейс"), items(dialog()));
        search.setQuery("участ", true);
        assertEquals(Arrays.asList("Участок №7 (сериал)"), items(dialog()));
        search.setQuery("рейс", true);
        choose(dialog(), 0);
        assertEquals("films/2-posledniy-reys.html", film(activity).getString("key_title"));
        search.setQuery("нет такого", true);
        // A query with no match shows the nothing-found message instead of a list.
        assertTrue(texts(dialog()).contains("По данному запросу ничего не найдено"));
    }

    // history keys end with a literal \s for serials, favourite keys with s; an unknown id is left out
    @Test
    public void idMarkersChooseTheDatabase() {
        TestData.installDatabases();
        // Id 111 exists only as a serial: "111\\s" lists it, while the plain "111" has no film and
        // is left out, giving two rows.
        history("2", "111\\s", "111");
        favourites("111s", "2");
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_history);
        ListView list = dialog().findViewById(R.id.playlistList);
        List<String> titles = Arrays.asList(list.getAdapter().getItem(0).toString(), list.getAdapter().getItem(1).toString());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(titles.containsAll(Arrays.asList("Последний рейс", "Соседи (сериал)")));

        shadowOf(activity).clickMenuItem(R.id.action_favourites);
        List items = MainActivity.getFavoritesAdapter(activity).copyItems();
        assertEquals("Соседи (сериал)", ((FavouriteItem) items.get(0)).title);
        assertEquals("Последний рейс", ((FavouriteItem) items.get(1)).title);
    }

    // M7
    @Test
    public void historyOpensRemovesAndClears() {
        TestData.installDatabases();
        history("1", "101\\s");
        MainActivity activity = start();
        TestData.online();
        shadowOf(activity).clickMenuItem(R.id.action_history);
        ListView list = dialog().findViewById(R.id.playlistList);
        // The history rows come from a set, so their order is not fixed; the serial's position is
        // looked up.
        int serial = list.getAdapter().getItem(0).toString().contains("сериал") ? 0 : 1;
        list.getOnItemLongClickListener().onItemLongClick(list, null, serial, serial);
        // A long-click removes the serial from the stored set, leaving only film "1".
        assertEquals(new HashSet<>(Arrays.asList("1")), activity.getSharedPreferences("history", Context.MODE_PRIVATE).getStringSet("histids", null));
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("films/1-tihaya-gavan.html", film(activity).getString("key_title"));

        shadowOf(activity).clickMenuItem(R.id.action_history);
        Dialog history = dialog();
        history.findViewById(R.id.clearButton).performClick();
        // Here the confirmation's negative button is the one that clears the history.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(history.isShowing());
        assertTrue(AppState.selectedKeys.isEmpty());
        shadowOf(activity).clickMenuItem(R.id.action_history);
        assertEquals(activity.getString(R.string.viewNothing), ShadowToast.getTextOfLatestToast());
    }

    // M8: titles, the online refresh of the latest season/episode, tap, remove, clear
    @Test
    public void favouritesOpenRefreshRemoveAndClear() {
        TestData.installDatabases();
        favourites("1", "101s");
        MainActivity activity = start();
        TestData.online();
        shadowOf(activity).clickMenuItem(R.id.action_favourites);
        Dialog favouritesDialog = MainActivity.getFavoritesDialog(activity);
        // Position 1 is the serial 101s; its season and episode texts are filled by an online
        // refresh.
        FavouriteItem serial = (FavouriteItem) MainActivity.getFavoritesAdapter(activity).copyItems().get(1);
        waitFor(() -> serial.episodeInfo.length() > 0);
        assertEquals("1 сезон,4 серия", serial.episodeInfo);
        assertEquals("1 сезон,2 серия", serial.seasonInfo);

        ListView list = favouritesDialog.findViewById(R.id.broadcastList);
        // A long-click on row 0 removes film "1", leaving only "101s" in the shared keys.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(Arrays.asList("101s"), AppState.favouriteKeys);
        list.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("1 сезон", "2 сезон"), items(dialog()));

        shadowOf(activity).clickMenuItem(R.id.action_favourites);
        Dialog refresh = dialog();
        // Reopening starts another refresh behind a dialog; the test waits for it to close before
        // clearing.
        waitFor(() -> !refresh.isShowing());
        MainActivity.getFavoritesDialog(activity).findViewById(R.id.clearButton).performClick();
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        Cursor rows = KinoidApplication.getFavouritesDatabase().rawQuery("SELECT * FROM favourites", null);
        // No rows left shows the database was emptied, not only the list.
        assertEquals(0, rows.getCount());
        rows.close();
        shadowOf(activity).clickMenuItem(R.id.action_favourites);
        assertEquals(activity.getString(R.string.emptyFav), ShadowToast.getTextOfLatestToast());
    }

    // M9, M10 behind activation: the sync-id prompt's listener and the save button of the favourites dialog
    @Test
    public void favouritesAreSavedToTheServerAndLoadedBySyncId() {
        TestData.installDatabases();
        favourites("1", "101s");
        MainActivity activity = start();
        TestData.online();
        EditText id = new EditText(activity);
        Dialog prompt = new Dialog(activity);
        // A plain dialog is shown so the test can see the listener dismiss it on success.
        prompt.show();
        id.setText("short");
        new SyncIdDialogListener(activity, id).onClick(prompt, Dialog.BUTTON_POSITIVE);
        // "short" is refused with a toast and nothing is stored.
        assertEquals("Введите верный ID для синхронизации", ShadowToast.getTextOfLatestToast());
        id.setText("kinoid-sync-0001");
        new SyncIdDialogListener(activity, id).onClick(prompt, Dialog.BUTTON_POSITIVE);
        assertEquals("kinoid-sync-0001", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_syncfavid", ""));
        assertFalse(prompt.isShowing());
        shadowOf(activity).clickMenuItem(R.id.action_favourites);
        MainActivity.getFavoritesDialog(activity).findViewById(R.id.addFavButton).performClick();
        // Polls the server's load endpoint until it returns the two keys joined by a comma, in
        // that order.
        waitFor(() -> "1,101s".equals(fetch("/kinoid/sync.php?action=load&uid=kinoid-sync-0001")));

        // another start without local favourites loads them back by the sync id (once the dialog's refresh has ended)
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        // Removing the local rows leaves the second start with no favourites, so any that appear
        // must come from the server.
        KinoidApplication.getFavouritesDatabase().execSQL("DELETE FROM favourites");
        activity = start();
        assertTrue(AppState.favouriteKeys.isEmpty());
        new SyncIdDialogListener(activity, id).onClick(prompt, Dialog.BUTTON_POSITIVE);
        waitFor(() -> AppState.favouriteKeys.size() == 2);
        assertTrue(AppState.favouriteKeys.containsAll(Arrays.asList("1", "101s")));
    }

    // the online paths refuse without a connection
    @Test
    public void withoutConnectionOnlinePathsShowTheError() {
        TestData.installDatabases();
        TestData.offline();
        MainActivity activity = start();
        String noConnection = activity.getString(R.string.noConnection);
        MainActivity.openPlaylistByName(activity, "Тихая гавань");
        assertTrue(texts(dialog()).contains(noConnection));
        ShadowDialog.reset();
        activity.findViewById(R.id.reloadButton).performClick();
        assertTrue(texts(dialog()).contains(noConnection));
        // No online path opened a detail while offline.
        assertNull(film(activity));
    }

    // M11, M14, M15, M16
    @Test
    public void drawerButtonsAndMenuOpenTheirScreens() {
        MainActivity activity = startWithDatabases();
        activity.findViewById(R.id.aboutButton).performClick();
        assertTrue(texts(dialog()).contains(activity.getString(R.string.about_title)));
        assertTrue(texts(dialog()).contains(activity.getString(R.string.about_text)));
        activity.findViewById(R.id.feedbackButton).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_download);
        assertEquals(DownloadsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.proButton).performClick();
        assertEquals(PreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // M12
    @Test
    public void themeToggleStoresTheChoiceAndRecolours() {
        MainActivity activity = startWithDatabases();
        activity.findViewById(R.id.serialsTheme).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_theme_light", true));
        // Toggling the theme recolours the serial list's background at once.
        assertEquals(0xFFAAAAAA, ((android.graphics.drawable.ColorDrawable) MainActivity.serialsListView.getBackground()).getColor());
        // The dialog says the full change takes effect at the next launch.
        assertTrue(texts(dialog()).contains("при следующем запуске"));
    }

    // M13: the replacement licence server refuses a KD-code; a code of the wrong length is refused by the app
    @Test
    public void activationDialogSendsTheKdCodeAndShowsTheRefusal() {
        // A fixed ANDROID_ID makes the value shown in the activation dialog's name field
        // predictable.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        MainActivity activity = startWithDatabases();
        TestData.online();
        activity.findViewById(R.id.getKey).performClick();
        Dialog activation = MainActivity.getActivationDialog(activity);
        assertEquals(KinoidApplication.getAndroidId(), ((EditText) activation.findViewById(R.id.name_field)).getText().toString());
        ((EditText) activation.findViewById(R.id.message_field)).setText("not a key");
        assertTrue(activation.isShowing());
        activation.findViewById(R.id.kd_code_link).performClick();
        Dialog code = dialog();
        press(code, AlertDialog.BUTTON_POSITIVE);
        // The code dialog with an empty field is refused locally with a toast.
        assertEquals("Введите верный KD-код", ShadowToast.getTextOfLatestToast());

        activation.findViewById(R.id.kd_code_link).performClick();
        code = dialog();
        // The code dialog's only text field is found by walking its view tree.
        field(code.getWindow().getDecorView()).setText("KD1234");
        press(code, AlertDialog.BUTTON_POSITIVE);
        // A code of acceptable form goes to the server, whose not-found answer is shown and leaves
        // the app not activated.
        waitFor(() -> texts(dialog()).contains("KD-код не найден"));
        assertFalse(KinoidApplication.isActivated());
        activation.findViewById(R.id.activation_close).performClick();
        assertFalse(activation.isShowing());
    }

    // M17
    @Test
    public void backCollapsesClosesTheDrawerLeavesTheFilmThenAsks() {
        MainActivity activity = startWithDatabases();
        TestData.online();
        MainActivity.drawerLayout.openDrawer(Gravity.START, false);
        ShadowLooper.idleMainLooper();
        int detectives = MainActivity.getSerialNames(activity).indexOf("Детектив");
        waitFor(() -> MainActivity.serialsListView.getExpandableListAdapter().getChildrenCount(detectives) == 1);
        clickGroup(MainActivity.serialsListView, detectives);
        activity.onBackPressed();
        assertFalse(MainActivity.serialsListView.isGroupExpanded(detectives));
        // With a group expanded, the first back only collapses it and shows a toast.
        assertEquals("Все панели свернуты", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        // The second back closes the drawer.
        assertTrue(drawerClosed(activity));

        MainActivity.openSeasons(activity, "Соседи");
        // Back once the page is shown (the detail's loader ends on a fragment still attached)
        waitFor(() -> ((TextView) activity.findViewById(R.id.date)).getText().length() > 0);
        activity.onBackPressed();
        // Back from the detail removes the FILM fragment and shows the catalog again.
        assertNull(film(activity));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.detail_container) instanceof CatalogFragment);
        // Back on the catalog with nothing to close asks before leaving.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.modalAlertMessage), ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals(activity.getString(R.string.modalAlertTitle), ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    // M18
    @Test
    public void titleExtraAndDataLinkOpenTheirItem() {
        MainActivity activity = startWithDatabases();
        TestData.online();
        controller.newIntent(new Intent().putExtra("title", "Соседи"));
        // Two seconds of looper time let any delayed handling of the new intent run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Соседи", film(activity).getString("key_title"));
        // A data link ending in "101s" opens the serial with id 101.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:18080/serials/101s")));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Участок №7", film(activity).getString("key_title"));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:18080/films/77")));
        // An id missing from the film database gives a not-in-your-database message instead of a
        // detail.
        assertTrue(texts(dialog()).contains("В Вашей базе нет данного фильма"));
    }
}
