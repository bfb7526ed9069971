/*
 * Two tests run against the local server. The first runs UpdateCheckTask, accepts its dialog and
 * polls until the install intent is started. It then checks that intent, the downloaded archive
 * and the closing dialog. The second copies the server's film and serial databases into place and
 * sets AppState to their last numbers. It runs UpdateTask's two patch steps on a background
 * thread, then counts the added rows and the advanced counters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.TestData;
import by.fenmerix.kinoid.menu.MainActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * App update (W15: update.info, the new-version dialog, the APK download and its install intent) and
 * database patches (W14), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTaskTest {

    /**
     * Reads the text an AlertDialog shows in its standard message view.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void newVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        TestData.deviceStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.online();
        // Activities started during setup are dropped, so the next started activity must be the
        // install intent.
        shadowOf(main).clearNextStartedActivities();

        // update.info?1 answers "16384\n16384\n2": field [2] is the latest version code.
        UpdateCheckTask check = new UpdateCheckTask(main);
        check.execute(new String[]{"NV"});
        // Twenty settle steps give the check time to finish and show its dialog.
        TestData.settle(20);
        assertEquals("2", check.latestVersion);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.new_version), message(offer));

        // Accepting starts the download. The loop polls up to 100 steps for a started activity; if
        // none appears, install stays null and the first check throws.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            TestData.settle(1);
            install = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file name carries version "2" from the check and is served through the app's file
        // provider.
        assertEquals("content://by.fenmerix.kinoid.fileprovider/download/Kinoid_2.apk", install.getDataString());
        // Without the read grant, the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Kinoid_2.apk");
        // Opening it as a ZipFile and finding version.txt shows the whole archive was written.
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.getEntry("version.txt") != null);
        }
        assertEquals(main.getString(0x7f08009d), message((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void patchesAddTheMissingRowsPartByPart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.online();
        // The server's databases (12 films, 11 serial seasons), counted as the app counts them.
        for (String name : new String[]{"F1.zip", "S1.zip"}) {
            // The first entry of each zip is the database file. It is copied under the app's
            // database path, replacing any existing copy.
            try (ZipInputStream zip = new ZipInputStream(new URL("http://127.0.0.1:18080/kinoid/" + name).openStream())) {
                String entry = zip.getNextEntry().getName();
                Files.copy(zip, main.getDatabasePath(entry).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The copied files are in place before the databases are closed and the patch steps reopen
        // them.
        KinoidApplication.closeDatabases();
        // counter 12 and scrollPosition 11 equal the copied databases' last film and season
        // numbers. They select the first patches to fetch.
        AppState.counter = 12;
        AppState.scrollPosition = 11;
        AppState.defaultTitle = "";

        // runUpdate takes this branch only when activated: its two steps are run as it runs them.
        UpdateTask task = new UpdateTask(main, main, main, false);
        // execute is not used, so onPreExecute is called directly to prepare the task as a real
        // run would.
        task.mode = "DB";
        task.onPreExecute();
        // The private steps are called by reflection on their own thread, serial first, as
        // runUpdate orders them. join waits for both, and settle then runs any work they posted to
        // the main thread.
        Thread background = new Thread(() -> {
            try {
                for (String step : new String[]{"applySerialPatches", "applyFilmPatches"}) {
                    Method method = UpdateTask.class.getDeclaredMethod(step);
                    method.setAccessible(true);
                    method.invoke(task);
                }
            } catch (Exception e) {
                // Checked reflection errors are rethrown unchecked. A failure ends the thread, and
                // the assertions below then fail.
                throw new RuntimeException(e);
            }
        });
        background.start();
        background.join();
        TestData.settle(1);

        // patches/12: films 13 and 14, then patches/14 is empty; patches/11s: season 103 and "-".
        assertEquals(14, AppState.counter);
        // The serial counter moves from 11 to 12, one step for the one new season.
        assertEquals(12, AppState.scrollPosition);
        // Counting only ids 13 and 14 shows both patch rows were inserted.
        assertEquals(2, DatabaseUtils.queryNumEntries(KinoidApplication.getDatabase(true), "playlist", "id IN (13, 14)"));
        assertEquals(1, DatabaseUtils.queryNumEntries(KinoidApplication.getDatabase(false), "playlist", "id = 103"));
        assertTrue(task.filmsDownloaded && task.serialsDownloaded);
        // An empty defaultTitle shows neither step left an error message.
        assertEquals("", AppState.defaultTitle);
    }
}
