/*
 * Checks when the database zips are fetched. For each case the test writes local serials and films
 * database files of chosen sizes and runs the activity's database download. It then waits for a
 * new dialog that is not a progress dialog. Finally it checks which of the two files now starts
 * with the SQLite header.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import by.fenmerix.kinoid.TestData;
import by.fenmerix.kinoid.menu.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DatabaseSizeRuleTest {

    /** update.info names 16384 bytes for each: a zip is fetched only when that is larger than the local file. */
    @Test
    public void zipFetchedOnlyWhenTheServerSizeIsLarger() throws IOException {
        TestData.online();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File serials = activity.getDatabasePath("serialsE.db");
        File films = activity.getDatabasePath("filmsE.db");
        // local sizes (-1: no file) -> fetched?
        int[][] cases = {{16383, 16384}, {16385, -1}};
        boolean[][] fetched = {{true, false}, {false, true}};
        for (int i = 0; i < cases.length; i++) {
            local(serials, cases[i][0]);
            local(films, cases[i][1]);
            // Remembered so that the wait below ends only on a dialog shown by this round's
            // download.
            Dialog before = ShadowDialog.getLatestDialog();
            MainActivity.downloadDatabases(activity, false, false);
            // Polls for at most 100 settles. A dialog counts as the end of the download only if it
            // is new and is not the progress dialog.
            for (int n = 0; n < 100 && (ShadowDialog.getLatestDialog() == before || ShadowDialog.getLatestDialog() instanceof ProgressDialog); n++) {
                TestData.settle(1);
            }
            // Compared as strings so that a failure prints both flag pairs. A kept file stays
            // zero-filled and fails the header check.
            assertEquals("case " + i, Arrays.toString(fetched[i]), Arrays.toString(new boolean[]{isSqlite(serials), isSqlite(films)}));
        }
    }

    /**
     * Deleting first means a negative size leaves no file. Otherwise the file is filled with zero
     * bytes.
     */
    private static void local(File file, int size) throws IOException {
        file.delete();
        if (size >= 0) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[size]);
            }
        }
    }

    private static boolean isSqlite(File file) throws IOException {
        // The size written or fetched is at least 15 bytes in every case here, which the fixed
        // 15-byte read needs.
        return file.exists() && new String(Files.readAllBytes(file.toPath()), 0, 15, "US-ASCII").equals("SQLite format 3");
    }
}
