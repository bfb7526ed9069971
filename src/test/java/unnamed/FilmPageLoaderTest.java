/*
 * Each test runs FilmPageLoader on a page path from the local server and waits for its callback.
 * It then checks the returned list entry by entry, along with the AppState fields the loader
 * writes. Entry [0] is a count, [1] its labels and [2] its addresses, each ending in "|". For
 * films, [3] onward are the page's description and fields. setUp resets the shared AppState before
 * each test, because the loader writes into it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import by.fenmerix.kinoid.TestData;

/**
 * Page and playlist parsing on the replacement server's markup: the positional results the detail
 * screen reads (SerialDataCallback) and the AppState fields it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmPageLoaderTest {
    /**
     * Pages are requested by relative path, but the addresses the loader returns are absolute and
     * begin with this host.
     */
    private static final String HOST = "http://127.0.0.1:18080/";

    @Before
    public void setUp() {
        // defaultTitle is cleared so that the message test sees only a message written during its
        // own run.
        TestData.online();
        AppState.defaultTitle = "";
        // FilmLoader / PlaylistItemLoader fill the row's seven fields before the page loader runs.
        AppState.details.clear();
        // The film test expects slot 6 to become "HD", so the loader overwrites an existing entry.
        // That requires the list to hold seven entries already.
        AppState.details.addAll(Collections.nCopies(7, "row"));
    }

    /**
     * The one-element array lets the callback lambda hand the list back. The loop polls up to 150
     * settle steps and stops once a list arrives. If none arrives in time, it returns null and the
     * caller's first get throws.
     */
    private static ArrayList load(String url, String mode) {
        final ArrayList[] results = new ArrayList[1];
        new FilmPageLoader(list -> results[0] = list, RuntimeEnvironment.getApplication()).execute(new String[]{url, mode});
        for (int i = 0; i < 150 && results[0] == null; i++) {
            TestData.settle(1);
        }
        return results[0];
    }

    @Test
    public void filmPageGivesFilesByQualityAndThePageFields() {
        // "4" matches the four quality labels in [1] and the four video addresses in [2], paired
        // by position.
        ArrayList results = load("films/2-posledniy-reys.html", "FILM");
        assertEquals("4", results.get(0));
        assertEquals("360p|480p|720p|1080p|", results.get(1));
        assertEquals(HOST + "video/f2_360.mp4|" + HOST + "video/f2_480.mp4|" + HOST + "video/f2_720.mp4|" + HOST + "video/f2_1080.mp4|", results.get(2));
        assertTrue(((String) results.get(3)).startsWith("Пилот ночного грузового рейса"));
        // Entries 4 to 9 hold six page fields in a fixed order: rating, country, length, genres,
        // translation, year.
        assertEquals(Arrays.asList("8.5", "США", "104 мин.", "Боевик, Триллер", "Дублированный, Оригинал", "2021"), results.subList(4, 10));
        assertEquals("HD", AppState.details.get(6));
        assertEquals("Напряжённый боевик без лишних пауз.", AppState.reviewText);
        // The poster keeps the page's relative path, while screenshot addresses below are made
        // absolute with HOST.
        assertEquals("/uploads/posters/f2.png", AppState.currentPosterUrl);
        assertEquals("Боевик, Триллер", AppState.genres);
        assertEquals("Марк Стоун\nАндрей Котов\nЛиза Хейл", AppState.actors);
        assertEquals("Джон Картер", AppState.directors);
        assertEquals(4, AppState.screenshots.size());
        assertEquals(HOST + "uploads/screens/f2_1.png", ((ImageItem) AppState.screenshots.get(0)).url);
        assertEquals(2, AppState.torrents.size());
        // In a torrent row, title is the release name, subtitle the size and id the number shown
        // last.
        ResultItem torrent = (ResultItem) AppState.torrents.get(1);
        assertEquals(Arrays.asList("Posledniy.reys.2021.1080p", "3.10 GB", "22"), Arrays.asList(torrent.title, torrent.subtitle, torrent.id));
    }

    // A serial page lists every season ("^" ends a season's episodes), a season page only its
    // episodes; a serial page without pl: is asked of /kinoid/playlist.php. The last entry is the
    // playlist address.
    @Test
    public void serialAndSeasonPagesGiveSeasonsAndEpisodes() {
        // The serial page gives a count of 3 seasons. Entry [2] splits on "^" into one part per
        // season, and each part splits on "|" into episodes.
        ArrayList serial = load("serials/101-uchastok-7.html", "SERIAL");
        assertEquals("3", serial.get(0));
        assertEquals("1 сезон|2 сезон|3 сезон|", serial.get(1));
        String[] seasons = ((String) serial.get(2)).split("\\^");
        assertEquals(3, seasons.length);
        // Episode index 1 of the third season holds its two quality addresses, joined by a comma.
        assertEquals(HOST + "video/s101_3_2_360.mp4," + HOST + "video/s101_3_2_720.mp4", seasons[2].split("\\|")[1]);
        assertEquals(HOST + "playlist/101.txt", serial.get(serial.size() - 1));
        // A season page has no season labels, so [1] is empty and [2] holds four episodes.
        ArrayList season = load("serials/101-uchastok-7-1-sezon.html", "SERIAL");
        assertEquals(Arrays.asList("4", ""), season.subList(0, 2));
        assertEquals(4, ((String) season.get(2)).split("\\|").length);
        assertEquals("Будни районного отдела полиции: каждую серию следователи распутывают новое дело, а в отделе зреет своя тайна.", season.get(3));
        ArrayList asked = load("serials/141-teni-proshlogo.html", "SERIAL");
        assertEquals(Arrays.asList("2", "1 сезон|2 сезон|"), asked.subList(0, 2));
        // Even when the playlist address is fetched separately, it still comes back as the last
        // entry.
        assertEquals(HOST + "playlist/141.txt", asked.get(asked.size() - 1));
    }

    @Test
    public void pageWithoutPlaylistGivesNoResultsAndTheMessage() {
        // A missing playlist yields an empty list, not null, and the message is left in
        // defaultTitle.
        assertEquals(0, load("serials/199-net-takogo.html", "SERIAL").size());
        assertEquals("Playlist не найден. Возможно, фильм уже слишком устарел.", AppState.defaultTitle);
    }
}
