/*
 * Passes warning messages on to universal-image-loader's logger, L.w.
 */
package unnamed;

import com.nostra13.universalimageloader.utils.L;

/**
 * universal-image-loader's log (L).
 */
public final class LogUtils {
    public static void warn(String message) {
        L.w(message);
    }
}
