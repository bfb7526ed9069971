/*
 * OkHttp cookie jar that also receives an onDone completion notice.
 */
package unnamed;

import okhttp3.CookieJar;

public interface UpdateCallback extends CookieJar {
    void onDone();
}
