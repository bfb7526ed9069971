/*
 * Handles the chooser's OK button. It reports the highlighted entry if one is selected, and in
 * directory mode it also reports currentPath, so one click can call the callback twice.
 */
package unnamed;

import android.content.DialogInterface;

final class ChooserOkListener
        implements DialogInterface.OnClickListener {
    final FileChooserDialog chooser;

    ChooserOkListener(FileChooserDialog fileChooserDialog) {
        this.chooser = fileChooserDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.chooser.selectedIndex >= 0 && this.chooser.listener != null) {
            String path = this.chooser.listView.getItemAtPosition(this.chooser.selectedIndex).toString();
            this.chooser.listener.onValueSelected(path);
        }
        if (this.chooser.listener != null && this.chooser.selectDirectories) {
            this.chooser.listener.onValueSelected(this.chooser.currentPath);
        }
    }
}
