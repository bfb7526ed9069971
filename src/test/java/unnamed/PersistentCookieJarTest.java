package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import by.fenmerix.kinoid.KinoidApplication;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieJarTest {

    @Test
    public void persistentCookieOutlivesTheJarAndExpiredOneIsDropped() {
        HttpUrl url = HttpUrl.parse("http://127.0.0.1:18080/index.php");
        KinoidApplication.cookieJar.saveFromResponse(url, Arrays.asList(
                Cookie.parse(url, "PHPSESSID=s1; path=/"), Cookie.parse(url, "dle_user_id=7; max-age=3600; path=/")));

        // A new jar on the same preferences, as the app builds it on its next start.
        PersistentCookieJar jar = newJar();
        List<Cookie> sent = jar.loadForRequest(url);
        assertEquals(1, sent.size());
        assertEquals("dle_user_id=7", sent.get(0).name() + "=" + sent.get(0).value());

        // The server deletes it with an expiry in the past: gone from memory and from the store.
        jar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "dle_user_id=deleted; max-age=0; path=/")));
        assertTrue(jar.loadForRequest(url).isEmpty());
        assertTrue(new SharedPrefsCookiePersistor(RuntimeEnvironment.getApplication()).getItems().isEmpty());
    }

    private static PersistentCookieJar newJar() {
        return new PersistentCookieJar(new SetCookieStore(), new SharedPrefsCookiePersistor(RuntimeEnvironment.getApplication()));
    }
}
