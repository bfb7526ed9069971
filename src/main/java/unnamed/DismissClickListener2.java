/*
 * Dialog button handler that only dismisses the dialog. The stored UpdateCheckTask is not used by
 * onClick.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
    final UpdateCheckTask holder;

    DismissClickListener2(UpdateCheckTask holder) {
        this.holder = holder;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
