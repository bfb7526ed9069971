/*
 * Opens a themed confirmation dialog before all favourites are wiped. The night or day dialog
 * style is chosen from AppState.nightMode.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;

import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

public final class ClearFavouritesClickListener implements android.view.View.OnClickListener {
  final MainActivity activity;

  public ClearFavouritesClickListener(MainActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public final void onClick(View v) {
    // The positive button carries the cancel label and the negative button the OK label, so the
    // wipe runs from ClearFavouritesConfirmListener on the negative button. Because the dialog is
    // not cancelable, back and outside taps cannot close it.
    new AlertDialog.Builder(activity, (AppState.nightMode ? R.style.Theme_NightTheme_Dialog : R.style.Theme_DefaultTheme_Dialog))
            .setTitle(R.string.details_btn_label)
            .setMessage(R.string.clear_favourites_info)
            .setCancelable(false)
            .setPositiveButton(activity.getString(R.string.cleanhist_warn_btn_cancel), new ClearFavouritesCancelListener(this))
            .setNegativeButton(activity.getString(R.string.cleanhist_warn_btn_ok), new ClearFavouritesConfirmListener(this))
            .show();
  }
}
