/*
 * Click handler that dismisses the owning PopupImageView's popup; popup must be set before any
 * click.
 */
package unnamed;

import android.view.View;

public final class PopupDismissListener implements View.OnClickListener {
    final PopupImageView owner;

    public PopupDismissListener(PopupImageView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {
        owner.popup.dismiss();
    }
}
