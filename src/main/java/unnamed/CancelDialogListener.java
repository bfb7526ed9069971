/*
 * Dialog button handler that only dismisses its dialog; the stored activity is not read here.
 */
package unnamed;

import android.content.DialogInterface;

import by.fenmerix.kinoid.menu.MainActivity;

public final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
  final MainActivity activity;

  public CancelDialogListener(MainActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public final void onClick(DialogInterface dlg, int which) {
    dlg.dismiss();
  }
}
