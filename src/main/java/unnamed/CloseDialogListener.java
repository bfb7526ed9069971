/*
 * Button listener for the episode list dialog that SeriaSelectListener2 builds; a click only
 * dismisses that dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class CloseDialogListener
        implements DialogInterface.OnClickListener {

    final SeriaSelectListener2 owner;

    CloseDialogListener(SeriaSelectListener2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
