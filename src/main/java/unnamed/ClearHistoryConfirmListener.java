/*
 * Clears the history after confirmation. It empties AppState.selectedKeys and the session
 * preferences, then closes the confirmation and the owning history dialog and shows a toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import by.fenmerix.kinoid.R;

final class ClearHistoryConfirmListener implements android.content.DialogInterface.OnClickListener {
  final ClearHistoryClickListener owner;

  ClearHistoryConfirmListener(ClearHistoryClickListener historyClickListener) {
    owner = historyClickListener;
  }

  @Override
  public final void onClick(DialogInterface dlg, int which) {
    SharedPreferences prefs = AppState.sessionPrefs;
    AppState.selectedKeys.clear();
    SharedPreferences.Editor editor = prefs.edit();
    // clear() removes every key in sessionPrefs, not only the history set, and apply() writes the
    // change in the background.
    editor.clear();
    editor.apply();
    dlg.dismiss();
    owner.dialog.dismiss();
    Toast.makeText(owner.activity, owner.activity.getString(R.string.cleanhist_message), Toast.LENGTH_SHORT).show();
  }
}
