package unnamed;

import android.provider.Settings;
import android.util.Base64;

import by.fenmerix.kinoid.KinoidApplication;

import java.text.DecimalFormat;

/**
 * Утилита проверки устройства.
 * Алгоритм: сдвиг каждого символа на -4, затем StringBuffer.reverse(), Base64-decode.
 */
public final class DeviceGuard {

    private static final DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * Проверяет совпадение обфусцированного ключа с Android ID устройства.
     * Алгоритм: каждый char - 4 → reverse → Base64-decode → сравнить с ANDROID_ID.
     */
    public static boolean matchesDeviceKey(String key) {
        boolean isMatch = false;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < key.length()) {
            sb.append((char) (key.charAt(i) - 4));
            i++;
        }
        String decoded = new StringBuffer(sb.toString()).reverse().toString();
        String androidId = Settings.Secure.getString(
                KinoidApplication.getContext().getContentResolver(),
                "android_id");
        String base64Decoded = new String(Base64.decode(decoded, 0));
        if (base64Decoded.equals(androidId)) {
            isMatch = true;
        }
        return isMatch;
    }
}
