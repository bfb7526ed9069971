/*
 * Cookie jar for okhttp that keeps cookies in an in-memory list and mirrors them into a persistent
 * store. The constructor fills the list from the store; responses add cookies to both; requests
 * get matching unexpired cookies, dropping expired ones from both; onDone clears both. All methods
 * are synchronized on the jar.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public final class PersistentCookieJar implements UpdateCallback {
    private MutableItemList cookieStore;
    private ItemStore persistor;

    public PersistentCookieJar(MutableItemList cache, ItemStore persistor) {
        this.cookieStore = cache;
        this.persistor = persistor;
        // Loads persisted cookies once at construction, so cookies from earlier runs are sent with
        // the first request.
        this.cookieStore.addAll(persistor.getItems());
    }

    @Override
    public final synchronized void saveFromResponse(HttpUrl url, List responseCookies) {
        this.cookieStore.addAll(responseCookies);
        ItemStore itemStore = this.persistor;
        List toPersist = new ArrayList();
        Iterator it = responseCookies.iterator();
        while (it.hasNext()) {
            Cookie cookie = (Cookie) it.next();
            // Only persistent cookies reach the store; session cookies live in memory only and are
            // gone after a restart.
            if (cookie.persistent()) {
                toPersist.add(cookie);
            }
        }
        itemStore.setItems(toPersist);
    }

    @Override
    public final synchronized List loadForRequest(HttpUrl url) {
        List cookiesToRemove;
        List validCookies;
        cookiesToRemove = new ArrayList();
        validCookies = new ArrayList();
        Iterator it = this.cookieStore.iterator();
        while (it.hasNext()) {
            Cookie currentCookie = (Cookie) it.next();
            boolean isCookieExpired;
            // A cookie expires when its expiry time in milliseconds is before the current time.
            if (currentCookie.expiresAt() < System.currentTimeMillis()) {
                isCookieExpired = true;
            } else {
                isCookieExpired = false;
            }
            if (isCookieExpired) {
                cookiesToRemove.add(currentCookie);
                // Removing through the iterator deletes the cookie from the in-memory list during
                // the walk; the collected list then removes it from the store as well.
                it.remove();
            } else {
                // Host, path and secure matching as okhttp defines it.
                if (currentCookie.matches(url)) {
                    validCookies.add(currentCookie);
                }
            }
        }
        this.persistor.removeItems(cookiesToRemove);
        return validCookies;
    }

    @Override
    public final synchronized void onDone() {
        this.cookieStore.clear();
        this.persistor.clearItems();
    }
}
