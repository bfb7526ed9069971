/*
 * Closes the follow confirmation dialog when its OK button is pressed, doing nothing else.
 */
package unnamed;

import android.content.DialogInterface;

final class FollowDialogDismissListener implements DialogInterface.OnClickListener {
   final FollowCheckHandler owner;

   FollowDialogDismissListener(FollowCheckHandler owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
