/*
 * Robolectric tests of the application's shared state. Favourites must not duplicate when loaded
 * again, and the downloads list must survive a save and reload.
 */
package by.fenmerix.kinoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import by.fenmerix.kinoid.menu.datasource.downloadItem;
import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
public class KinoidApplicationTest {

    @Test
    public void favouritesLoadedTwiceAreListedOnce() {
        // One favourites row is inserted, and two loads must still leave one item, so
        // loadFavourites replaces rather than appends.
        KinoidApplication.getFavouritesDatabase().execSQL("INSERT INTO favourites (id, pid, isSerial, seria, season) VALUES (NULL, ?, ?, ?, ?)", new Object[]{"7s", "true", "2", "1"});
        AppState.loadFavourites();
        AppState.loadFavourites();
        assertEquals(1, AppState.favouriteItems.size());
    }

    @Test
    public void downloadsListSurvivesSaveAndRunningStatusIsSeen() {
        AppState.cachedPosters.clear();
        AppState.cachedPosters.add(new downloadItem("http://x/a.mp4", "A", "a.mp4", "", 5, 4, 10, 1, false));
        assertTrue(KinoidApplication.hasRunningDownload());
        // The reloaded entry must carry b.mp4, so this update has to reach the saved list.
        KinoidApplication.setFileUrl(5, "http://x/b.mp4");
        KinoidApplication.saveDownloads(false);
        AppState.cachedPosters.clear();
        ((KinoidApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(1, AppState.cachedPosters.size());
        assertEquals("http://x/b.mp4", ((downloadItem) AppState.cachedPosters.get(0)).fileUrl);
        // Saving with true must leave no running download.
        KinoidApplication.saveDownloads(true);
        assertFalse(KinoidApplication.hasRunningDownload());
    }
}
