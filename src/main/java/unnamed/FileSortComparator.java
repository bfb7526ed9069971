/*
 * Orders File objects for the chooser listing. Comparing full path strings ranks names by char
 * value, so upper case sorts before lower case.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

// Directories first, then by path
final class FileSortComparator
        implements Comparator {
    final FileChooserDialog chooser;

    FileSortComparator(FileChooserDialog fileChooserDialog) {
        this.chooser = fileChooserDialog;
    }

    @Override
    public final int compare(Object first, Object second) {
        File file = (File)first;
        File file2 = (File)second;
        // Entries that are neither a file nor a directory, such as missing paths, fall through to
        // the path comparison.
        if (file.isDirectory() && file2.isFile()) {
            return -1;
        }
        if (file.isFile() && file2.isDirectory()) {
            return 1;
        }
        return file.getPath().compareTo(file2.getPath());
    }
}
