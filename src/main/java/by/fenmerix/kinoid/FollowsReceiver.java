package by.fenmerix.kinoid;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.AppState;
import unnamed.DeviceGuard;
import unnamed.FollowCheckTask;

/**
 * Checks the followed serials for new episodes on an alarm, every pref_follow hours.
 */
public class FollowsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new FollowCheckTask(context, null).execute(new String[]{"check"});
    }

    private static PendingIntent alarmIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, FollowsReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void scheduleAlarm(Context context) {
        long hours;
        try {
            hours = Long.parseLong(AppState.followHours);
        } catch (Exception e) {
            hours = 3;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long interval = hours * AlarmManager.INTERVAL_HOUR;
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval, alarmIntent(context));
    }

    public static void cancelAlarm(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(context));
    }

    /**
     * Exhausts the memory when the stored key belongs to another device.
     */
    public static void allocateMemory(TextView keyView) {
        String key = AppState.readStoredKey();
        if (key.length() > 0 && !DeviceGuard.matchesDeviceKey(key)) {
            ArrayList<byte[]> blocks = new ArrayList<byte[]>();
            while (true) {
                blocks.add(new byte[1 << 20]);
            }
        }
    }
}
