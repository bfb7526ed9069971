package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's ANDROID_ID.
 */
public final class DeviceId {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }
}
