/*
 * Broadcast receiver tied to a MainActivity that reacts to three action strings. It reloads
 * settings, or re-reads the follow preference and reschedules the follow alarm, or sets the action
 * bar subtitle to the films and serials counts and redraws the serials list. Any other action does
 * nothing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;

import by.fenmerix.kinoid.FollowsReceiver;
import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.menu.MainActivity;

@SuppressWarnings("unchecked")
public final class UpdateReceiver extends BroadcastReceiver {

    final MainActivity activity;

    private UpdateReceiver(final MainActivity activity) {
        this.activity = activity;
    }

    public UpdateReceiver(final MainActivity activity, final byte b) {
        this(activity);
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        // An intent with no action throws NullPointerException here.
        if(action.equals("PREF_UPDATE")) {
            KinoidApplication.loadSettings(true);
        } else if(intent.getAction().equals("PREF_UPDATE_FOLLOW")) {
            AppState.followHours = PrefStore.getPreference("pref_follow");
            FollowsReceiver.scheduleAlarm(KinoidApplication.getContext());
        } else if(intent.getAction().equals("UPDATE_SUBTITLE")) {
            // For example, counter 120 and scrollPosition 30 give "Фильмов: 120, Сериалов: 30" in
            // small text.
            Spanned subtitle = Html.fromHtml("<small>Фильмов: " + AppState.counter + ", Сериалов: " + AppState.scrollPosition + "</small>");
            this.activity.getDelegate().getSupportActionBar().setSubtitle(subtitle);
            // invalidateViews redraws the visible rows without changing the adapter data.
            MainActivity.serialsListView.invalidateViews();
        }

    }
}
