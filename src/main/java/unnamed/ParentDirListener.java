/*
 * Handles the back row: it moves currentPath to its parent directory and reloads the list. At the
 * root, where getParentFile returns null, nothing changes.
 */
package unnamed;

import android.view.View;

import java.io.File;

final class ParentDirListener
        implements View.OnClickListener {
    final FileChooserDialog chooser;

    ParentDirListener(FileChooserDialog fileChooserDialog) {
        this.chooser = fileChooserDialog;
    }

    @Override
    public final void onClick(View view) {
        File file = new File(this.chooser.currentPath).getParentFile();
        if (file != null) {
            this.chooser.currentPath = file.getPath();
            // The cast needs the list's adapter to be the FileListAdapter set in create().
            FileChooserDialog.reloadEntries(this.chooser, (FileListAdapter)this.chooser.listView.getAdapter());
        }
    }
}
