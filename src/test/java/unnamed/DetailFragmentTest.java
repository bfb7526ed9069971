/*
 * Robolectric tests of the title detail screen. Each test starts MainActivity with freshly
 * installed databases, opens a film or serial through the activity's playback controller and waits
 * until the detail fragment reports its page parsed. It then taps buttons, list rows and dialogs
 * and checks the started intents, queued downloads, toasts, preferences and server state. The
 * helpers share the activity, its controller and the last dialog consumed. Because next() moves
 * that marker forward, dialogs must be taken in the order the screen shows them. Server state is
 * read back with plain HTTP GETs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.TestData;
import by.fenmerix.kinoid.menu.MainActivity;
import by.fenmerix.kinoid.menu.datasource.downloadItem;

/**
 * The detail screen's jobs, run as the app joins them: MainActivity opens a title through its
 * playback controller (as a drawer child tap does) and the test taps the screen's views and dialogs
 * against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailFragmentTest {
    /**
     * Relative page path of the film used by most film tests. It is passed as the title argument
     * to the playback controller.
     */
    private static final String FILM_PAGE = "films/2-posledniy-reys.html";
    /**
     * Prefix of the video URLs the server hands out. The expected player, external and queued
     * download URLs are built on it.
     */
    private static final String VIDEO = "http://127.0.0.1:18080/video/";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The last dialog a step has consumed. next() only returns a dialog that differs from this
     * one.
     */
    private Dialog shown;

    /** Background tasks of one test end before the next starts (AppState is shared). */
    @After
    public void finishTasks() throws Exception {
        // execute() queues on AsyncTask's serial executor, so get() returns only after tasks
        // queued earlier on that executor have run. Tasks started with executeOnExecutor on other
        // pools are not waited for. get() throws after 60 seconds.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }
        }.execute().get(60, TimeUnit.SECONDS);
    }

    private void start() {
        // AppState fields are static and outlive a test, so this one is reset before the activity
        // starts.
        AppState.defaultTitle = "";
        // The open database handles are closed before fresh copies are installed, so the activity
        // works on the installed rows.
        KinoidApplication.closeDatabases();
        TestData.installDatabases();
        // No update check: its "new version" dialog would come up among the detail dialogs.
        PrefStore.putBoolean("pref_check_update", false);
        TestData.online();
        // The day theme's list rows call the hidden Color.parseColor(""), so the night theme.
        PrefStore.putBoolean("pref_theme_light", true);
        // setup() runs the activity through create, start, resume and visible. settle(3) then
        // gives its start-up tasks time to run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        TestData.settle(3);
        // Any dialog already showing after start-up is marked as consumed, so next() skips it.
        shown = ShadowDialog.getLatestDialog();
    }

    private DetailFragment open(String title, String name, String season, boolean film) {
        start();
        // The arguments are the title or page path, the display name, the season (empty for a
        // film), the film flag and false. loaded() then waits for the fragment this call adds.
        MainActivity.playbackController.onResult(title, name, season, film, false);
        return loaded();
    }

    private DetailFragment film() {
        return open(FILM_PAGE, "Последний рейс", "", true);
    }

    private DetailFragment serial() {
        return open("Участок №7", "Участок №7", "1", false);
    }

    /** The shown detail fragment once its page is parsed. */
    private DetailFragment loaded() {
        // Films and serials alike are shown under the tag FILM. The loop settles up to 150 times
        // until the fragment's loaded flag turns true.
        DetailFragment fragment = (DetailFragment) activity.getFragmentManager().findFragmentByTag("FILM");
        for (int i = 0; i < 150 && !fragment.loaded; i++) {
            TestData.settle(1);
        }
        assertTrue("page loaded", fragment.loaded);
        return fragment;
    }

    /** The next dialog of that type shown after the last one seen (background tasks may come first). */
    private <T extends Dialog> T next(Class<T> type) {
        // Polls for up to 150 settles. A dialog counts only if it differs from the last consumed
        // one, has the wanted type and is still showing, because a dismissed dialog can remain the
        // latest one.
        for (int i = 0; i < 150; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != shown && type.isInstance(dialog) && dialog.isShowing()) {
                // Storing it as consumed lets two successive dialogs of the same type be told
                // apart.
                shown = dialog;
                return type.cast(dialog);
            }
            TestData.settle(1);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private AlertDialog next() {
        return next(AlertDialog.class);
    }

    private static List<String> items(AlertDialog dialog) {
        // Labels are read from the dialog list's adapter and turned into strings, so expected
        // lists compare text such as "720p, 5.0 МБ".
        ListAdapter adapter = dialog.getListView().getAdapter();
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        return items;
    }

    private static void pick(AlertDialog dialog, int item) {
        // Taps row item with a null view, passing the position as the id as well.
        dialog.getListView().performItemClick(null, item, item);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static View view(DetailFragment fragment, int id) {
        // The header views, buttons and lists are found under mainList. ll_overlay is looked up on
        // the fragment's root view instead.
        return fragment.mainList.findViewById(id);
    }

    private static String text(DetailFragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    private Intent started() {
        // Pops the next started intent from the shadow's queue, so each call consumes one. It
        // returns null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static downloadItem queued(String title) {
        // Searches the download queue kept in AppState.cachedPosters by task title. The first
        // match wins, and an absent title fails the test.
        for (Object item : AppState.cachedPosters) {
            if (((downloadItem) item).titleTask.equals(title)) {
                return (downloadItem) item;
            }
        }
        throw new AssertionError("not queued: " + title);
    }

    private static String server(String path) {
        // The \A delimiter makes next() return the whole body. On an I/O failure the exception
        // text is returned instead of thrown, so settleUntil callers just keep polling.
        try (InputStream in = new URL("http://127.0.0.1:18080" + path).openStream()) {
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (java.io.IOException e) {
            return e.toString();
        }
    }

    private static void settleUntil(java.util.function.BooleanSupplier done) {
        // Polls for up to 400 settles and then asserts once more, so a condition that never holds
        // fails the test instead of passing silently.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            TestData.settle(1);
        }
        assertTrue(done.getAsBoolean());
    }

    // D1: a film from the local database; header from the row, the rest from the site page.
    @Test
    public void openFilmFillsHeaderFromRowAndViewsFromPage() {
        // Opening the film stores its id in the static currentId, the number that also appears in
        // the film's page path.
        DetailFragment fragment = film();
        assertEquals("2", DetailFragment.currentId);
        assertEquals("Последний рейс", text(fragment, R.id.title));
        // View ids and contents differ: the date view shows the genre, duration shows the year,
        // and info_field1 shows a value read from the page.
        assertEquals("Боевик", text(fragment, R.id.date));
        assertEquals("2019", text(fragment, R.id.duration));
        assertEquals("8.5", text(fragment, R.id.rating_text));
        assertEquals("США", text(fragment, R.id.info_field1));
        // Actors come as one newline-joined string in the description view. The actor test splits
        // it on newlines again.
        assertEquals("Марк Стоун\nАндрей Котов\nЛиза Хейл", text(fragment, R.id.description));
        assertEquals("Джон Картер", text(fragment, R.id.director));
        assertEquals("Напряжённый боевик без лишних пауз.", text(fragment, R.id.caption));
        assertEquals(View.VISIBLE, view(fragment, R.id.screenshots_layout).getVisibility());
        assertEquals(4, fragment.screenshotAdapter.getCount());
        assertEquals(View.VISIBLE, view(fragment, R.id.torrents_layout).getVisibility());
        assertEquals(2, fragment.torrentList.getAdapter().getCount());
        // Opening a title adds its id to the histids set of the history preferences.
        assertTrue(activity.getSharedPreferences("history", 0).getStringSet("histids", null).contains("2"));
    }

    // D2
    @Test
    public void titleTapHidesAndShowsReviewText() {
        DetailFragment fragment = film();
        // The first title tap hides the review text and starts an animation on the expand icon.
        // The second tap shows the text again.
        view(fragment, R.id.title).performClick();
        assertEquals(View.GONE, fragment.captionView.getVisibility());
        assertNotNull(fragment.expandIcon.getAnimation());
        view(fragment, R.id.title).performClick();
        assertEquals(View.VISIBLE, fragment.captionView.getVisibility());
    }

    // D3
    @Test
    public void screenshotTapShowsItInPopup() {
        DetailFragment fragment = film();
        // The screenshot strip is the first child of the view with id
        // navigation_drawer_item_settings. Each screenshot is an ImageView inside its own
        // container.
        ViewGroup strip = (ViewGroup) ((ViewGroup) view(fragment, R.id.navigation_drawer_item_settings)).getChildAt(0);
        assertEquals(4, strip.getChildCount());
        final ImageView shot = (ImageView) ((ViewGroup) strip.getChildAt(0)).getChildAt(0);
        // Screenshots load asynchronously, so the click waits until the first one has a drawable.
        // The popup must then show that same drawable object.
        settleUntil(() -> shot.getDrawable() != null);
        shot.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertSame(shot.getDrawable(), ((ImageView) popup.getContentView().findViewById(R.id.image)).getDrawable());
    }

    // D4, started behind isActivated: the actor list's choice runs CatalogLoader -5.
    @Test
    public void actorSearchBehindTheCheckFillsTheOnlineCatalog() {
        DetailFragment fragment = film();
        View actors = view(fragment, R.id.description);
        // Without activation the click only shows the warning dialog. The test then calls the
        // select listener directly with the registered pick listener and the split names, choosing
        // row 1, the second actor.
        actors.performClick();
        assertEquals(activity.getString(R.string.activation_warning), message(next(Dialog.class)));
        ActorPickListener pick = (ActorPickListener) shadowOf(actors).getOnClickListener();
        new ActorSelectListener(pick, text(fragment, R.id.description).split("\n")).onClick(null, 1);
        // Waits until the detail fragment is gone. A NullPointerException from a settle is
        // tolerated only if its message names liveGrid; any other message fails the assertion.
        for (int i = 0; i < 150 && activity.getFragmentManager().findFragmentByTag("FILM") != null; i++) {
            try {
                TestData.settle(1);
            } catch (NullPointerException e) {
                // onDone then turns to the catalog's online tab, which only an activated catalog builds.
                assertTrue(e.getMessage(), e.getMessage().contains("liveGrid"));
            }
        }
        // The search query keeps an actor prefix before the chosen name, and five titles reach the
        // shared recent list.
        assertEquals("Актер: Андрей Котов", AppState.searchQuery);
        assertEquals(5, AppState.recentItems.size());
        assertNotNull(activity.getFragmentManager().findFragmentByTag("DEFAULT"));
    }

    // D5: quality dialog with sizes (HEAD Content-Length), the player started for its result.
    @Test
    public void filmPlayOffersQualitiesWithSizesAndStartsThePlayer() {
        DetailFragment fragment = film();
        // For a film, the watch button opens the quality dialog, listing each quality with its
        // size in megabytes.
        view(fragment, R.id.watchKinoTuzButton).performClick();
        AlertDialog qualities = next();
        assertEquals(Arrays.asList("360p, 2.0 МБ", "480p, 3.0 МБ", "720p, 5.0 МБ", "1080p, 8.0 МБ"), items(qualities));
        // Row 2 is 720p, so the player intent gets the 720 file. It is started for result, with
        // request code 574 and return_result set.
        pick(qualities, 2);
        ShadowActivity.IntentForResult play = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(574, play.requestCode);
        assertEquals(VIDEO + "f2_720.mp4", play.intent.getDataString());
        assertEquals("video/mp4", play.intent.getType());
        assertTrue(play.intent.getBooleanExtra("return_result", false));
    }

    // D6
    @Test
    public void trailerOnlyFilmOpensYoutube() {
        // start() installs the standard databases. Closing them again lets a one-row films
        // database take their place.
        start();
        KinoidApplication.closeDatabases();
        TestData.installDatabase("filmsE.db", new String[][]{
                {"12", "Новая глава", "2025", "Мелодрама, Комедия", "Описание", "/uploads/posters/f12.png", "films/12-novaya-glava.html", "CAMRip"}});
        // Opens the new row's page path directly through the controller, as the standard opening
        // helpers do.
        MainActivity.playbackController.onResult("films/12-novaya-glava.html", "Новая глава", "", true, false);
        view(loaded(), R.id.watchKinoTuzButton).performClick();
        // For this title the watch button starts a plain activity on the trailer URI instead of
        // showing a quality dialog.
        assertEquals("vnd.youtube:dQw4kinoid25", started().getDataString());
    }

    // D1 + D7: a serial's season from the drawer; episodes, then qualities, then the player;
    // the watched episode is marked.
    @Test
    public void serialSeasonPlaysChosenEpisodeAndMarksIt() {
        DetailFragment fragment = serial();
        assertEquals("101", DetailFragment.currentId);
        // A serial's title view adds the season on a second line.
        assertEquals("Участок №7\n1 сезон", text(fragment, R.id.title));
        view(fragment, R.id.watchKinoTuzButton).performClick();
        AlertDialog episodes = next();
        assertEquals(Arrays.asList("1 серия", "2 серия", "3 серия", "4 серия"), items(episodes));
        // Row 1 is episode 2 of season 1. With quality row 1 at 720p, the URL becomes
        // s101_1_2_720.mp4.
        pick(episodes, 1);
        AlertDialog qualities = next();
        assertEquals(Arrays.asList("360p, 2.0 МБ", "720p, 5.0 МБ"), items(qualities));
        pick(qualities, 1);
        Intent play = started();
        assertEquals(VIDEO + "s101_1_2_720.mp4", play.getDataString());
        assertEquals("video/mp4", play.getType());
        // Opening the episode list again marks the played episode with a trailing asterisk.
        view(fragment, R.id.watchKinoTuzButton).performClick();
        assertEquals("2 серия*", items(next()).get(1));
    }

    // D1 online + D7 + D5: an online serial (the catalog's loader started behind the check) with
    // every season; the player's position comes back for the watched episode of the saved season.
    @Test
    public void onlineSerialResumesTheWatchedEpisode() {
        start();
        // columnCount -1 and loader mode -6 with a name argument run the director search. Its
        // results fill AppState.recentItems with four titles.
        AppState.columnCount = -1;
        new CatalogLoader(null, activity, -6, -1, true, false).execute("Джон Картер");
        settleUntil(() -> AppState.recentItems.size() == 4);
        int serial = 0;
        // Finds the row linking to serial 121. The loop has no bound, so an absent row ends in an
        // index exception.
        while (!((PlaylistItem) AppState.recentItems.get(serial)).link.contains("/serials/121-")) {
            serial++;
        }
        CatalogFragment catalog = (CatalogFragment) activity.getFragmentManager().findFragmentByTag("DEFAULT");
        // Tapping that row in the catalog fragment opens the detail screen for the online serial.
        new PlaylistItemClickListener2(catalog).onItemClick(null, null, serial, serial);
        DetailFragment fragment = loaded();
        // ll_overlay stays hidden for a title opened from the online catalog.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.ll_overlay).getVisibility());
        view(fragment, R.id.watchKinoTuzButton).performClick();
        AlertDialog seasons = next();
        assertEquals(Arrays.asList("1 сезон", "2 сезон"), items(seasons));
        pick(seasons, 1);
        // the episodes' sizes are read off the UI thread: the pick returns before their list shows
        assertSame(seasons, ShadowDialog.getLatestDialog());
        AlertDialog episodes = next();
        assertEquals(Arrays.asList("1 серия", "2 серия", "3 серия"), items(episodes));
        pick(episodes, 0);
        pick(next(), 1);
        Intent first = started();
        // The first play carries no position extra. The player's result then returns position 777.
        assertEquals(VIDEO + "s121_2_1_720.mp4", first.getDataString());
        assertFalse(first.hasExtra("position"));
        // Delivering this result to the activity records the episode as watched along with its
        // position. The asterisks on season 2 and episode 1, and the resumed position below, all
        // depend on it.
        shadowOf(activity).receiveResult(first, Activity.RESULT_OK, new Intent().putExtra("position", 777));
        view(fragment, R.id.watchKinoTuzButton).performClick();
        seasons = next();
        assertEquals(Arrays.asList("1 сезон", "2 сезон*"), items(seasons));
        pick(seasons, 1);
        episodes = next();
        assertEquals("1 серия*", items(episodes).get(0));
        pick(episodes, 0);
        pick(next(), 1);
        // Playing the same season, episode and quality again passes the stored 777 back to the
        // player.
        assertEquals(777, started().getIntExtra("position", 0));
    }

    // D8: the film download dialog hands the file to another app (box checked) or queues it.
    @Test
    public void filmDownloadOpensExternallyOrQueues() {
        DetailFragment fragment = film();
        view(fragment, R.id.watchLaterButton).performClick();
        pick(next(), 0);
        Intent external = started();
        assertEquals(VIDEO + "f2_360.mp4", external.getDataString());
        assertEquals("data/*", external.getType());
        view(fragment, R.id.watchLaterButton).performClick();
        AlertDialog qualities = next();
        ((CheckBox) qualities.findViewById(R.id.subtitleLoadCheckBox)).setChecked(false);
        // With the box unchecked, row 2 queues the 720p file instead. It is named after the title
        // with .mp4, at status 2, and a toast confirms it.
        pick(qualities, 2);
        downloadItem item = queued("Последний рейс");
        assertEquals(VIDEO + "f2_720.mp4", item.fileUrl);
        assertEquals("Последний рейс.mp4", item.filename);
        assertEquals(2, item.status);
        assertEquals("Добавлено в очередь. Перейдите в загрузки для скачивания", ShadowToast.getTextOfLatestToast());
    }

    // D8: a whole season goes to another app (box checked), one link each 1.5 s with the UI
    // thread free between them; queued, the queue's id is the episode name's hash, so a second
    // choice adds nothing.
    @Test
    public void wholeSeasonGoesToAnotherAppOrIsQueuedOnce() {
        DetailFragment fragment = serial();
        // Drains intents started during start-up, such as the permission request, so started()
        // below sees only the season's links.
        while (started() != null) {
            // the start's permission request
        }
        view(fragment, R.id.watchLaterButton).performClick();
        // The positive button sends the whole season. Links start one by one after a delay, so the
        // test awaits each one and checks that no second link is ready at once.
        next().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(VIDEO + "s101_1_1_360.mp4", started().getDataString());
        assertNull(started());
        settleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(VIDEO + "s101_1_2_360.mp4", started().getDataString());
        // Queued twice with the box unchecked. The second round adds nothing because each entry's
        // id is the hash of its episode name, so the count stays four, one per episode.
        for (int round = 0; round < 2; round++) {
            view(fragment, R.id.watchLaterButton).performClick();
            AlertDialog dialog = next();
            ((CheckBox) dialog.findViewById(R.id.send_email)).setChecked(false);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestData.settle(1);
        }
        int count = 0;
        for (Object item : AppState.cachedPosters) {
            count += ((downloadItem) item).titleTask.startsWith("Участок №7 - 1 сезон, ") ? 1 : 0;
        }
        assertEquals(4, count);
        downloadItem third = queued("Участок №7 - 1 сезон, 3 серия");
        assertEquals(VIDEO + "s101_1_3_360.mp4", third.fileUrl);
        assertEquals("Участок №7 - 1 сезон, 3 серия.mp4", third.filename);
        assertEquals("Участок №7 - 1 сезон, 3 серия".hashCode(), third.id);
    }

    // D8: one episode picked from the season, queued under its own number.
    @Test
    public void pickedEpisodeIsQueuedUnderItsNumber() {
        DetailFragment fragment = serial();
        view(fragment, R.id.watchLaterButton).performClick();
        AlertDialog dialog = next();
        ((CheckBox) dialog.findViewById(R.id.send_email)).setChecked(false);
        // The negative button leads to picking a single episode. Row 2 is episode 3, and row 0
        // then picks its 360p file, which is queued under that episode's name.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pick(next(), 2);
        pick(next(), 0);
        assertEquals(VIDEO + "s101_1_3_360.mp4", queued("Участок №7 - 1 сезон, 3 серия").fileUrl);
    }

    // D9
    @Test
    public void folderChooserSetsTheDownloadFolder() {
        DetailFragment fragment = serial();
        // The Serials folder is created under the download path so the folder chooser lists it.
        // The test picks it as row 0.
        File folder = new File(KinoidApplication.getDownloadPath(), "Serials");
        folder.mkdirs();
        view(fragment, R.id.watchLaterButton).performClick();
        AlertDialog dialog = next();
        ((CheckBox) dialog.findViewById(R.id.send_email)).setChecked(false);
        // Tapping the path field opens the folder chooser. Its list is found by walking the
        // chooser's decor view.
        dialog.findViewById(R.id.path).performClick();
        AlertDialog chooser = next();
        ListView entries = findList(chooser.getWindow().getDecorView());
        entries.performItemClick(null, 0, 0);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestData.settle(1);
        // The chosen folder fills the fragment's path field and is saved as the dpath default
        // preference.
        assertEquals(folder.getPath(), fragment.pathEdit.getText().toString());
        assertEquals(folder.getPath(), PreferenceManager.getDefaultSharedPreferences(activity).getString("dpath", null));
    }

    private static ListView findList(View view) {
        // Depth-first search that checks the view itself before its children and returns the first
        // ListView met. It returns null if there is none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    // D10
    @Test
    public void torrentTapQueuesTheTorrentAndStartsIt() {
        DetailFragment fragment = film();
        // Tapping torrent row 0 queues a torrent named after the title and release, whose id 21
        // matches the id parameter of its link.
        fragment.torrentList.performItemClick(null, 0, 0);
        final downloadItem item = queued("Последний рейс (Posledniy.reys.2021.720p)");
        assertEquals("http://127.0.0.1:18080/engine/download.php?id=21&area=", item.fileUrl);
        assertEquals("Последний рейс (Posledniy.reys.2021.720p).torrent", item.filename);
        assertEquals(21, item.id);
        assertTrue(item.isTorrent);
        // Waits until the item's status moves off 2, the status a newly queued film download had
        // above.
        settleUntil(() -> item.status != 2);
        // the torrent list emptied while shown is drawn again with no row to measure
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        fragment.torrentList.draw(canvas);
        // The shared torrent list is cleared and the adapter notified, so the second draw renders
        // the list with no rows.
        AppState.torrents.clear();
        fragment.torrentAdapter.notifyDataSetChanged();
        TestData.settle(1);
        fragment.torrentList.draw(canvas);
    }

    // D11
    @Test
    public void favouriteIsSavedHereAndOnTheServer() {
        DetailFragment fragment = film();
        // The favourite tap shows the toast and hides the button. It stores the row with isSerial
        // "false" and empty episode and season. The server's sync load for this sync id later
        // returns the id 2.
        view(fragment, R.id.favoriteButton).performClick();
        assertEquals(activity.getString(R.string.fav_set), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(fragment, R.id.favoriteButton).getVisibility());
        Cursor row = KinoidApplication.getFavouritesDatabase().rawQuery("SELECT isSerial, seria, season FROM favourites WHERE pid = ?", new String[]{"2"});
        assertTrue(row.moveToFirst());
        assertEquals(Arrays.asList("false", "", ""), Arrays.asList(row.getString(0), row.getString(1), row.getString(2)));
        row.close();
        settleUntil(() -> "2".equals(server("/kinoid/sync.php?action=load&uid=" + AppState.syncId)));
    }

    // D12, started behind isActivated: the follow button's listener (add, then delete).
    @Test
    public void followBehindTheCheckAddsAndDeletesTheFollow() {
        DetailFragment fragment = serial();
        ImageButton button = (ImageButton) view(fragment, R.id.follow_button);
        // The follow button starts invisible. setButtonState puts it into the true state and the
        // listener is built directly, as activated code would do.
        assertEquals(View.INVISIBLE, button.getVisibility());
        DetailFragment.setButtonState(button, true);
        FollowClickListener follow = new FollowClickListener(fragment, button);
        // Asks the server whether this device follows serial 101. The answer 1 after the first
        // click shows that the follow was stored.
        String get = "/kinoid/follow.php?action=get&uid=" + KinoidApplication.getAndroidId() + "&id=101";
        follow.onClick(button);
        assertTrue(message(next()).startsWith("Теперь Вы будете получать уведомления"));
        assertEquals("1", server(get));
        final AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Following also schedules an alarm. The second click deletes the follow, and the alarm is
        // gone once the server's answer arrives.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        follow.onClick(button);
        // the server's answer to the "get" after the delete cancels the alarm
        settleUntil(() -> shadowOf(alarms).getNextScheduledAlarm() == null);
    }

    // D13
    @Test
    public void commentsOfTheTitleAreListed() {
        final DetailFragment fragment = film();
        // Comments load in the background, so the adapter count is awaited. Row 0 is then built
        // through getView to read the author and text.
        settleUntil(() -> fragment.listAdapter.getCount() == 2);
        View row = fragment.listAdapter.getView(0, null, fragment.mainList);
        assertEquals("Marina", ((TextView) row.findViewById(R.id.message_field)).getText().toString());
        assertEquals("Хороший фильм, но концовка слишком быстрая.", ((TextView) row.findViewById(R.id.comment_message)).getText().toString());
        // a server that can't be reached is reported, not listed as no comments
        assertTrue(TestData.failedRequest(() -> new CommentsTask(fragment.commentsCallback, activity).execute(new String[]{"GET", "2", "", ""})).contains("refused"));
    }

    // D14: a comment is sent and the list reloaded; a recommendation is sent.
    @Test
    public void commentAndRecommendationAreSent() {
        final DetailFragment fragment = serial();
        settleUntil(() -> fragment.listAdapter.getCount() > 0);
        // The overlay tap opens a choice dialog: row 0 leads to the comment form and row 1 to the
        // recommendation form.
        fragment.getView().findViewById(R.id.ll_overlay).performClick();
        pick(next(), 0);
        Dialog comment = next(Dialog.class);
        ((EditText) comment.findViewById(R.id.name_field)).setText("Иван");
        ((EditText) comment.findViewById(R.id.message_field)).setText("Смотрел два сезона подряд, отлично");
        comment.findViewById(R.id.send_button).performClick();
        // The posted comment appears in the server's JSON for this serial, with the name as
        // escaped Unicode. The typed name is also kept as the app's user name.
        settleUntil(() -> server("/comments/work.php?action=GET&id=N101s").contains("\"username\":\"\\u0418\\u0432\\u0430\\u043d\""));
        settleUntil(() -> ShadowToast.showedToast(activity.getString(R.string.added_to_favorite)));
        assertEquals("Иван", KinoidApplication.getUserName());
        fragment.getView().findViewById(R.id.ll_overlay).performClick();
        pick(next(), 1);
        Dialog recommend = next(Dialog.class);
        ((EditText) recommend.findViewById(R.id.message_field)).setText("Рекомендую всем, кто любит детективы про полицию");
        recommend.findViewById(R.id.send_button).performClick();
        settleUntil(() -> ShadowToast.showedToast(activity.getString(R.string.added_text)));
        // The recommendation is stored on the server, marked as a serial with id 101.
        assertTrue(server("/comments/recommends.php?action=GET&id=ALL").contains("\"serial\":true,\"id\":\"101\""));
    }

    // D14 rules: a comment needs 20 characters, a recommendation 30, the name 4.
    @Test
    public void shortCommentsAndNamesAreRefused() {
        DetailFragment fragment = film();
        String refused = activity.getString(R.string.error_short);
        int toasts = ShadowToast.shownToastCount();
        fragment.getView().findViewById(R.id.ll_overlay).performClick();
        pick(next(), 0);
        Dialog comment = next(Dialog.class);
        EditText name = (EditText) comment.findViewById(R.id.name_field);
        EditText text = (EditText) comment.findViewById(R.id.message_field);
        name.setText("Иван");
        // A 19-character text is one short of the 20 required and is refused by a toast. A
        // 3-character name with a 20-character text is refused as well, so the toast count rises
        // by two and the form stays open.
        text.setText("1234567890123456789");
        comment.findViewById(R.id.send_button).performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        name.setText("Ива");
        text.setText("12345678901234567890");
        comment.findViewById(R.id.send_button).performClick();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertTrue(comment.isShowing());
        fragment.getView().findViewById(R.id.ll_overlay).performClick();
        pick(next(), 1);
        Dialog recommend = next(Dialog.class);
        ((EditText) recommend.findViewById(R.id.name_field)).setText("Иван");
        ((EditText) recommend.findViewById(R.id.message_field)).setText("12345678901234567890123456789");
        recommend.findViewById(R.id.send_button).performClick();
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertTrue(recommend.isShowing());
    }

    // D15: the shared link ends in the id (+ "s" for a serial); MainActivity's deep link reads it back.
    @Test
    public void sharedLinkOpensTheSerialAgain() {
        DetailFragment fragment = serial();
        view(fragment, R.id.share).performClick();
        // The share button starts a chooser, and the send intent is its EXTRA_INTENT.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Смотри \"Участок №7\n1 сезон (Детективы, 2016)\""));
        // The link is the text after the last newline.
        String link = text.substring(text.lastIndexOf('\n') + 1);
        assertEquals("http://films.example/101s", link);
        // The link is delivered as a new VIEW intent. The main looper is then advanced 2.1 seconds
        // so the delayed opening can run. It must produce a new detail fragment for the serial,
        // with isFilm false.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        DetailFragment again = (DetailFragment) activity.getFragmentManager().findFragmentByTag("FILM");
        assertNotSame(fragment, again);
        assertEquals("Участок №7", again.getArguments().getString("key_film"));
        assertFalse(DetailFragment.isFilm);
    }

    // D16: a serial of the related list on a tablet opens at the chosen season.
    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletRelatedSerialOpensTheChosenSeason() {
        open("Соседи", "Соседи", "", false);
        // On the xlarge landscape configuration the related list list_filtered is shown on the
        // activity. Its rows come from DetailFragment.relatedItems, which is searched for the
        // serial by name.
        ListView related = (ListView) activity.findViewById(R.id.list_filtered);
        assertEquals(3, related.getAdapter().getCount());
        int serial = 0;
        while (!((PlaylistItem) DetailFragment.relatedItems.get(serial)).name.equals("Участок №7")) {
            serial++;
        }
        related.performItemClick(null, serial, serial);
        AlertDialog seasons = next();
        assertEquals(Arrays.asList("1 сезон", "2 сезон"), items(seasons));
        // Row 1 picks the second season, which sets the id to 102. The title then shows season 2
        // once the page loads.
        pick(seasons, 1);
        assertEquals("102", DetailFragment.currentId);
        final DetailFragment fragment = loaded();
        settleUntil(() -> text(fragment, R.id.title).equals("Участок №7\n2 сезон"));
    }

    // D17
    @Test
    public void dpadLeftOpensTheDrawerDownMovesTheMarkAndEnterTapsIt() {
        DetailFragment fragment = film();
        final List<Integer> states = new ArrayList<Integer>();
        // The listener records each drawer state change, so the left key's opening shows up as a
        // settling state.
        MainActivity.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                states.add(state);
            }
        });
        View screen = fragment.getView();
        screen.requestFocus();
        // Keys go to the focused fragment view. Left opens the drawer, each down moves the pressed
        // mark one button further, and enter clicks the marked button, here the favourite one.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(states.contains(DrawerLayout.STATE_SETTLING));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(view(fragment, R.id.watchLaterButton).isPressed());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(view(fragment, R.id.favoriteButton).isPressed());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(activity.getString(R.string.fav_set), ShadowToast.getTextOfLatestToast());
    }

    // D18: not activated, the ad stand-in answers "no fill".
    @Test
    public void adViewStaysHiddenOnNoFill() {
        film();
        // When the ad answers with no fill, the ad view ends up gone.
        assertEquals(View.GONE, activity.findViewById(R.id.main_ad_view).getVisibility());
    }
}
