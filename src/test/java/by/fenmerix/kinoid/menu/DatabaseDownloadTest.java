package by.fenmerix.kinoid.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.ExpandableListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import by.fenmerix.kinoid.SplashActivity;
import by.fenmerix.kinoid.TestData;
import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
public class DatabaseDownloadTest {

    /** Fresh install: OK on "files missing" downloads both databases, OK on the result restarts into the lists. */
    @Test
    public void okDownloadsBothDatabasesAndTheRestartListsThem() {
        TestData.online();
        AppState.pendingPlays.clear(); // the drawer's films counts, empty in a fresh process
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog missing = ShadowDialog.getLatestDialog();
        ((AlertDialog) missing).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && (ShadowDialog.getLatestDialog() == missing || ShadowDialog.getLatestDialog() instanceof ProgressDialog); i++) {
            TestData.settle(1);
        }
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        File serials = activity.getDatabasePath("serialsE.db");
        File films = activity.getDatabasePath("filmsE.db");
        assertTrue(serials.length() > 15360 && films.length() > 15360);
        assertFalse(new File(serials.getParent(), "serials.zip").exists() || new File(films.getParent(), "films.zip").exists());
        assertEquals(11, rows(serials));
        assertEquals(12, rows(films));

        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestData.endsProcess(() -> result.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());

        // the day theme's list rows take a colour the code hides (PlaylistAdapter:68): the other theme
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_theme_light", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        TestData.settle(10);
        List<String> serialsTab = children(MainActivity.serialsListView.getExpandableListAdapter());
        assertTrue(serialsTab.toString(), serialsTab.contains("Детектив: Участок №7") && serialsTab.contains("Комедии: Соседи"));
        ExpandableListAdapter filmsTab = MainActivity.filmsListView.getExpandableListAdapter();
        List<String> counts = new ArrayList<>();
        for (int g = 0; g < filmsTab.getGroupCount(); g++) {
            counts.add(filmsTab.getGroup(g) + " " + AppState.pendingPlays.get(g));
        }
        assertTrue(counts.toString(), counts.contains("Исторический 1") && counts.contains("Комедия 3") && counts.contains("Передачи 1"));
        MainActivity.filmsListView.expandGroup(0);
        TestData.settle(10);
        assertTrue(children(filmsTab).contains("Боевик: Последний рейс"));
    }

    private static long rows(File db) {
        SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(database, "playlist");
        } finally {
            database.close();
        }
    }

    private static List<String> children(ExpandableListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                titles.add(adapter.getGroup(g) + ": " + adapter.getChild(g, c));
            }
        }
        return titles;
    }
}
