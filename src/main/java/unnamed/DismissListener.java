/*
 * Dialog button handler that closes the dialog for any button; it keeps the activity reference but
 * never reads it.
 */
package unnamed;

import android.content.DialogInterface;

import by.fenmerix.kinoid.menu.MainActivity;

public final class DismissListener implements DialogInterface.OnClickListener
{
  final MainActivity activity;

  public DismissListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton)
  {
    dialog.dismiss();
  }
}
