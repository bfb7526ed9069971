/*
 * Cancel action of the clear-favourites confirmation. It only dismisses that dialog, so the
 * favourites stay as they are.
 */
package unnamed;

import android.content.DialogInterface;

final class ClearFavouritesCancelListener implements android.content.DialogInterface.OnClickListener {
  final ClearFavouritesClickListener owner;

  ClearFavouritesCancelListener(ClearFavouritesClickListener clearFavouritesClickListener) {
    owner = clearFavouritesClickListener;
  }

  @Override
  public final void onClick(DialogInterface dlg, int which) {
    dlg.dismiss();
  }
}
