/*
 * Handles the confirm button of an update prompt by starting an APP-mode UpdateTask, then closing
 * the dialog. The task downloads the APK for holder.latestVersion from the update server into the
 * public Downloads directory.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;

import by.fenmerix.kinoid.R;

import java.io.File;

final class ConfirmDownloadClickListener implements DialogInterface.OnClickListener {
    final UpdateCheckTask holder;

    ConfirmDownloadClickListener(UpdateCheckTask holder) {
        this.holder = holder;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // holder.context is passed both as Activity and as Context, so it must be an Activity or
        // the cast throws. With no listener and showStage false, progress uses the single-stage
        // label.
        UpdateTask task = new UpdateTask(null, (Activity) holder.context, holder.context, false);
        File apkStorage = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);

        // Argument order matches UpdateTask.runUpdate: download URL, target directory, file name,
        // then mode "APP".
        task.execute(new String[]{holder.context.getResources().getString(R.string.update_server) + "/bin/Kinoid_" + holder.latestVersion + ".apk", apkStorage.getAbsolutePath(), "Kinoid_" + holder.latestVersion + ".apk", "APP"});

        dialogInterface.dismiss();
    }
}
