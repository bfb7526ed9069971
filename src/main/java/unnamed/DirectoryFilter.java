/*
 * Accepts a name only when the path built from the parent directory and that name is a directory;
 * the stored chooser is never read.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class DirectoryFilter implements FilenameFilter {
    final FileChooserDialog chooser;

    public DirectoryFilter(FileChooserDialog fileChooserDialog) {
        this.chooser = fileChooserDialog;
    }

    @Override
    public final boolean accept(File file, String name) {
        return new File(String.format("%s/%s", file.getPath(), name)).isDirectory();
    }
}
