/*
 * Tapping the subtitle path field opens the folder chooser on the task's detail fragment.
 */
package unnamed;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
    final ResolveQualitiesTask task;

    SearchClickListener(ResolveQualitiesTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(View v) {
        DetailFragment.showFolderChooser(this.task.film);
    }
}
