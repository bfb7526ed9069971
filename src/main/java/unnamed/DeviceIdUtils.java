package unnamed;

import android.util.Base64;

/**
 * The decoding DeviceGuard.matchesDeviceKey uses: each char minus 4, reversed, Base64-decoded.
 */
public final class DeviceIdUtils {
    public static String decode(String key) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < key.length(); i++) {
            sb.append((char) (key.charAt(i) - 4));
        }
        return new String(Base64.decode(sb.reverse().toString(), 0));
    }
}
