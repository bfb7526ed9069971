package unnamed;

import android.view.View;

import by.fenmerix.kinoid.menu.MainActivity;

/**
 * The option line of the activation dialog: closes the dialog.
 */
final class ActivationOptionClickListener implements View.OnClickListener {
   final KeyDialogClickListener owner;

   ActivationOptionClickListener(KeyDialogClickListener owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      MainActivity.getActivationDialog(this.owner.activity).dismiss();
   }
}
