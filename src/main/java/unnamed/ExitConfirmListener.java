/*
 * Confirms leaving the app. While any download item is in status 4, it only moves those items to
 * status 1 and reports that downloads are stopping. Otherwise it saves, closes resources and kills
 * the process.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Process;
import android.widget.Toast;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.menu.MainActivity;
import by.fenmerix.kinoid.menu.datasource.downloadItem;

public final class ExitConfirmListener implements DialogInterface.OnClickListener {
   final MainActivity activity;

   public ExitConfirmListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      boolean stopping = false;

      int index;
      // Scans the whole list without breaking, so a single status-4 item is enough to take the
      // stopping path.
      for(index = 0; index < AppState.cachedPosters.size(); ++index) {
         if(((downloadItem)AppState.cachedPosters.get(index)).status == 4) {
            stopping = true;
         }
      }

      if(stopping) {
         Toast.makeText(this.activity, "Идет остановка загрузок, пожалуйста, подождите...", Toast.LENGTH_SHORT).show();

         // Exit is not carried out on this path. A later confirmation, once no status-4 items are
         // left, performs the shutdown.
         for(index = 0; index < AppState.cachedPosters.size(); ++index) {
            downloadItem item = (downloadItem)AppState.cachedPosters.get(index);
            if(item.status == 4) {
               item.status = 1;
            }
         }
      } else {
         // With nothing in status 4, the downloads list is saved, databases and resources are
         // closed before the activity finishes, notifications are cleared and the process is killed.
         KinoidApplication.saveDownloads(false);
         KinoidApplication.closeDatabases();
         KinoidApplication.releaseResources();
         this.activity.finish();
         ((NotificationManager)this.activity.getApplicationContext().getSystemService("notification")).cancelAll();
         Process.killProcess(Process.myPid());
      }

   }
}
