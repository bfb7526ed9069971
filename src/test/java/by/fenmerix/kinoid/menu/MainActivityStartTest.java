package by.fenmerix.kinoid.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Fragment;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.TestData;
import unnamed.CatalogFragment;
import unnamed.AppState;
import unnamed.PrefStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startWithoutDatabasesShowsFilesMissing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.filesMissing), message.getText().toString());
    }

    @Test
    public void startWithDatabasesListsTheDrawerTabsAndShowsTheCatalog() {
        KinoidApplication.closeDatabases();
        AppState.pendingPlays.clear();
        TestData.installDatabases();
        TestData.online();
        // The day theme's row colour in the catalog's comment lists is a hidden empty string
        // (PlaylistAdapter:68, Color.parseColor("")): the night theme shows them.
        PrefStore.putBoolean("pref_theme_light", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.settle(10);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            assertTrue(message == null || !message.getText().toString().equals(activity.getString(R.string.filesMissing)));
        }

        ExpandableListAdapter serials = MainActivity.serialsListView.getExpandableListAdapter();
        assertEquals(sorted(activity.getResources().getStringArray(R.array.series_text)), groups(serials));
        int detective = groups(serials).indexOf("Детектив");
        assertEquals("Участок №7", serials.getChild(detective, 0));

        ExpandableListAdapter films = MainActivity.filmsListView.getExpandableListAdapter();
        assertEquals(sorted(activity.getResources().getStringArray(R.array.pendingPlays)), groups(films));
        // Counts per films group: Боевик, Драма, Комедия, Мелодрама and Триллер hold one film each.
        StringBuilder totals = new StringBuilder();
        for (int i = 0; i < films.getGroupCount(); i++) {
            totals.append(((TextView) films.getGroupView(i, false, null, MainActivity.filmsListView).findViewById(R.id.categoryTotal)).getText());
        }
        assertEquals("10001010100001000", totals.toString());

        assertEquals(sorted(activity.getResources().getStringArray(R.array.menu_keys)), groups(MainActivity.categoryListView.getExpandableListAdapter()));

        Fragment catalog = activity.getFragmentManager().findFragmentByTag("DEFAULT");
        assertTrue(catalog instanceof CatalogFragment);
        assertTrue(catalog.isVisible());
    }

    private static List<String> sorted(String[] labels) {
        List<String> list = new ArrayList<>(Arrays.asList(labels));
        Collections.sort(list);
        return list;
    }

    private static List<Object> groups(ExpandableListAdapter adapter) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            list.add(adapter.getGroup(i));
        }
        return list;
    }
}
