/*
 * OK handler of UpdateTask's result dialog. After a DB-mode run that set serialsDownloaded or
 * filmsDownloaded, it refreshes the film and serial lists in place when the app is activated,
 * posters are shown and the film count exceeds 100. Otherwise it restarts the app. In every other
 * case it only dismisses the dialog.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.SplashActivity;
import by.fenmerix.kinoid.menu.MainActivity;

final class UpdateResultClickListener implements DialogInterface.OnClickListener {
    final UpdateTask owner;

    UpdateResultClickListener(UpdateTask owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        AlarmManager alarmManager;
        Intent intent;
        if (this.owner.mode.equalsIgnoreCase("DB") && (this.owner.serialsDownloaded || this.owner.filmsDownloaded)) {
            // Same test onPostExecute used to choose between the "updated" and "restart" messages,
            // so the action matches what the user was told.
            if (KinoidApplication.isActivated() && AppState.showPosters && AppState.counter > 100) {
                if (this.owner.filmsDownloaded) {
                    if (this.owner.statusView != null) {
                        this.owner.statusView.setText(String.valueOf(AppState.counter));
                    }
                    // MainActivity's static list views are redrawn so rows reflect the patched
                    // databases.
                    MainActivity.filmsListView.invalidateViews();
                    if (this.owner.listener != null) {
                        this.owner.listener.onText("FILMS");
                    }
                }
                if (this.owner.serialsDownloaded) {
                    MainActivity.serialsListView.invalidateViews();
                    if (this.owner.listener != null) {
                        this.owner.listener.onText("SERIALS");
                    }
                }
                dialogInterface.dismiss();
                return;
            }
            // Restart the app through the splash screen so the new databases are loaded
            alarmManager = (AlarmManager) this.owner.context.getSystemService(Context.ALARM_SERVICE);
            intent = new Intent(this.owner.context, SplashActivity.class);

            alarmManager.set(AlarmManager.RTC, 100 + System.currentTimeMillis(), PendingIntent.getActivity(this.owner.context, 235103, intent, PendingIntent.FLAG_CANCEL_CURRENT));
            System.exit(0);
            return;
        }
        dialogInterface.dismiss();
    }
}
