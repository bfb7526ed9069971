/*
 * Accepts a sync id from the dialog's text field. An id longer than ten characters is saved to
 * AppState and preferences, a favourites load is started with it and the dialog is dismissed;
 * shorter input only shows a toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.menu.MainActivity;

public final class SyncIdDialogListener implements DialogInterface.OnClickListener
{
  final MainActivity activity;
  final EditText idText;

  public SyncIdDialogListener(MainActivity activity, EditText idText)
  {
    this.activity = activity;
    this.idText = idText;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton)
  {
    // For example, a ten-character id is rejected and an eleven-character one accepted.
    if (idText.getText().toString().length() > 10)
    {
      AppState.syncId = idText.getText().toString();
      PrefStore.putString("pref_syncfavid", AppState.syncId);
      new SyncTask(MainActivity.getFavouritesSyncListener(activity), KinoidApplication.getContext()).execute(new String[]{"load", "0"});
      dialog.dismiss();
    }
    else
    {
      Toast.makeText(activity, "Введите верный ID для синхронизации", Toast.LENGTH_SHORT).show();
    }
  }
}
