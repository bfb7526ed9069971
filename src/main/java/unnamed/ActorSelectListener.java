/*
 * Starts a catalog search for the actor picked from the dialog, and records a labelled query in
 * shared state before loading.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.concurrent.Executors;

final class ActorSelectListener implements DialogInterface.OnClickListener {
    final String[] actorNames;
    final ActorPickListener parent;

    ActorSelectListener(ActorPickListener actorPickListener, String[] strArr) {
        this.parent = actorPickListener;
        this.actorNames = strArr;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        AppState.columnCount = -1;
        AppState.searchQuery = "Актер: " + this.actorNames[i];
        // The name comes from the same array the dialog showed, so the clicked position indexes it
        // directly; it is the loader's only argument.
        final CatalogLoader catalogTask = new CatalogLoader(this.parent.holder.fragment, this.parent.holder.fragment.getActivity(), -5, -1, true, false);
        catalogTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{this.actorNames[i]});
    }
}
