/*
 * Tracks whether the device has a connected network. Each connectivity broadcast re-reads the
 * active network's type name and compares it with the last one seen, updating a shared connected
 * flag only on a change.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Static, so every instance and caller of isConnected() share one value, while lastNetworkType
     * is per receiver.
     */
    private static boolean connected = false;
    private String lastNetworkType = null;

    /**
     * Returns null when there is no active network or it is not connected, so null means offline
     * to the caller.
     */
    private static String getNetworkTypeName(Context context) {
        try {
            NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetwork == null || !activeNetwork.isConnected()) {
                return null;
            }
            return activeNetwork.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }

    public static IntentFilter createIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public static boolean isConnected() {
        return connected;
    }

    public final boolean updateConnectionState(Context context) {
        String networkTypeName = getNetworkTypeName(context);
        // For example, last "WIFI" and now null is a change and sets connected to false, while
        // null then null is not a change and leaves both fields alone.
        boolean shouldUpdate = this.lastNetworkType == null ? networkTypeName != null : !this.lastNetworkType.equals(networkTypeName);
        if (shouldUpdate) {
            this.lastNetworkType = networkTypeName;
            connected = networkTypeName != null;
        }
        return shouldUpdate;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        updateConnectionState(context);
    }
}
