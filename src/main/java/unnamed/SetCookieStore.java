/*
 * In-memory cookie set that stores each okhttp Cookie wrapped in an IdentifiableCookie and hands
 * plain cookies back through CookieIterator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;

public final class SetCookieStore implements MutableItemList {
    /**
     * Holds IdentifiableCookie wrappers, so duplicates are judged by IdentifiableCookie equality.
     */
    Set cookies = new HashSet();

    @Override
    public final Iterator iterator() {
        return new CookieIterator(this);
    }

    @Override
    public final void clear() {
        this.cookies.clear();
    }

    @Override
    public final void addAll(Collection cookies) {
        // All incoming cookies are wrapped first, then merged one by one.
        List<IdentifiableCookie> keys = new ArrayList(cookies.size());
        Iterator it = cookies.iterator();
        while (it.hasNext()) {
            keys.add(new IdentifiableCookie((Cookie) it.next()));
        }
        for (IdentifiableCookie key : keys) {
            // HashSet.add keeps an existing equal element, so removing first makes the newer
            // cookie replace the older equal one instead of being dropped.
            this.cookies.remove(key);
            this.cookies.add(key);
        }
    }
}
