/*
 * Drives the downloads screen under Robolectric against a local HTTP server on port 18080,
 * covering start, pause, resume, stop, opening, deleting and failing items. Each test goes through
 * openDownloads: it builds the main screen, fills the static AppState.cachedPosters with the given
 * downloadItem objects, and follows the main menu's download action into DownloadsActivity.
 * Progress is then read from outside the screen: the item's status and byte counters, which the
 * background task changes, the notification with id 2, the latest toast, and the file under the
 * download path. Tests that need a transfer frozen at its start hold the KinoidApplication class
 * monitor while they click.
 */
package by.fenmerix.kinoid.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.TestData;
import by.fenmerix.kinoid.menu.datasource.downloadItem;
import unnamed.AppState;
import unnamed.PrefStore;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Downloads screen (W1, W3-W8), reached from the main screen's menu, with items queued as the detail
 * screen queues them (status 2, nothing downloaded) and files from the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsActivityTest {
    /**
     * Serves as both the items' source URL and the reference for the final byte comparison; the
     * tests expect 5 << 20 = 5,242,880 bytes from it.
     */
    private static final String VIDEO = "http://127.0.0.1:18080/video/f2_720.mp4";

    /**
     * Kept in a field because the last test presses back on the main screen after the downloads
     * screen is already open.
     */
    private MainActivity main;

    // pref_theme_light: in the default theme the list fails on a hidden colour (DownloadListAdapter:67).
    private DownloadsActivity openDownloads(downloadItem... items) {
        TestData.deviceStorage();
        PrefStore.putBoolean("pref_theme_light", true);
        // The main screen with its databases (it sets up the poster loader then); offline while
        // it loads them, so that its own update checks stay out.
        TestData.installDatabases();
        TestData.offline();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen's film adapter reporting showNumbers is taken as the end of its start-up
        // loading; the network comes back only after that, for the downloads themselves.
        waitUntil(() -> MainActivity.filmsAdapter.showNumbers);
        TestData.online();
        // The static list is cleared and refilled so the screen shows exactly the given items; the
        // tests then index rows in argument order.
        AppState.cachedPosters.clear();
        for (downloadItem item : items) AppState.cachedPosters.add(item);
        // Clears earlier started intents so the next one read is the one the menu click starts.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.action_download);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadsActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent keeps whatever extras the menu action put on it.
        return Robolectric.buildActivity(DownloadsActivity.class, intent).setup().get();
    }

    private static View row(DownloadsActivity activity, int position) {
        ListView list = activity.findViewById(R.id.downloadsList);
        // One settle before reading lets the list lay out its rows after a data change; getChildAt
        // counts only the children currently laid out, so positions hold while every row fits on
        // screen.
        TestData.settle(1);
        return list.getChildAt(position);
    }

    private static String status(DownloadsActivity activity) {
        // Reads a text view in row 0, so only screens whose item of interest is first call it.
        return ((TextView) row(activity, 0).findViewById(0x7f0e0090)).getText().toString();
    }

    private static void waitUntil(BooleanSupplier done) {
        // At most 300 settle steps; the supplier is evaluated once more for the assertion, so a
        // condition still false then fails the test instead of hanging it.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) TestData.settle(1);
        assertTrue(done.getAsBoolean());
    }

    private static String notificationText(int id) {
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        // An empty string when no notification with that id is posted, so callers' startsWith and
        // equals checks stay false rather than throwing.
        return notification == null ? "" : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    // The task's last step: onPostExecute's toast.
    private static void waitForFinish(String filename) {
        // Compares the whole toast text built from the file name, so a toast about another file
        // does not end the wait.
        waitUntil(() -> ("Файл \"" + filename + "\" успешно загружен").equals(ShadowToast.getTextOfLatestToast()));
    }

    private static File file(String name) {
        // Resolved on each call, so it follows whatever getDownloadPath returns at that moment,
        // for example after dpath changes.
        return new File(KinoidApplication.getDownloadPath(), name);
    }

    private static boolean wakeLockHeld() {
        // The private static wakeLock is read by reflection; a lock that was never created counts
        // as not held.
        PowerManager.WakeLock lock = ReflectionHelpers.getStaticField(KinoidApplication.class, "wakeLock");
        return lock != null && lock.isHeld();
    }

    private static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling once runs the click's handler and any work it posts before the caller asserts.
        TestData.settle(1);
    }

    @Test
    public void startPauseAndResumeWithRangeShowLiveProgress() throws Exception {
        downloadItem item = new downloadItem(VIDEO, "Последний рейс", "f2.mp4", "/uploads/posters/f2.png", 2, 2, 0, 0, false);
        DownloadsActivity activity = openDownloads(item);
        // The task takes KinoidApplication's lock (setWakeLockHeld) before its GET: holding it keeps
        // the transfer at its start until the pause is clicked.
        synchronized (KinoidApplication.class) {
            row(activity, 0).findViewById(0x7f0e0093).performClick();
            // Real sleeps rather than looper settling, since the status change comes from the
            // background task; the bound is 100 × 50 ms = 5 s.
            for (int i = 0; i < 100 && item.status != 4; i++) Thread.sleep(50);
            assertEquals(4, item.status);
            // A second click on the same view, while the item is at status 4, pauses it; leaving
            // the block lets the task go on and meet the pause.
            row(activity, 0).findViewById(0x7f0e0093).performClick();
        }
        // Waits for three signs together: the paused notification text, some bytes counted, and
        // the file on disk at exactly that count, so the partial file stays for the ranged resume.
        waitUntil(() -> notificationText(2).startsWith("Приостановлено: ") && item.downloaded > 0 && file("f2.mp4").length() == item.downloaded);
        assertEquals(1, item.status);
        assertTrue(item.downloaded < item.total);
        assertTrue(status(activity).startsWith("Приостановлено: "));

        // A third click resumes; the byte-for-byte comparison with a fresh read of VIDEO shows the
        // resumed bytes were appended after the partial ones and not restarted or repeated.
        row(activity, 0).findViewById(0x7f0e0093).performClick();
        waitForFinish("f2.mp4");
        assertEquals(0, item.status);
        assertEquals(5 << 20, item.total);
        assertEquals(item.total, item.downloaded);
        try (InputStream in = new URL(VIDEO).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file("f2.mp4").toPath()));
        }
        assertEquals("Скачивание завершено", status(activity));
        assertEquals("Упешно скачано", notificationText(2));
    }

    @Test
    public void stopEndsTheTransferAndStartBeginsAgainFromZero() throws Exception {
        downloadItem item = new downloadItem(VIDEO, "Последний рейс", "f2.mp4", "/uploads/posters/f2.png", 2, 2, 0, 0, false);
        DownloadsActivity activity = openDownloads(item);
        synchronized (KinoidApplication.class) {
            row(activity, 0).findViewById(0x7f0e0093).performClick();
            for (int i = 0; i < 100 && item.status != 4; i++) Thread.sleep(50);
            // A different view of the row stops the item while the task is still held at its
            // start, so nothing has been counted yet.
            row(activity, 0).findViewById(0x7f0e0092).performClick();
            assertEquals(0, item.downloaded);
        }
        waitUntil(() -> notificationText(2).equals("Остановлено"));
        // Stop puts the item back at status 2, the queued state, where pause left status 1.
        assertEquals(2, item.status);

        row(activity, 0).findViewById(0x7f0e0093).performClick();
        waitForFinish("f2.mp4");
        // The file length equal to total shows the new start did not append onto earlier bytes.
        assertEquals(item.total, file("f2.mp4").length());
    }

    @Test
    public void finishedFileOpensThroughFileProviderOnlyAboveFiveMegabytes() throws Exception {
        // Two finished items: 5 << 20 = 5,242,880 and 8 << 20 = 8,388,608 bytes.
        DownloadsActivity activity = openDownloads(
                new downloadItem(VIDEO, "Последний рейс", "f2.mp4", "/uploads/posters/f2.png", 2, 0, 5 << 20, 5 << 20, false),
                new downloadItem("http://127.0.0.1:18080/video/f2_1080.mp4", "Последний рейс 1080", "f2_1080.mp4", "/uploads/posters/f2.png", 3, 0, 8 << 20, 8 << 20, false));
        // Only the second item gets a file, extended to 8 MiB with setLength rather than written.
        try (RandomAccessFile big = new RandomAccessFile(file("f2_1080.mp4"), "rw")) {
            big.setLength(8 << 20);
        }
        ListView list = activity.findViewById(R.id.downloadsList);

        // The 5 MiB row answers with the file_too_small dialog and starts no activity.
        list.performItemClick(row(activity, 0), 0, 0);
        assertEquals(activity.getString(R.string.file_too_small), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        list.performItemClick(row(activity, 1), 1, 1);
        // The view intent is wrapped in a chooser; its content URI under the app's fileprovider
        // authority and the read-permission flag let the chosen app read the file.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertEquals("content://by.fenmerix.kinoid.fileprovider/download/f2_1080.mp4", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteOneWithItsFileThenDeleteAll() throws Exception {
        DownloadsActivity activity = openDownloads(
                new downloadItem(VIDEO, "A", "a.mp4", "/uploads/posters/f2.png", 1, 0, 5, 5, false),
                new downloadItem(VIDEO, "B", "b.mp4", "/uploads/posters/f2.png", 2, 2, 0, 0, false),
                new downloadItem(VIDEO, "C", "c.mp4", "/uploads/posters/f2.png", 3, 1, 9, 3, false));
        // Files go to the folder chosen in the chooser (pref "dpath"), here not the Download folder.
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        // The folder must exist before dpath points at it, and file() is called only after the
        // preference changes, so the three empty files land in Movies.
        movies.mkdirs();
        PrefStore.putString("dpath", movies.getPath());
        file("a.mp4").createNewFile();
        file("b.mp4").createNewFile();
        file("c.mp4").createNewFile();
        ListView list = activity.findViewById(R.id.downloadsList);
        // The finished row's view, reused for the paused item, shows its start button again.
        View reused = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.download_toggle).getVisibility());

        // Row 0 is item A; once it is gone, B moves up to row 0, which is why the next deletion
        // uses row 0 again.
        list.getOnItemLongClickListener().onItemLongClick(list, row(activity, 0), 0, 0);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(0x7f0e005d)).setChecked(true);
        clickPositive();
        // Two of the three items remain after the first confirmed deletion.
        assertEquals(2, AppState.cachedPosters.size());
        assertFalse(file("a.mp4").exists());
        assertEquals(activity.getString(0x7f08008a), ShadowToast.getTextOfLatestToast());
        // A task still reporting on the deleted item finds no row to update.
        Intent progress = new Intent("DOWNLOADER").putExtra("DOWNLOADER_POSITION", 1)
                .putExtra("DOWNLOADER_INFO", new downloadItem(VIDEO, "A", "a.mp4", "", 1, 4, 9, 4, false));
        LocalBroadcastManager.getInstance(activity).sendBroadcast(progress);
        // Settling delivers the broadcast; the test goes on only if the receiver does not throw.
        TestData.settle(1);

        // Without the checkbox the file stays.
        list.getOnItemLongClickListener().onItemLongClick(list, row(activity, 0), 0, 0);
        // No checkbox set this time, so item B is removed while b.mp4 stays on disk.
        clickPositive();
        assertEquals(1, AppState.cachedPosters.size());
        assertTrue(file("b.mp4").exists());

        shadowOf(activity).clickMenuItem(R.id.deleteDwn);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.delfilecheck)).setChecked(true);
        // Delete all, confirmed with the file checkbox set, removes the last item, C, together
        // with c.mp4.
        clickPositive();
        assertEquals(0, AppState.cachedPosters.size());
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(file("c.mp4").exists());
        assertEquals(activity.getString(0x7f080089), ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.deleteDwn);
        // With nothing left, delete all answers with the downloadNonexistent toast.
        assertEquals(activity.getString(R.string.downloadNonexistent), ShadowToast.getTextOfLatestToast());
    }

    // A size request that fails, a folder that isn't there, a server lost after the start: each
    // ends as an error, and the wake lock is let go.
    @Test
    public void failedDownloadsEndAsErrorsAndLetTheWakeLockGo() throws Exception {
        downloadItem noSize = new downloadItem(VIDEO, "A", "a.mp4", "/uploads/posters/f2.png", 1, 2, 0, 0, false);
        downloadItem noFolder = new downloadItem(VIDEO, "B", "b.mp4", "/uploads/posters/f2.png", 2, 2, 0, 0, false);
        downloadItem lost = new downloadItem(VIDEO, "C", "c.mp4", "/uploads/posters/f2.png", 3, 2, 0, 0, false);
        DownloadsActivity activity = openDownloads(noSize, noFolder, lost);
        // Releases any lock left from setup, so the later wakeLockHeld checks see only what the
        // failing tasks leave behind.
        KinoidApplication.setWakeLockHeld(false);
        TestData.serverDown();
        try {
            // Started while the server is down, the first item ends at status 3.
            row(activity, 0).findViewById(R.id.download_toggle).performClick();
            waitUntil(() -> noSize.status == 3);
        } finally {
            // The server comes back in finally, so a failed wait does not leave later steps and
            // tests without it.
            TestData.online();
        }
        assertFalse(wakeLockHeld());

        // A dpath naming a folder that is never created makes the second item fail.
        PrefStore.putString("dpath", new File(Environment.getExternalStorageDirectory(), "gone").getPath());
        row(activity, 1).findViewById(R.id.download_toggle).performClick();
        waitUntil(() -> noFolder.status == 3);

        PrefStore.putString("dpath", "");
        try {
            synchronized (KinoidApplication.class) {
                row(activity, 2).findViewById(R.id.download_toggle).performClick();
                for (int i = 0; i < 100 && lost.status != 4; i++) Thread.sleep(50);
                // The server goes down while the task is held at its start, so this failure comes
                // after the start rather than at the size request.
                TestData.serverDown();
            }
            waitUntil(() -> lost.status == 3);
        } finally {
            TestData.online();
            // the error text the task leaves in the shared AppState.defaultTitle, which later tasks show
            AppState.defaultTitle = "";
        }
        assertFalse(wakeLockHeld());
    }

    @Test
    public void runningDownloadBlocksDeletionAndExitPausesItBeforeClosing() {
        downloadItem running = new downloadItem(VIDEO, "A", "a.mp4", "/uploads/posters/f2.png", 1, 4, 10, 3, false);
        DownloadsActivity activity = openDownloads(running);
        // Remembered so the test can show that the long-click opened no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        // With an item at status 4, delete all is refused with the downloadIncomplete toast.
        shadowOf(activity).clickMenuItem(R.id.deleteDwn);
        assertEquals(activity.getString(R.string.downloadIncomplete), ShadowToast.getTextOfLatestToast());
        ListView list = activity.findViewById(R.id.downloadsList);
        list.getOnItemLongClickListener().onItemLongClick(list, row(activity, 0), 0, 0);
        assertEquals(activity.getString(0x7f0800f4), ShadowToast.getTextOfLatestToast());
        assertTrue(before == ShadowDialog.getLatestDialog());

        // With a running item, confirming exit only pauses it (status 1) and keeps the process;
        // the second exit, with nothing running, ends the process.
        main.onBackPressed();
        clickPositive();
        assertEquals(1, running.status);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // The stored downloads file is removed first, so its presence afterwards shows the exit
        // wrote it again before the process ended.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads").delete();
        main.onBackPressed();
        clickPositive();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads").exists());
    }
}
