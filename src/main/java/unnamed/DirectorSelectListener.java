/*
 * Starts a catalog search for the director picked from the dialog, and records a labelled query in
 * shared state before loading.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.concurrent.Executors;

final class DirectorSelectListener implements DialogInterface.OnClickListener {
    final String[] directorNames;
    final DirectorPickListener parent;

    DirectorSelectListener(DirectorPickListener directorPickListener, String[] strArr) {
        this.parent = directorPickListener;
        this.directorNames = strArr;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        AppState.columnCount = -1;
        AppState.searchQuery = "Режиссер: " + this.directorNames[i];
        // The clicked position indexes the same array the dialog displayed; the chosen name is the
        // loader's only argument.
        CatalogLoader catalogTask = new CatalogLoader(this.parent.holder.fragment, this.parent.holder.fragment.getActivity(), -6, -1, true, false);
        catalogTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{this.directorNames[i]});
    }
}
