/*
 * Dialog button handler that only dismisses its dialog; the stored activity is not read here.
 */
package unnamed;

import android.content.DialogInterface;

import by.fenmerix.kinoid.menu.MainActivity;

public final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
  final MainActivity activity;

  public DismissDialogListener(MainActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public final void onClick(DialogInterface dlg, int which) {
    dlg.dismiss();
  }
}
