package by.fenmerix.kinoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import by.fenmerix.kinoid.menu.datasource.downloadItem;
import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
public class KinoidApplicationTest {

    @Test
    public void applicationOpensDatabasesAndAppliesSettings() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof KinoidApplication);
        KinoidApplication.getFavouritesDatabase().execSQL("INSERT INTO favourites (id, pid, isSerial, seria, season) VALUES (NULL, ?, ?, ?, ?)", new Object[]{"7s", "true", "2", "1"});
        KinoidApplication.getViewsDatabase().execSQL("INSERT INTO views (id, seria) VALUES (?, ?)", new Object[]{"7", "2"});
        AppState.loadFavourites();
        AppState.loadFavourites();
        assertEquals(1, AppState.favouriteItems.size());
        assertTrue(KinoidApplication.getDatabase(true).isOpen());
        assertTrue(KinoidApplication.getDatabase(false).isOpen());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_server", "127.0.0.1:18080").putString("pref_page_size", "12").commit();
        KinoidApplication.loadSettings(true);
        assertEquals("127.0.0.1:18080", AppState.siteHost);
        assertEquals("12", AppState.lastSearchText);
        assertFalse(KinoidApplication.isActivated());
    }

    @Test
    public void downloadsListSurvivesSaveAndRunningStatusIsSeen() {
        AppState.cachedPosters.clear();
        AppState.cachedPosters.add(new downloadItem("http://x/a.mp4", "A", "a.mp4", "", 5, 4, 10, 1, false));
        assertTrue(KinoidApplication.hasFinishedDownload());
        KinoidApplication.setFileUrl(5, "http://x/b.mp4");
        KinoidApplication.saveDownloads(false);
        AppState.cachedPosters.clear();
        ((KinoidApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(1, AppState.cachedPosters.size());
        assertEquals("http://x/b.mp4", ((downloadItem) AppState.cachedPosters.get(0)).fileUrl);
        KinoidApplication.saveDownloads(true);
        assertFalse(KinoidApplication.hasFinishedDownload());
    }
}
