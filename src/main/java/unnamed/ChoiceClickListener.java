/*
 * Handles a pick in a choice dialog. When a connection exists, it opens the search result at the
 * picked index; otherwise it shows the network error. Either way the dialog is closed.
 */
package unnamed;

import android.content.DialogInterface;

import by.fenmerix.kinoid.menu.MainActivity;

public final class ChoiceClickListener implements android.content.DialogInterface.OnClickListener {
  final MainActivity activity;

  public ChoiceClickListener(MainActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public final void onClick(DialogInterface dlg, int which) {
    if (ConnectivityReceiver.isConnected()) {
      // which is the zero-based index of the tapped entry in the list dialog.
      MainActivity.openSearchResult(activity, which);
    } else {
      MainActivity.showNetworkErrorFor(activity);
    }
    dlg.dismiss();
  }
}
