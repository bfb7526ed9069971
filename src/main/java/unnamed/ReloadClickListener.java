/*
 * Reloads the databases through MainActivity.downloadDatabases when a connection is present.
 * Otherwise it shows an error dialog with the connection_error string.
 */
package unnamed;

import android.view.View;

import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

public final class ReloadClickListener implements View.OnClickListener {
   final MainActivity activity;

   public ReloadClickListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      if(ConnectivityReceiver.isConnected()) {
         MainActivity.downloadDatabases(this.activity, true, true);
      } else {
         DialogUtils.showDialog(this.activity, "Ошибка", this.activity.getResources().getString(R.string.connection_error), false);
      }

   }
}
