/*
 * Closes whichever dialog it is attached to when the button is pressed, with no other effect.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {
   final DetailFragment fragment;

   DismissDialogListener2(DetailFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
