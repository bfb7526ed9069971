/*
 * Handles taps in the file chooser. A directory becomes the owner's currentPath and the list
 * reloads from it, while a file toggles as the single selection.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class FileItemClickListener implements android.widget.AdapterView.OnItemClickListener {
  final FileChooserDialog owner;

  FileItemClickListener(FileChooserDialog paramFileChooserDialog) {
    owner = paramFileChooserDialog;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View view, int position, long paramLong) {
    FileListAdapter adapter = (FileListAdapter) paramAdapterView.getAdapter();
    File file = (File) adapter.getItem(position);

    if (file.isDirectory()) {
      owner.currentPath = file.getPath();
      FileChooserDialog.reloadEntries(owner, adapter);
      return;
    }

    // Tapping the selected file again sets selectedIndex to -1, meaning nothing is selected. For
    // example, tapping row 3 selects it, and tapping row 3 again clears it.
    if (position != owner.selectedIndex) {
      owner.selectedIndex = position;
    } else {
      owner.selectedIndex = -1;
    }
    // The redraw lets FileListAdapter repaint the highlight.
    adapter.notifyDataSetChanged();
  }
}
