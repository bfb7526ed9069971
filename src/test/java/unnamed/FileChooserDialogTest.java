/*
 * Builds a device storage holding two folders and a text file, sets up a FileChooserDialog to show
 * folders only from the download directory, then drives it the way a user would. The test moves up
 * one level, opens a subfolder and confirms. After each step it checks the list contents, the
 * current path and the single value the listener collects.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.TestData;
import by.fenmerix.kinoid.menu.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Folder chooser (W9) as DetailFragment.showFolderChooser sets it up: folders only, starting at the
 * download folder, the choice reported through StringCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class FileChooserDialogTest {

    @Test
    public void browsesFoldersAndReportsTheChosenOne() throws Exception {
        File root = TestData.deviceStorage();
        File download = new File(root, "Download");
        // The mixed-case names check the sort. By string order 'D' (68) < 'M' (77) < 'm' (109), so
        // the expected order is Download, Movies, music.
        for (String name : new String[]{"music", "Movies"}) new File(root, name).mkdirs();
        // A plain file is made beside the folders so that the directory filter has something to
        // exclude. With it kept out, the parent shows 3 entries, not 4.
        new File(root, "notes.txt").createNewFile();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The path is stored before the download directory is read below. The chooser therefore
        // starts in root/Download, and going up lands on root.
        PrefStore.putString("dpath", download.getPath());
        List<String> chosen = new ArrayList<>();

        FileChooserDialog chooser = new FileChooserDialog(activity, AppState.nightMode ? 2131362103 : 2131362104, (byte) 0);
        chooser.selectDirectories = true;
        chooser.fileFilter = new DirectoryFilter(chooser);
        chooser.icon = ContextCompat.getDrawable(activity, 2130837592);
        chooser.currentPath = KinoidApplication.getDownloadDirectory();
        // Each confirmed path is appended, so the size check below also proves the callback ran
        // only once.
        chooser.listener = chosen::add;
        AlertDialog dialog = chooser.show();
        // The chooser opens in Download, which holds nothing, so the list starts empty.
        assertEquals(0, chooser.listView.getCount());

        // The row above the list goes up one folder: folders only, folders sorted by path.
        ((ViewGroup) chooser.listView.getParent()).getChildAt(0).performClick();
        assertEquals(root.getPath(), chooser.currentPath);
        assertEquals(3, chooser.listView.getCount());
        assertEquals("Download Movies music", names(chooser));
        assertEquals(ContextCompat.getColor(activity, 2131427407), ((TextView) ((ViewGroup) chooser.listView.getParent()).getChildAt(0)).getCurrentTextColor());

        // Position 1 is Movies in the sorted order Download, Movies, music. Clicking a row enters
        // that folder without reporting it.
        chooser.listView.performItemClick(null, 1, 1);
        assertEquals(new File(root, "Movies").getPath(), chooser.currentPath);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the listener has been called before the list is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, chosen.size());
        assertEquals(new File(root, "Movies").getPath(), chosen.get(0));
    }

    /**
     * Joins each item's file name with single spaces and no leading space. An empty list gives "".
     */
    private static String names(FileChooserDialog chooser) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < chooser.listView.getCount(); i++) {
            names.append(i > 0 ? " " : "").append(((File) chooser.listView.getItemAtPosition(i)).getName());
        }
        return names.toString();
    }
}
