/*
 * On confirmation, starts the database download if a connection exists; offline, it shows the
 * network error instead.
 */
package unnamed;

import android.content.DialogInterface;

import by.fenmerix.kinoid.menu.MainActivity;

public final class ConfirmPositiveListener implements android.content.DialogInterface.OnClickListener {
  final MainActivity activity;

  public ConfirmPositiveListener(MainActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public final void onClick(DialogInterface dlg, int which) {
    if (ConnectivityReceiver.isConnected()) {
      // The readiness of the serials and films databases is read at click time and passed along
      // with the activity.
      MainActivity.downloadDatabases(activity, 
    		  MainActivity.isSerialsDbReady(activity), 
    		  MainActivity.isFilmsDbReady(activity));
      return;
    }
    MainActivity.showNetworkErrorFor(activity);
  }
}
