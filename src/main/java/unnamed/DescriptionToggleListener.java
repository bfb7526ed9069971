/*
 * Expands or collapses the caption under the title when the title is tapped, and rotates the
 * expand icon to match.
 */
package unnamed;

import android.view.View;

final class DescriptionToggleListener implements View.OnClickListener {
    final DetailsLoader detailsLoader;

    DescriptionToggleListener(DetailsLoader detailsLoader) {
        this.detailsLoader = detailsLoader;
    }

    public final void onClick(View view) {
        // isShown is also false when any ancestor is hidden, so in that case a tap takes the
        // expand branch.
        if (this.detailsLoader.fragment.captionView.isShown()) {
            DetailFragment.rotateExpandIcon(this.detailsLoader.fragment, false);
            this.detailsLoader.fragment.captionView.setVisibility(View.GONE);
        } else {
            DetailFragment.rotateExpandIcon(this.detailsLoader.fragment, true);
            this.detailsLoader.fragment.captionView.setVisibility(View.VISIBLE);
        }
    }
}
