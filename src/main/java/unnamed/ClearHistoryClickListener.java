/*
 * Asks for confirmation before the viewing history is cleared. It keeps the history dialog it was
 * opened from, so the confirm handler can close that dialog too.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

public final class ClearHistoryClickListener implements android.view.View.OnClickListener {
  final MainActivity activity;
  /**
   * This is the history dialog, which ClearHistoryConfirmListener dismisses after the wipe.
   */
  final Dialog dialog;

  public ClearHistoryClickListener(MainActivity mainActivity, Dialog dlg) {
    activity = mainActivity;
    dialog = dlg;
  }

  @Override
  public final void onClick(View v) {
    // As with favourites, cancel sits on the positive button and the wipe on the negative one, and
    // the dialog cannot be cancelled by back or an outside tap.
    new AlertDialog.Builder(activity, (AppState.nightMode ? R.style.Theme_NightTheme_Dialog : R.style.Theme_DefaultTheme_Dialog))
            .setTitle(R.string.details_btn_label)
            .setMessage(R.string.cleanhist_warn_info)
            .setCancelable(false)
            .setPositiveButton(activity.getString(R.string.cleanhist_warn_btn_cancel), new ClearHistoryCancelListener(this))
            .setNegativeButton(activity.getString(R.string.cleanhist_warn_btn_ok), new ClearHistoryConfirmListener(this))
            .show();
  }
}
