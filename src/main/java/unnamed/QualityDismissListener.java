/*
 * Negative button handler for the season quality dialog; it only dismisses the dialog and does
 * nothing else.
 */
package unnamed;

import android.content.DialogInterface;

final class QualityDismissListener implements DialogInterface.OnClickListener {
    final ResolveQualitiesTask task;

    QualityDismissListener(ResolveQualitiesTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
