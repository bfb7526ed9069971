/*
 * Sends the whole task to the background when pressed, leaving the activity alive instead of
 * finishing it.
 */
package unnamed;

import android.content.DialogInterface;

import by.fenmerix.kinoid.menu.MainActivity;

public final class MoveToBackListener implements DialogInterface.OnClickListener {
   final MainActivity activity;

   public MoveToBackListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.moveTaskToBack(true);
   }
}
