/*
 * Switches the subtitle dialog between its two modes: checked sets actionMode to 1 and hides the
 * path field and its label, and unchecked sets 0 and shows both again.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import by.fenmerix.kinoid.R;

final class SubtitleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ResolveQualitiesTask task;

    SubtitleCheckedListener(ResolveQualitiesTask task) {
        this.task = task;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.task.film.actionMode = isChecked ? 1 : 0;
        if (isChecked) {
            this.task.film.pathEdit.setVisibility(View.GONE);
            ((TextView) this.task.film.contentView.findViewById(R.id.subtitlePathLabel)).setVisibility(View.GONE);
            // Early return keeps the checked case from reaching the lines that show the path views
            // again.
            return;
        }
        this.task.film.pathEdit.setVisibility(View.VISIBLE);
        ((TextView) this.task.film.contentView.findViewById(R.id.subtitlePathLabel)).setVisibility(View.VISIBLE);
    }
}
