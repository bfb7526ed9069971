/*
 * Dialog button listener whose click only dismisses the dialog it came from, whichever button was
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelDialogListener2
        implements DialogInterface.OnClickListener {

    final DetailFragment fragment;

    CancelDialogListener2(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog1, int which) {
        dialog1.dismiss();
    }
}
