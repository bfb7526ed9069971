/*
 * Dialog button listener whose click only dismisses the dialog, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissClickListener
        implements DialogInterface.OnClickListener {

    final DetailFragment fragment;

    DismissClickListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
