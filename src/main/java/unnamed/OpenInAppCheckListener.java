/*
 * Keeps the detail fragment's actionMode and its path field in step with a checkbox. Checked sets
 * mode 1 and hides the path field and its label, and unchecked sets mode 0 and shows both.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import by.fenmerix.kinoid.R;

final class OpenInAppCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ReviewDialogListener reviewListener;

    OpenInAppCheckListener(ReviewDialogListener reviewDialogListener) {
        this.reviewListener = reviewDialogListener;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int mode = 0;
        DetailFragment detailFragment = this.reviewListener.loader.fragment;
        if (isChecked) {
            mode = 1;
        }
        // The mode is written before the views change, in both branches.
        detailFragment.actionMode = mode;
        if (isChecked) {
            this.reviewListener.loader.fragment.pathEdit.setVisibility(View.GONE);
            ((TextView) this.reviewListener.loader.fragment.contentView.findViewById(R.id.text_path)).setVisibility(View.GONE);
            // Returning here keeps the unchecked branch below from showing the views again.
            return;
        }
        this.reviewListener.loader.fragment.pathEdit.setVisibility(View.VISIBLE);
        ((TextView) this.reviewListener.loader.fragment.contentView.findViewById(R.id.text_path)).setVisibility(View.VISIBLE);
    }
}
