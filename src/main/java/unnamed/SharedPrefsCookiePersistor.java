/*
 * Stores okhttp cookies in a private SharedPreferences file, one encoded string per cookie under a
 * key built from scheme, domain, path and name. Cookies with the same key overwrite each other;
 * reading back decodes every stored value.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import by.fenmerix.kinoid.network.SerializableCookie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

@SuppressLint({"CommitPrefEdits"})
public final class SharedPrefsCookiePersistor implements ItemStore {
    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this(context.getSharedPreferences("CookiePersistence", 0));
    }

    private SharedPrefsCookiePersistor(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public final void removeItems(Collection cookies) {
        SharedPreferences.Editor prefsWriter = this.sharedPreferences.edit();
        Iterator it = cookies.iterator();
        while (it.hasNext()) {
            prefsWriter.remove(cookieKey((Cookie) it.next()));
        }
        // commit() writes synchronously on the calling thread, so the change is on disk before the
        // method returns.
        prefsWriter.commit();
    }

    private static String cookieKey(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    @Override
    public final void setItems(Collection cookies) {
        SharedPreferences.Editor prefsWriter = this.sharedPreferences.edit();
        Iterator it = cookies.iterator();
        while (it.hasNext()) {
            Cookie cookie = (Cookie) it.next();
            prefsWriter.putString(cookieKey(cookie), new SerializableCookie().encode(cookie));
        }
        // Writes only the given cookies; stored cookies with other keys are left in place.
        prefsWriter.commit();
    }

    @Override
    public final List getItems() {
        List cookies = new ArrayList(this.sharedPreferences.getAll().size());
        for (Map.Entry entry : this.sharedPreferences.getAll().entrySet()) {
            // Values that fail to decode come back as null and are skipped, so a bad entry only
            // drops that cookie.
            Cookie cookie = new SerializableCookie().decode((String) entry.getValue());
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public final void clearItems() {
        // Clears every key in the file.
        this.sharedPreferences.edit().clear().commit();
    }
}
