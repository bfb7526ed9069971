/*
 * Dialog button handler that opens a fixed forum web page through an ACTION_VIEW intent started
 * from the UpdateCheckTask's context. It then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenForumClickListener implements DialogInterface.OnClickListener {
    final UpdateCheckTask holder;

    OpenForumClickListener(UpdateCheckTask holder) {
        this.holder = holder;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        holder.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://4pda.ru/forum/index.php?showtopic=792374")));
        dialogInterface.dismiss();
    }
}
