/*
 * Dialog button handler that dismisses the dialog whichever button was pressed; the stored
 * activity is not used.
 */
package unnamed;

import android.content.DialogInterface;

import by.fenmerix.kinoid.menu.MainActivity;

public final class DialogDismissListener implements DialogInterface.OnClickListener
{
  final MainActivity activity;

  public DialogDismissListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton)
  {
    dialog.dismiss();
  }
}
