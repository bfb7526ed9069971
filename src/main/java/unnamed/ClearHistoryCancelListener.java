/*
 * Cancel action of the clear-history confirmation. It closes only that confirmation; the history
 * dialog and the stored history stay.
 */
package unnamed;

import android.content.DialogInterface;

final class ClearHistoryCancelListener implements android.content.DialogInterface.OnClickListener {
  final ClearHistoryClickListener owner;

  ClearHistoryCancelListener(ClearHistoryClickListener historyClickListener) {
    owner = historyClickListener;
  }

  @Override
  public final void onClick(DialogInterface dlg, int which) {
    dlg.dismiss();
  }
}
